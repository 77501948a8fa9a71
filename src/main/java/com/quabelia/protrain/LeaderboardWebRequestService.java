/*
 * Fetches the leaderboard for the current promo over HTTP on the IntentService worker thread,
 * saves a non-empty body as a preference, and broadcasts the outcome. onHandleIntent builds the
 * URL from Constant, runs a GET with fixed timeouts, and keeps the body in the static result,
 * which persists between requests. Exceptions from the request are logged and their message
 * becomes the broadcast's RESPONSE_MESSAGE.
 */
package com.quabelia.protrain;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.quabelia.protrain.newchanges.LeaderboardActivity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.utility.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class LeaderboardWebRequestService extends IntentService {

	/**
	 * Milliseconds to wait for response data on the socket and for a free connection from the
	 * connection manager.
	 */
	private static final int WAIT_TIMEOUT = 30000;
	/**
	 * Milliseconds allowed to establish the connection.
	 */
	private static final int REGISTRATION_TIMEOUT = 3000;

	private String URL = null;
    static String json = "";
    static String result = "";
	public InputStream is;

	public static final String REQUEST_STRING = "myRequest";
	public static final String RESPONSE_STRING = "myResponse";
	public static final String RESPONSE_MESSAGE = "myResponseMessage";

	/**
	 * The name given to the superclass names the worker thread that runs onHandleIntent.
	 */
	public LeaderboardWebRequestService() {
		super("MyWebRequestService");
	}

	// Will be called asynchronously by Android
	@Override
	protected void onHandleIntent(Intent intent) {
	 
	Log.d("fff", "2222");
	// Ends up holding the response body on success or the exception message on failure; sent as
	// RESPONSE_MESSAGE.
	String hasil=null;
		String url=Constant.BASE_URL+"mobile/leaderboard_api.php?promo_id="+Constant.promo_id;
		Log.d("ddd","Url: "+url);
		
		 try{            
	            HttpClient client = new DefaultHttpClient();
	            HttpParams httpParameters = client.getParams();
	            HttpConnectionParams.setConnectionTimeout(httpParameters, REGISTRATION_TIMEOUT);
	            HttpConnectionParams.setSoTimeout(httpParameters, WAIT_TIMEOUT);
	            ConnManagerParams.setTimeout(httpParameters, WAIT_TIMEOUT);
	            HttpGet httpGet = new HttpGet(url);
	            
	            HttpResponse response = client.execute(httpGet);
	            StatusLine statusLine = response.getStatusLine();
	            int statusCode = statusLine.getStatusCode();
	            
	            // A non-200 status closes the body stream and throws an IOException carrying the
	            // reason phrase, which the IOException catch below turns into hasil; result is
	            // left untouched.
	            if (statusCode == 200) {
	                HttpEntity entity = response.getEntity();
	                ByteArrayOutputStream out = new ByteArrayOutputStream();
	                // The whole body is buffered in memory; toString decodes it with the platform
	                // default charset.
	                entity.writeTo(out);
	                out.close();
	                hasil = out.toString();
	                result = hasil;
				}else{ 
					Log.d("aaa:",statusLine.getReasonPhrase());
					response.getEntity().getContent().close();
					throw new IOException(statusLine.getReasonPhrase());
	            }
	        } catch (ClientProtocolException e) {
	            Log.w("HTTP2:",e);
	            hasil = e.getMessage();
	        } catch (IOException e) {
	        	Log.w("HTTP3:",e);
	            hasil = e.getMessage();
	        }
			catch (Exception e) {
				Log.w("HTTP4:",e);
				hasil = e.getMessage();
	        }	
		
		
		// Only a 200 response assigns result; otherwise this test and the extra below see whatever
		// the static field held before.
		if(!result.equals(""))
            Util.setPreference(getApplicationContext(), result.toString(),LeaderboardActivity.FILE_NAME);
		
		Log.d("fff", "555555");
		Intent broadcastIntent = new Intent();
		// A receiver's intent filter must list both this action and the default category added
		// below, or the broadcast does not match it.
		broadcastIntent.setAction("com.as400samplecode.intent.action.PROCESS_RESPONSE");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(RESPONSE_STRING, result);
		broadcastIntent.putExtra(RESPONSE_MESSAGE, hasil);
		sendBroadcast(broadcastIntent);
	}
}
