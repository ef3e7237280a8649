/*
 * Shows a pull-to-refresh grid of products built from a JSON array, first from a cache file and
 * then from the server. onCreateView wires the views, reads the saved validation value and the
 * products file, and starts a ProductLoadTask when the network is up. The task hands the network
 * request to fetchProducts off the UI thread and afterwards calls parseProducts, whose loadState
 * picks how the task updates the views. products is the very list the ShowcaseAdapter holds, and
 * categories feeds the popup slots that CategoryFilterListener reads back by number.
 */
package it.cysatro.platform.mastercar.info;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import it.cysatro.platform.mastercar.MainActivity;
import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.activities.Splash_t1;
import it.cysatro.platform.mastercar.adapter.ShowcaseAdapter;
import it.cysatro.platform.mastercar.model.ProductItem;
import it.cysatro.platform.mastercar.network.ApiClient;
import it.cysatro.platform.mastercar.util.ConnectivityChecker;
import it.cysatro.platform.mastercar.util.FileCache;
import it.cysatro.platform.mastercar.widgets.AutoScrollingTextView;
import it.cysatro.platform.mastercar.widgets.CategoryItem;
import it.cysatro.platform.mastercar.widgets.PersonalizedPopup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProductListFragment
  extends Fragment
{
  /**
   * Both flags go to PauseOnScrollListener, so image loading pauses while the grid is scrolled and
   * while it is flung.
   */
  private boolean pauseOnScroll = true;
  private boolean pauseOnFling = true;
  SimpleDateFormat dateFormat;
  ShowcaseAdapter adapter;
  android.support.v7.app.ActionBar actionBar;
  AutoScrollingTextView selectedFilterText;
  CategoryItem selectedCategory;
  TextView subText;
  TextView emptyText;
  PullToRefreshGridView gridView;
  ProgressBar progressBar;
  ProgressBar categoryProgressBar;
  ImageView filterButton;
  /**
   * Handed to ShowcaseAdapter in onCreateView, so it is the list the grid draws. It is only
   * cleared and refilled in place, never reassigned.
   */
  List products = new ArrayList();
  /**
   * Holds distinct non-empty category names in the order first met; entry r becomes popup slot r +
   * 1.
   */
  ArrayList categories = new ArrayList();
  Context context;
  /**
   * After a fetch, its getLastModified value is saved as the next validation value.
   */
  ApiClient httpClient = new ApiClient();
  FileCache fileCache;
  ConnectivityChecker networkChecker;
  private File productsFile;
  File validationFile;
  ProductLoadTask loadTask;
  JSONArray jsonArray = null;
  // 1 = error, 2 = empty list, 3 = loaded, 4 = not modified
  int loadState;
  PersonalizedPopup popup;
  /**
   * Scratch fields for the entry being parsed, overwritten on every loop pass. After a parse they
   * hold the last entry's values.
   */
  String productId;
  String productName;
  String productDescription;
  String productPrice;
  String coverPreviewUrl;
  String coverUrl;
  String category;
  String externalLink;
  /**
   * Written by fetchProducts on the background thread and read by parseProducts and
   * ProductLoadTask on the UI thread. loadFromCache also stores the cache file's text here.
   */
  String productsJson;
  /**
   * The validation value sent with each products request: the last saved getLastModified result,
   * or empty when no validation file exists or after an error response.
   */
  String validationCache;
  
  /**
   * Leaves actionBar, context and popup null. onCreateView, which dereferences all three, then
   * takes them from the activity.
   */
  public ProductListFragment() {}
  
  /**
   * Used when the caller already holds the context, action bar and popup. Because context is then
   * non-null, onCreateView keeps these values.
   */
  public ProductListFragment(Context context, android.support.v7.app.ActionBar action, PersonalizedPopup pop)
  {
    this.actionBar = action;
    this.context = context;
    this.popup = pop;
  }
  
  /**
   * Shows the products of the cache file and their categories.
   */
  private void loadFromCache()
  {
    this.categoryProgressBar.setVisibility(View.VISIBLE);
    this.productsJson = FileCache.read(this.productsFile);
    // A null read, the "sezione_vuota" marker that ProductLoadTask writes for an empty list, or
    // "errore" all show the empty text with the filter controls hidden.
    if ((this.productsJson == null) || (this.productsJson.equalsIgnoreCase("sezione_vuota")) || (this.productsJson.equalsIgnoreCase("errore")))
    {
      this.emptyText.setVisibility(View.VISIBLE);
      this.categoryProgressBar.setVisibility(View.INVISIBLE);
      this.filterButton.setVisibility(View.INVISIBLE);
      this.selectedFilterText.setVisibility(View.INVISIBLE);
      this.selectedFilterText.setText("");
    }
    else
    {
      try
      {
        this.jsonArray = new JSONArray(this.productsJson);
        if (this.jsonArray != null)
        {
          // A view created again on the same fragment shows the cache once, not twice.
          this.products.clear();
          this.categories.clear();
          for (int i = 0; i < this.jsonArray.length(); i++)
          {
            // Each entry needs all eight string keys. getString throws JSONException on a missing
            // key, which leaves the loop through the catch below.
            JSONObject json = this.jsonArray.getJSONObject(i);
            
            this.productId = json.getString("id");
            this.productName = json.getString("name");
            this.productDescription = json.getString("description");
            this.productPrice = json.getString("price");
            this.coverPreviewUrl = json.getString("cover_preview_url");
            this.coverUrl = json.getString("cover_url");
            this.category = json.getString("category");
            this.externalLink = json.getString("external_link");
            
            ProductItem s = new ProductItem(this.productId, this.productName, this.productDescription, this.productPrice, this.coverUrl, this.coverPreviewUrl, this.category, this.externalLink);
            // Products with an empty category are listed but add no filter slot. contains is
            // case-sensitive, so "Oil" and "oil" become two slots.
            if (!this.category.equalsIgnoreCase(""))
            {
              String c = this.category;
              if (!this.categories.contains(c)) {
                this.categories.add(c);
              }
            }
            // The list was cleared first, so index i equals the current size and add(i, s)
            // appends.
            this.products.add(i, s);
          }
          // Slot 0 is the selected "all" entry, and the category slots follow from 1.
          this.selectedCategory = new CategoryItem(0, getResources().getString(R.string.all_item), true);
          this.popup.updateSlot(this.selectedCategory);
          for (int r = 0; r < this.categories.size(); r++)
          {
            CategoryItem categoryItem = new CategoryItem(r + 1, (String)this.categories.get(r), false);
            this.popup.updateSlot(categoryItem);
          }
          this.categoryProgressBar.setVisibility(View.INVISIBLE);
          this.filterButton.setVisibility(View.VISIBLE);
          this.selectedFilterText.setVisibility(View.VISIBLE);
        }
        else
        {
          Log.d("vetrina_list : ", "null");
        }
      }
      catch (JSONException e)
      {
        // On a bad entry the category spinner stops, but the filter controls stay hidden.
        e.printStackTrace();
        this.categoryProgressBar.setVisibility(View.INVISIBLE);
      }
    }
  }
  
  /**
   * An AsyncTask can run only once, so each load builds a new task. The "" argument is never read
   * by doInBackground.
   */
  public final void startProductLoad()
  {
    this.loadTask = new ProductLoadTask(this);
    this.loadTask.execute(new String[] { "" });
  }
  
  /**
   * Runs on the AsyncTask background thread and only fetches the body. parseProducts then sets
   * loadState and the lists on the UI thread, since the grid shows them, before onPostExecute
   * updates the views.
   */
  public final void fetchProducts()
  {
    this.httpClient.reset();
    List param = new ArrayList();
    // The validation value goes with the request. Besides a JSON body, parseProducts checks the
    // result for null, "not-modified" and "errore".
    this.productsJson = this.httpClient.request("http://www.shop-backend.example/api/v1/YOUR_APP_ID/products", "GET", param, this.validationCache);
  }
  
  final void parseProducts()
  {
    // Null and "not-modified" both mean keep what is shown: loadState 4 leaves products and
    // categories untouched.
    if ((this.productsJson == null) || (this.productsJson.equalsIgnoreCase("not-modified")))
    {
      this.loadState = 4;
    }
    else if ((this.productsJson == null) || (this.productsJson.equalsIgnoreCase("errore")))
    {
      this.loadState = 1;
    }
    else if (this.productsJson.length() <= 3)
    {
      this.loadState = 2;
      this.products.clear();
      this.categories.clear();
    }
    else
    {
      try
      {
        this.jsonArray = new JSONArray(this.productsJson);
        if (this.jsonArray != null)
        {
          // The lists are cleared only once the array has parsed, so an error or not-modified
          // response keeps the previous products on screen.
          this.products.clear();
          this.categories.clear();
          for (int i = 0; i < this.jsonArray.length(); i++)
          {
            JSONObject json = this.jsonArray.getJSONObject(i);
            
            this.productId = json.getString("id");
            this.productName = json.getString("name");
            this.productDescription = json.getString("description");
            this.productPrice = json.getString("price");
            this.coverPreviewUrl = json.getString("cover_preview_url");
            this.coverUrl = json.getString("cover_url");
            this.category = json.getString("category");
            this.externalLink = json.getString("external_link");
            
            ProductItem s = new ProductItem(this.productId, this.productName, this.productDescription, this.productPrice, this.coverUrl, this.coverPreviewUrl, this.category, this.externalLink);
            if (!this.category.equalsIgnoreCase(""))
            {
              String c = this.category;
              if (!this.categories.contains(c)) {
                this.categories.add(c);
              }
            }
            this.products.add(i, s);
          }
          // The popup slots are rebuilt with the same numbering as in loadFromCache: slot 0 for
          // all, and r + 1 for each category.
          this.selectedCategory = new CategoryItem(0, getResources().getString(R.string.all_item), true);
          this.popup.updateSlot(this.selectedCategory);
          for (int r = 0; r < this.categories.size(); r++)
          {
            CategoryItem categoryItem = new CategoryItem(r + 1, (String)this.categories.get(r), false);
            this.popup.updateSlot(categoryItem);
          }
          this.loadState = 3;
        }
        else
        {
          Log.d("product_LIST : ", "null");
          this.loadState = 1;
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        // A body that is not a JSON array, or an entry missing a key, gives the error state.
        this.loadState = 1;
      }
    }
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The casts below require the hosting activity to be a MainActivity that is also an
    // AppCompatActivity; otherwise they throw ClassCastException.
    if (this.context == null)
    {
      this.context = getActivity();
      this.actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
      this.popup = ((MainActivity)getActivity()).menuPopup;
    }
    this.networkChecker = new ConnectivityChecker(this.context.getApplicationContext());
    this.fileCache = new FileCache();
    View rootView = inflater.inflate(R.layout.vetrina_personalizzata_t1_activity_master, container, false);
    this.progressBar = ((ProgressBar)rootView.findViewById(R.id.ProgressBar_personalizzata_t1_vetrina_master_pb));
    this.progressBar.setIndeterminate(true);
    this.progressBar.setVisibility(View.GONE);
    this.emptyText = ((TextView)rootView.findViewById(R.id.TextView_personalizzata_t1_vetrina_master_no_elem));
    this.emptyText.setTypeface(Splash_t1.font, Typeface.BOLD);
    this.emptyText.setVisibility(View.GONE);
    
    // The filter button, category spinner and filter label live in the action bar's custom view,
    // not in this layout, so that custom view must already be set.
    this.filterButton = ((ImageView)this.actionBar.getCustomView().findViewById(R.id.ImageView_personalizzata_t1_ab_filter_btn_vetrina));
    this.filterButton.setSelected(false);
    // Stays hidden until categories are known; loadFromCache or ProductLoadTask shows it.
    this.filterButton.setVisibility(View.INVISIBLE);
    this.filterButton.setOnClickListener(new FilterButtonClickListener(this));
    
    this.categoryProgressBar = ((ProgressBar)this.actionBar.getCustomView().findViewById(R.id.ProgressBar_personalizzata_t1_ab_cat_pb_vetrina));
    this.categoryProgressBar.setIndeterminate(true);
    this.categoryProgressBar.setVisibility(View.INVISIBLE);
    
    this.selectedFilterText = ((AutoScrollingTextView)this.actionBar.getCustomView().findViewById(R.id.AutoScrollingTextView_personalizzata_t1_ab_filter_selected_vetrina));
    this.selectedFilterText.setTypeface(Splash_t1.font, Typeface.NORMAL);
    
    this.gridView = ((PullToRefreshGridView)rootView.findViewById(R.id.PullToRefreshGridView_personalizzata_t1_vetrina_master_grid));
    this.gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), this.pauseOnScroll, this.pauseOnFling));
    this.gridView.setOnRefreshListener(new RefreshListener(this));
    this.gridView.setOnItemClickListener(new ItemClickListener(this));
    
    // The adapter holds the fragment's own products list, which is why the list is only changed in
    // place.
    this.adapter = new ShowcaseAdapter(this.products, this.context.getApplicationContext());
    this.gridView.setAdapter(this.adapter);
    
    // subText is looked up inside the pull-to-refresh widget, where ProductLoadTask writes the
    // time of the last update.
    this.subText = ((TextView)this.gridView.findViewById(R.id.pull_to_refresh_sub_text));
    this.subText.setTypeface(Splash_t1.font, Typeface.NORMAL);
    
    // Replaces any slot listener the shared popup had, so slot clicks now filter this grid.
    this.popup.slotClickListener = new CategoryFilterListener(this);
    
    // Cache files sit under the files dir, then the package name, then vetrina_cache.
    // ProductLoadTask writes to the same directory, so both paths must change together.
    this.validationFile = new File(this.context.getApplicationContext().getFilesDir() + "/" + this.context.getApplicationContext().getPackageName() + "/vetrina_cache/" + "validation_vetrina.bin");
    if (!this.validationFile.exists()) {
      // With no validation file, the first request carries an empty validation value.
      this.validationCache = "";
    } else {
      this.validationCache = FileCache.read(this.validationFile);
    }
    this.productsFile = new File(this.context.getApplicationContext().getFilesDir() + "/" + this.context.getApplicationContext().getPackageName() + "/vetrina_cache/" + "vetrina.json");
    // With no cache file and no network nothing loads, and the grid stays blank because emptyText
    // was set to GONE above.
    if (!this.productsFile.exists()) {
      if (this.networkChecker.isConnected()) {
        startProductLoad();
      }
    } else if (this.productsFile.exists()) {
      // With a cache file, the cached items show at once, and a connected device then refreshes
      // them in the background.
      loadFromCache();
      this.adapter.notifyDataSetChanged();
      if (this.networkChecker.isConnected()) {
        startProductLoad();
      }
    }
    return rootView;
  }
  
  @Override
  public final void onPause()
  {
    // cancel(true) interrupts the background fetch, and AsyncTask then calls onCancelled instead
    // of onPostExecute, so no views are updated after the pause.
    this.fileCache.clear(this.context.getPackageName());
    if ((this.loadTask != null) && (this.loadTask.getStatus() == AsyncTask.Status.RUNNING)) {
      this.loadTask.cancel(true);
    }
    super.onPause();
  }
  
}
