/*
 * Shows a pull-to-refresh list of services backed by the services list and ServicesAdapter. On
 * view creation it loads service_cache/service.json into that list through loadCachedServices,
 * then, when online, fetchServices starts a ServiceLoadTask. loadServicesInBackground sends the
 * stored validator with the request, parses a new body into loadedServices and leaves a status
 * code in loadStatus. Cached text "errore" or "sezione_vuota" means no usable list. Taps open
 * Servizi_t2_detail with the chosen Service; a pull fetches again when online.
 */
package it.cysatro.platform.mastercar.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.activities.Servizi_t2_detail;
import it.cysatro.platform.mastercar.activities.Splash_t1;
import it.cysatro.platform.mastercar.adapter.ServicesAdapter;
import it.cysatro.platform.mastercar.model.Service;
import it.cysatro.platform.mastercar.network.ApiClient;
import it.cysatro.platform.mastercar.util.ConnectivityChecker;
import it.cysatro.platform.mastercar.util.FileCache;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServiceListFragment extends Fragment {

	/**
	 * Validator sent as the last request argument: the text of validation_service.bin, or "" when
	 * that file does not exist.
	 */
	String cachedValidation;
	TextView noElementsView;
	private ServiceLoadTask loadTask;
	private File serviceCacheFile;
	ProgressBar progressBar;
	int loadStatus;
	String serviceExternalLink;
	PullToRefreshListView listView;
	File validationCacheFile;
	TextView subTextView;
	FileCache fileCache;
	String servicePhotoPreviewUrl;
	/**
	 * Shared by the cache read and the network request, so it holds whichever ran last.
	 */
	String responseBody;
	ServicesAdapter serviceAdapter;
	/**
	 * Backs serviceAdapter; loadCachedServices refills it in place so the adapter sees the change.
	 */
	List services = new ArrayList();
	/**
	 * Built by each successful network parse, apart from services.
	 */
	List loadedServices = new ArrayList();
	ApiClient apiClient = new ApiClient();
	/**
	 * jsonServices and the service* string fields are scratch values overwritten for each parsed
	 * item.
	 */
	JSONArray jsonServices = null;
	SimpleDateFormat dateFormat;
	ConnectivityChecker connectivityChecker;
	String serviceTitle;
	String servicePhotoUrl;
	String serviceDescription;
	String serviceId;
	boolean pauseOnScroll = true;
	boolean pauseOnFling = true;
	Context context;

	/**
	 * onCreateView needs context. A fragment re-created with the no-argument constructor takes its
	 * activity there.
	 */
	public ServiceListFragment(Context con) {
		context = con;
	}

	public ServiceListFragment() {
	}

	/**
	 * Each call starts a new task. Only the most recent one is kept, so only it can be cancelled
	 * in onPause().
	 */
	final void fetchServices() {
		loadTask = new ServiceLoadTask(this);
		loadTask.execute("");
	}

	private void loadCachedServices() {
		
		// A null read or the text "errore" or "sezione_vuota", in any case, shows the no-elements
		// label and leaves services as it was.
		responseBody = FileCache.read(serviceCacheFile);
		if (responseBody != null
				&& !responseBody.equalsIgnoreCase("errore")
				&& !responseBody.equalsIgnoreCase("sezione_vuota")) {
			try {
				jsonServices = new JSONArray(responseBody);
				if (jsonServices != null) {
					// A view created again on the same fragment shows the cache once, not twice.
					services.clear();
					// Every item must carry id, title, description, photo_url, photo_preview_url
					// and external_link; a missing key throws JSONException from getString, which
					// is only printed, and the items before it stay in the list.
					for (int i = 0; i < jsonServices.length(); i++) {
						JSONObject item = jsonServices.getJSONObject(i);
						serviceId = item.getString("id");
						serviceTitle = item.getString("title");
						serviceDescription = item.getString("description");
						servicePhotoUrl = item.getString("photo_url");
						servicePhotoPreviewUrl = item.getString("photo_preview_url");
						serviceExternalLink = item.getString("external_link");

						Service service = new Service(serviceId, serviceTitle,
								serviceDescription, servicePhotoUrl, servicePhotoPreviewUrl, serviceExternalLink);
						// After the clear, index i equals the list size, so this appends in JSON
						// order.
						services.add(i, service);
					}

				} else {
					Log.d("SERVICE_LIST : ", "null");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			noElementsView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The detail activity gets the whole Service under the extra key service_item; the intent is
	 * built from the application context.
	 */
	final void openServiceDetail(Service service) {
		Intent intent = new Intent(context.getApplicationContext(),
				Servizi_t2_detail.class);
		intent.putExtra("service_item", service);
		startActivity(intent);
	}

	// loadStatus: 1 error, 2 empty list, 3 new data, 4 not modified
	final void loadServicesInBackground() {
		apiClient.reset();
		ArrayList params = new ArrayList();
		// A GET with no parameters; the validator lets the server answer that nothing changed.
		responseBody = apiClient.request(
				"https://api.carservice.example/api/v1/YOUR_APP_ID/services",
				"GET", params, cachedValidation);
		// A null body takes the outer else branch and counts as status 4, like "not-modified".
		if (responseBody != null && !responseBody.equalsIgnoreCase("not-modified")) {
			if (responseBody != null && !responseBody.equalsIgnoreCase("errore")) {
				// Bodies of three characters or fewer, such as "[]", count as an empty list
				// (status 2) without parsing.
				if (responseBody.length() > 3) {
					try {
						jsonServices = new JSONArray(responseBody);
						if (jsonServices != null) {
							// The new list is built apart and replaces the shown one on the main
							// thread (ServiceLoadTask), so a body that fails to parse keeps it.
							loadedServices = new ArrayList();
							for (int i = 0; i < jsonServices.length(); i++) {
								JSONObject item = jsonServices.getJSONObject(i);
								serviceId = item.getString("id");
								serviceTitle = item.getString("title");
								serviceDescription = item.getString("description");
								servicePhotoUrl = item.getString("photo_url");
								servicePhotoPreviewUrl = item.getString("photo_preview_url");
								serviceExternalLink = item.getString("external_link");

								Service service = new Service(serviceId,
										serviceTitle, serviceDescription,
										servicePhotoUrl, servicePhotoPreviewUrl, serviceExternalLink);
								loadedServices.add(i, service);
							}
							// Returning here skips the status 1 assignment below.
							loadStatus = 3;
							return;
						}
						Log.d("SERVICE_LIST : ", "null");
						loadStatus = 1;
					} catch (JSONException e) {
						// A parse failure leaves loadedServices partly filled but marks status 1.
						e.printStackTrace();
						loadStatus = 1;
					}
				} else {
					loadStatus = 2;
				}
			} else {
				loadStatus = 1;
			}
		} else {
			loadStatus = 4;
		}
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		if (context == null) {
			context = getActivity();
		}
		connectivityChecker = new ConnectivityChecker(
				context.getApplicationContext());
		fileCache = new FileCache();

		View serviceList = inflater.inflate(
				R.layout.servizi_personalizzata_t2_activity_master, container,
				false);
		listView = (PullToRefreshListView) serviceList.findViewById(R.id.PullToRefreshListView_personalizzata_t2_servizi_master_list);
		serviceAdapter = new ServicesAdapter(services, context.getApplicationContext());
		listView.setAdapter(serviceAdapter);
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling));
		listView.setOnRefreshListener(new ServicePullToRefreshListener(this));
		listView.setOnItemClickListener(new ServiceItemClickListener(this));
		subTextView = (TextView) listView.findViewById(R.id.pull_to_refresh_sub_text);
		subTextView.setTypeface(Splash_t1.font, Typeface.NORMAL);

		progressBar = (ProgressBar) serviceList.findViewById(R.id.ProgressBar_personalizzata_t2_servizi_master_progressBar1);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.GONE);

		noElementsView = (TextView) serviceList.findViewById(R.id.TextView_personalizzata_t2_servizi_master_no_elem);
		noElementsView.setTypeface(Splash_t1.font, Typeface.BOLD);
		noElementsView.setVisibility(View.GONE);

		// The validator and the cached body both live under service_cache/ in the app's files
		// directory.
		validationCacheFile = new File(context.getApplicationContext()
				.getFilesDir() + "/"
				+ context.getApplicationContext().getPackageName()
				+ "/service_cache/validation_service.bin");

		// Without the file the first request carries an empty validator.
		if (!validationCacheFile.exists()) {
			cachedValidation = "";
		} else {
			cachedValidation = FileCache.read(validationCacheFile);
		}

		serviceCacheFile = new File(context.getApplicationContext()
				.getFilesDir() + "/"
				+ context.getApplicationContext().getPackageName()
				+ "/service_cache/service.json");
		// No cache and no connection: nothing loads and the no-elements label stays hidden.
		if (!serviceCacheFile.exists()) {
			if (connectivityChecker.isConnected()) {
				fetchServices();
			}
		} else {
			if (serviceCacheFile.exists()) {
				// Cached items are shown first; the network fetch, when online, may then replace
				// them.
				loadCachedServices();
				serviceAdapter.notifyDataSetChanged();
				if (connectivityChecker.isConnected()) {
					fetchServices();
				}
			}
		}
		return serviceList;
	}

	@Override
	public final void onPause() {
		// Only a running load is cancelled, before the fragment's own onPause() runs. cancel(true) may
		// interrupt the request thread.
		if (loadTask != null) {
			if (loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
				loadTask.cancel(true);
			}
		}
		super.onPause();
	}
}
