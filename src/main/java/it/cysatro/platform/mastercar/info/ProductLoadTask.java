/*
 * Runs one products load for ProductListFragment. onPreExecute shows the spinners, doInBackground
 * fetches the body, and onPostExecute parses it on the UI thread and updates the views according
 * to the resulting loadState. On an empty or full result it saves the body or the empty marker,
 * plus the new validation value, in the vetrina_cache directory that onCreateView reads next time.
 * On an error it drops the validation value instead.
 */
package it.cysatro.platform.mastercar.info;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.util.FileCache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint({"SimpleDateFormat"})
final class ProductLoadTask
  extends AsyncTask
{
  final ProductListFragment owner;
  
  ProductLoadTask(ProductListFragment notifyReceiver)
  {
    this.owner = notifyReceiver;
  }
  
  // Only the network request runs here; no views or lists are touched off the UI thread.
  protected final Object doInBackground(Object... objects)
  {
    this.owner.fetchProducts();
    return null;
  }
  
  protected final void onPostExecute(Object result)
  {
    // When the fragment is detached, getResources would throw and the views are gone, so the
    // result is dropped.
    if (this.owner.isAdded())
    {
      this.owner.parseProducts();
      if (this.owner.progressBar.isShown()) {
        this.owner.progressBar.setVisibility(View.GONE);
      }
      switch (this.owner.loadState)
      {
      case 1: 
        // A visible spinner means onPreExecute hid the filter button, so the controls come back
        // only if products remain from before.
        if (this.owner.categoryProgressBar.getVisibility() == View.VISIBLE)
        {
          this.owner.categoryProgressBar.setVisibility(View.INVISIBLE);
          if (!this.owner.products.isEmpty()) {
            this.owner.filterButton.setVisibility(View.VISIBLE);
            this.owner.selectedFilterText.setVisibility(View.VISIBLE);
          } else {
            this.owner.filterButton.setVisibility(View.INVISIBLE);
            this.owner.selectedFilterText.setVisibility(View.INVISIBLE);
            this.owner.selectedFilterText.setText("");
          }
        }
        this.owner.gridView.onRefreshComplete();
        
        // Dropping the validation value makes the next request carry none. The cached products
        // file is kept.
        this.owner.validationCache = "";
        this.owner.validationFile.delete();
        
        Toast toast = Toast.makeText(this.owner.context.getApplicationContext(), this.owner.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT);
        toast.show();
        break;
      case 2: 
        this.owner.categoryProgressBar.setVisibility(View.INVISIBLE);
        this.owner.filterButton.setVisibility(View.INVISIBLE);
        this.owner.selectedFilterText.setVisibility(View.INVISIBLE);
        this.owner.selectedFilterText.setText("");
        if (!this.owner.emptyText.isShown()) {
          this.owner.emptyText.setVisibility(View.VISIBLE);
        }
        // A new formatter in the default time zone stamps the refresh header with the current
        // time.
        this.owner.dateFormat = new SimpleDateFormat("EEE d MMM , yyyy HH:mm:ss a");
        this.owner.dateFormat.setLenient(false);
        this.owner.dateFormat.setTimeZone(TimeZone.getDefault());
        
        this.owner.subText.setText(this.owner.dateFormat.format(new Date()));
        this.owner.gridView.onRefreshComplete();
        
        // The marker string is stored in place of JSON, and loadFromCache treats it as an empty
        // list.
        FileCache.write("sezione_vuota", this.owner.context.getApplicationContext().getFilesDir() + "/" + this.owner.context.getApplicationContext().getPackageName() + "/vetrina_cache/", "vetrina.json");
        
        // The value is taken from the request that produced this body and sent with the next one.
        this.owner.validationCache = this.owner.httpClient.getLastModified();
        FileCache.write(this.owner.validationCache, this.owner.context.getApplicationContext().getFilesDir() + "/" + this.owner.context.getApplicationContext().getPackageName() + "/vetrina_cache/", "validation_vetrina.bin");
        
        this.owner.adapter.notifyDataSetChanged();
        break;
      case 3: 
        this.owner.categoryProgressBar.setVisibility(View.INVISIBLE);
        this.owner.filterButton.setVisibility(View.VISIBLE);
        this.owner.selectedFilterText.setVisibility(View.VISIBLE);
        if (this.owner.emptyText.isShown()) {
          this.owner.emptyText.setVisibility(View.GONE);
        }
        this.owner.dateFormat = new SimpleDateFormat("EEE d MMM , yyyy HH:mm:ss a");
        this.owner.dateFormat.setLenient(false);
        this.owner.dateFormat.setTimeZone(TimeZone.getDefault());
        
        this.owner.subText.setText(this.owner.dateFormat.format(new Date()));
        this.owner.gridView.onRefreshComplete();
        
        // The raw body is cached as received, so loadFromCache later parses exactly what is shown
        // now.
        FileCache.write(this.owner.productsJson, this.owner.context.getApplicationContext().getFilesDir() + "/" + this.owner.context.getApplicationContext().getPackageName() + "/vetrina_cache/", "vetrina.json");
        
        this.owner.validationCache = this.owner.httpClient.getLastModified();
        FileCache.write(this.owner.validationCache, this.owner.context.getApplicationContext().getFilesDir() + "/" + this.owner.context.getApplicationContext().getPackageName() + "/vetrina_cache/", "validation_vetrina.bin");
        
        this.owner.adapter.notifyDataSetChanged();
        break;
      case 4: 
        this.owner.gridView.onRefreshComplete();
        // onPreExecute hid the filter controls; they come back when items are listed.
        this.owner.categoryProgressBar.setVisibility(View.INVISIBLE);
        if (this.owner.products.isEmpty()) {
          this.owner.emptyText.setVisibility(View.VISIBLE);
        } else {
          this.owner.filterButton.setVisibility(View.VISIBLE);
          this.owner.selectedFilterText.setVisibility(View.VISIBLE);
        }
        break;
      }
    }
  }
  
  // Runs on the UI thread before the fetch. It shows the large spinner only for an empty grid, and
  // the category spinner only when it is not already on screen.
  protected final void onPreExecute()
  {
    super.onPreExecute();
    if (this.owner.products.isEmpty())
    {
      this.owner.emptyText.setVisibility(View.GONE);
      this.owner.progressBar.setVisibility(View.VISIBLE);
    }
    if (!this.owner.categoryProgressBar.isShown())
    {
      this.owner.filterButton.setVisibility(View.INVISIBLE);
      this.owner.categoryProgressBar.setVisibility(View.VISIBLE);
    }
  }
}
