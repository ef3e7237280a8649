// Stand-in for the social library's feed, not the real library: the post that publish is handed,
// built by Feed.Builder from name, caption, description, picture and link.
package com.sromku.simple.fb.entities;

public final class Feed {

	public final String name;
	public final String caption;
	public final String description;
	public final String picture;
	public final String link;

	Feed(final String name, final String caption, final String description, final String picture, final String link) {
		this.name = name;
		this.caption = caption;
		this.description = description;
		this.picture = picture;
		this.link = link;
	}

	public static class Builder {

		private String name;
		private String caption;
		private String description;
		private String picture;
		private String link;

		public Builder setName(final String name) {
			this.name = name;
			return this;
		}

		public Builder setCaption(final String caption) {
			this.caption = caption;
			return this;
		}

		public Builder setDescription(final String description) {
			this.description = description;
			return this;
		}

		public Builder setPicture(final String picture) {
			this.picture = picture;
			return this;
		}

		public Builder setLink(final String link) {
			this.link = link;
			return this;
		}

		public Feed build() {
			return new Feed(name, caption, description, picture, link);
		}
	}
}
