/*
 * Holds one showcase product: the constructor stores every field once and the getters only read
 * them back, with no setter anywhere. The image and preview paths get a fixed host prepended at
 * construction, so a path "/img/p.png" is stored as that host followed by "/img/p.png". The id and
 * the preview address are kept but have no getter here.
 */
package it.cysatro.platform.mastercar.model;

import java.io.Serializable;

/**
 * One product of the showcase, built from an entry of the products JSON and passed to
 * Vetrina_t1_detail as the "product_item" extra.
 */
public final class ProductItem implements Serializable {

	private String id;
	private String title;
	private String description;
	private String price;
	private String imageUrl;
	private String previewUrl;
	private String category;
	private String siteUrl;

	/**
	 * imageUrl and previewUrl are paths on the server, so the host is prepended. category is "" for
	 * a product without one, siteUrl the product's external link.
	 */
	public ProductItem(String id, String title, String description, String price, String imageUrl, String previewUrl, String category, String siteUrl)
	{
		this.id = id;
		this.title = title;
		this.description = description;
		this.price = price;
		// A null path still concatenates, so the stored value becomes the host followed by the
		// text "null".
		this.imageUrl = "http://www.shop-backend.example"+imageUrl;
		this.previewUrl = "http://www.shop-backend.example"+previewUrl;
		this.category = category;
		this.siteUrl = siteUrl;
	}

	public final String getTitle() {
		return title;
	}

	public final String getDescription() {
		return description;
	}

	public final String getPrice() {
		return price;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final String getCategory() {
		return category;
	}

	public final String getSiteUrl() {
		return siteUrl;
	}
}
