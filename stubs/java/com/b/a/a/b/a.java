// Stand-in for the social library's feed (com.b.a.a.b.a), not the real library: the post that publish
// is handed, built by com.b.a.a.b.b.
package com.b.a.a.b;

public final class a {

	public final String title;
	public final String caption;
	public final String description;
	public final String picture;
	public final String link;

	a(final String title, final String caption, final String description, final String picture, final String link) {
		this.title = title;
		this.caption = caption;
		this.description = description;
		this.picture = picture;
		this.link = link;
	}
}
