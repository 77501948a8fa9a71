/*
 * Both public methods share one private upload that streams the image file as the only part of a
 * multipart body and returns the HTTP status code. The local file is looked up under picId as
 * given, while the name sent gets .jpg appended unless already there. Any exception, including a
 * missing file, is logged and the method returns 0.
 */
package com.quabelia.protrain.utility;

import android.content.Context;
import android.util.Log;

import com.quabelia.protrain.server.Constant;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a photo saved under Util.getImagePath(picId) in a multipart POST (field "uploaded_file")
 * named "<picId>.jpg" (sales attachment ids already end in ".jpg" and are sent as they are), and
 * returns the HTTP status code, 200 meaning done.
 */
public class UploadImage {

	/** Profile photo. */
	public static int uploadImage(String picId, Context context) {
		return upload(picId, Constant.BASE_URL + "mobile/upload_image.php");
	}

	/** Sales entry attachment. */
	public static int uploadImageSales(String picId, Context context) {
		return upload(picId, Constant.BASE_URL + "mobile/upload_image_sales.php");
	}

	private static int upload(String picId, String upLoadServerUri) {
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		// The boundary wraps the current milliseconds, e.g. "*****<millis>*****"; the header and
		// the body must use this same string.
		String boundary = "*****" + System.currentTimeMillis() + "*****";
		int serverResponseCode = 0;
		File sourceFile = Util.getImagePath(picId);
		// "abc" is sent as "abc.jpg", while "abc.jpg" stays as it is.
		String fileName = picId.endsWith(".jpg") ? picId : picId + ".jpg";
		try {
			FileInputStream fileInputStream = new FileInputStream(sourceFile);
			HttpURLConnection conn = (HttpURLConnection) new URL(upLoadServerUri).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// Body layout: "--" plus boundary, part headers, a blank line, the file bytes, CRLF,
			// then the boundary with "--" on both sides to close.
			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"uploaded_file\";filename=\"" + fileName + "\"" + lineEnd);
			dos.writeBytes("Content-Type: image/jpeg" + lineEnd);
			dos.writeBytes(lineEnd);
			byte[] buffer = new byte[1024];
			int bytesRead;
			// Copies in 1 KB chunks until read returns -1.
			while ((bytesRead = fileInputStream.read(buffer)) != -1) {
				dos.write(buffer, 0, bytesRead);
			}
			dos.writeBytes(lineEnd);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			fileInputStream.close();
			dos.flush();
			dos.close();

			// Reading the status code completes the request; 0 is kept if this or any earlier step
			// throws.
			serverResponseCode = conn.getResponseCode();
			Log.i("uploadFile", "HTTP Response is : " + conn.getResponseMessage() + ": " + serverResponseCode);
			conn.disconnect();
		} catch (Exception e) {
			Log.e("uploadFile", "Exception : " + e.getMessage());
		}
		return serverResponseCode;
	}
}
