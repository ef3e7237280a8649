package com.handmark.pulltorefresh.library;

/**
 * The direction the refreshable view scrolls in. The lists and the grid of the app scroll
 * vertically only.
 */
public enum Orientation {
	VERTICAL
}
