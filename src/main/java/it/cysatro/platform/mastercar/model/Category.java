package it.cysatro.platform.mastercar.model;

import java.io.Serializable;

/**
 * Serializable category. The pin id defaults to 0 and selected to false.
 */
public final class Category implements Serializable{
	
	private String id;
	private String name;
	private String description;
	private String url;
	private int index;
	private boolean visible;
	
	public final String getId() {
		return id;
	}
	
	public final void setId(String id) {
		this.id = id;
	}
	
	public final String getName() {
		return name;
	}
	
	public final void setPinId(int index) {
		this.index = index;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	public final void setSelected(boolean visible) {
		this.visible = visible;
	}
	
	public final String getDescription() {
		return description;
	}
	
	public final void setDescription(String description) {
		this.description = description;
	}
	
	public final String getIconUrl() {
		return url;
	}
	
	/**
	 * The host is prepended, so store a path only. Feeding getIconUrl() back in doubles the host.
	 */
	public final void setIconUrl(String url) {
		this.url = "http://www.api-server.example"+ url;
	}
	public final int getPinId() {
		return index;
	}
	
	public final boolean isSelected() {
		return visible;
	}	
	
}
