/*
 * Feeds an ExpandableListView whose groups are header strings and whose children are
 * Sales_ProductCategory lists looked up in a map by header title. Group rows reuse convertView,
 * show the title and switch colors with the expanded state. Child rows are inflated fresh from a
 * fixed layout and carry no data. Positions double as ids, and hasStableIds is false.
 */
package com.quabelia.protrain.newchanges;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;

import java.util.HashMap;
import java.util.List;

public class SalesEntryAdapter extends BaseExpandableListAdapter {

	private Context _context;
	private List<String> _listDataHeader; // header titles
	// child data keyed by header title
	private HashMap<String, List<Sales_ProductCategory>> _listDataChild;

	public SalesEntryAdapter(Context context, List<String> listDataHeader,
			HashMap<String, List<Sales_ProductCategory>> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Each header string must be a key in the map; for a header with no entry, get returns
		// null and this call fails.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within a group, since the same index appears under every
		// group.
		return childPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(final int groupPosition,
			final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		LayoutInflater infalInflater = (LayoutInflater) this._context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With a null parent, the layout params on the cell's root are not applied, and the view
		// is returned without any child data bound.
		convertView = infalInflater.inflate(R.layout.soft_skill_child_cell,
				null);

		return convertView;

	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Uses the same lookup rule as getChild; the count comes from the list stored under the
		// group's header.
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

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		LayoutInflater infalInflater = (LayoutInflater) this._context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The recycled view is reused when one is given, so each styling branch below sets both
		// the background and the text color to clear the previous group's state.
		if (convertView == null) {
			convertView = infalInflater.inflate(R.layout.soft_skill_cell, null);
		}

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.tvLearnS);
		lblListHeader.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		lblListHeader.setText(headerTitle);

		ColorStateList csl = new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_pressed },
				new int[] { android.R.attr.state_selected }, new int[] {} },
				new int[] { Color.WHITE,// pressed
						Color.WHITE,// selected
						Color.BLACK });

		ImageView tvLearnS = (ImageView) convertView
				.findViewById(R.id.ivLearnS);


		// Groups 0 through 6 share one rule: expanded shows hp_default_color with white text, and
		// collapsed turns transparent with #231F20 text. Groups 7 and above get no styling and
		// keep whatever colors the reused view had.
		if (groupPosition == 0) {
			if (isExpanded) {
				convertView
						.setBackgroundResource(R.color.hp_default_color);
				lblListHeader.setTextColor(Color.WHITE);

			} else {
				convertView.setBackgroundResource(R.color.transparent);
				lblListHeader.setTextColor(Color.parseColor("#231F20"));
			}
		} else if (groupPosition == 1) {
			if (isExpanded) {
				convertView
						.setBackgroundResource(R.color.hp_default_color);
				lblListHeader.setTextColor(Color.WHITE);

			} else {
				convertView.setBackgroundResource(R.color.transparent);
				lblListHeader.setTextColor(Color.parseColor("#231F20"));
			}
		} else if (groupPosition == 2) {
			if (isExpanded) {
				convertView
						.setBackgroundResource(R.color.hp_default_color);
				lblListHeader.setTextColor(Color.WHITE);

			} else {
				convertView.setBackgroundResource(R.color.transparent);
				lblListHeader.setTextColor(Color.parseColor("#231F20"));
			}
		} else if (groupPosition == 3) {
			if (isExpanded) {
				convertView
						.setBackgroundResource(R.color.hp_default_color);
				lblListHeader.setTextColor(Color.WHITE);

			} else {
				convertView.setBackgroundResource(R.color.transparent);
				lblListHeader.setTextColor(Color.parseColor("#231F20"));
			}
		} else if (groupPosition == 4) {
			if (isExpanded) {
				convertView
						.setBackgroundResource(R.color.hp_default_color);
				lblListHeader.setTextColor(Color.WHITE);

			} else {
				convertView.setBackgroundResource(R.color.transparent);
				lblListHeader.setTextColor(Color.parseColor("#231F20"));
			}
		} else if (groupPosition == 5) {
			if (isExpanded) {
				convertView
						.setBackgroundResource(R.color.hp_default_color);
				lblListHeader.setTextColor(Color.WHITE);

			} else {
				convertView.setBackgroundResource(R.color.transparent);
				lblListHeader.setTextColor(Color.parseColor("#231F20"));
			}
		} else if (groupPosition == 6) {
			if (isExpanded) {
				convertView
						.setBackgroundResource(R.color.hp_default_color);
				lblListHeader.setTextColor(Color.WHITE);

			} else {
				convertView.setBackgroundResource(R.color.transparent);
				lblListHeader.setTextColor(Color.parseColor("#231F20"));
			}
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// False because ids are plain positions, which shift whenever the header list changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be selected and clicked.
		return true;
	}

	WebView webView;
	String mime = "text/html";
	String encoding = "utf-8";

	/**
	 * Keeps navigation inside the WebView: each clicked link is loaded into the same view, and
	 * returning true stops the system from opening it elsewhere.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
