// Stand-in for the social library's feed builder (com.b.a.a.b.b), not the real library: collects title,
// caption, description, picture and link and builds the feed with a().
package com.b.a.a.b;

public class b {

	private String title;
	private String caption;
	private String description;
	private String picture;
	private String link;

	public b a(final String title) {
		this.title = title;
		return this;
	}

	public b d(final String caption) {
		this.caption = caption;
		return this;
	}

	public b e(final String description) {
		this.description = description;
		return this;
	}

	public b c(final String picture) {
		this.picture = picture;
		return this;
	}

	public b b(final String link) {
		this.link = link;
		return this;
	}

	public a a() {
		return new a(title, caption, description, picture, link);
	}
}
