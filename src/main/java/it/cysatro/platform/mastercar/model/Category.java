package it.cysatro.platform.mastercar.model;

import java.io.Serializable;

/**
 * Serializable category. The index defaults to 0 and visible to false.
 */
public final class Category implements Serializable{
	
	private String name;
	private String description;
	private String url;
	private int index;
	private boolean visible;
	
	public final String getName() {
		return name;
	}
	
	public final void setIndex(int index) {
		this.index = index;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	public final void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public final String getDescription() {
		return description;
	}
	
	public final void setDescription(String description) {
		this.description = description;
	}
	
	public final String getUrl() {
		return url;
	}
	
	/**
	 * The host is prepended, so store a path only. Feeding getUrl() back in doubles the host.
	 */
	public final void setUrl(String url) {
		this.url = "http://www.api-server.example"+ url;
	}
	public final int getIndex() {
		return index;
	}
	
	public final boolean isVisible() {
		return visible;
	}	
	
}
