/*
 * Lists daily quizzes as rows showing the HTML-decoded quiz name and completion markers. Each
 * row's click listener checks the quiz's question list. When the list is non-empty, the tap starts
 * DailyQuiz_TestActivity with the quiz id, the quiz name and the whole DailyQuiz object as extras.
 * An empty list shows a centred "coming soon" toast instead. The data list is shared by reference
 * and is read on every bind and every tap.
 */
package com.quabelia.protrain.product_adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.imagehandle.ImageLoader;
import com.quabelia.protrain.learn.DailyQuiz;
import com.quabelia.protrain.learn.DailyQuiz_TestActivity;

import java.util.ArrayList;

public class DailyQuizAdapter extends BaseAdapter {

    Activity activity;
    /**
     * Row views are looked up again on each getView call, so these fields hold the most recently
     * bound row only.
     */
    TextView tvForumName, tvModuleCompleted, tvBottom;
    String title_type = "";
    LayoutInflater inflater;
    ImageLoader imageLoader;
    ArrayList<DailyQuiz> data;
    ColorStateList colorStateList;
    ColorStateList colorStateListTitle;
    private ImageView ivForumIcon;
    private RelativeLayout rlForumCell;

    public DailyQuizAdapter(Activity activity, ArrayList<DailyQuiz> data) {
        this.data = data;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Quiz names are white when pressed or selected and black otherwise. The catch-all empty
        // state set must stay last.
        colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed}, // pressed
                        new int[]{android.R.attr.state_selected}, // selected
                        new int[]{} // default
                },
                new int[]{
                        Color.WHITE,
                        Color.WHITE,
                        Color.BLACK,
                }
        );

        // The completion label uses #0096D6 by default and white when pressed or selected.
        colorStateListTitle = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed}, // pressed
                        new int[]{android.R.attr.state_selected}, // selected
                        new int[]{} // default
                },
                new int[]{
                        Color.WHITE,
                        Color.WHITE,
                        Color.parseColor("#0096D6"),
                }
        );
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position as an Integer, not the DailyQuiz.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int posi, View view, ViewGroup viewGroup) {

        // A convertView supplied by the list is reused, and every field below is reset for the new
        // position.
        if (view == null) {
            view = inflater.inflate(R.layout.daily_quiz_cell, null);

        }
        tvForumName = (TextView) view.findViewById(R.id.tvForumName);
        rlForumCell = (RelativeLayout) view.findViewById(R.id.rlForumCell);
        tvModuleCompleted = (TextView) view.findViewById(R.id.tvModuleCompleted);
        tvBottom = (TextView) view.findViewById(R.id.tvBottom);

        // Decodes HTML in the quiz name. A null quiz_name would make Html.fromHtml fail rather
        // than show "null".
        tvForumName.setText("" + Html.fromHtml(data.get(posi).quiz_name));
        tvForumName.setTextColor(colorStateList);
        tvForumName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        tvModuleCompleted.setTextColor(colorStateListTitle);
        tvModuleCompleted.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        // Any positive count marks the quiz as done. For example, 1 or 3 shows the markers, while
        // 0 or a negative value hides them.
        if (data.get(posi).quiz_completed > 0) {
            tvModuleCompleted.setVisibility(View.VISIBLE);
            tvBottom.setVisibility(View.VISIBLE);
        } else {
            tvModuleCompleted.setVisibility(View.GONE);
            tvBottom.setVisibility(View.GONE);
        }
        rlForumCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check reads questionArr when the row is tapped, not when it is bound. A quiz
                // without questions never opens the test screen, and a null questionArr would
                // throw.
                if (data.get(posi).questionArr.size() > 0) {
                    Intent intent = new Intent(activity, DailyQuiz_TestActivity.class);
                    intent.putExtra("quiz_id", "" + data.get(posi).quiz_id);
                    intent.putExtra("quiz_name", "" + data.get(posi).quiz_name);
                    // Passing the object itself through the intent requires DailyQuiz to be
                    // Serializable or Parcelable.
                    intent.putExtra("dailyQuiz", data.get(posi));
                    activity.startActivity(intent);
                } else {
                    // The message comes from the coming_soon string resource, so it follows the
                    // device locale.
                    Toast dialog = Toast.makeText(activity, "" + activity.getResources().getString(R.string.coming_soon), Toast.LENGTH_LONG);
                    // The zero offsets centre the toast exactly on screen.
                    dialog.setGravity(Gravity.CENTER, 0, 0);
                    dialog.show();
                }
            }
        });
        return view;
    }
}
