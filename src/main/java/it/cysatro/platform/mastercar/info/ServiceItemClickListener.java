/*
 * Opens the detail screen for the tapped service, mapping the list position to the adapter index
 * by subtracting one, so position 1 gives adapter index 0.
 */
package it.cysatro.platform.mastercar.info;

import android.view.View;
import android.widget.AdapterView;

import it.cysatro.platform.mastercar.model.Service;

final class ServiceItemClickListener implements AdapterView.OnItemClickListener {

	final ServiceListFragment owner;

	ServiceItemClickListener(ServiceListFragment adapter) {
		owner = adapter;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Service clickedService = owner.serviceAdapter.getServiceAt(position - 1);
		owner.openServiceDetail(clickedService);
	}
}
