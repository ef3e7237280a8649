// Stand-in for the social library's publish listener (com.b.a.a.c.d), not the real library: a(postId)
// is answered once a feed is published; a listener overrides only what it needs.
package com.b.a.a.c;

public abstract class d {

	public void a(final String postId) {
	}
}
