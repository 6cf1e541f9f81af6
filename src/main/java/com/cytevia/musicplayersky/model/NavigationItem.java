/*
 * Pairs a text label with an int drawable value; both are set by the constructor and can be
 * changed later through the setters.
 */
package com.cytevia.musicplayersky.model;

public class NavigationItem {
	
	private String mText;
	private int mDrawable;
	
	public NavigationItem(String text, int drawable) {
		mText = text;
		mDrawable = drawable;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
	}

	public int getDrawable() {
		return mDrawable;
	}

	public void setDrawable(int drawable) {
		mDrawable = drawable;
	}
}
