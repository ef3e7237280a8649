/*
 * Opens the product detail screen for a tapped grid cell, passing the chosen ProductItem along in
 * the intent.
 */
package it.cysatro.platform.mastercar.info;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import it.cysatro.platform.mastercar.activities.Vetrina_t1_detail;
import it.cysatro.platform.mastercar.model.ProductItem;

final class ItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ProductListFragment owner;
  
  ItemClickListener(ProductListFragment notifyReceiver)
  {
    this.owner = notifyReceiver;
  }
  
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    ProductItem selectedProduct = this.owner.adapter.getShowcaseItemAt(position);
    
    Intent intent = new Intent(this.owner.context.getApplicationContext(), Vetrina_t1_detail.class);
    // The receiving activity must read the item under the key "product_item". Putting an object
    // extra requires ProductItem to be Serializable or Parcelable.
    intent.putExtra("product_item", selectedProduct);
    this.owner.startActivity(intent);
  }
}
