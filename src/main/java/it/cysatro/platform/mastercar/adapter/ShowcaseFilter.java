package it.cysatro.platform.mastercar.adapter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import it.cysatro.platform.mastercar.model.ProductItem;

/**
 * The Class ShowcaseFilter.
 */
public final class ShowcaseFilter extends Filter {
	/** The adapter. */
	final ShowcaseAdapter adapter;
	/** The filtered. */
	private ArrayList filtered;

	/**
	 * Instantiates a new showcase filter.
	 * 
	 * @param lipa
	 *            the lipa
	 */
	public ShowcaseFilter(ShowcaseAdapter lipa) {
		this.adapter = lipa;
	}

	/**
	 * Perform filtering.
	 * 
	 * @param constraint
	 *            the constraint
	 * @return the filter. filter results
	 */
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();
		// A null or empty constraint returns the full, unfiltered list.
		if (constraint == null || constraint.length() == 0) {
			results.values = this.adapter.allItems;
			results.count = this.adapter.allItems.size();
		} else {
			this.filtered = new ArrayList();
			// This scans the current items, not allItems, so a second filter narrows the result of
			// the first. Matching is exact and case-sensitive.
			for (ProductItem obj : (List<ProductItem>) this.adapter.items) {
				if (constraint.equals(obj.getCategory())) {
					this.filtered.add(obj);
				}
			}
			results.values = this.filtered;
			results.count = this.filtered.size();
		}
		return results;
	}

	/**
	 * Publish results.
	 * 
	 * @param constraint
	 *            the constraint
	 * @param results
	 *            the results
	 */
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// Setting the list must come before notifyDataSetChanged so the view redraws from the new
		// list.
		this.adapter.items = (List) results.values;
		this.adapter.notifyDataSetChanged();
	}
}
