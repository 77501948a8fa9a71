/*
 * Turns each ForumDetails in a shared list into a row showing the forum name, the question count
 * and an icon character, and opens ShareinForumDetailActivity1 for the tapped forum. The list
 * belongs to the caller, so the count and the rows follow whatever it holds when
 * notifyDataSetChanged is called. Text colours change with state: pressed or selected rows use
 * white. Otherwise the name and count are black and the icons use the app's default colour.
 */
package com.quabelia.protrain.ask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.fontawesome.TextAwesome;
import com.quabelia.protrain.imagehandle.ImageLoader;

import java.util.ArrayList;

public class ShareInForumAdapter extends BaseAdapter {
	ArrayList<ForumDetails> data;
	Activity activity;
    String title="", forum_id="";
	LayoutInflater inflater;
	ColorStateList colorStateList, statesFontColor;
	TextAwesome ivForumIcon, ivCount;
	TextView tvForumName, tvCount;
	RelativeLayout rlForumCell;
	StateListDrawable states, states2;
	ImageLoader imageLoader;
	ImageLoader imageLoader1;
	ImageLoader imageLoader2;

	public ShareInForumAdapter(Activity activity, ArrayList<ForumDetails> data) {

		this.data = data;
		this.activity = activity;
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// State sets are matched in order, so the empty last set acts as the default after the
		// pressed and selected cases.
		colorStateList = new ColorStateList(new int[][] { new int[] { android.R.attr.state_pressed }, new int[] { android.R.attr.state_selected },
				new int[] {

				} }, new int[] { Color.WHITE, Color.WHITE, Color.BLACK });

		//text color for selected , default
		statesFontColor = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed},
				new int[]{android.R.attr.state_selected}, new int[]{}},
				new int[]{Color.WHITE, Color.WHITE, this.activity.getResources().getColor(R.color.hp_default_color)});


	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the ForumDetails, so callers of getItem get an
		// Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int posi, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.shareinforum_cell, null);

		ivForumIcon = (TextAwesome) convertView.findViewById(R.id.ivForumIcon);
		ivCount = (TextAwesome) convertView.findViewById(R.id.ivCount);
		tvForumName = (TextView) convertView.findViewById(R.id.tvForumName);
		tvCount = (TextView) convertView.findViewById(R.id.tvCount);
		rlForumCell = (RelativeLayout) convertView.findViewById(R.id.rlForumCell);

		tvForumName.setText("" + data.get(posi).forum_name);
		tvCount.setText("" + data.get(posi).question_count);
		// forum_icon is read as a hexadecimal code point and turned into its character; for
		// example, 41 parses to 65 and gives A. A value that is not valid hex makes parseInt
		// throw.
		ivForumIcon.setText(new String(Character.toChars(Integer.parseInt("" + data.get(posi).forum_icon, 16))));

        tvForumName.setTextColor(colorStateList);
        tvCount.setTextColor(colorStateList);

				//set typeface
				tvCount.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
				tvForumName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		//text color for ivForumIcon, ivCount
		ivForumIcon.setTextColor(statesFontColor);
		ivCount.setTextColor(statesFontColor);

        rlForumCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // posi is captured for each row, so each listener opens the forum that its row was
                // built for; title and forum_id are passed as string extras.
                title = data.get(posi).forum_name;
                forum_id = data.get(posi).forum_id;
				Intent intent = new Intent(activity, ShareinForumDetailActivity1.class);
				intent.putExtra("title", ""+title);
                intent.putExtra("forum_id", ""+forum_id);
                activity.startActivity(intent);
                ShareInForumAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
	}
}
