/*
 * Filters the venue markers by the category tapped in a list. The "all" entry clears
 * host.pendingList, selects category 0, deselects the rest and shows every venue; another entry
 * toggles its selected flag and its id in pendingList, then shows the venues whose category id
 * matches a pending id.
 */
package it.cysatro.platform.mastercar.info;

import android.view.View;
import android.widget.AdapterView;

import it.cysatro.platform.mastercar.model.Category;
import it.cysatro.platform.mastercar.model.SediItem;

import java.util.ArrayList;

final class CategoryFilterClickListener implements AdapterView.OnItemClickListener {

	final VenueListFragment host;

	CategoryFilterClickListener(VenueListFragment venueListFragment) {
		host = venueListFragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Adapter index is the list position minus one.
		Category category = host.adapter.getCategoryAt(position - 1);
		if (category.getId().equalsIgnoreCase("all")) {
			host.categories.get(0).setSelected(true);
			host.pendingList.clear();
			for (int i = 1; i < host.categories.size(); i++) {
				host.categories.get(i).setSelected(false);
			}
			host.adapter.notifyDataSetChanged();
			VenueListFragment.showVenueMarkers(host, host.venues);
		} else {
			host.categories.get(0).setSelected(false);
			if (!category.isSelected()) {
				category.setSelected(true);
				host.adapter.notifyDataSetChanged();
			} else {
				category.setSelected(false);
				host.adapter.notifyDataSetChanged();
			}
			if (!host.pendingList.contains(category.getId())) {
				host.pendingList.add(category.getId());
			} else {
				host.pendingList.remove(category.getId());
			}
			ArrayList<SediItem> selectionList = new ArrayList<SediItem>();
			// With no venues nothing is redrawn. Example: pending ids "3" and "7" with venues in
			// categories 3, 5 and 7 show the venues of 3 and 7; an empty pendingList shows none.
			if (host.venues.size() > 0) {
				for (int i = 0; i < host.pendingList.size(); i++) {
					for (SediItem s : host.venues) {
						String code = String.valueOf(s.getCategoryId());
						if (code.equalsIgnoreCase(host.pendingList.get(i).toString())) {
							selectionList.add(s);
						}
					}
				}
				VenueListFragment.showVenueMarkers(host, selectionList);
			}
		}
	}
}
