/*
 * Feeds an expandable list whose group headers are strings and whose children are HTML strings,
 * looked up through each header in a map. Each child is shown in its own WebView with JavaScript
 * and zoom enabled, after the WebView cache, history and all cookies are cleared. Each header gets
 * an icon string and colors chosen by its position and by whether it is expanded. For positions 3
 * to 5 the choice also depends on the product_type of HomeScrnActivity.module, which must be
 * non-null when those headers are drawn.
 */
package com.quabelia.protrain.product_adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import com.quabelia.protrain.learn.Smile;
import com.quabelia.protrain.newchanges.HomeScrnActivity;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
@SuppressLint("SetJavaScriptEnabled")

public class SpecialModulesCategoryDetailsAdapter extends BaseExpandableListAdapter {

	private Context _context;
	private List<String> _listDataHeader; // header titles
	// child data in format of header title, child title
	private HashMap<String, List<String>> _listDataChild;
	Smile.SmileSoft smileSofts;

	WebView webView;

	String mime = "text/html";
	String encoding = "utf-8";

	public SpecialModulesCategoryDetailsAdapter(Context context,
			List<String> listDataHeader, HashMap<String, List<String>> listChildData,Smile.SmileSoft smileSofts) {

		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		this.smileSofts = smileSofts;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Every header in _listDataHeader needs an entry in _listDataChild; a missing entry gives
		// a null list, and the chained get then throws NullPointerException.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final String childText = (String) getChild(groupPosition, childPosition);

		LayoutInflater infalInflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated on every call, so each child gets its own WebView; the webView
		// field keeps only the one created last.
		convertView = infalInflater.inflate(R.layout.soft_skill_child_cell,
				null);

		webView = (WebView) convertView.findViewById(R.id.webview);

		// This clearing runs on each child render: the cache and history of this WebView, then,
		// through the app-wide CookieManager, every cookie including session cookies, between
		// CookieSyncManager start and stop.
		webView.clearCache(true);
		webView.clearHistory();
		CookieSyncManager cookieSyncMngr=CookieSyncManager.createInstance(_context);
		cookieSyncMngr.startSync();
        CookieManager cookieManager=CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        cookieSyncMngr.stopSync();
		
		
		webView.setVisibility(View.VISIBLE);
		
		

		// Simple settings
		webView.getSettings().setJavaScriptEnabled(true);

		// Zoom
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);

		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// Loads the child text as UTF-8 HTML; relative references in it resolve against the given
		// file base URL, and a null history URL is passed.
		webView.loadDataWithBaseURL("file:///mnt/sdcard/DOCUMENTS/",
				childText, mime, encoding, null);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.size();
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

		// Header rows are reused when the list offers one; this is sound because every branch
		// below sets the background, header text color, icon text and icon color again.
		if (convertView == null) {
			convertView = infalInflater.inflate(R.layout.soft_skill_cell, null);
		}

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.tvLearnS);
		lblListHeader.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		lblListHeader.setText(headerTitle);
		TextAwesome ivSmile = (TextAwesome) convertView.findViewById(R.id.ivLearnS);

		// Positions 0 to 4 pair an expanded style (hp_default_color background, white header and
		// icon) with a collapsed one (transparent background, dark header, icon in
		// hp_default_color), and keep the same icon in both states.
		if (groupPosition == 0) {

			if (isExpanded) {

				convertView.setBackgroundResource(R.color.hp_default_color);
				lblListHeader.setTextColor(Color.WHITE);
				ivSmile.setText(_context.getResources().getString(R.string.pt_thirty_seconds));
				ivSmile.setTextColor(Color.WHITE);

			} else {

				convertView.setBackgroundResource(R.color.transparent);
				lblListHeader.setTextColor(Color.parseColor("#231F20"));
				ivSmile.setText(_context.getResources().getString(R.string.pt_thirty_seconds));
				ivSmile.setTextColor(_context.getResources().getColor(R.color.hp_default_color));
			}

		} else if (groupPosition == 1) {
			if (isExpanded) {

				convertView.setBackgroundResource(R.color.hp_default_color);
				lblListHeader.setTextColor(Color.WHITE);
				ivSmile.setText(_context.getResources().getString(R.string.pt_sixty_seconds));
				ivSmile.setTextColor(Color.WHITE);

			} else {

				convertView.setBackgroundResource(R.color.transparent);
				lblListHeader.setTextColor(Color.parseColor("#231F20"));
				ivSmile.setText(_context.getResources().getString(R.string.pt_sixty_seconds));

				ivSmile.setTextColor(_context.getResources().getColor(R.color.hp_default_color));
			}

		}else if (groupPosition == 2) {
			if (isExpanded) {

				convertView.setBackgroundResource(R.color.hp_default_color);
				lblListHeader.setTextColor(Color.WHITE);
				ivSmile.setText(_context.getResources().getString(R.string.pt_demonstrate));
				ivSmile.setTextColor(Color.WHITE);

			} else {

				convertView.setBackgroundResource(R.color.transparent);
				lblListHeader.setTextColor(Color.parseColor("#231F20"));
				ivSmile.setText(_context.getResources().getString(R.string.pt_demonstrate));

				ivSmile.setTextColor(_context.getResources().getColor(R.color.hp_default_color));
			}

		}

		else if (groupPosition == 3) {
			if (isExpanded) {
				convertView.setBackgroundResource(R.color.hp_default_color);
				lblListHeader.setTextColor(Color.WHITE);
				// Position 3 shows pt_compare_it only for the product type "Special_Module"; any
				// other type, "Special_Ink" included, gets pt_arrow_thick_up.
				if (HomeScrnActivity.module.product_type.equals("Special_Module")) {
					ivSmile.setText(_context.getResources().getString(R.string.pt_compare_it));
				} else {
					ivSmile.setText(_context.getResources().getString(R.string.pt_arrow_thick_up));
				}
				ivSmile.setTextColor(Color.WHITE);

			} else {

				convertView.setBackgroundResource(R.color.transparent);
				lblListHeader.setTextColor(Color.parseColor("#231F20"));
				if (HomeScrnActivity.module.product_type.equals("Special_Module")) {
					ivSmile.setText(_context.getResources().getString(R.string.pt_compare_it));
				} else {
					ivSmile.setText(_context.getResources().getString(R.string.pt_arrow_thick_up));
				}
				
				ivSmile.setTextColor(_context.getResources().getColor(R.color.hp_default_color));
			}

		} else if (groupPosition == 4) {
			if (isExpanded) {
				convertView.setBackgroundResource(R.color.hp_default_color);
				lblListHeader.setTextColor(Color.WHITE);
				// The same test on product_type picks position 4's icon: pt_process_rotate for
				// "Special_Module", pt_original_ink for any other type.
				if (HomeScrnActivity.module.product_type.equals("Special_Module")) {
					ivSmile.setText(_context.getResources().getString(R.string.pt_process_rotate));
				} else {
					ivSmile.setText(_context.getResources().getString(R.string.pt_original_ink));
				}
				ivSmile.setTextColor(Color.WHITE);

			} else {
				convertView.setBackgroundResource(R.color.transparent);
				lblListHeader.setTextColor(Color.parseColor("#231F20"));
				if (HomeScrnActivity.module.product_type.equals("Special_Module")) {
					ivSmile.setText(_context.getResources().getString(R.string.pt_process_rotate));
				} else {
					ivSmile.setText(_context.getResources().getString(R.string.pt_original_ink));
				}
				
				ivSmile.setTextColor(_context.getResources().getColor(R.color.hp_default_color));
			}

		} else {
			
			// Position 5 is an ordinary expandable header only for "Special_Ink". For any other
			// type it takes the fixed test style, as do all positions from 6 up: submit_button_bg
			// background, white text and the pt_test icon, whatever the expanded state. For
			// example, a "Special_Module" list with six groups draws its sixth group this way.
			if(groupPosition == 5){
				
				if(HomeScrnActivity.module.product_type.equals("Special_Ink")){
					if (isExpanded) {

						convertView.setBackgroundResource(R.color.hp_default_color);
						lblListHeader.setTextColor(Color.WHITE);
						ivSmile.setText(_context.getResources().getString(R.string.pt_magnifying_glass));
						ivSmile.setTextColor(Color.WHITE);

					} else {

						convertView.setBackgroundResource(R.color.transparent);
						lblListHeader.setTextColor(Color.parseColor("#231F20"));
						ivSmile.setText(_context.getResources().getString(R.string.pt_magnifying_glass));
						ivSmile.setTextColor(_context.getResources().getColor(R.color.hp_default_color));
					}
				}else{
					convertView.setBackgroundResource(R.color.submit_button_bg);
					ivSmile.setText(_context.getResources().getString(R.string.pt_test));
					ivSmile.setTextColor(Color.WHITE);
					lblListHeader.setTextColor(Color.WHITE);
				}
			}else{
				
				convertView.setBackgroundResource(R.color.submit_button_bg);
				ivSmile.setText(_context.getResources().getString(R.string.pt_test));
				ivSmile.setTextColor(Color.WHITE);
				lblListHeader.setTextColor(Color.WHITE);
			}
			
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so an id does not follow its item when the data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
