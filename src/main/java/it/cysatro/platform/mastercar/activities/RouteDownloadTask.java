/*
 * Downloads a directions response in the background and hands it to the Sedi_t1_detail screen that
 * started it. doInBackground passes its arguments straight to fetchContent, which joins the bodies
 * of the given URLs into one string. onPostExecute then parses that text into a RouteData, stores
 * it on the activity and asks the activity to draw it. An empty string is the only failure signal
 * passed between the two steps.
 */
package it.cysatro.platform.mastercar.activities;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.location.RouteData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class RouteDownloadTask extends AsyncTask {

    // variables -----------------------------------------------------------------------------------
	final Sedi_t1_detail activity;

    // constructors --------------------------------------------------------------------------------
    RouteDownloadTask(Sedi_t1_detail _activity) {
        this.activity = _activity;
    }

    // methods -------------------------------------------------------------------------------------
    private static String fetchContent(String... string) {
        String response = "";

        for (String urlStr : string) {
            DefaultHttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(urlStr);

            try {
                InputStream content = client.execute(httpGet).getEntity().getContent();
                BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
                String s = "";
                while ((s = buffer.readLine()) != null) {
                    response += s;
                }
            } catch (Exception e) {
            	response = "";
                Log.d("Parse", "ERRORE");
                e.printStackTrace();
            }

        }
        return response;
    }

    @Override
    protected final Object doInBackground(Object... obj) {
        // execute was given a String array as its varargs, so the Object array that arrives here
        // is that String array and the cast holds.
        return fetchContent((String[]) obj);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String s = (String) obj;
        // An activity that is finishing gets no toast and no route.
        if(!activity.isFinishing()) {
	        if(!s.equals("")) {
		        Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.calcolo_percorso_end), Toast.LENGTH_SHORT).show();
		        RouteData route = new RouteData(s);
		        activity.route = route;
		        // A route whose ok flag is false is still stored on the activity but is not drawn.
		        if(route.ok) {
		        	Sedi_t1_detail.drawRoute(activity);
		        } else {
		        	// error in route calculation
		        	Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.calcolo_percorso_error), Toast.LENGTH_SHORT).show();
		        }
	        } else {
	        	// error on data connection
	        	Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.calcolo_percorso_error), Toast.LENGTH_SHORT).show();
	        }
        }
    }

}
