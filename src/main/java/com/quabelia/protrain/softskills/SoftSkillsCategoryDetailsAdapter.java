/*
 * Backs an expandable list in which each group row is a header title and each child is an HTML
 * string rendered in its own WebView. A child is found by going from the header index to the
 * header string and then to that header's list in the map, so the map needs a list for every
 * header. Otherwise getChild and getChildrenCount throw a NullPointerException. Groups 0 and 1 get
 * fixed styling, and the other groups are left with whatever the recycled view already showed.
 */
package com.quabelia.protrain.softskills;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.fontawesome.TextAwesome;

import java.util.HashMap;
import java.util.List;

public class SoftSkillsCategoryDetailsAdapter extends BaseExpandableListAdapter {

	private Context _context;
	
	private List<String> _listDataHeader; // header titles
	
	private HashMap<String, List<String>> _listDataChild; // child data in format of header title, child title
	/**
	 * Reassigned for each child view, so it refers only to the WebView bound most recently.
	 */
	WebView webView;
	String title_type = "";
	String mime = "text/html";
	String encoding = "utf-8";

	public SoftSkillsCategoryDetailsAdapter(Context context, List<String> listDataHeader, 
			HashMap<String, List<String>> listChildData, String type) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		this.title_type = type;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final String childData = (String) getChild(groupPosition, childPosition);

		LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored and a child row is always inflated fresh, so each bind creates a
		// new WebView rather than reusing one that holds old content.
		convertView = infalInflater.inflate(R.layout.soft_skill_child_cell, null);


		webView = (WebView) convertView.findViewById(R.id.webview);
		// Each bind clears this WebView's cache and history. CookieManager is shared by the
		// process, so removing the cookies affects every WebView in the app, not just this one.
		webView.clearCache(true);
		webView.clearHistory();
		CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(_context);
		cookieSyncMngr.startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		cookieManager.removeSessionCookie();
		cookieSyncMngr.stopSync();
		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// These file-URL access settings exist only from API 16. Setting them to false stops file:
		// pages from reading other files or other origins.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webView.getSettings().setAllowFileAccessFromFileURLs(false);
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}


		try {

			webView.setWebViewClient(new WebViewClient() {
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// http and https links open outside the app through ACTION_VIEW, and returning
					// true keeps the WebView from navigating. If no activity can handle the
					// intent, a chooser with an empty title is started instead. Any other scheme
					// returns false and loads inside the WebView.
					if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
						try {
							view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (Exception e) {
							e.printStackTrace();
							Intent i = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), "");
							_context.startActivity(i);
						}
						return true;
					} else {
						return false;
					}
				}
			});
			// The HTML is loaded inline with a file: base URL, so relative references in childData
			// resolve against that directory. No history URL is recorded.
			webView.loadDataWithBaseURL("file:///mnt/sdcard/DOCUMENTS/",
					childData, mime, encoding, null);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		String headerTitle = (String) getGroup(groupPosition);

		LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = infalInflater.inflate(R.layout.soft_skill_cell, null);
		}
		TextView headerText = (TextView)convertView.findViewById(R.id.tvLearnS);
		headerText.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		headerText.setText(headerTitle);

		TextAwesome textAwesome = (TextAwesome) convertView.findViewById(R.id.ivLearnS);
		// Group 0 changes with its expanded state. When expanded it gets the default colour
		// background with white text and a white icon. When collapsed it gets a transparent
		// background, #231F20 text and an icon in the default colour, with the same icon string in
		// both states. Group 1 always uses the submit background, white text and the test icon.
		if(groupPosition == 0)
		{
			if(isExpanded) {
				convertView.setBackgroundResource(R.color.hp_default_color);
				headerText.setTextColor(Color.WHITE);
				textAwesome.setText(_context.getResources().getString(R.string.pt_help_rotate));
				textAwesome.setTextColor(Color.WHITE);
			}
			else {
				convertView.setBackgroundResource(R.color.transparent);
				headerText.setTextColor(Color.parseColor("#231F20"));
				textAwesome.setText(_context.getResources().getString(R.string.pt_help_rotate));
				textAwesome.setTextColor(this._context.getResources().getColor(R.color.hp_default_color));
			}
		}
		else if(groupPosition == 1)
		{
			convertView.setBackgroundResource(R.color.submit_button_bg);
			textAwesome.setText(_context.getResources().getString(R.string.pt_test));
			textAwesome.setTextColor(Color.WHITE);
			headerText.setTextColor(Color.WHITE);
		}



		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are positions, not stable keys, so they cannot be treated as stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
