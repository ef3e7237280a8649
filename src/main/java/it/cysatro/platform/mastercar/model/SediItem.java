/*
 * Serializable record for one listed item, filled field by field through setters and read back
 * through getters with no checks. Only setImageUrl and setDetailUrl change their input, prefixing
 * a fixed host, so they take paths. Every other setter stores the value exactly as passed.
 */
package it.cysatro.platform.mastercar.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class SediItem implements Serializable{
	
	private String id;
	private String title;
	private String subtitle;
	
	private String phone;
	private String email;
	
	private String address;
	private String note;
		
	/**
	 * Raw lists are stored and returned by reference, so changes the caller makes later show up
	 * here. For the record to serialize, their elements must be serializable too.
	 */
	private ArrayList photos;
	private ArrayList gallery;
	private ArrayList attachments;
	
	/**
	 * Boxed, so they stay null until set; unboxing a null from the getters into a float throws
	 * NullPointerException.
	 */
	private Float latitude;
	private Float longitude;
	/**
	 * Int fields that were never set read as 0.
	 */
	private int categoryId;
	
	private String imageUrl;
	private String detailUrl;
	
	private String code;
	private int order;
	private int pinId;
	
	private String extra;
	
	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final int getPinId() {
		return pinId;
	}

	public final void setPinId(int pinId) {
		this.pinId = pinId;
	}

	public final String getTitle() {
		return title;
	}
	
	public final void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public final void setLatitude(Float location) {
		this.latitude = location;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setPhotos(ArrayList photos) {
		
		this.photos = photos;
	}

	public final String getSubtitle() {
		return subtitle;
	}
	
	public final void setOrder(int order) {
		this.order = order;
	}

	public final void setLongitude(Float longitude) {
		this.longitude = longitude;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final void setGallery(ArrayList gallery) {
		this.gallery = gallery;
	}

	public final String getAddress() {
		return address;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final void setAttachments(ArrayList attachments) {
		this.attachments = attachments;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final String getEmail() {
		return email;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final ArrayList getPhotos() {
		return photos;
	}

	public final void setImageUrl(String imageUrl) {
		
		// A null argument gives the host followed by the text "null", because string concatenation
		// turns null into that word.
		this.imageUrl = "http://www.api-server.example" + imageUrl;
	}

	public final ArrayList getGallery() {
		return gallery;
	}
	
	public final void setDetailUrl(String detailUrl)
	{
		// Prefixes the same way as setImageUrl, so passing back a value read from getDetailUrl
		// doubles the host.
		this.detailUrl = "http://www.api-server.example" + detailUrl;
	}
	
	public final ArrayList getAttachments() {
		return attachments;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final String getImageUrl()
	{
		return imageUrl;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final String getDetailUrl() {
		return detailUrl;
	}

	public final Float getLatitude() {
		return latitude;
	}

	public final Float getLongitude() {
		return longitude;
	}

	public final int getCategoryId() {
		return categoryId;
	}

	public final String getCode() {
		return code;
	}

	public final int getOrder() {
		return order;
	}

	public final String getNote() {
		return note;
	}

	public final String getExtra() {
		return extra;
	}

	public final void setExtra(String extra) {
		this.extra = extra;
	}
	
}
