/*
 * Binds each CheckoutItemDetail to a checkout_item_cell row showing its icon, type and price, name
 * and quantity, and lets the user delete one item. A long press on a row stores its index in
 * selected_position and sets fisttime_flag; the redraw that follows shows Delete and Cancel on
 * that row. Delete opens a confirmation dialog whose Yes handler removes the matching record
 * through DBHelperCheckout and the row from data, finishing the hosting activity once no rows
 * remain. Cancel, in the row or the dialog, clears fisttime_flag and redraws so the buttons hide
 * again.
 */
package com.quabelia.protrain.redeem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.imagehandle.ImageLoader;
import com.quabelia.protrain.imagehandle.ImageThreadLoader;
import com.quabelia.protrain.server.Constant;

import java.util.ArrayList;
import java.util.Map;

public class CheckoutAdapter extends BaseAdapter {

	Activity activity;	
	LayoutInflater inflater;	
	ImageLoader imageLoader; 
	private ArrayAdapter<String> adapterCount;
	Map<Integer, String> map;
	int width, height;

	ColorStateList colorStateList;
	StateListDrawable states;
	ImageThreadLoader imageThreadLoader; RelativeLayout rlDone, rlNumberPic;

	private RelativeLayout rlForumCell;
	private ImageView ivVoucherIcon,ivRedeemPlusIcon;
	private TextView tvVoucherPoints, tvVoucherName, tvRedeemUpto;
	ArrayList<CheckoutItemDetail> data;

	NumberPicker numberPicker;

	
	private Button btnDelete; private Button buttonCancel;
	int selected_position =0; private boolean fisttime_flag=false;

	/**
	 * Keeps a reference to the caller's list, so rows removed in confirmPopupDelete are also gone
	 * from the caller's list.
	 */
	public CheckoutAdapter(Activity a,
			ArrayList<CheckoutItemDetail> trainList) {
		data = trainList;
		activity = a;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity);		 
			
	 
		// Pressed and selected states map to white text and every other state to black; a
		// ColorStateList takes the first state set that matches, so the empty set placed last acts
		// as the default.
		final int[][] states = new int[][] { new int[] { android.R.attr.state_pressed },
				new int[] { android.R.attr.state_selected },
				new int[] {}, };

		final int[] colors = new int[] { Color.WHITE, Color.WHITE, Color.BLACK, };

		colorStateList = new ColorStateList(states, colors);

		notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflates a new row only when no recycled view is given; a recycled row is rebound from
		// scratch below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.checkout_item_cell, null);
		}
		ivVoucherIcon = (ImageView)convertView.findViewById(R.id.ivVoucherIcon);
		ivRedeemPlusIcon = (ImageView)convertView.findViewById(R.id.ivRedeemPlusIcon);

		tvVoucherPoints = (TextView)convertView.findViewById(R.id.tvVoucherPoints);
		tvVoucherName = (TextView)convertView.findViewById(R.id.tvVoucherName);
		tvRedeemUpto = (TextView)convertView.findViewById(R.id.tvRedeemUpto);

		tvVoucherPoints.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvVoucherName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvRedeemUpto.setTypeface(Login_Activity.HPSimplifiedW01_Regular);


		btnDelete = (Button)convertView.findViewById(R.id.btnDelete);
		buttonCancel = (Button)convertView.findViewById(R.id.buttonCancel);

		buttonCancel.setText(""+activity.getResources().getString(R.string.cancel));

		// Every row starts with both buttons hidden, because a recycled row may still show them;
		// only the row at selected_position shows them, and only while fisttime_flag is true. With
		// the starting values 0 and false, row 0 stays hidden as well.
		btnDelete.setVisibility(View.GONE);
		buttonCancel.setVisibility(View.GONE);
		
		buttonCancel.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		btnDelete.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		
		rlForumCell = (RelativeLayout)convertView.findViewById(R.id.rlForumCell);
		imageLoader.DisplayImage(""+data.get(position).voucher_icon, ivVoucherIcon);
		// Joins the type label and price with " | ", so type T and price 500 show as "T | 500".
		tvVoucherPoints.setText(data.get(position).display_voucher_type+ " | "+data.get(position).voucher_price);
		
		tvVoucherName.setText(""+data.get(position).voucher_name);
	
		tvRedeemUpto.setText(activity.getResources().getString(R.string.quantity) +": "+data.get(position).number_quantity);
		
		if(selected_position==position){
			if(fisttime_flag){
				btnDelete.setVisibility(View.VISIBLE);
				buttonCancel.setVisibility(View.VISIBLE);
			}else{
				btnDelete.setVisibility(View.GONE);
				buttonCancel.setVisibility(View.GONE);
			}
		}
	    
		// Returning false reports the long click as not consumed.
		rlForumCell.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// notifyDataSetChanged rebinds every visible row, which shows the buttons on the
				// pressed row and hides them on any row selected before.
				selected_position=position;
				btnDelete.setVisibility(View.VISIBLE);
				buttonCancel.setVisibility(View.VISIBLE);
				fisttime_flag=true;
				notifyDataSetChanged();
				
				return false;
			}
		});
		 
		btnDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				confirmPopupDelete();
			} 
		});
		
	

		buttonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clearing fisttime_flag makes the next rebind hide the buttons on the selected
				// row as well.
				btnDelete.setVisibility(View.GONE);
				buttonCancel.setVisibility(View.GONE);
				fisttime_flag=false;
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}

	/**
	 * The dialog is not cancelable, so back or an outside touch cannot close it; it closes only
	 * through Yes or No.
	 */
	protected void confirmPopupDelete() {

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_resume_training);
		dialog.setCancelable(false);

		TextView textViewMsg = (TextView) dialog.findViewById(R.id.textViewMsg);
		TextView textViewTitle = (TextView) dialog
		.findViewById(R.id.textViewTitle);
		Button textViewOk = (Button) dialog.findViewById(R.id.textViewOk);
		Button textViewCancel = (Button) dialog
		.findViewById(R.id.textViewCancel);

		// These gray colors are replaced by hp_default_color further down, which is the color
		// shown.
		textViewOk.setTextColor(activity.getResources().getColor(R.color.hp_gray_light));
		textViewCancel.setTextColor(activity.getResources().getColor(R.color.hp_gray_light));


		textViewMsg.setText("" + activity.getResources()
				.getString(R.string.are_you_sure_delete));
		textViewTitle.setText(""+activity.getResources().getString(R.string.confirmation));

		textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		textViewTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

		textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		textViewCancel.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		textViewOk.setText(""+activity.getResources().getString(R.string.yes_text));
		textViewCancel.setText(""+activity.getResources().getString(R.string.no_text));

		textViewOk.setTextColor(activity.getResources().getColor(
				R.color.hp_default_color));
		textViewCancel.setTextColor(activity.getResources().getColor(
				R.color.hp_default_color));

		dialog.show();
		textViewOk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Yes calls getAllDataTwo and walks Constant.sv_checkoutItemArr for the record
				// whose voucher_id equals the selected row's; on a match it deletes that record by
				// voucher_id, removes the row from data and calls getAllDataTwo again. With no
				// match, neither the database nor data changes.
				dialog.cancel();				
				fisttime_flag=false;			
				 
				DBHelperCheckout dB_svCheckout = new DBHelperCheckout(activity);
				dB_svCheckout.getAllDataTwo();
				for (int j = 0; j < Constant.sv_checkoutItemArr.size(); j++) {
					CheckoutItemDetail svcheckoutitemdetail = Constant.sv_checkoutItemArr.get(j);
					// The loop stops after the first removal, since selected_position would then
					// index the row that followed the removed one.
					if (svcheckoutitemdetail.voucher_id.equals(data.get(selected_position).voucher_id)) {
						dB_svCheckout.deleteContact(svcheckoutitemdetail.voucher_id);
						data.remove(selected_position);
						dB_svCheckout.getAllDataTwo();
						break;
					}
				}
				notifyDataSetChanged();
				
				// Once the last row is removed the hosting activity finishes, since the list has
				// nothing left to show.
				if (data.size() == 0) {					 
					activity.finish();
				} 
			}
		});

		textViewCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// No keeps the row and only clears the flag, so the redraw hides Delete and Cancel
				// again.
				fisttime_flag=false;
				notifyDataSetChanged();
				dialog.cancel();							 
			}
		});

	}
	
	protected void deleteWorkHere() {

		// Builds its dialog from popup_ok_cancel; unlike confirmPopupDelete it is left cancelable,
		// and its Cancel button closes it.
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_ok_cancel);

		TextView textViewMsg = (TextView) dialog.findViewById(R.id.textViewMsg);
		Button textViewOk = (Button) dialog.findViewById(R.id.textViewOk);
		Button textViewCancel = (Button) dialog.findViewById(R.id.textViewCancel);

		textViewMsg.setText("" + activity.getResources()
				.getString(R.string.are_you_sure_to_delete_question));
		textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		textViewCancel.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		
		dialog.show();
		textViewOk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
			}
		});

		textViewCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();							 
			}
		});

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	

}
