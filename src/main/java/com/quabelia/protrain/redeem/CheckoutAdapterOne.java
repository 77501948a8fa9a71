/*
 * Shows the vouchers in a checkout list and keeps a running balance of reward points. Each row can
 * be deleted, or given a new quantity through one NumberPicker shared by all rows.
 * calculateTotalUsedpoints takes the stored points (cost times quantity) from Constant.rewardPoint
 * to get the balance. getView divides that balance by a row's cost to cap how many more of that
 * voucher fit. A long-press sets selected_position and fisttime_flag, so the next redraw shows
 * that row's buttons. The picker writes newValQuantity, and rlDone commits it to the row at
 * valuePos and to the database, then recomputes the balance.
 */
package com.quabelia.protrain.redeem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.imagehandle.ImageLoader;
import com.quabelia.protrain.imagehandle.ImageThreadLoader;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.util.ArrayList;
import java.util.Map;

public class CheckoutAdapterOne extends BaseAdapter {
    /**
     * Index of the row last long-pressed or tapped. Together with fisttime_flag it decides which
     * row shows its delete and quantity buttons. Starts at 0.
     */
    int selected_position = 0;
    /**
     * True from a long-press until Done, a tap, or either dialog button. While true, getView shows
     * the buttons on the selected row.
     */
    boolean fisttime_flag = false;
    /**
     * Last value chosen on the picker. 0 means no change; it is reset when the picker opens and
     * after a commit.
     */
    int newValQuantity = 0;
    /**
     * Row whose quantity the picker is editing. buttonCancel sets it and rlDone reads it.
     */
    int valuePos = 0;
    /**
     * Reward points left after stored quantities. The constructor's call to
     * calculateTotalUsedpoints overwrites this initial value.
     */
    int initialTotalPoint = Constant.rewardPoint;
    /**
     * Balance that getView divides by a voucher's cost. It equals initialTotalPoint after each
     * recompute.
     */
    int tempTotalPoint = 0;
    int tempCatalogsPoints = 0;
    int totalUsedPoints = 0;
    TextView tvCount;
    /**
     * These view fields are overwritten by every getView call, so listeners that read btnDelete or
     * buttonCancel act on the row bound last.
     */
    TextView tvVoucherPoints;
    TextView tvVoucherName;
    TextView tvRedeemUpto;
    Button btnDelete;
    Button buttonCancel;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    ColorStateList colorStateList;
    int width;
    int height;
    StateListDrawable states;
    ImageThreadLoader imageThreadLoader;
    Activity activity;
    /**
     * Rows shown. getView and rlDone mutate quantity fields in place, and a confirmed delete
     * removes entries.
     */
    ArrayList<CheckoutItemDetail> data;
    Map<Integer, String> map;
    private ImageView ivVoucherIcon;
    private ArrayAdapter<String> adapterCount;
    private ImageView ivRedeemPlusIcon;
    private RelativeLayout rlForumCell;
    /**
     * rlDone, rlNumberPic and numberPicker are single views owned by the host. Each getView call
     * replaces their listeners, but those listeners read only fields, so the latest binding
     * behaves the same as any other.
     */
    RelativeLayout rlDone;
    RelativeLayout rlNumberPic;
    NumberPicker numberPicker;

    public CheckoutAdapterOne(Activity activity, ArrayList<CheckoutItemDetail> data, RelativeLayout rlDone, RelativeLayout rlNumberPic, NumberPicker numberPicker) {
        this.data = data;
        this.activity = activity;
        this.rlDone = rlDone;
        this.rlNumberPic = rlNumberPic;
        this.numberPicker = numberPicker;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(this.activity);
        // ColorStateList takes the first matching state, so the empty state array comes last as
        // the default: pressed or selected give white, anything else black.
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_selected}, new int[]{}};
        int[] colors = new int[]{Color.WHITE, Color.WHITE, Color.BLACK};
        colorStateList = new ColorStateList(states, colors);
        // Computes the balance before the list first calls getView.
        calculateTotalUsedpoints();
    }

    /**
     * Calls getAllDataTwo, then sums voucher_points times number_quantity over
     * Constant.sv_checkoutItemArr and sets both balances. Example: rewardPoint 500 with stored
     * rows 100×2 and 50×1 gives used 250 and a balance of 250. A non-numeric voucher_points makes
     * parseInt throw NumberFormatException.
     */
    private void calculateTotalUsedpoints() {
        DBHelperCheckout contact = new DBHelperCheckout(activity);
        contact.getAllDataTwo();
        totalUsedPoints = 0;


        for (int i = 0; i < Constant.sv_checkoutItemArr.size(); i++) {

            totalUsedPoints += Integer.parseInt(Constant.sv_checkoutItemArr.get(i).voucher_points)
                    * Constant.sv_checkoutItemArr.get(i).number_quantity;
        }
        initialTotalPoint = Constant.rewardPoint - totalUsedPoints;
        tempTotalPoint = initialTotalPoint;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the row; callers needing the row read data.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // Reuses a recycled row view when given one, inflating a new one only when convertView is
        // null.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.checkout_item_cell, null);
        }
        ivVoucherIcon = (ImageView) convertView.findViewById(R.id.ivVoucherIcon);
        ivRedeemPlusIcon = (ImageView) convertView.findViewById(R.id.ivRedeemPlusIcon);
        tvVoucherPoints = (TextView) convertView.findViewById(R.id.tvVoucherPoints);
        tvVoucherName = (TextView) convertView.findViewById(R.id.tvVoucherName);
        tvRedeemUpto = (TextView) convertView.findViewById(R.id.tvRedeemUpto);
        rlForumCell = (RelativeLayout) convertView.findViewById(R.id.rlForumCell);
        tvVoucherPoints.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvVoucherName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvRedeemUpto.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
        buttonCancel = (Button) convertView.findViewById(R.id.buttonCancel);
        // Hidden by default so a recycled view never keeps buttons shown for another row; only the
        // selected row can show them again below.
        btnDelete.setVisibility(View.GONE);
        buttonCancel.setVisibility(View.GONE);
        buttonCancel.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnDelete.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        // Integer division gives how many more of this voucher the balance covers, e.g. balance
        // 250 and cost 100 give 2. A cost of "0" throws ArithmeticException, and a negative
        // balance gives zero or a negative count.
        int tempNumberUpto = tempTotalPoint / Integer.parseInt(data.get(position).voucher_points);

        data.get(position).redeemUpto = tempNumberUpto;

        // Picker ceiling is the quantity already held plus the extra, e.g. 1 held plus 2 gives 3.
        data.get(position).max_spinner_upto = data.get(position).number_quantity + data.get(position).redeemUpto;

        // Glide loads the icon asynchronously and keeps the source image in its disk cache.
        Glide.with(activity)
                .load(data.get(position).voucher_icon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivVoucherIcon);
        tvVoucherPoints.setText(data.get(position).display_voucher_type + " | " + data.get(position).voucher_price);
        tvVoucherName.setText("" + data.get(position).voucher_name);

        tvRedeemUpto.setText(activity.getResources().getString(R.string.quantity) + ": " + data.get(position).number_quantity);
        // Only the selected row can show buttons, and only while fisttime_flag is set; every other
        // row keeps them hidden.
        if (selected_position == position) {


            if (fisttime_flag == true) {
                btnDelete.setVisibility(View.VISIBLE);
                buttonCancel.setVisibility(View.VISIBLE);
            } else {
                btnDelete.setVisibility(View.GONE);
                buttonCancel.setVisibility(View.GONE);
            }
        }

        // Selects this row and sets the flag. The redraw then makes getView show its buttons,
        // since the direct setVisibility calls hit the last-bound row's views.
        rlForumCell.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                selected_position = position;
                btnDelete.setVisibility(View.VISIBLE);
                buttonCancel.setVisibility(View.VISIBLE);
                fisttime_flag = true;
                notifyDataSetChanged();


                return true;
            }
        });

        // The confirmation acts on selected_position, which the long-press that revealed this
        // button has set.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmPopupDelete();
            }
        });
        // Opens the shared picker to change this row's quantity.
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rlDone.setVisibility(View.VISIBLE);
                rlNumberPic.setVisibility(View.VISIBLE);
                numberPicker.setVisibility(View.VISIBLE);
                valuePos = position;
                // Cleared so that pressing Done without moving the picker commits nothing.
                newValQuantity = 0;
                // Range is 1 to min(max_spinner_upto, 19), starting at the current quantity. For
                // example, 3 gives 1–3 and 25 gives 1–19. Zero or less pins the picker to 0.
                if (data.get(position).max_spinner_upto > 0) {
                    if (data.get(position).max_spinner_upto < 19) {
                        numberPicker.setMaxValue(data.get(position).max_spinner_upto);
                        numberPicker.setMinValue(1);
                        numberPicker.setValue(data.get(position).number_quantity);
                    } else {
                        numberPicker.setMaxValue(19);
                        numberPicker.setMinValue(1);
                        numberPicker.setValue(data.get(position).number_quantity);
                    }

                } else {
                    numberPicker.setMaxValue(0);
                    numberPicker.setMinValue(0);
                    numberPicker.setValue(0);
                }

                /**
                 * check if voucher item type is voucher or direct type and redeem applicable or not
                 */

                if (data.get(position).voucher_type.equals("v") && data.get(position).redeem_status.equals("0")) {

                    if (data.get(position).stock_status.equals("0")) {
                        numberPicker.setMinValue(1);
                        numberPicker.setMaxValue(1);
                    } else if (data.get(position).stock_status.equals("1")) {

                        rlDone.setVisibility(View.GONE);
                        rlNumberPic.setVisibility(View.GONE);
                        numberPicker.setVisibility(View.GONE);

                        Toast toast = Toast.makeText(activity, "" + activity.getResources().getString(R.string.we_have_just_ranout), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                }


                // For type "v" with redeem_status "1", the picker closes and the
                // you_have_previously_redeeem message shows instead.
                if (data.get(position).voucher_type.equals("v") && data.get(position).redeem_status.equals("1")) {

                    rlDone.setVisibility(View.GONE);
                    rlNumberPic.setVisibility(View.GONE);
                    numberPicker.setVisibility(View.GONE);

                    Toast toast = Toast.makeText(activity, "" + activity.getResources().getString(R.string.you_have_previously_redeeem), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        // Done closes the picker. If a value was picked, it writes that value to the row at
        // valuePos, saves it through onSelectorUpdateChange and recomputes the balance. The redraw
        // then recalculates redeemUpto for every row.
        rlDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fisttime_flag = false;
                rlDone.setVisibility(View.GONE);
                rlNumberPic.setVisibility(View.GONE);
                numberPicker.setVisibility(View.GONE);
                if (newValQuantity > 0) {
                    // The loop only locates valuePos; the row could be indexed directly.
                    for (int i = 0; i < data.size(); i++) {
                        if (valuePos == i) {
                            data.get(i).number_quantity = newValQuantity;
                            // This value lasts only until the next getView recomputes redeemUpto
                            // from tempTotalPoint.
                            data.get(i).redeemUpto = data.get(valuePos).redeemUpto - newValQuantity;
                            newValQuantity = 0;
                        }
                    }
                    onSelectorUpdateChange(data.get(valuePos));

                    calculateTotalUsedpoints();
                }


                notifyDataSetChanged();
                btnDelete.setVisibility(View.GONE);
                buttonCancel.setVisibility(View.GONE);
            }
        });

        // Records the value only; nothing is applied until Done.
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                newValQuantity = newVal;


            }
        });
        // A plain tap selects the row but clears the flag, closing the picker and hiding all
        // buttons.
        rlForumCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selected_position = position;
                fisttime_flag = false;
                rlDone.setVisibility(View.GONE);
                rlNumberPic.setVisibility(View.GONE);
                numberPicker.setVisibility(View.GONE);
                notifyDataSetChanged();


            }
        });
        return convertView;
    }

    /**
     * Takes the cost times quantity of every row in data from initialTotalPoint and stores the
     * result in tempTotalPoint. Example: initial 250 and one row of 100×1 give 150.
     */
    protected void onSelectorChange() {
        tempTotalPoint = 0;
        tempCatalogsPoints = 0;
        for (int i = 0; i < data.size(); i++) {
            tempCatalogsPoints += Integer.parseInt(data.get(i).voucher_points) * data.get(i).number_quantity;
        }


        tempTotalPoint = initialTotalPoint - tempCatalogsPoints;

    }

    /**
     * Stores Login_Activity.login_user_id in preferences under "login_user_checkout" and reloads
     * the stored rows. For each stored row with the same voucher_id, it calls updateContact with
     * the given row. Nothing is written when the stored list is empty or has no match, and
     * exceptions from the update are ignored.
     */
    protected void onSelectorUpdateChange(CheckoutItemDetail checkoutItemDetail) {
        WebService webService = new WebService();
        String voucher_id;
        webService.storeDataInPreference(activity, "login_user_checkout", "" + Login_Activity.login_user_id); // store userid for verify login_user

        DBHelperCheckout contact = new DBHelperCheckout(activity);
        contact.getAllDataTwo();


        if (Constant.sv_checkoutItemArr.size() > 0) {

            voucher_id = checkoutItemDetail.voucher_id;
            for (int i = 0; i < Constant.sv_checkoutItemArr.size(); i++) {


                if (Constant.sv_checkoutItemArr.get(i).voucher_id.equals(voucher_id)) {

                    try {
                        if (contact.updateContact(checkoutItemDetail)) {
                            Log.d("ddd", "update done...");
                        }

                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    protected void confirmPopupDelete() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_resume_training);
        // Not cancellable, so the user must press Yes or No to close it.
        dialog.setCancelable(false);

        final TextView tvMsg = (TextView) dialog.findViewById(R.id.textViewMsg);
        final TextView tvTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
        final Button btnOk = (Button) dialog.findViewById(R.id.textViewOk);
        final Button btnCancel = (Button) dialog.findViewById(R.id.textViewCancel);
        btnOk.setTextColor(activity.getResources().getColor(R.color.hp_gray_light));
        btnCancel.setTextColor(activity.getResources().getColor(R.color.hp_gray_light));
        tvMsg.setText("" + activity.getResources().getString(R.string.are_you_sure_delete));
        tvTitle.setText("" + activity.getResources().getString(R.string.confirmation));
        tvMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnOk.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnCancel.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnOk.setText("" + activity.getResources().getString(R.string.yes_text));
        btnCancel.setText("" + activity.getResources().getString(R.string.no_text));
        // These colours replace the hp_gray_light ones set above.
        btnOk.setTextColor(activity.getResources().getColor(R.color.hp_default_color));
        btnCancel.setTextColor(activity.getResources().getColor(R.color.hp_default_color));
        dialog.show();

        // Yes deletes the first stored entry whose voucher_id matches the selected row, removes
        // that row from data, recomputes the balance and redraws. The activity finishes once no
        // rows remain. If no stored entry matches, the row stays but the balance is still
        // recomputed.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                fisttime_flag = false;
                rlDone.setVisibility(View.GONE);
                rlNumberPic.setVisibility(View.GONE);
                numberPicker.setVisibility(View.GONE);
                dialog.cancel();
                fisttime_flag = false;
                DBHelperCheckout contact = new DBHelperCheckout(activity);
                contact.getAllDataTwo();
                // The loop stops after the first removal, since selected_position would then index
                // the row that followed the removed one.
                for (int i = 0; i < Constant.sv_checkoutItemArr.size(); i++) {

                    CheckoutItemDetail checkoutItemDetail = Constant.sv_checkoutItemArr.get(i);

                    if (checkoutItemDetail.voucher_id.equals(data.get(selected_position).voucher_id)) {

                        contact.deleteContact(checkoutItemDetail.voucher_id);
                        data.remove(selected_position);
                        contact.getAllDataTwo();
                        break;
                    }

                }
                initialTotalPoint = Constant.rewardPoint;
                calculateTotalUsedpoints();
                notifyDataSetChanged();
                if (data.size() == 0) {
                    activity.finish();
                }

            }
        });

        // No only clears the selection state and closes the picker and dialog.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                fisttime_flag = false;
                rlDone.setVisibility(View.GONE);
                rlNumberPic.setVisibility(View.GONE);
                numberPicker.setVisibility(View.GONE);

                notifyDataSetChanged();
                dialog.cancel();
            }
        });
    }

    /**
     * Shows an OK/cancel dialog with the are_you_sure_to_delete_question text; Cancel closes it.
     */
    protected void deleteWorkHere() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_ok_cancel);

        final TextView tvMsg = (TextView) dialog.findViewById(R.id.textViewMsg);
        final Button btnOk = (Button) dialog.findViewById(R.id.textViewOk);
        final Button btnCancel = (Button) dialog.findViewById(R.id.textViewCancel);
        tvMsg.setText("" + activity.getResources().getString(R.string.are_you_sure_to_delete_question));
        tvMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnOk.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnCancel.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        dialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {


            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dialog.cancel();
            }
        });
    }


}
