/*
 * Sends HTTP POST requests and turns each reply body into a JSONObject, and also stores and reads
 * string and boolean values in one private SharedPreferences file. getJSONFromUrl posts an empty
 * request, while both postData overloads post a JSON body with ten-second connect and read
 * timeouts. All three read the reply line by line, adding a newline after each line, and return
 * null when the request, the read or the parse fails, logging the cause instead of throwing it.
 * The preference methods all go through getPreferences, so every key shares one file.
 */
package com.quabelia.protrain.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.quabelia.protrain.newchanges.HomeScrnActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared HTTP and preference helper. Each call keeps its response in locals, so overlapping calls
 * from different threads do not overwrite each other's results.
 */
public class WebServiceTwo {
	static String json = "";
	/**
	 * Set by getJSONFromUrl after the request and read by the same method when the body is read;
	 * postData uses a local stream instead.
	 */
	public InputStream is;

	public JSONObject getJSONFromUrl(String url) {

		String responseText = "";
		// Local to this call, so a failed call returns null and not another call's response.
		JSONObject jObj = null;
		Log.d("ddd", "Url: " + url);

		// making HTTP request

		try {

			// defaultHttpClient
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// The HttpPost has no entity, so the request has no body, and any parameters must
			// already be in url.
			HttpPost httpPost = new HttpPost(url);
			BasicHttpParams httpParameters = new BasicHttpParams();
			new DefaultHttpClient(httpParameters);

			// If execute or getContent throws, this call does not reassign is; the exception is
			// only logged and control goes on to the read.
			HttpResponse httpResponse = httpClient.execute(httpPost);

			is = httpResponse.getEntity().getContent();

		} catch (Exception e) {
			// writing exception to log
			Log.d("aaa :", "d : " + e.getMessage());
		}

		// read the response body
		try {
			// ISO-8859-1 maps each byte to one char; the reader's buffer size is 8 chars.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;

                while ((line = reader.readLine()) != null) {
                       sb.append(line + "\n");
                }
                is.close();
                
                // Assigned only after the loop finishes, so an exception while reading leaves
                // responseText empty, not partial.
                responseText = sb.toString(); 

		} catch (Exception e) {
			Log.e("aaa :", "hello : " + e.getMessage());
		}

		try {
			// An empty text or a text that is not an object, for example a reply that is a JSON
			// array, throws JSONException here, so jObj stays null and null is returned.
			jObj = new JSONObject(responseText);
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}

		Log.d("ddd", "Response: " + jObj);
		return jObj;

	}
	
	/**
	 * Posts jsonObjForPost as a UTF-8 JSON body and parses the reply as a JSON object.
	 * jsonObjForPost must not be null, because its toString call would throw a
	 * NullPointerException that neither catch below handles. A timeout, a refused connection or
	 * any other IOException is logged and leaves result empty, so the method returns null.
	 */
	public JSONObject postData(String _url, JSONObject jsonObjForPost) {

		Log.d("ddd", "jsonObjForPost: " + jsonObjForPost);
		Log.d("ddd", "_url: " + _url);

		// Both are local to this call, so another call cannot reset or overwrite them.
		JSONObject jObj2 = null;
		String result = "";
		try {

			BasicHttpParams httpParameters = new BasicHttpParams();
			// Both values are in milliseconds: 10000 allows ten seconds to connect and ten seconds
			// without data while reading before an IOException.
			int timeoutConnection = 10000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        // Set the default socket timeout (SO_TIMEOUT) 
	        // in milliseconds which is the timeout for waiting for data.
	        int timeoutSocket = 10000;
	        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			// Creating post
			HttpPost httppost = new HttpPost(_url);
			String jsonString = jsonObjForPost.toString();
			// The body is the JSON text encoded as UTF-8; "UTF8" is an accepted alias for that
			// charset name.
			httppost.setEntity(new ByteArrayEntity(
					jsonString.getBytes("UTF8")));
			httppost.setHeader("Accept", "application/json");
			httppost.setHeader("Content-type", "application/json;charset=UTF-8");
			httppost.setHeader("Accept-Charset", "utf-8");
			// Executing
			HttpResponse response = httpClient.execute(httppost);

			HttpEntity entity = response.getEntity();
			// A reply with no entity leaves result as the empty string, which fails to parse below
			// and gives a null return.
			if (entity != null) {
				InputStream instream = entity.getContent();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream, "iso-8859-1"), 8);

				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				instream.close();

				// Making string from builder
				result = sb.toString();
				Log.d("ddd", "result321: " + result);
			}

		} catch (ClientProtocolException e) {
            Log.d("ddd :", "ex1 : " + e.getMessage());
		} catch (IOException e) {
			Log.d("ddd :", "ex1 : " + e.getMessage());
		}

		try {
			jObj2 = new JSONObject(result);
		} catch (JSONException e) {
			Log.e("ddd",
					"JSON Parser Error parsing data " + e.toString());

		}

		Log.d("ddd", "Response: " + jObj2);

		return jObj2;

	}

	
	/**
	 * Handles the request and the reply the same way as the JSONObject overload, but the posted
	 * body is a JSON array; the reply must still be a JSON object, or null is returned.
	 */
	public JSONObject postData(String _url, JSONArray jsonObjForPost) {

		Log.d("ddd", "jsonObjForPost: " + jsonObjForPost);
		Log.d("ddd", "_url: " + _url);

		JSONObject jObj2 = null;
		String result = "";
		try {

			BasicHttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 10000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	        // Set the default socket timeout (SO_TIMEOUT) 
	        // in milliseconds which is the timeout for waiting for data.
	        int timeoutSocket = 10000;
	        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			// Creating post
			HttpPost httppost = new HttpPost(_url);
			String jsonString = jsonObjForPost.toString();
			httppost.setEntity(new ByteArrayEntity(
					jsonString.getBytes("UTF8")));
			httppost.setHeader("Accept", "application/json");
			httppost.setHeader("Content-type", "application/json;charset=UTF-8");
			httppost.setHeader("Accept-Charset", "utf-8");
			// Executing
			HttpResponse response = httpClient.execute(httppost);

			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream, "iso-8859-1"), 8);

				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				instream.close();

				// Making string from builder
				result = sb.toString();
				Log.d("ddd", "result321: " + result);
			}

		} catch (ClientProtocolException e) {
            Log.d("aaa :", "ex1 : " + e.getMessage());
		} catch (IOException e) {
			Log.d("aaa :", "ex1 : " + e.getMessage());
		}

		try {
			jObj2 = new JSONObject(result);
		} catch (JSONException e) {
			Log.e("JSON Parser",
					"Error parsing data " + e.toString());

		}

		Log.d("ddd", "Response: " + jObj2);

		return jObj2;

	}

	/**
	 * commit writes the value synchronously on the calling thread before returning.
	 */
	public void storeDataInPreference(Context context, String key, String value) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * putBoolean unboxes value, so passing null throws a NullPointerException.
	 */
	public void storeDataInPreference(Context context, String key,
			Boolean value) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

 
	/**
	 * Every read and write in this class uses this one app-private file, named by
	 * HomeScrnActivity's simple class name; writing a key replaces its previous value, whatever
	 * type that value had.
	 */
	public SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(
				HomeScrnActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	/**
	 * A missing key falls back to the empty string, so a missing value and a stored empty value
	 * both return "".
	 */
	public String getDataFromPreference(Context context, String Key) {
		String data = getPreferences(context).getString(Key, "");

		if (data.isEmpty()) {
			Log.i("ddd", Key + " value is empty");
			return "";
		}

		return data;
	}
	

	/**
	 * Returns false when the key is missing; if the key holds a string stored by the other
	 * overload, getBoolean throws ClassCastException, which is not caught here.
	 */
	public Boolean getDataFromPreferenceBool(Context context, String Key) {
		Boolean data = getPreferences(context).getBoolean(Key, false);

		return data;
	}
}
