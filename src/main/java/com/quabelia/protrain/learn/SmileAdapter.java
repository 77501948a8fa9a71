/*
 * Backs an expandable list with a list of header titles and a map from each title to its bodies.
 * Each group row shows a letter picked by group position plus the title. Each child renders one
 * body as HTML in a WebView with JavaScript on. The colour of a collapsed group's letter comes
 * from a preference that is read again every time the row is drawn, so a step marked as seen
 * changes colour on the next redraw. No more than five headers are allowed, because the letter and
 * key arrays are indexed by group position.
 */
package com.quabelia.protrain.learn;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.server.WebService;

import java.util.HashMap;
import java.util.List;

/**
 * Expandable list of the five SMILE steps: each group row shows its letter (S, M, I, L, E) and
 * title, and its child is the step's HTML in a WebView. A step the user has opened (pref set to
 * "yes" by Smile) shows its letter in the HP blue, the others in grey.
 */
public class SmileAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _listDataHeader;
    /**
     * Keyed by the header text, so two headers with the same title would share one list of bodies.
     */
    private HashMap<String, List<String>> _listDataChild;
    Smile.SmileSoft smileSofts;
    String mime = "text/html";
    String encoding = "utf-8";

    /**
     * Indexed by group position; a sixth header would throw ArrayIndexOutOfBoundsException.
     */
    String[] letters = {"S", "M", "I", "L", "E"};
    // the preference Smile sets to "yes" when the matching group is opened
    String[] seenKeys = {"smile_great", "make", "initial", "lock", "encourage"};

    public SmileAdapter(Context context, List<String> listDataHeader,
                        HashMap<String, List<String>> listChildData, Smile.SmileSoft smileSofts) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.smileSofts = smileSofts;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // The header text at the group position is the key into the child map.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        String childText = (String) getChild(groupPosition, childPosition);

        LayoutInflater infalInflater = (LayoutInflater) this._context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Child rows are always inflated fresh, so every child view gets a new WebView that loads
        // its HTML again.
        convertView = infalInflater.inflate(R.layout.soft_skill_child_cell, null);

        WebView webView = (WebView) convertView.findViewById(R.id.webview);
        // JavaScript is enabled, so any scripts inside the body HTML run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // relative images in the HTML are the icons saved in /sdcard/DOCUMENTS
        webView.loadDataWithBaseURL("file:///mnt/sdcard/DOCUMENTS/", childText, mime, encoding, null);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // the bodies arrive with the smile.php reply; until then a group has no child
        List<String> childs = this._listDataChild.get(this._listDataHeader.get(groupPosition));
        // A header with no list yet reports zero children, so getChild is never called for it.
        return childs == null ? 0 : childs.size();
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
        // Group rows are reused. The text, letter and colours below are set on every call, in both
        // branches, so nothing stale from another group stays.
        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.soft_skill_cell, null);
        }
        TextView tvLearnS = (TextView) convertView.findViewById(R.id.tvLearnS);
        tvLearnS.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvLearnS.setText(headerTitle);
        TextView ivLearnS = (TextView) convertView.findViewById(R.id.ivLearnS);
        ivLearnS.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        ivLearnS.setText(letters[groupPosition]);

        // An expanded group gets a filled background and white text, and the seen preference is
        // not read.
        if (isExpanded) {
            convertView.setBackgroundResource(R.color.hp_default_color);
            tvLearnS.setTextColor(Color.WHITE);
            ivLearnS.setTextColor(Color.WHITE);
        } else {
            convertView.setBackgroundResource(R.color.transparent);
            tvLearnS.setTextColor(Color.parseColor("#231F20"));
            // Any stored value other than exactly "yes" counts as not seen.
            boolean seen = new WebService().getDataFromPreference(_context, seenKeys[groupPosition]).equals("yes");
            ivLearnS.setTextColor(_context.getResources().getColor(seen ? R.color.hp_default_color : R.color.light_gray));
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are just positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
