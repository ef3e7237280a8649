/*
 * Fetches shop info in the background through the owning ShopInfoFragment, then acts on the UI
 * thread on the loadStatus that fetch leaves on the owner. Status 1 drops the stored validation
 * token in memory and on disk. Status 3 shows the info, then caches the raw response and the
 * client's last-modified value under the app's info_cache folder. Any other status changes
 * nothing.
 */
package it.cysatro.platform.mastercar.info;

import android.os.AsyncTask;

/**
 * Async task to retrieve shop info.
 * 
 * @see android.os.AsyncTask
 * 
 */
final class DataLoadTask extends AsyncTask {

    /**
     * The ShopInfoFragment instance.
     */
    final ShopInfoFragment owner;

    /**
     * Constructor.
     * 
     * @param shopInfoFragment
     *            The ShopInfoFragment instance
     */
    DataLoadTask(final ShopInfoFragment shopInfoFragment) {
        super();
        owner = shopInfoFragment;
    }

    /**
     * Retrieves the shop info.
     * 
     * @param params
     *            unused
     * @return null
     */
    @Override
    protected Object doInBackground(final Object... params) {
        // The result is left on the owner (loadStatus, response, apiClient) and read back in
        // onPostExecute, not returned.
        owner.fetchShopInfo();
        return null;
    }

    @Override
    protected void onPostExecute(final Object result) {
        // getActivity() is used below, so a fragment that is no longer attached skips all updates.
        if (owner.isAdded()) {
            switch (owner.loadStatus) {
            case 1:
                owner.cachedValidation = "";
                owner.validationFile.delete();
                break;

            case 3:

                // An exception from displayInfo is swallowed, so the response and token are still
                // cached.
                try {
                    owner.displayInfo();
                } catch (Exception e) {

                }
                // The response is written before the token, as info.json under
                // filesDir/<package>/info_cache/.
                owner.fileCache.write(
                        owner.response,
                        owner.getActivity().getApplicationContext()
                                .getFilesDir()
                                + "/"
                                + owner.getActivity()
                                        .getApplicationContext()
                                        .getPackageName()
                                + "/info_cache/", "info.json");
                // The token is read from the client after the request, so it belongs to the
                // response just cached.
                owner.cachedValidation = owner.apiClient.getLastModified();
                owner.fileCache.write(
                        owner.cachedValidation,
                        owner.getActivity().getApplicationContext()
                                .getFilesDir()
                                + "/"
                                + owner.getActivity()
                                        .getApplicationContext()
                                        .getPackageName()
                                + "/info_cache/", "validation_info.bin");
                break;

            default:
            }

        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
