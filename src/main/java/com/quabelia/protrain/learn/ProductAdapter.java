/*
 * Binds PC rows to product_pc_cell views whose icon is an icon-font glyph decoded from a hex
 * string, and routes a tap on a row to the matching screen. A tap first saves the row's title_type
 * as a preference, then picks a destination by fixed product ids, then by the static
 * Constant.menu_id, and otherwise shows a centred coming-soon toast. Each launch also sets
 * Constant.title_type for the next screen. The static map remembers, per list position, the
 * highlighted icon of opened rows and is shared by every adapter instance. Two helpers decode
 * bitmaps from a URL or a content Uri on the calling thread.
 */
package com.quabelia.protrain.learn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.fontawesome.TextAwesome;
import com.quabelia.protrain.imagehandle.ImageLoader;
import com.quabelia.protrain.imagehandle.ImageThreadLoader;
import com.quabelia.protrain.product.DispalyCategoryActivity;
import com.quabelia.protrain.product.PC;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProductAdapter extends BaseAdapter {

	TextAwesome ivForumIcon;
	private RelativeLayout rlForumCell;
	TextView tvForumName;
	ImageLoader imageLoader2, imageLoader1;
	/**
	 * The map is static, so it outlives the adapter and is shared by all instances. It is keyed by
	 * list position, so a position reused with different data keeps the older entry until that row
	 * is opened again.
	 */
	public static Map<Integer, String> map = new HashMap<Integer, String>();

	StateListDrawable states;

	private ColorStateList statesFontColor;

	ArrayList<PC> data;
	Activity activity;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	ColorStateList colorStateList;
	String menu_id  = "";
	int width;
	int height;

	ImageThreadLoader imageThreadLoader;

	public ProductAdapter(Activity activity, ArrayList<PC> data,
			String menu_id) {
		this.menu_id = menu_id;
		this.data = data;
		this.activity = activity;		

		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity);

		// The first matching row wins and the empty set matches any state, so pressed or selected
		// text is white and other text is black.
		int[][] states = { { android.R.attr.state_pressed },
				{ android.R.attr.state_selected }, {} };
		int[] colors1 = { Color.WHITE, Color.WHITE, Color.BLACK };
		colorStateList = new ColorStateList(states, colors1);

		// getting Screen size
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		imageThreadLoader = new ImageThreadLoader(activity);
		System.gc();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int posi, View view, ViewGroup arg2) {

		System.gc();
		if (view == null) {
			// Inflating against the parent with attachToRoot false applies the parent's layout
			// params to the cell without adding it, since the adapter view adds the cell itself.
			view = inflater.inflate(R.layout.product_pc_cell, arg2, false);
		}

		ivForumIcon = (TextAwesome) view.findViewById(R.id.ivForumIcon);
		tvForumName = (TextView) view.findViewById(R.id.tvForumName);

		rlForumCell = (RelativeLayout) view
				.findViewById(R.id.rlForumCell);

		Log.d("aa", "name: "+data.get(posi).product_name+" icon: "+data.get(posi).image_icon);

		tvForumName.setText("" + data.get(posi).product_name);

		// For example, image_icon "f108" parses as 0xF108 and becomes that single glyph; a value
		// above 0xFFFF yields a surrogate pair.
		try {
			// image_icon holds a hex code point of the icon font glyph
			ivForumIcon.setText(new String(Character.toChars(Integer.parseInt(""
					+ data.get(posi).image_icon, 16))));
		} catch (Exception e) {
			// A non-hex or empty value is only logged, and a null icon reads as "null" and fails
			// the same way. In that case the icon keeps its previous text, which for a recycled
			// cell is the last row's glyph.
			e.printStackTrace();
		}

		tvForumName.setTextColor(colorStateList);
		tvForumName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		states = new StateListDrawable();
		// The icon colour is applied only above API 8; on older versions the icon keeps whatever
		// colour it already had.
		if (Build.VERSION.SDK_INT > 8) {
			// Relaxes the strict-mode checks of the calling thread, here the UI thread, so any
			// operation, network access included, is allowed on it from then on.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			// This local array shadows the StateListDrawable field of the same name within the
			// block. Pressed or selected icons turn white, and others use hp_default_color.
			int[][] states = { { android.R.attr.state_pressed },
					{ android.R.attr.state_selected }, {} };
			int[] colors = { Color.WHITE, Color.WHITE,
					activity.getResources().getColor(R.color.hp_default_color) };
			statesFontColor = new ColorStateList(states, colors);
			ivForumIcon.setTextColor(statesFontColor);
		}

		rlForumCell.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Stores the row's title_type through Util.setPreference on every tap before any
				// branch, so the preference changes even when only a toast is shown.
				Util.setPreference(activity, "" + data.get(posi).title_type,
						"title_type");
				// Fixed ids are checked before menu_id, so product 2, 11 or 16 opens its own
				// screen under any menu. For example, product_id "3" with Constant.menu_id "1"
				// reaches PCsActicity; with menu_id "2" it needs available_status "1" to open
				// PrinterDetailsActivity.
				if (data.get(posi).product_id.equals("2")) {
					Intent i = new Intent(activity, ProductsActivityTwo.class);
					i.putExtra("product_id", "" + data.get(posi).product_id);
					i.putExtra("product_name", "" + data.get(posi).product_name);
					i.putExtra("title_type", "" + data.get(posi).title_type);
					// position_index is an int extra, unlike the string extras around it.
					i.putExtra("position_index", posi);
					Constant.title_type = "" + data.get(posi).title_type;
					activity.startActivity(i);
					// The highlight is recorded only after a launch, and the printer branch
					// launches without recording one.
					map.put(posi, ""+data.get(posi).image_icon_highlight);
				} else if (data.get(posi).product_id.equals("11")) {
					Intent i = new Intent(activity, IntelActivity.class);
					i.putExtra("product_id", "" + data.get(posi).product_id);
					i.putExtra("product_name", "" + data.get(posi).product_name);
					i.putExtra("title_type", "" + data.get(posi).title_type);
					i.putExtra("position_index", posi);
					Constant.title_type = "" + data.get(posi).title_type;
					activity.startActivity(i);
					map.put(posi, ""+data.get(posi).image_icon_highlight);
				} else if (data.get(posi).product_id.equals("16")) {
					Intent i = new Intent(activity, DispalyCategoryActivity.class);
					i.putExtra("product_id", "" + data.get(posi).product_id);
					i.putExtra("product_name", "" + data.get(posi).product_name);
					i.putExtra("title_type", "" + data.get(posi).title_type);
					i.putExtra("position_index", posi);
					Constant.title_type = "" + data.get(posi).title_type;
					activity.startActivity(i);
					map.put(posi, ""+data.get(posi).image_icon_highlight);
				} else if (Constant.menu_id.equals("1")) {

					if (data.get(posi).product_id.equals("1")
							|| data.get(posi).product_id.equals("3")) {

						Intent i = new Intent(activity, PCsActicity.class);
						i.putExtra("product_id", "" + data.get(posi).product_id);
						i.putExtra("product_name", ""
								+ data.get(posi).product_name);
						i.putExtra("title_type", "" + data.get(posi).title_type);
						i.putExtra("position_index", posi);
						Constant.title_type = "" + data.get(posi).title_type;
						activity.startActivity(i);
						map.put(posi, ""+data.get(posi).image_icon_highlight);
					} else {
						Toast toast = Toast.makeText(
								activity,
								""
										+ activity
												.getResources()
												.getString(
														R.string.coming_soon),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} else if (Constant.menu_id.equals("2")) {

					if(data.get(posi).available_status.equals("1")){

						Intent i = new Intent(activity, PrinterDetailsActivity.class);
						i.putExtra("product_id", "" + data.get(posi).product_id);
						i.putExtra("product_name",  "" + data.get(posi).product_name);
						i.putExtra("title_type", "" + data.get(posi).title_type);
						i.putExtra("position_index", posi);
						Constant.title_type = "" + data.get(posi).title_type;
						activity.startActivity(i);

					} else {
						Toast toast = Toast.makeText(
								activity,
								""
										+ activity
										.getResources()
										.getString(
												R.string.coming_soon),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

				}
				else {
						Toast toast = Toast.makeText(
								activity,
								""
										+ activity
												.getResources()
												.getString(
														R.string.coming_soon),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					// Called after every tap, whether it launched a screen or showed a toast, so
					// all visible rows are rebound.
					notifyDataSetChanged();
				}
		});

		return view;
	}

	protected void storeProductIdInPref(String product_category_id) {
		WebService webService = new WebService();
		webService.storeDataInPreference(activity, "product_id", product_category_id);
	}

	@SuppressWarnings("unused")
	public static Drawable drawableFromUrl(String url) throws IOException {
		Bitmap x;

		HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection();
		connection.connect();
		InputStream input = connection.getInputStream();

		x = BitmapFactory.decodeStream(input);

		return new BitmapDrawable(x);
	}

	@SuppressWarnings("unused")
	private Bitmap getBitmapFromUri(Uri uri) throws IOException {
		ParcelFileDescriptor parcelFileDescriptor = activity
				.getContentResolver().openFileDescriptor(uri, "r");
		FileDescriptor fileDescriptor = parcelFileDescriptor
				.getFileDescriptor();
		Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
		parcelFileDescriptor.close();
		return bitmap;
	}

	private class ImageLoadAsych extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
	}

}
