/*
 * Serializable value object for one news item; every field is a String, so the whole object can
 * travel as an Intent extra.
 */
package it.cysatro.platform.mastercar.model;

import java.io.Serializable;

/**
 * One news item, built from an entry of the infos JSON and passed to News_t2_detail as the
 * "news_item" extra.
 */
public final class News implements Serializable {

	private String id;
	private String title;
	private String description;
	private String imageUrl;
	private String previewUrl;
	private String date;
	private String link;

	/**
	 * imageUrl and previewUrl are paths on the server, so the host is prepended. date is
	 * "dd-MM-yyyy" and link the news' external link.
	 */
	public News(String id, String title, String description, String imageUrl, String previewUrl, String date, String link)
	{
		this.id = id;
		this.title = title;
		this.description = description;
		// The fixed host is joined to the path with nothing in between, so each path must begin
		// with "/" to form a valid address.
		this.imageUrl = "http://www.api-server.example"+imageUrl;
		this.previewUrl = "http://www.api-server.example"+previewUrl;
		// The date is kept as text and is not parsed here.
		this.date = date;
		this.link = link;
	}

	public final String getTitle() {
		return title;
	}

	public final String getDescription() {
		return description;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final String getDate() {
		return date;
	}

	public final String getLink() {
		return link;
	}
}
