/*
 * Binds a list of checkout items to list rows, one checkout_item_cell per entry showing the
 * voucher icon, type and price, name and quantity. The list view calls getCount, then getView for
 * each visible position; getView reuses a recycled row when given one and refills every widget
 * from data. The widget fields are reassigned on each getView call, so they refer to the row bound
 * last. Delete and cancel buttons show only on selected_position, and only when fisttime_flag is
 * set.
 */
package com.quabelia.protrain.redeem;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.imagehandle.ImageLoader;

import java.util.ArrayList;

public class DeliveryReviewEVoucherAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes to the caller's list appear after notifyDataSetChanged;
     * getCount reads its size on each call.
     */
    ArrayList<CheckoutItemDetail> data;
    Activity activity;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    ColorStateList colorStateList;
    RelativeLayout rlForumCell;

    TextView tvCount;
    /**
     * Row index that may show the delete and cancel buttons; starts at the first row.
     */
    int selected_position = 0;
    private boolean fisttime_flag = false;
    private ImageView ivVoucherIcon;
    private ImageView ivRedeemPlusIcon;
    TextView tvVoucherPoints;
    TextView tvVoucherName;
    TextView tvRedeemUpto;
    private Button btnDelete;
    private Button buttonCancel;

    public DeliveryReviewEVoucherAdapter(Activity act, ArrayList<CheckoutItemDetail> data) {
        this.data = data;
        this.activity = act;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity);
        // White text when pressed or selected, black otherwise
        final int[] colors = new int[]{
                0xFFFFFFFF,
                0xFFFFFFFF,
                0xFF000000,};

        // Order matters because the first matching state set wins: a pressed row matches the first
        // entry and gets white, and the empty set matches any state, so it acts as the black
        // default.
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        colorStateList = new ColorStateList(states, colors);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the CheckoutItemDetail, so callers must index
        // data themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View cv, ViewGroup container) {
        View vi = cv;
        // Inflating with a null parent ignores the layout parameters on the cell's root element.
        if (cv == null)
            vi = inflater.inflate(R.layout.checkout_item_cell, null);

        ivVoucherIcon = (ImageView) vi.findViewById(R.id.ivVoucherIcon);
        ivRedeemPlusIcon = (ImageView) vi.findViewById(R.id.ivRedeemPlusIcon);
        tvVoucherPoints = (TextView) vi.findViewById(R.id.tvVoucherPoints);
        tvVoucherName = (TextView) vi.findViewById(R.id.tvVoucherName);
        tvRedeemUpto = (TextView) vi.findViewById(R.id.tvRedeemUpto);

        tvVoucherPoints.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvVoucherName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvRedeemUpto.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        btnDelete = (Button) vi.findViewById(R.id.btnDelete);
        buttonCancel = (Button) vi.findViewById(R.id.buttonCancel);
        buttonCancel.setText("" + activity.getResources().getString(R.string.cancel));

        // Hiding both buttons before the selection check resets recycled rows, so a row that
        // showed them earlier does not keep them at a new position.
        btnDelete.setVisibility(View.GONE);
        buttonCancel.setVisibility(View.GONE);
        buttonCancel.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnDelete.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        rlForumCell = (RelativeLayout) vi.findViewById(R.id.rlForumCell);
        // DiskCacheStrategy.SOURCE keeps the original downloaded image on disk.
        Glide.with(activity).load(data.get(position).voucher_icon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivVoucherIcon);

        // Joins type and price with a spaced bar, e.g. type "Gift" and price 500 give "Gift |
        // 500".
        tvVoucherPoints.setText("" + data.get(position).display_voucher_type + " " + '|' + " " + data.get(position).voucher_price);
        tvVoucherName.setText("" + data.get(position).voucher_name);
        // Shows the localized quantity label, a colon and the count, e.g. "Quantity: 2" for two
        // items.
        tvRedeemUpto.setText("" + activity.getResources().getString(R.string.quantity) + ": " + data.get(position).number_quantity);

        // Delete and cancel buttons are only ever shown on the selected row
        if (selected_position == position) {

            // The flag decides whether the selected row shows the buttons; when false, the
            // selected row stays as plain as the others.
            if (fisttime_flag) {

                btnDelete.setVisibility(View.VISIBLE);
                buttonCancel.setVisibility(View.VISIBLE);

            } else {

                btnDelete.setVisibility(View.GONE);
                buttonCancel.setVisibility(View.GONE);
            }
        }

        return vi;
    }

}
