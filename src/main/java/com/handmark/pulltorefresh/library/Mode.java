package com.handmark.pulltorefresh.library;

/**
 * Where a pull starts. The lists and the grid of the app refresh from their top only.
 */
public enum Mode {
	PULL_FROM_START
}
