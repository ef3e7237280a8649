/*
 * Downloads the directions response in the background for a route click. Back on the UI thread it
 * turns the text into a RouteData on the owner and asks ShopInfoFragment to draw it. An empty
 * result counts as a failed download. A RouteData whose ok flag is false gets the same error
 * toast.
 */
package it.cysatro.platform.mastercar.info;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.location.RouteData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Async task for the calculation of the route from the user device position to
 * the selected shop.
 * 
 * @see android.os.AsyncTask
 * 
 */
final class RouteDownloadTask extends AsyncTask {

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
    RouteDownloadTask(final ShopInfoFragment shopInfoFragment) {
        super();
        owner = shopInfoFragment;
    }

    /**
     * Downloads the given URLs with GET requests.
     * 
     * @param url
     *            The URLs to request
     * @return the response text, or an empty string if the last request
     *         failed
     */
    private static String downloadText(final String... url) {

        int i;
        // One string gathers the bodies of all given URLs in order.
        String str = "";

        for (i = 0; i < url.length; i++) {

            // Each URL gets its own client and GET request.
            final DefaultHttpClient httpClient = new DefaultHttpClient();
            final HttpGet httpGet = new HttpGet(url[i]);

            InputStream inputStream = null;
            try {
                final HttpResponse httpResponse = httpClient.execute(httpGet);
                final HttpEntity httpEntity = httpResponse.getEntity();
                inputStream = httpEntity.getContent();
                final BufferedReader reader = new BufferedReader(
                        new InputStreamReader(inputStream));
                String rigaLetta = null;
                // readLine drops line breaks, so a body with lines ab and cd is stored as abcd.
                while ((rigaLetta = reader.readLine()) != null) {
                    str += rigaLetta;
                }
            } catch (Exception e) {
                // A failure on any URL empties everything gathered so far, including earlier URLs.
                str = "";
                Log.d("Parse", "ERRORE");
                e.printStackTrace();
            }

        }
        return str;

    }

    @Override
    protected Object doInBackground(final Object... url) {
        // execute was given a String[] as its varargs array, so this Object[] is that same
        // String[] and the cast holds.
        return downloadText((String[]) url);
    }

    @Override
    protected void onPostExecute(final Object result) {
        // Nothing is shown unless owner.isAdded() holds.
        if (owner.isAdded()) {
            // An empty string is how downloadText reports a failed request.
            if (!((String) result).equals("")) {
                Toast.makeText(
                        owner.getActivity().getApplicationContext(),
                        owner.getResources().getString(
                                R.string.calcolo_percorso_end),
                        Toast.LENGTH_SHORT).show();
                // Stored on the owner before drawRoute is called, since drawRoute receives only
                // the fragment.
                owner.routeData = new RouteData((String) result);
                // A response that downloaded but is not ok has already shown the end toast and now
                // also shows the error toast.
                if (owner.routeData.ok) {
                    ShopInfoFragment.drawRoute(owner);
                } else {
                    Toast.makeText(
                            owner.getActivity().getApplicationContext(),
                            owner.getResources().getString(
                                    R.string.calcolo_percorso_error),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(
                        owner.getActivity().getApplicationContext(),
                        owner.getResources().getString(
                                R.string.calcolo_percorso_error),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

}
