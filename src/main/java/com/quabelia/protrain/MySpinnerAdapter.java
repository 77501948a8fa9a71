/*
 * Spinner adapter that renders each string with the typeface in
 * Login_Activity.HPSimplifiedW01_Regular, in both the closed view and the dropdown rows.
 */
package com.quabelia.protrain;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class MySpinnerAdapter extends ArrayAdapter<String> {

	public MySpinnerAdapter(Context context, int textViewResourceId,
			List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mView = super.getView(position, convertView, parent);

		// The layout passed as textViewResourceId must contain a TextView with id tvSalesCell, or
		// setTypeface throws on null.
		TextView myTextView = (TextView) mView
				.findViewById(R.id.tvSalesCell);

		myTextView.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		return mView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		// Built through getView, so dropdown rows use the same layout as the closed spinner.
		View mView = super.getView(position, convertView, parent);
		TextView myTextView = (TextView) mView
				.findViewById(R.id.tvSalesCell);

		myTextView.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		return mView;

	}
}
