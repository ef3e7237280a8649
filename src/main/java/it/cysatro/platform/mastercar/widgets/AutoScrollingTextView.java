/*
 * A TextView that always reports itself as focused and passes only focus-gained events to the base
 * class. Focus and window-focus loss are never forwarded, so the marquee keeps running.
 */
package it.cysatro.platform.mastercar.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoScrollingTextView extends TextView {

	public AutoScrollingTextView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	} 
	
	public AutoScrollingTextView(Context context, AttributeSet attrs) { 
		super(context, attrs);
	} 
	
	public AutoScrollingTextView(Context context) { 
		super(context);
	} 
	
	// Always report focus so the marquee keeps scrolling
	@Override 
	public boolean isFocused() { 
		return true; 
	} 
	
	@Override 
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) { 
		// Loss events are dropped, so the base class never runs its lost-focus handling.
		if(focused) 
			super.onFocusChanged(focused, direction, previouslyFocusedRect); 
	}
	
	@Override 
	public void onWindowFocusChanged(boolean focused) { 
		// Same for window focus: only gains reach the base class.
		if(focused) 
			super.onWindowFocusChanged(focused); 
	} 
	 
}
