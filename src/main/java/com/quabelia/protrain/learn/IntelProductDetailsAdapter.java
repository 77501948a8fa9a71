/*
 * Feeds an ExpandableListView whose group headers come from a list of strings and whose children
 * are HTML strings, found in a map keyed by header text. Each child is drawn in a newly inflated
 * WebView that first clears its cache, its history and the app's cookies, then loads the HTML.
 * Group headers are styled by position. Positions 0 to 4 each get a fixed label and switch between
 * a coloured background with white text when expanded and a transparent one with dark text when
 * collapsed; position 5 always shows the test label on the submit colour.
 */
package com.quabelia.protrain.learn;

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

import java.util.HashMap;
import java.util.List;

public class IntelProductDetailsAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _listDataHeader;
    /**
     * Keyed by header text, so two equal headers share one child list; a header with no entry in
     * the map makes getChild and getChildrenCount throw NullPointerException.
     */
    private HashMap<String, List<String>> _listDataChild;
    Smile.SmileSoft smileSofts;
    /**
     * Holds only the WebView of the child drawn most recently.
     */
    WebView webView;
    String mime = "text/html";
    String encoding = "utf-8";

    public IntelProductDetailsAdapter(Context context,
                                      List<String> listDataHeader,
                                      HashMap<String, List<String>> listChildData, Smile.SmileSoft smileSofts) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.smileSofts = smileSofts;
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

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        LayoutInflater infalInflater = (LayoutInflater) this._context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored: a new row with a fresh WebView is inflated on every call, so
        // scrolling rebuilds and reloads each visible child.
        convertView = infalInflater.inflate(R.layout.soft_skill_child_cell, null);

        webView = (WebView) convertView.findViewById(R.id.webview);
        webView.clearCache(true);
        webView.clearHistory();

        // CookieManager is process-wide, so this clears cookies for every WebView in the app each
        // time a child is drawn; the sync manager is started and stopped around the removal.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(_context);
        cookieSyncManager.startSync();
        CookieManager cookieManager= CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        cookieSyncManager.stopSync();

        webView.setVisibility(View.VISIBLE);
        // JavaScript is enabled for the loaded HTML, while pages loaded from file URLs may not
        // read other files or other origins.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        // Relative links inside childText resolve against this base folder; the null history URL
        // leaves the WebView's default.
        webView.loadDataWithBaseURL("file:///mnt/sdcard/DOCUMENTS/", childText, mime, encoding,null);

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

    /**
     * Only header rows are recycled through convertView. Branches 0 to 5 each rewrite the
     * background, the text colours and the label, but positions above 5 match no branch and keep
     * whatever styling a recycled view had.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        LayoutInflater infalInflater = (LayoutInflater) this._context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.soft_skill_cell, null);
        }
        TextView tvLearnS = (TextView) convertView.findViewById(R.id.tvLearnS);
        tvLearnS.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvLearnS.setText(headerTitle);
        TextAwesome ivLearnS = (TextAwesome) convertView.findViewById(R.id.ivLearnS);

        // Example: group 1 expanded shows pt_sixty_seconds in white on hp_default_color;
        // collapsed, the same label is drawn in hp_default_color on a transparent background, with
        // dark title text.
        if (groupPosition == 0) {

            if (isExpanded) {
                convertView.setBackgroundResource(R.color.hp_default_color);
                tvLearnS.setTextColor(Color.WHITE);
                ivLearnS.setText(_context.getResources().getString(R.string.pt_thirty_seconds));
                ivLearnS.setTextColor(Color.WHITE);
            } else {

                convertView.setBackgroundResource(R.color.transparent);
                tvLearnS.setTextColor(Color.parseColor("#231F20"));
                ivLearnS.setText(_context.getResources().getString(R.string.pt_thirty_seconds));
                ivLearnS.setTextColor(_context.getResources().getColor(R.color.hp_default_color));

            }

        } else if (groupPosition == 1) {

            if (isExpanded) {

                convertView.setBackgroundResource(R.color.hp_default_color);
                tvLearnS.setTextColor(Color.WHITE);
                ivLearnS.setText(_context.getResources().getString(R.string.pt_sixty_seconds));
                ivLearnS.setTextColor(Color.WHITE);
            } else {
                convertView.setBackgroundResource(R.color.transparent);
                tvLearnS.setTextColor(Color.parseColor("#231F20"));
                ivLearnS.setText(_context.getResources().getString(R.string.pt_sixty_seconds));
                ivLearnS.setTextColor(_context.getResources().getColor(R.color.hp_default_color));
            }
        } else if (groupPosition == 2) {

            if (isExpanded) {
                convertView.setBackgroundResource(R.color.hp_default_color);
                tvLearnS.setTextColor(Color.WHITE);
                ivLearnS.setText(_context.getResources().getString(R.string.pt_demonstrate));
                ivLearnS.setTextColor(Color.WHITE);
            } else {
                convertView.setBackgroundResource(R.color.transparent);

                tvLearnS.setTextColor(Color.parseColor("#231F20"));
                ivLearnS.setText(_context.getResources().getString(R.string.pt_demonstrate));
                ivLearnS.setTextColor(_context.getResources().getColor(R.color.hp_default_color));
            }
        } else if (groupPosition == 3) {
            if (isExpanded) {
                convertView.setBackgroundResource(R.color.hp_default_color);
                tvLearnS.setTextColor(Color.WHITE);
                ivLearnS.setText(_context.getResources().getString(R.string.pt_explain_it));
                ivLearnS.setTextColor(Color.WHITE);
            } else {


                convertView.setBackgroundResource(R.color.transparent);
                tvLearnS.setTextColor(Color.parseColor("#231F20"));
                ivLearnS.setText(_context.getResources().getString(R.string.pt_explain_it));
                ivLearnS.setTextColor(_context.getResources().getColor(R.color.hp_default_color));


            }
        } else if (groupPosition == 4) {
            if (isExpanded) {
                convertView.setBackgroundResource(R.color.hp_default_color);
                tvLearnS.setTextColor(Color.WHITE);
                ivLearnS.setText(_context.getResources().getString(R.string.pt_featured));
                ivLearnS.setTextColor(Color.WHITE);
            } else {
                convertView.setBackgroundResource(R.color.transparent);

                tvLearnS.setTextColor(Color.parseColor("#231F20"));
                ivLearnS.setText(_context.getResources().getString(R.string.pt_featured));
                ivLearnS.setTextColor(_context.getResources().getColor(R.color.hp_default_color));
            }

        } else if (groupPosition == 5) {
            // Position 5 ignores isExpanded, so the test header looks the same whether open or
            // closed.
            convertView.setBackgroundResource(R.color.submit_button_bg);
            ivLearnS.setText(_context.getResources().getString(R.string.pt_test));
            ivLearnS.setTextColor(Color.WHITE);
            tvLearnS.setTextColor(Color.WHITE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // false tells the list that ids are plain positions and may change when the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so the list delivers taps on children to its child click
        // listener.
        return true;
    }

}
