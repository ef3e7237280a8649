/*
 * Serializable entry whose fields are all fixed once by the constructor; there are no setters.
 */
package it.cysatro.platform.mastercar.model;

import java.io.Serializable;

public final class Service implements Serializable{
	
	private String id;
	private String title;
	private String subtitle;
	private String imageUrl;
	private String detailUrl;
	private String description;
	
	public Service(String id, String title, String subtitle, String imageUrl, String detailUrl, String description)
	{
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
		// A fixed host is prefixed to the image and detail paths, so callers pass paths; a null
		// becomes the host plus the text "null".
		this.imageUrl = "http://www.api-server.example"+imageUrl;
		this.detailUrl = "http://www.api-server.example"+detailUrl;
		this.description = description;
	}
	
	public final String getTitle() {
		return title;
	}
	
	public final String getSubtitle() {
		return subtitle;
	}
	
	public final String getImageUrl() {
		return imageUrl;
	}
	
	public final String getDetailUrl()
	{
		return detailUrl;
	}
	
	public final String getDescription() {
		return description;
	}
}
