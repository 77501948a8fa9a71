/*
 * Lists redeemable vouchers and runs a shared number-picker overlay for choosing how many of each
 * to redeem against the user's reward points. The constructor subtracts points already committed
 * in stored checkout items from Constant.rewardPoint. getView divides what remains by each row's
 * point cost to show how many more can be redeemed. Tapping a row's plus icon opens the picker
 * with a row-specific maximum, and picker changes are held in newValQuantity. The Done button
 * writes that quantity into the row, recomputes the remaining points through onSelectorChange and
 * redraws, while tapping the row body opens GiftCardActivity when the item's type and status
 * allow.
 */
package com.quabelia.protrain.redeem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.fontawesome.TextAwesome;
import com.quabelia.protrain.imagehandle.ImageLoader;
import com.quabelia.protrain.server.Constant;

import java.util.ArrayList;

public class RedeemNowAdapter extends BaseAdapter
{
	ArrayList<CheckoutItemDetail> data;
	Activity activity;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	private ImageView ivVoucherIcon;
	TextAwesome ivRedeemPlusIcon;
	TextView tvVoucherPoints,tvVoucherName,tvRedeemUpto,tvCount;
	ColorStateList colorStateList;
	RelativeLayout rlDone,rlNumberPic;
	int width,height;
	NumberPicker numberPicker;
	private RelativeLayout rlForumCell;

	/**
	 * newValQuantity holds the picker's latest value until Done commits it, and valuePos is the
	 * row whose plus icon opened the picker. Every row's listeners share these two fields, so only
	 * one row is edited at a time.
	 */
	int newValQuantity = 0;
	int valuePos = 0;
	/**
	 * Reads Constant.rewardPoint when the adapter is built and is then reduced by points already
	 * in the checkout store. tempTotalPoint is what remains after also subtracting the quantities
	 * chosen in this list.
	 */
	int initialTotalPoint = Constant.rewardPoint;
	int tempTotalPoint = 0;
	int tempCatalogsPoints = 0;
	int totalUsedPoints=0;

	ArrayList<String> arrayList;

	ArrayList<Boolean> booleans = new ArrayList<Boolean>();

	public RedeemNowAdapter(Activity a, ArrayList<CheckoutItemDetail> discList, RelativeLayout rlDone, RelativeLayout rlNumber, NumberPicker numberPicker)
	{
		data = discList;
		this.activity = a ;
		this.rlDone = rlDone;
		this.rlNumberPic = rlNumber;
		this.numberPicker = numberPicker;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity);
		colorStateList = new ColorStateList(
				new int[][]{ new int[]{ android.R.attr.state_pressed}, new int[]{android.R.attr.state_selected}, new int[]{ }
				},
				new int[] {
						Color.WHITE, Color.WHITE, Color.BLACK
				}
		);

		DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;

		arrayList = new ArrayList<String>();


		// getAllDataTwo runs before the loop reads Constant.sv_checkoutItemArr. Points are summed
		// as cost times quantity: two items of 100 and one of 50 give 250, so the starting balance
		// is Constant.rewardPoint minus 250. voucher_points is a string, and Integer.parseInt
		// throws NumberFormatException if it is not a decimal integer.
		DBHelperCheckout dbHelperCheckout = new DBHelperCheckout(activity);

		dbHelperCheckout.getAllDataTwo();

		for(int i = 0 ; i < Constant.sv_checkoutItemArr.size() ; i++)
		{
			int points = Integer.parseInt(Constant.sv_checkoutItemArr.get(i).voucher_points);
			int count = Constant.sv_checkoutItemArr.get(i).number_quantity;
			totalUsedPoints = totalUsedPoints + (points * count);
		}

		initialTotalPoint = initialTotalPoint - totalUsedPoints;
		tempTotalPoint = initialTotalPoint;
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	/**
	 * Returns the position itself rather than the CheckoutItemDetail, so callers that need the
	 * item must index data.
	 */
	@Override
	public Object getItem(int position)
	{
		return position;
	}



	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Rows are recycled, and all view fields below are re-bound on each call, so fields such
		// as tvCount point at the row drawn last.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.redeem_now_cell, null);
		}

		ivVoucherIcon = (ImageView)convertView.findViewById(R.id.ivVoucherIcon);
		ivRedeemPlusIcon = (TextAwesome)convertView.findViewById(R.id.ivRedeemPlusIcon);
		tvVoucherPoints = (TextView)convertView.findViewById(R.id.tvVoucherPoints);
		tvVoucherName = (TextView)convertView.findViewById(R.id.tvVoucherName);
		tvRedeemUpto = (TextView)convertView.findViewById(R.id.tvRedeemUpto);
		tvCount = (TextView)convertView.findViewById(R.id.tvCount);

		tvVoucherPoints.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvVoucherName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvRedeemUpto.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvCount.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		TextView tvRdmUpto = (TextView)convertView.findViewById(R.id.tvRdmUpto);
		tvRdmUpto.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		rlForumCell = (RelativeLayout)convertView.findViewById(R.id.rlForumCell);

		Glide.with(activity).load(data.get(position).voucher_icon).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivVoucherIcon);

		tvVoucherPoints.setText(data.get(position).voucher_points + " " + activity.getResources().getString(R.string.points_small) + " | " + data.get(position).voucher_price);

		tvVoucherName.setText(""+data.get(position).voucher_name);

		tvCount.setText(""+data.get(position).number_quantity);

		// Integer division rounds down: with 250 points left and a voucher costing "100",
		// redeemable is 2. It is recomputed on every draw, so it follows tempTotalPoint after each
		// Done.
		int redeemable = tempTotalPoint/Integer.parseInt(data.get(position).voucher_points);

		data.get(position).redeemUpto = redeemable;

		tvRedeemUpto.setText(""+data.get(position).redeemUpto);

		// The picker ceiling is the quantity already chosen plus what can still be afforded. For
		// example, 1 chosen and 2 affordable gives 3, so the user can keep or raise the current
		// amount.
		data.get(position).max_spinner_upto = data.get(position).number_quantity + data.get(position).redeemUpto;

		// A zero quantity is shown grey and any other count blue.
		if(tvCount.getText().toString().trim().equals("0"))
		{
			tvCount.setTextColor(Color.parseColor("#5A5A5A"));
		}
		else
		{
			tvCount.setTextColor(Color.parseColor("#0096D6"));
		}

		// Opens the shared overlay for this row. The picker starts at 0, so confirming without
		// scrolling sets the row's quantity to 0.
		ivRedeemPlusIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				rlDone.setVisibility(View.VISIBLE);
				rlNumberPic.setVisibility(View.VISIBLE);
				numberPicker.setVisibility(View.VISIBLE);
				numberPicker.setMinValue(0);
				numberPicker.setValue(0);

				valuePos = position;
				newValQuantity = 0;

				if(data.get(position).redeemUpto > 0)
				{
					// The maximum is capped at 19 however many vouchers are affordable.
					if(data.get(position).max_spinner_upto < 19)
					{
						numberPicker.setMaxValue(data.get(position).max_spinner_upto);
					}
					else
					{
						numberPicker.setMaxValue(19);
					}

					// A type "v" row gets maximum 0 if any item in Constant.checkoutItemArr
					// already has type "v". Otherwise, a "v" row with redeem status "0" and stock
					// status "0" gets maximum 1, and any other "v" row with status "0" or "1"
					// closes the overlay with a message. Rows of other types keep the capped
					// maximum.
					if(Constant.checkoutItemArr.size() > 0)
					{
						boolean b = false;

						for(int i = 0; i < Constant.checkoutItemArr.size() ; i++)
						{
							if(Constant.checkoutItemArr.get(i).voucher_type.equals("v"))
							{
								b = true;
							}
						}

						if(b)
						{
							if(data.get(position).voucher_type.equals("v"))
							{
								numberPicker.setMaxValue(0);
							}
						}
						else
						{
							if(data.get(position).redeem_status.equals("0") && data.get(position).voucher_type.equals("v"))
							{
								if(data.get(position).stock_status.equals("0"))
								{
									numberPicker.setMaxValue(1);
								}
								else
								{
									rlDone.setVisibility(View.GONE);
									rlNumberPic.setVisibility(View.GONE);
									numberPicker.setVisibility(View.GONE);
									Toast toast = Toast.makeText(activity, ""+activity.getResources().getString(R.string.we_have_just_ranout), Toast.LENGTH_LONG);
									toast.setGravity(Gravity.CENTER,0,0);
									toast.show();
								}
							}
							else if(data.get(position).redeem_status.equals("1") && data.get(position).voucher_type.equals("v"))
							{
								rlDone.setVisibility(View.GONE);
								rlNumberPic.setVisibility(View.GONE);
								numberPicker.setVisibility(View.GONE);
								Toast toast = Toast.makeText(activity, ""+activity.getResources().getString(R.string.you_have_previously_redeeem), Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER,0,0);
								toast.show();
							}
						}
					}
					else
					{
						// With Constant.checkoutItemArr empty, the same per-row rules for type "v"
						// apply without checking for another "v" item.
						if(data.get(position).redeem_status.equals("0") && data.get(position).voucher_type.equals("v"))
						{
							if(data.get(position).stock_status.equals("0"))
							{
								numberPicker.setMaxValue(1);
							}
							else
                            {
                                rlDone.setVisibility(View.GONE);
                                rlNumberPic.setVisibility(View.GONE);
                                numberPicker.setVisibility(View.GONE);
                                Toast toast = Toast.makeText(activity, ""+activity.getResources().getString(R.string.we_have_just_ranout), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER,0,0);
                                toast.show();
                            }
						}
						else if(data.get(position).redeem_status.equals("1") && data.get(position).voucher_type.equals("v"))
						{
							rlDone.setVisibility(View.GONE);
							rlNumberPic.setVisibility(View.GONE);
							numberPicker.setVisibility(View.GONE);
							Toast toast = Toast.makeText(activity, ""+activity.getResources().getString(R.string.you_have_previously_redeeem), Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER,0,0);
							toast.show();
						}
					}
				}
				else
				{
					// Nothing more is affordable, but the maximum still covers the quantity
					// already chosen so it can be lowered. Math.max keeps the maximum from going
					// below 0.
					numberPicker.setMinValue(0);
					numberPicker.setMaxValue(Math.max(0, Math.min(data.get(position).max_spinner_upto, 19)));
					numberPicker.setValue(0);
				}
			}
		});

		// All rows share rlDone and numberPicker, so each getView replaces their listeners. Every
		// version acts only through valuePos and newValQuantity, so whichever was set last behaves
		// the same.
		rlDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				rlDone.setVisibility(View.GONE);
				rlNumberPic.setVisibility(View.GONE);
				numberPicker.setVisibility(View.GONE);

				for(int i = 0 ; i < data.size() ; i++)
				{
					if(valuePos == i)
					{
						// Writes the picked quantity into the edited row. The redeemUpto set here
						// is replaced the next time getView draws the row, because getView
						// recomputes it from tempTotalPoint.
						data.get(i).number_quantity = newValQuantity;
						data.get(i).redeemUpto = data.get(valuePos).redeemUpto - newValQuantity;
						newValQuantity = 0;
					}
				}

				// The balance must be recomputed before the redraw so that getView divides the new
				// tempTotalPoint.
				onSelectorChange();
				notifyDataSetChanged();
			}
		});

		numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
		{
			@Override
			public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal)
			{
				// The value is only held here until Done, and data is not changed.
				newValQuantity = newVal;
				notifyDataSetChanged();
			}
		});

		rlForumCell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Before GiftCardActivity opens, a row with a chosen quantity gets that quantity
				// added back into redeemUpto and max_spinner_upto, so the next screen sees the
				// full amount available for this item. The row's position is stored in
				// RedeemNowActivity.selectedPosition after the activity is started. A type "v" row
				// opens only with redeem status "0" and stock status "0". Other "v" rows with
				// status "0" or "1" show a message, and a "v" row with any other status does
				// nothing.
				if(!(data.get(position).voucher_type.equals("v")))
				{
					CheckoutItemDetail itemDetail = data.get(position);
					if(itemDetail.number_quantity > 0)
					{
						itemDetail.redeemUpto = itemDetail.redeemUpto + itemDetail.number_quantity;
						itemDetail.max_spinner_upto = itemDetail.redeemUpto;
					}
					Intent intent = new Intent(activity, GiftCardActivity.class);
					intent.putExtra("checkoutItemDetail", itemDetail);
					activity.startActivity(intent);

					RedeemNowActivity.selectedPosition = position;
				}
				else if(data.get(position).voucher_type.equals("v") && data.get(position).redeem_status.equals("0"))
				{
					if(data.get(position).stock_status.equals("0"))
					{
						CheckoutItemDetail itemDetail = data.get(position);
						if(itemDetail.number_quantity > 0)
						{
							itemDetail.redeemUpto = itemDetail.redeemUpto + itemDetail.number_quantity;
							itemDetail.max_spinner_upto = itemDetail.redeemUpto;
						}
						Intent intent = new Intent(activity, GiftCardActivity.class);
						intent.putExtra("checkoutItemDetail", itemDetail);
						activity.startActivity(intent);

						RedeemNowActivity.selectedPosition = position;
					}
					else
					{
						Toast toast = Toast.makeText(activity, ""+activity.getResources().getString(R.string.we_have_just_ranout), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER,0,0);
						toast.show();
					}
				}
				else if(data.get(position).voucher_type.equals("v") && data.get(position).redeem_status.equals("1"))
				{
					Toast toast = Toast.makeText(activity, ""+activity.getResources().getString(R.string.you_have_previously_redeeem), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER,0,0);
					toast.show();
				}
			}
		});

		return convertView;
	}

	/**
	 * Sums cost times quantity over all rows and subtracts the total from initialTotalPoint.
	 * Starting from 500 with rows of 100×2 and 50×1, tempCatalogsPoints is 250 and tempTotalPoint
	 * is 250.
	 */
	protected void onSelectorChange()
	{
		tempTotalPoint = 0;
		tempCatalogsPoints = 0;
		for(int i = 0 ; i < data.size() ; i++)
		{
			int points = Integer.parseInt(data.get(i).voucher_points);
			int count = data.get(i).number_quantity;
			tempCatalogsPoints = tempCatalogsPoints + (points * count);
		}
		tempTotalPoint = initialTotalPoint - tempCatalogsPoints;
	}
}
