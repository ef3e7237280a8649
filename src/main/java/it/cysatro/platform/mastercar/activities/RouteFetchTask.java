/*
 * Fetches directions off the UI thread and hands them to the info activity. doInBackground
 * downloads each given URL with a blocking GET and joins the response lines into one string.
 * onPostExecute parses that string into RouteData, stores it as routeInfo and calls drawRoute only
 * when parsing sets ok; otherwise it shows an error toast.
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class RouteFetchTask extends AsyncTask {

	private final Info_t2_detail activity;

	RouteFetchTask(final Info_t2_detail paramInfoActivity)
	{
		this.activity = paramInfoActivity;
	}


	private static String download(final String... param)
	{
		String result_file = "";
		// Pages are appended into one result, but an exception on any page resets everything
		// gathered so far to empty; later pages still append.
		for(String page:param){
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(page);
			HttpResponse response = null;
			
			try{
				response = httpclient.execute(httpget);
				HttpEntity entity = response.getEntity();
				InputStream input=entity.getContent();
				BufferedReader reader=new BufferedReader(new InputStreamReader(input));
				String line="";


				while((line=reader.readLine())!=null){
					// readLine drops line breaks, so lines are joined with no separator.
					result_file+=line;

				}

			}catch(Exception e){


				result_file="";
				Log.d("Parse", "ERRORE");
				e.printStackTrace();
			}
			
		}
		return result_file;
	}


	@Override
	protected final Object doInBackground(final Object... params)
	{
		return download((String[])params);
	}


	@Override
	protected final void onPostExecute(final Object result)
	{
		String jsonResponse;
		jsonResponse = (String)result;
		// Skips all UI work once the activity is finishing, so no toast or route drawing follows a
		// closed screen.
		if(!activity.isFinishing()){
			if(jsonResponse!=null && !jsonResponse.equalsIgnoreCase("")){
				Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.calcolo_percorso_end), Toast.LENGTH_SHORT).show();
				activity.routeInfo = new RouteData(jsonResponse);
				if(activity.routeInfo.ok){
					activity.drawRoute();

				}else{

					Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.calcolo_percorso_error), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.calcolo_percorso_error), Toast.LENGTH_SHORT).show();
			}

		}

	}
}
