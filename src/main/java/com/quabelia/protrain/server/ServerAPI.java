/*
 * Sends requests to one fixed remote service and wraps each reply in a ServerResponse. Every
 * public wrapper builds an operation path, often with a query string appended, and hands it to
 * PostDataWithXml. That method joins the path to the base address, picks the HTTP method from a
 * string, and records success, body or error text. Requests run on the calling thread, and each
 * call builds a new DefaultHttpClient.
 */
package com.quabelia.protrain.server;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ServerAPI {

	/**
	 * Joins opname to the base path as given, with no separator or encoding, so a caller passing
	 * "smile.php?learn_id=7" gets that exact path and query.
	 */
	private static String getServerUrlForOperation(String opname) {
		return "http://ebiz.training.example/iweb/hp/mobile/" + opname;
	}

	/**
	 * postType must be exactly POST, GET, PUT or DELETE, matched case-sensitively; a null or any
	 * other value ends in an unchecked exception instead of a returned response. A non-null
	 * xmlData becomes the body for POST and PUT only, labelled text/json; GET and DELETE send no
	 * body.
	 */
	public static ServerResponse PostDataWithXml(String xmlData,
			String urlName, String postType) {
		String requestUrl = getServerUrlForOperation(urlName);
		ServerResponse srvRes = new ServerResponse();

		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = null;
			StringEntity se = null;
			if (xmlData != null) {
				se = new StringEntity(xmlData);
				se.setContentType("text/json");
			}

			if (postType.equals("POST")) {
				HttpPost httpPost = new HttpPost(requestUrl);
				httpPost.setEntity(se);
				httpResponse = client.execute(httpPost);
			} else if (postType.equals("GET")) {
				HttpGet httpGet = new HttpGet(requestUrl);
				httpResponse = client.execute(httpGet);
			} else if (postType.equals("PUT")) {
				HttpPut httpPut = new HttpPut(requestUrl);
				httpPut.setEntity(se);
				httpResponse = client.execute(httpPut);
			} else if (postType.equals("DELETE")) {
				HttpDelete httpdelete = new HttpDelete(requestUrl);
				httpResponse = client.execute(httpdelete);
			}

			// These fields are reset only once a reply arrives. success stays false unless the
			// status is 200 and there is a body, and a non-200 reply with a body puts that body in
			// errorMessage. If execute throws, these lines are skipped and the caught exception
			// leaves srvRes as it was constructed.
			srvRes.setSuccess(false);
			srvRes.setErrorMessage(null);
			srvRes.setResponseString(null);

			System.out.println("RequestUrl: " + requestUrl);
			System.out.println("RequestXML: " + xmlData);
			HttpEntity resEntity = httpResponse.getEntity();
			if (resEntity != null) {
				String sResponse = EntityUtils.toString(resEntity);
				Log.d("serverapi", "Response: " + sResponse);

				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					srvRes.setSuccess(true);
					srvRes.setResponseString(sResponse);
				} else {
					srvRes.setErrorMessage(sResponse);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return srvRes;
	}

	public static ServerResponse authenticate(String usr, String pwd) {
		// Both values go into the query as plain text, and the request is a GET with no body.
		String strparams = "?usr=" + usr + "&pwd=" + pwd;
		return PostDataWithXml(null, "login_api" + strparams, "GET");
	}

	public static ServerResponse getUserInfo(String attendee_id,
			String attendee_type) {
		String strparams = "logInfo_api.php";
		return PostDataWithXml(null, strparams, "POST");
	}

	public static ServerResponse forgotPaswd(String email) {
		String strparams = "forget_pass.php";
		return PostDataWithXml(null, strparams, "POST");
	}

	public static ServerResponse settings(String attendee_id) {
		String strparams = "settings_api.php";
		return PostDataWithXml(null, strparams, "POST");
	}

	public static ServerResponse alertFeed(String promo_id) {
		String strparams = "newsAlerts.php?promo_id=" + promo_id;
		return PostDataWithXml(null, strparams, "GET");
	}

	public static ServerResponse pcproductListItems(String menuID,
			String parentId) {
		// pcproductListItems and printerproductListItems produce the same request for the same
		// menuID.
		String strparams = "products_menu1.php?menu_id=" + menuID;
		return PostDataWithXml(null, strparams, "GET");
	}

	public static ServerResponse printerproductListItems(String menuID,
			String parentId) {
		String strparams = "products_menu1.php?menu_id=" + menuID;
		return PostDataWithXml(null, strparams, "GET");
	}

	public static ServerResponse aioListItems(String menuID, String page) {
		// Example: menuID 4 and page 2 give products_menu2.php?menu_id=4&page=2.
		String strparams = "products_menu2.php?menu_id=" + menuID
				+ "&page=" + page;
		return PostDataWithXml(null, strparams, "GET");
	}

	public static ServerResponse towersListItems(String menuID, String page) {
		String strparams = "products_menu2.php?menu_id=" + menuID
				+ "&page=" + page;
		return PostDataWithXml(null, strparams, "GET");
	}

	public static ServerResponse envyListItems(String category_id) {
		String strparams = "products_menu3.php?category_id=" + category_id;
		return PostDataWithXml(null, strparams, "GET");
	}

	public static ServerResponse smile(String learn_id) {
		String strparams = "smile.php?learn_id=" + learn_id;
		return PostDataWithXml(null, strparams, "GET");
	}

	public static ServerResponse askShareForum(String attendee_id) {
		String strparams = "addForumQuestions.php?attendee_id=" + attendee_id;
		return PostDataWithXml(null, strparams, "GET");
	}

	public static ServerResponse postRetakeProfilePic(String attendee_id,
			String photo_name) {

		// The JSON body is built by joining strings, with .jpg appended to photo_name; photo_name
		// p1 gives {"Profile_retake": {"photo_id":"p1.jpg"}}.
		String xmlStr = "{\"Profile_retake\": {\"photo_id\":\"" + photo_name
				+ ".jpg\"}}";
		String strparams = "profile_retake_api.php?attendee_id=" + attendee_id;

		return PostDataWithXml(xmlStr, strparams, "POST");
	}
}
