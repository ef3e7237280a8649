/*
 * Shows a single centered text in a full-size layout; the text comes from newInstance and survives
 * recreation through the saved-state bundle.
 */
package it.cysatro.platform.mastercar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A Fragment that simply displays some content.
 *
 */
public final class PlaceholderFragment extends Fragment {
	
	/**
	 * Shown when neither newInstance nor saved state supplied a value.
	 */
	private String text = "???" ;
	
	public static PlaceholderFragment newInstance(String content) {
		PlaceholderFragment fragment = new PlaceholderFragment();

		// Set on the field, not the arguments bundle, so it only persists through
		// onSaveInstanceState.
		fragment.text = content;
		return fragment;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		TextView text = new TextView(getActivity());
		
		text.setGravity(Gravity.CENTER);
		text.setText(this.text);
		// The value is scaled by density on top of the sp unit setTextSize uses; at density 2 it
		// passes 40.
		text.setTextSize(20 * getResources().getDisplayMetrics().density);
		text.setPadding(20, 20, 20, 20);

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		layout.setGravity(Gravity.CENTER);
		layout.addView(text);
	
		return layout;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// A saved value overrides the one from newInstance.
		if ((savedInstanceState != null) && savedInstanceState.containsKey("TestFragment:Content")) {
			text = savedInstanceState.getString("TestFragment:Content");
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("TestFragment:Content", text);
	}
}
