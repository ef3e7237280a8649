// Stand-in for the social library's publish listener, not the real library: onComplete(postId) is
// answered once a feed is published; a listener overrides only what it needs.
package com.sromku.simple.fb.listeners;

public abstract class OnPublishListener {

	public void onComplete(final String postId) {
	}
}
