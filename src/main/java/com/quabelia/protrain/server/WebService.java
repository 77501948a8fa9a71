/*
 * Moves JSON between the app and remote URLs over HTTP POST, and keeps string and boolean values
 * in one private SharedPreferences file. getJSONFromUrl and getJsonAryFromUrl send an empty POST,
 * store the response stream in the shared field is, then read it back as ISO-8859-1 text and parse
 * it. The postData variants send a JSON body with ten-second timeouts and read the reply locally.
 * clearSent combines getDataFromPreference and storeDataInPreference to trim a queued JSON array.
 * Because is is instance state set in one step and read in the next, two fetches running at once
 * on one instance would share that field.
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
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebService {

    /**
     * Written by the request step of the two fetch methods and read by their read step. If a
     * request throws, the read step uses whatever stream the field held before, or null if it was
     * never set.
     */
    public InputStream is;
    static String json = "";
    String line = null;
    String result2 = null;

    public WebService() {
    }

    /**
     * Returns null when reading or parsing fails, since result1 then stays empty or holds text
     * that JSONObject rejects.
     */
    public JSONObject getJSONFromUrl(String url) {
        String result1 = "";
        JSONObject jObj = null;
        Log.d("ddd", "Url: " + url);

        try {
            HttpClient httpClient = new DefaultHttpClient();
            // The POST carries no body, so the url itself must hold any parameters.
            HttpPost httpPost = new HttpPost(url);
            HttpParams httpparam = new BasicHttpParams();
            DefaultHttpClient httpClient1 = new DefaultHttpClient(httpparam);
            HttpResponse response = httpClient.execute(httpPost);

            HttpEntity httpEntity = response.getEntity();
            is = httpEntity.getContent();
        } catch (Exception e) {
            Log.d("aaa :", "d : " + e.getMessage());
        }
        try {
            // Each line gets a newline appended, so CRLF replies come back with LF endings and
            // non-empty text always ends in a newline; 8 is the reader's buffer size in chars.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            result1 = sb.toString();
        } catch (Exception e) {
            Log.e("aaa :", "hello : " + e.getMessage());
        }

        try {


                jObj = new JSONObject(result1);


        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }
        Log.d("ddd", "Response: " + jObj);
        return jObj;
    }

    /**
     * Same two-step fetch as getJSONFromUrl, but the text is parsed as a JSONArray, so null comes
     * back when reading or parsing fails or when the reply is an object rather than an array.
     */
    public JSONArray getJsonAryFromUrl(String url) {

        String jsonAryStr = "";
        Log.d("ddd", "Url: " + url);
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            HttpParams httpparam = new BasicHttpParams();
            DefaultHttpClient httpClient1 = new DefaultHttpClient(httpparam);
            HttpResponse response = httpClient.execute(httpPost);

            HttpEntity httpEntity = response.getEntity();
            is = httpEntity.getContent();
        } catch (Exception e) {
            Log.d("aaa :", "d : " + e.getMessage());
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            jsonAryStr = sb.toString();
        } catch (Exception e) {
            Log.e("aaa :", "hello : " + e.getMessage());
        }

        JSONArray jsonAry1 = null;
        try {
            jsonAry1 = new JSONArray(jsonAryStr);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }
        Log.d("ddd", "Response: " + jsonAry1);
        return jsonAry1;
    }

    /**
     * jsonObjForPost must be non-null, because a NullPointerException from its toString() is not
     * among the caught exceptions. Connecting and reading each time out after 10000 ms; a timeout
     * is an IOException, so it is logged and the method returns null. The reply is decoded as
     * UTF-8, unlike the other readers here, which use ISO-8859-1.
     */
    public JSONObject postData(String _url, JSONObject jsonObjForPost) {
        Log.d("ddd", "jsonObjForPost: " + jsonObjForPost);
        Log.d("ddd", "_url: " + _url);
        int timeoutConnection = 10000;
        int timeoutSocket = 10000;
        JSONObject jObj2 = null;
        String result = "";
        try {
            // create a new client object
            final HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
            HttpConnectionParams.setSoTimeout(params, timeoutSocket);

            HttpClient httpClient = new DefaultHttpClient(params);
            HttpPost httpPost = new HttpPost(_url);
            ByteArrayEntity entity_Post = new ByteArrayEntity(jsonObjForPost
                    .toString().getBytes("UTF8"));
            httpPost.setEntity(entity_Post);

            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json;charset=UTF-8");
            httpPost.setHeader("Accept-Charset", "UTF-8");

            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // read the response stream
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        content, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                content.close();
                result = sb.toString();
                Log.d("ddd", "result321: " + result);
            }

        } catch (ClientProtocolException e) {
            Log.d("ddd :", "ex1 : " + e.getMessage());
        } catch (IOException e1) {
            Log.d("ddd :", "ex1 : " + e1.getMessage());

        }
        try {
            // An empty reply, whether from no entity or a caught network error, skips parsing and
            // returns null rather than logging a parse error.
            if(!result.toString().equals("")) {
                jObj2 = new JSONObject(result);
                Log.d("ddd", "Response: " + jObj2);
            }
        } catch (JSONException e) {
            Log.e("ddd", "JSON Parser Error parsing data " + e.getMessage());
        }

        return jObj2;
    }

    /**
     * Sends like postData but returns the raw reply text, as newline-terminated lines decoded as
     * ISO-8859-1, and leaves parsing to the caller. On a network failure or when there is no
     * entity, the result is "".
     */
    public String postData2(String _url, JSONObject jsonObjForPost) {
        Log.d("ddd", "jsonObjForPost: " + jsonObjForPost);
        Log.d("ddd", "_url: " + _url);
        int timeoutConnection = 10000;
        int timeoutSocket = 10000;
        JSONObject jObj2 = null;
        String result = "";
        try {
            // create a new client object
            final HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
            HttpConnectionParams.setSoTimeout(params, timeoutSocket);

            HttpClient httpClient = new DefaultHttpClient(params);
            HttpPost httpPost = new HttpPost(_url);
            ByteArrayEntity entity_Post = new ByteArrayEntity(jsonObjForPost
                    .toString().getBytes("UTF8"));
            httpPost.setEntity(entity_Post);

            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json;charset=UTF-8");
            httpPost.setHeader("Accept-Charset", "utf-8");


            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // read the response stream
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        content, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                content.close();
                result = sb.toString();
                Log.d("ddd", "result321: " + result);
            }

        } catch (ClientProtocolException e) {
            Log.d("ddd :", "ex1 : " + e.getMessage());
        } catch (IOException e1) {
            Log.d("ddd :", "ex1 : " + e1.getMessage());

        }

        Log.d("ddd", "Response: " + jObj2);

        return result;
    }

    /**
     * Array-body form of postData: the JSONArray is sent as UTF-8 bytes with the same headers and
     * timeouts. There is no empty check before parsing, so a failed request reaches
     * JSONObject(""), which throws, and the method returns null after logging a parse error.
     */
    public JSONObject postData(String _url, JSONArray jsonObjForPost) {
        Log.d("ddd", "jsonObjForPost: " + jsonObjForPost);

        int timeoutConnection = 10000;
        int timeoutSocket = 10000;
        JSONObject jObj2 = null;
        String result = "";
        try {
            // create a new client object
            final HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
            HttpConnectionParams.setSoTimeout(params, timeoutSocket);

            HttpClient httpClient = new DefaultHttpClient(params);
            HttpPost httpPost = new HttpPost(_url);
            ByteArrayEntity entity_Post = new ByteArrayEntity(jsonObjForPost
                    .toString().getBytes("UTF8"));
            httpPost.setEntity(entity_Post);

            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json;charset=UTF-8");
            httpPost.setHeader("Accept-Charset", "utf-8");

            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // read the response stream
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        content, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                content.close();
                result = sb.toString();
                Log.d("ddd", "result321: " + result);
            }

        } catch (ClientProtocolException e) {
            Log.d("aaa :", "ex1 : " + e.getMessage());
        } catch (IOException e1) {
            Log.d("aaa :", "ex1 : " + e1.getMessage());

        }
        try {
            jObj2 = new JSONObject(result);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }
        return jObj2;
    }

    /**
     * commit() writes synchronously on the calling thread, and its boolean result is not checked.
     */
    public void storeDataInPreference(Context mcontext, String Key,
                                      String Value) {
        SharedPreferences sp = getPreferences(mcontext);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(Key, Value);
        edit.commit();
    }

    /**
     * A null Value fails when it is unboxed for putBoolean. Both overloads write to one file, so
     * once a key is stored here as a boolean, getString on that key throws ClassCastException.
     */
    public void storeDataInPreference(Context mcontext, String Key,
                                      Boolean Value) {
        SharedPreferences sp = getPreferences(mcontext);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(Key, Value);
        edit.commit();
    }


    /**
     * Removes the entries that were sent (the queue's text when it was read) from the front of the
     * JSON array queued under Key, keeping what was queued since. A queue that no longer starts
     * with them is left as it is.
     */
    public void clearSent(Context mcontext, String Key, String sent) {
        // Reads the queue through getDataFromPreference, so an absent key gives "", which
        // JSONArray rejects; the catch then leaves everything as it is. The same happens when sent
        // is not a JSON array.
        String current = getDataFromPreference(mcontext, Key);
        try {
            JSONArray sentArr = new JSONArray(sent);
            JSONArray curArr = new JSONArray(current);
            JSONArray rest = new JSONArray();
            // Elements are compared by their toString() form. Example: queue [a,b,c] with sent
            // [a,b] keeps [c], while queue [x,b,c] returns at i=0 and stays unchanged. The loop
            // runs over the queue only, so queue [a] with sent [a,b] counts as a match and is
            // cleared.
            for (int i = 0; i < curArr.length(); i++) {
                if (i < sentArr.length() && !curArr.get(i).toString().equals(sentArr.get(i).toString())) return;
                if (i >= sentArr.length()) rest.put(curArr.get(i));
            }
            // An emptied queue is stored as "" rather than "[]", so later reads see the same empty
            // value as a key that was never written.
            storeDataInPreference(mcontext, Key, rest.length() == 0 ? "" : rest.toString());
        } catch (JSONException e) {
        }
    }

    /**
     * Every read and write in this class uses this one file named after HomeScrnActivity, so all
     * callers share one key space.
     */
    public SharedPreferences getPreferences(Context mcontext) {
        return mcontext.getSharedPreferences(
                HomeScrnActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    public String getDataFromPreference(Context mcontext, String key) {
        SharedPreferences sp = getPreferences(mcontext);
        String value = "";

        // A missing key and a stored empty string both come back as ""; a key holding a boolean
        // throws ClassCastException.
        value = sp.getString(key, "");

        if ((value.isEmpty())) {
            Log.i("ddd", key + " value is empty");
            return "";
        } else
            return value;
    }

    public String getDataFromPreference2(Context mContext, String key,
                                         String value) {
        SharedPreferences sp = getPreferences(mContext);
        String value2 = "";

        // The default is joined to "", so a null default becomes the text "null" when the key is
        // missing. A stored empty string still returns "" whatever the default.
        value2 = sp.getString(key, "" + value);

        if ((value2.isEmpty())) {
            Log.i("ddd", key + " value is empty");
            return "";
        } else
            return value2;
    }

    public Boolean getDataFromPreferenceBool(Context mcontext, String key) {
        SharedPreferences sp = getPreferences(mcontext);
        Boolean value = false;
        // A missing key reads as false, so a stored false and an absent key look the same.
        value = sp.getBoolean(key, false);
        return value;
    }

}
