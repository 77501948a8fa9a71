/*
 * Binds a list of Printer items to rows that show each product name and an icon fetched by Glide,
 * and turns a row tap into navigation. The constructor builds the press/select text colors and
 * preloads one bitmap per item through ImageLoader. getView inflates or reuses a row, binds it,
 * and attaches a click listener that picks a target screen from the item's product_id, its
 * available_status and the global Constant.menu_id. The listener also records the highlight icon
 * URL in the static map and then calls notifyDataSetChanged. drawableFromUrl and
 * storeProductIdInPref are standalone helpers.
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
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.imagehandle.ImageLoader;
import com.quabelia.protrain.imagehandle.ImageThreadLoader;
import com.quabelia.protrain.product.Printer;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProductAdapterPrinter extends BaseAdapter {
	ArrayList<Printer> data;
	Activity activity;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	ImageLoader imageLoader1;
	ImageLoader imageLoader2;
	TextView tvForumName;
	ImageView ivForumIcon;
	ColorStateList colorStateList;
	StateListDrawable states;
	private RelativeLayout rlForumCell;
	/**
	 * Static, so it is shared by every adapter instance and outlives any one of them; keys are row
	 * positions and values are icon URLs, and a position's value becomes its image_icon_highlight
	 * URL when the product_id 2, 11 or menu 1 branch of the click handler runs.
	 */
	public static Map<Integer, String> map = new HashMap<Integer, String>();
	/**
	 * Filled by the constructor in data order, so bitmaps.get(i) belongs to data.get(i).
	 */
	ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	ArrayList<Bitmap> bitmapsSelcted = new ArrayList<Bitmap>();
	/**
	 * Stored here, but the click routing reads the static Constant.menu_id instead.
	 */
	String menu_id = "";

	public ProductAdapterPrinter(Activity activity, ArrayList<Printer> data,
			String menu_id) {
		this.menu_id = menu_id;
		this.data = data;
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(this.activity);
		// The first matching state set wins, so pressed or selected text is white, and the empty
		// set, which matches any state, must stay last as the black default; e.g. a pressed row
		// matches the first entry and shows white.
		colorStateList = new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_pressed },
				new int[] { android.R.attr.state_selected }, new int[] {} },
				new int[] { Color.WHITE, Color.WHITE, Color.BLACK });
		DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		imageThreadLoader = new ImageThreadLoader(this.activity);
		System.gc();
		for (int i = 0; i < data.size(); i++) {
			Bitmap bitmap = imageLoader.getBitmap("" + this.data.get(i).image_icon);
			bitmaps.add(bitmap);
		}
	}
	int width;

	int height;

	private class ImageLoadAsych extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {

			return null;
		}
	}

	ImageThreadLoader imageThreadLoader;

	/**
	 * Puts each item's base icon URL into the static map under its list index, overwriting any
	 * highlight URL a click stored there.
	 */
	private void methodHere() {
		for (int i = 0; i < data.size(); i++) {
			map.put(i, data.get(i).image_icon);
		}

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the Printer at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.product_category, null);
		}
		System.gc();
		// These fields are reassigned on every call, so after binding they refer to the most
		// recently bound row, not to the row a later click comes from.
		ivForumIcon = (ImageView) convertView.findViewById(R.id.ivForumIcon);
		tvForumName = (TextView) convertView.findViewById(R.id.tvForumName);
		rlForumCell = (RelativeLayout) convertView
				.findViewById(R.id.rlForumCell);

		tvForumName.setText("" + data.get(position).product_name);

	    // DiskCacheStrategy.SOURCE keeps the originally downloaded image data on disk, so a later
	    // bind of the same URL can decode from the disk cache instead of fetching again.
	    Glide.with(activity).load(data.get(position).image_icon).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivForumIcon);

		tvForumName.setTextColor(colorStateList);
		tvForumName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		states = new StateListDrawable();
		// clear all web cookies
		CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(activity);
		cookieSyncMngr.startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		cookieManager.removeSessionCookie();
		cookieSyncMngr.stopSync();
		// position is final and captured by the listener, so each click uses the position the row
		// was bound with; a recycled row gets a new listener on its next bind.
		rlForumCell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.setPreference(activity,
						"" + data.get(position).title_type, "" + "title_type");
				// product_id must be non-null for these equals checks. "2" opens
				// ProductsActivityTwo, "11" opens IntelActivity, and any other id falls through to
				// the menu checks below, which need Constant.menu_id to be non-null.
				if (data.get(position).product_id.equals("2")) {

					Intent intent = new Intent(activity,
							ProductsActivityTwo.class);
					intent.putExtra("product_id",""+ data.get(position).product_id);
					intent.putExtra("product_name", ""+data.get(position).product_name);
					intent.putExtra("title_type", ""+data.get(position).title_type);
					Constant.title_type = ""+data.get(position).title_type;
					activity.startActivity(intent);
					map.put(position, ""
							+ data.get(position).image_icon_highlight);
				} else if (data.get(position).product_id.equals("11")) {
					Intent intent = new Intent(activity,
							IntelActivity.class);
					intent.putExtra(
							"product_id",
							""
									+ data.get(position).product_id);
					intent.putExtra("product_name", ""+data.get(position).product_name);
					intent.putExtra("title_type", ""+data.get(position).title_type);
					Constant.title_type = ""+data.get(position).title_type;
					activity.startActivity(intent);
					map.put(position, ""
							+ data.get(position).image_icon_highlight);
				} else {
					// Under menu "1", every id except "9" opens PCsActicity, and id "9" launches
					// nothing. A menu id other than "1" or "2" also launches nothing, so only the
					// notifyDataSetChanged below runs.
					if (Constant.menu_id.equals("1")) {
						if(!data.get(position).product_id.equals("9")){
						
						Intent intent = new Intent(activity,
								PCsActicity.class);
						intent.putExtra("product_id",""+ data.get(position).product_id);
						intent.putExtra("product_name", ""+data.get(position).product_name);
						intent.putExtra("title_type", ""+data.get(position).title_type);
						Constant.title_type = ""+data.get(position).title_type;
						activity.startActivity(intent);
						map.put(
								position,
								""
										+ data.get(position).image_icon_highlight);
						}
					} else if (Constant.menu_id.equals("2")) {

						// Only available_status "1" opens the details screen, which also receives
						// position_index; this branch leaves the static map unchanged. Otherwise a
						// centered toast shows the coming-soon text when checkAllCon reports a
						// connection, or the check-network text when it does not.
						if(data.get(position).available_status.equals("1")){

							Intent intent = new Intent(activity,
									PrinterDetailsActivity.class);
							intent.putExtra("product_id",""+ data.get(position).product_id);
							intent.putExtra("product_name", ""+data.get(position).product_name);
							intent.putExtra("title_type", ""+data.get(position).title_type);
							intent.putExtra("position_index", position);
							Constant.title_type = ""+data.get(position).title_type;
							activity.startActivity(intent);
						}else {
							ConnectionAPI connectionAPI=new ConnectionAPI();
							if (connectionAPI.checkAllCon(activity)) {

								Toast toast=Toast.makeText(activity,
										""+activity.getResources().getString(R.string.coming_soon),
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}else {
								Toast toast=Toast.makeText(activity,
										""+activity.getResources().getString(R.string.string_check_network),
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}


						}

					}
				}
				// Runs after every tap, whichever branch ran, so the list rebinds its visible
				// rows.
				notifyDataSetChanged();

			}
		});
		return convertView;
	}

	/**
	 * Saves productid under the key "product_id" through WebService.storeDataInPreference.
	 */
	protected void storeProductIdInPref(String productid) {
		WebService webService = new WebService();
		webService.storeDataInPreference(activity, "product_id", productid);
	}
	/**
	 * Opens an HTTP connection to url and decodes the response body into a bitmap. Network access
	 * on the Android main thread throws, so callers must run this on a background thread, and an
	 * IOException from connecting or reading is passed on to them.
	 */
	public static Drawable drawableFromUrl(String url) throws IOException {

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.connect();
		Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());

		return new BitmapDrawable(bitmap);
	}

}
