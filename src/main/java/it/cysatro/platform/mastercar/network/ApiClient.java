/*
 * Sends one form-encoded POST, GET or DELETE per request call through a new DefaultHttpClient. It
 * returns the body as text, or "errore" on failure, or "not-modified". GET is conditional when the
 * caller passes back the token from getLastModified: an empty token sends a plain GET, and any
 * other token is sent as If-Modified-Since. The response stream and result are static and shared
 * by all instances, while status and the token belong to each instance.
 */
package it.cysatro.platform.mastercar.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;

public final class ApiClient {
	
	/**
	 * Static, so a call on one instance replaces what another instance left, and reset on any
	 * instance clears both.
	 */
	private static InputStream responseStream = null;
	private static String result = "";
	/**
	 * Used to encode query and form parameters and to decode response bodies, so accented text
	 * goes both ways intact.
	 */
	private static String charset = "UTF-8"; 
	private int status;
	/**
	 * Starts empty, so the first GET that passes back getLastModified is unconditional.
	 */
	private String lastModified = "";
	
	public final String request(String url, String function, List<NameValuePair> params, String lastModifiedRef)
	{
		try 
		{	
			if(function == "POST")
			{
				DefaultHttpClient httpClient = new DefaultHttpClient();
				
				HttpPost httppost = new HttpPost(url);
				// The params are sent as a UTF-8 form body, and the response stream is read later
				// in the switch.
				httppost.setEntity(new UrlEncodedFormEntity(params, charset));
				HttpResponse response = httpClient.execute(httppost);
				HttpEntity entity = response.getEntity();
			    
				responseStream = entity.getContent();
				
				// A 2xx answer returns its body; any other status, such as an error page, is "errore".
				status = response.getStatusLine().getStatusCode() / 100 == 2 ? 3 : 1;
			}
			
			else if(function == "GET")
			{
				if(lastModifiedRef.equals(""))
				{
					DefaultHttpClient httpClient = new DefaultHttpClient();
					String paramString = URLEncodedUtils.format(params, charset);
					// The query is appended even for an empty list, which leaves a URL ending in
					// "?".
					url += "?" + paramString;
					HttpGet request = new HttpGet(url);
				
					HttpResponse response = httpClient.execute(request);
					HttpEntity entity = response.getEntity();			
				
					responseStream = entity.getContent();
					// Without Last-Modified in the response the token stays empty, so the next GET is
					// unconditional too.
					lastModified = response.containsHeader("Last-Modified") ? response.getFirstHeader("Last-Modified").getValue() : "";
				
					status = 3;
				}
				
				else
				{
					DefaultHttpClient httpClient = new DefaultHttpClient();
					String paramString = URLEncodedUtils.format(params, charset);
					url += "?" + paramString;
					HttpGet httpget = new HttpGet(url);
					httpget.addHeader("If-Modified-Since", lastModifiedRef);
					HttpResponse response = httpClient.execute(httpget);
					// Only 200 counts as changed. A 304 or any other code, errors included, is
					// reported as not modified and the old token is kept.
					if(response.getStatusLine().getStatusCode() == 200)
					{
						HttpEntity entity = response.getEntity();			
						responseStream = entity.getContent();
						lastModified = response.containsHeader("Last-Modified") ? response.getFirstHeader("Last-Modified").getValue() : "";
						status = 3;
					}
					else
					{
						System.out.println("NOT MODIFIED");
						lastModified = lastModifiedRef;
						responseStream = null;
						status = 2;
					}
					
				}
			}
			
			else if(function == "DELETE")
			{
				DefaultHttpClient httpClient = new DefaultHttpClient();
				String paramString = URLEncodedUtils.format(params, charset);
				url += "?" + paramString;
				HttpDelete httpdelete = new HttpDelete(url);
				HttpResponse response = httpClient.execute(httpdelete);
				HttpEntity entity = response.getEntity();
				
				responseStream = entity.getContent();
				
				// The body is returned whatever the status code.
				status = 3;
			}
		} 
		
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
			// Encoding, protocol and I/O failures all map to the error result, and any stream left
			// from an earlier call is not read.
			status = 1;
		} 
		
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
			status = 1;
		} 
		
		catch (IOException e) 
		{
			e.printStackTrace();
			status = 1;
		}
		
		
		// 1 = error, 2 = not modified, 3 = response body available
		switch (status) {
		case 1:
			result = "errore";
			break;
			
		case 2:
			result = "not-modified";
			break;

		case 3:
			try
			{
				// readLine drops line endings and each line gets "\n" appended, so a body "a\r\nb"
				// comes back as "a\nb\n".
				BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, charset), 8);
				
				StringBuilder sb = new StringBuilder();
			
				String line=null;
				while((line = reader.readLine()) != null)
				{
					sb.append(line + "\n");
				}
			
				responseStream.close();
			
				result = sb.toString();
			
				break;
			}
			
			catch(Exception e)
			{
				// A failure while reading gives "errore" and then falls through to default, which
				// does nothing.
				Log.e("Buffer Error", "Error converting result "+e.toString());
			
				result = "errore";
			}

		default:
			break;
		}
			
		return result;
	}
	
	public final void reset()
	{
		// Clears the shared stream and result for every instance, plus this instance's token.
		responseStream = null;
		result = "";
		lastModified ="";
	}

	public final String getLastModified() {
		return lastModified;
	}
}
