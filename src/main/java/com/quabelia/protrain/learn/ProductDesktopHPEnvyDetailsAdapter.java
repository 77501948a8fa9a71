/*
 * Backs an expandable list in which each group header is a string and each child is an HTML
 * snippet rendered in its own WebView. Children are found by using the header text at a group
 * position as the key into _listDataChild, so headers and map keys must match exactly.
 * getChildView always inflates a new row, wipes WebView cache, history and all cookies, and then
 * loads the HTML. getGroupView styles headers by fixed position: groups 0 to 5 change colors when
 * expanded, and group 6 is always drawn on submit_button_bg.
 */
package com.quabelia.protrain.learn;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.fontawesome.TextAwesome;

import java.util.HashMap;
import java.util.List;

public class ProductDesktopHPEnvyDetailsAdapter extends
		BaseExpandableListAdapter {
	/**
	 * MIME type and charset handed to loadDataWithBaseURL for every child's HTML.
	 */
	String mime = "text/html";

	String encoding = "utf-8";

	private Context _context;
	private List<String> _listDataHeader; // header titles
	// child data in format of header title, child title
	private HashMap<String, List<String>> _listDataChild;
	/**
	 * Holds only the most recently created child WebView; each getChildView call replaces it.
	 */
	WebView webView;
	Smile.SmileSoft smileSofts;

	public ProductDesktopHPEnvyDetailsAdapter(Context context,
                                              List<String> listDataHeader,
                                              HashMap<String, List<String>> listChildData, Smile.SmileSoft smileSofts) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		this.smileSofts = smileSofts;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Precondition: every header has a list in _listDataChild. For a missing key the map
		// returns null and this call throws, whereas getChildrenCount returns 0 in that case.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Unique only within a group: child 0 of group 0 and child 0 of group 2 both get id 0.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final String childText = (String) getChild(groupPosition, childPosition);

		// a fresh child view is always inflated
		LayoutInflater infalInflater = (LayoutInflater) this._context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = infalInflater.inflate(R.layout.soft_skill_child_cell,
				null);

		webView = (WebView) convertView.findViewById(R.id.webview);
		// Runs before any content loads: clearCache(true) also removes disk-cached files, and
		// clearHistory drops back/forward entries, so nothing carries over from earlier loads.
		webView.clearCache(true);
		webView.clearHistory();
		CookieSyncManager cookieSyncMngr= CookieSyncManager.createInstance(_context);
		cookieSyncMngr.startSync();
		CookieManager cookieManager=CookieManager.getInstance();
		cookieManager.removeAllCookie();
		cookieManager.removeSessionCookie();
		cookieSyncMngr.stopSync();
		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setJavaScriptEnabled(true);
		// The two file-URL settings exist only from API 16, hence the version check; turning them
		// off stops pages loaded from file URLs from reading other files or other origins.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webView.getSettings().setAllowFileAccessFromFileURLs(false);
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// The base URL is a local directory, so relative references inside childText resolve under
		// it; for example a relative img/a.png points into that directory's img folder.
		webView.loadDataWithBaseURL("file:///mnt/sdcard/DOCUMENTS/", childText, mime, encoding, null);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Any exception, such as a header with no list in _listDataChild or an out-of-range
		// groupPosition, is printed and the group is reported as having no children.
		try {
			return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		LayoutInflater infalInflater = (LayoutInflater) this._context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Group rows are recycled, so each styled property has to be set on every call, or a stale
		// color or label from another group survives.
		if (convertView == null) {
			convertView = infalInflater.inflate(R.layout.soft_skill_cell, null);
		}

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.tvLearnS);
		lblListHeader.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		lblListHeader.setText(headerTitle);
		TextAwesome ivLearnS = (TextAwesome) convertView
				.findViewById(R.id.ivLearnS);

		// Groups 0 to 5 share one scheme and differ only in label. Expanded gives the
		// hp_default_color background with white header and label; collapsed gives a transparent
		// background, the fixed hex header color and a label in hp_default_color. E.g. expanding
		// group 1 shows the pt_sixty_seconds label in white on hp_default_color.
		if (groupPosition == 0) {
			if (isExpanded) {
				convertView.setBackgroundResource(R.color.hp_default_color);
				lblListHeader.setTextColor(Color.WHITE);
				ivLearnS.setText(_context.getResources().getString(
						R.string.pt_thirty_seconds));
				ivLearnS.setTextColor(Color.WHITE);

			} else {
				convertView.setBackgroundResource(R.color.transparent);
				lblListHeader.setTextColor(Color.parseColor("#231F20"));
				ivLearnS.setText(_context.getResources().getString(
						R.string.pt_thirty_seconds));
				ivLearnS.setTextColor(_context.getResources().getColor(
						R.color.hp_default_color));
			}
		} else if (groupPosition == 1) {
			if (isExpanded) {
				convertView.setBackgroundResource(R.color.hp_default_color);
				lblListHeader.setTextColor(Color.WHITE);
				ivLearnS.setText(_context.getResources().getString(
						R.string.pt_sixty_seconds));
				ivLearnS.setTextColor(Color.WHITE);

			} else {
				convertView.setBackgroundResource(R.color.transparent);
				lblListHeader.setTextColor(Color.parseColor("#231F20"));
				ivLearnS.setText(_context.getResources().getString(
						R.string.pt_sixty_seconds));
				ivLearnS.setTextColor(_context.getResources().getColor(
						R.color.hp_default_color));
			}
		} else if (groupPosition == 2) {
			if (isExpanded) {
				convertView.setBackgroundResource(R.color.hp_default_color);
				lblListHeader.setTextColor(Color.WHITE);
				ivLearnS.setText(_context.getResources().getString(
						R.string.pt_demonstrate));
				ivLearnS.setTextColor(Color.WHITE);

			} else {
				convertView.setBackgroundResource(R.color.transparent);
				lblListHeader.setTextColor(Color.parseColor("#231F20"));
				ivLearnS.setText(_context.getResources().getString(
						R.string.pt_demonstrate));
				ivLearnS.setTextColor(_context.getResources().getColor(
						R.color.hp_default_color));
			}
		} else if (groupPosition == 3) {
			if (isExpanded) {
				convertView.setBackgroundResource(R.color.hp_default_color);
				lblListHeader.setTextColor(Color.WHITE);
				ivLearnS.setText(_context.getResources().getString(
						R.string.pt_compare_it));
				ivLearnS.setTextColor(Color.WHITE);

			} else {
				convertView.setBackgroundResource(R.color.transparent);
				lblListHeader.setTextColor(Color.parseColor("#231F20"));
				ivLearnS.setText(_context.getResources().getString(
						R.string.pt_compare_it));
				ivLearnS.setTextColor(_context.getResources().getColor(
						R.color.hp_default_color));
			}
		} else if (groupPosition == 4) {
			if (isExpanded) {
				convertView.setBackgroundResource(R.color.hp_default_color);
				lblListHeader.setTextColor(Color.WHITE);
				ivLearnS.setText(_context.getResources().getString(
						R.string.pt_at_a_glance));
				ivLearnS.setTextColor(Color.WHITE);

			} else {
				convertView.setBackgroundResource(R.color.transparent);
				lblListHeader.setTextColor(Color.parseColor("#231F20"));
				ivLearnS.setText(_context.getResources().getString(
						R.string.pt_at_a_glance));
				ivLearnS.setTextColor(_context.getResources().getColor(
						R.color.hp_default_color));
			}
		} else if (groupPosition == 5) {
			if (isExpanded) {
				convertView.setBackgroundResource(R.color.hp_default_color);
				lblListHeader.setTextColor(Color.WHITE);
				ivLearnS.setText(_context.getResources().getString(
						R.string.pt_accessorise_it));
				ivLearnS.setTextColor(Color.WHITE);

			} else {
				convertView.setBackgroundResource(R.color.transparent);
				lblListHeader.setTextColor(Color.parseColor("#231F20"));
				ivLearnS.setText(_context.getResources().getString(
						R.string.pt_accessorise_it));
				ivLearnS.setTextColor(_context.getResources().getColor(
						R.color.hp_default_color));
			}
		} else if (groupPosition == 6) {
			// Group 6 ignores isExpanded and is always white on submit_button_bg. A position above
			// 6 sets no colors or label, so a recycled view keeps whatever the previous group set.
			convertView.setBackgroundResource(R.color.submit_button_bg);
			ivLearnS.setText(_context.getResources()
					.getString(R.string.pt_test));
			ivLearnS.setTextColor(Color.WHITE);
			lblListHeader.setTextColor(Color.WHITE);

		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not reported as stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int i, int i1) {
		// Every child row can be selected, whatever its position.
		return true;
	}
}
