/*
 * Runs one services load for ServiceListFragment in the same pattern as ProductLoadTask: the
 * background step calls loadServicesInBackground, and onPostExecute acts on loadStatus, caching
 * results under service_cache. Here the shown list services is refilled from loadedServices on the
 * UI thread, and there are no category controls to manage.
 */
package it.cysatro.platform.mastercar.info;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.util.FileCache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

final class ServiceLoadTask
  extends AsyncTask
{
  final ServiceListFragment owner;
  
  ServiceLoadTask(ServiceListFragment notifyReceiver)
  {
    this.owner = notifyReceiver;
  }
  
  protected final Object doInBackground(Object... params)
  {
    // All loading is left to the fragment; the task's argument and result are not used.
    this.owner.loadServicesInBackground();
    return null;
  }
  
  protected final void onPostExecute(Object result)
  {
    // View updates run only when isAdded() returns true.
    if (this.owner.isAdded())
    {
      if (this.owner.progressBar.getVisibility() == View.VISIBLE) {
        this.owner.progressBar.setVisibility(View.GONE);
      }
      switch (this.owner.loadStatus)
      {
      case 1: 
        // The server-error case drops the validation value and its file but keeps the cached
        // service.json.
        this.owner.listView.onRefreshComplete();
        
        this.owner.cachedValidation = "";
        this.owner.validationCacheFile.delete();
        
        Toast toast = Toast.makeText(this.owner.context.getApplicationContext(), this.owner.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT);
        toast.show();
        break;
      // Empty list: the marker string "sezione_vuota" is cached as service.json, followed by the new
      // validation value.
      case 2: 
        if (!this.owner.noElementsView.isShown()) {
          this.owner.noElementsView.setVisibility(View.VISIBLE);
        }
        this.owner.dateFormat = new SimpleDateFormat("EEE d MMM , yyyy HH:mm:ss a");
        this.owner.dateFormat.setLenient(false);
        this.owner.dateFormat.setTimeZone(TimeZone.getDefault());
        
        this.owner.subTextView.setText(this.owner.dateFormat.format(new Date()));
        this.owner.listView.onRefreshComplete();
        
        FileCache.write("sezione_vuota", this.owner.context.getApplicationContext().getFilesDir() + "/" + this.owner.context.getApplicationContext().getPackageName() + "/service_cache/", "service.json");
        
        this.owner.cachedValidation = this.owner.apiClient.getLastModified();
        FileCache.write(this.owner.cachedValidation, this.owner.context.getApplicationContext().getFilesDir() + "/" + this.owner.context.getApplicationContext().getPackageName() + "/service_cache/", "validation_service.bin");
        
        this.owner.services.clear();
        this.owner.serviceAdapter.notifyDataSetChanged();
        break;
      case 3: 
        if (this.owner.noElementsView.isShown()) {
          this.owner.noElementsView.setVisibility(View.GONE);
        }
        this.owner.dateFormat = new SimpleDateFormat("EEE d MMM , yyyy HH:mm:ss a");
        this.owner.dateFormat.setLenient(false);
        this.owner.dateFormat.setTimeZone(TimeZone.getDefault());
        
        this.owner.subTextView.setText(this.owner.dateFormat.format(new Date()));
        this.owner.listView.onRefreshComplete();
        
        // The body in responseBody is cached as received, then services is cleared and refilled
        // from loadedServices before the adapter is notified.
        FileCache.write(this.owner.responseBody, this.owner.context.getApplicationContext().getFilesDir() + "/" + this.owner.context.getApplicationContext().getPackageName() + "/service_cache/", "service.json");
        
        this.owner.cachedValidation = this.owner.apiClient.getLastModified();
        FileCache.write(this.owner.cachedValidation, this.owner.context.getApplicationContext().getFilesDir() + "/" + this.owner.context.getApplicationContext().getPackageName() + "/service_cache/", "validation_service.bin");
        
        this.owner.services.clear();
        this.owner.services.addAll(this.owner.loadedServices);
        this.owner.serviceAdapter.notifyDataSetChanged();
        break;
      case 4: 
        // Case 4 leaves the list as it is, and the no-elements view appears only if nothing is
        // listed.
        this.owner.listView.onRefreshComplete();
        if (this.owner.services.isEmpty()) {
          this.owner.noElementsView.setVisibility(View.VISIBLE);
        }
        break;
      }
    }
  }
  
  protected final void onPreExecute()
  {
    super.onPreExecute();
    // The no-elements view is made INVISIBLE, and the progress bar is shown only when no
    // services are listed.
    if (this.owner.services.isEmpty())
    {
      this.owner.noElementsView.setVisibility(View.INVISIBLE);
      this.owner.progressBar.setVisibility(View.VISIBLE);
    }
  }
}
