/*
 * Renders each quiz question as a new row showing its number, the question text and four options.
 * Taps are recorded in two static maps keyed by 1-based question number: map holds the chosen
 * option index 1 to 4, and mapCheck holds the chosen option's text. Each tap calls
 * notifyDataSetChanged, and getView then marks the chosen option from map with the circle_solid
 * string. The maps are static, so every adapter instance shares them; TestActivty reads mapCheck
 * for scoring and clears both on start and on retake.
 */
package com.quabelia.protrain.learn;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.imagehandle.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TestAdapter extends BaseAdapter {
    // Declare Variables
    Activity activity;
    LayoutInflater inflater;
    /**
     * This is the caller's list by reference, so changes TestActivty makes to it show up after
     * notifyDataSetChanged.
     */
    ArrayList<TestActivty.TestDetail> data;
    ImageLoader imageLoader;
    String title = "";
    String forum_id = "";
    ViewHolder viewHolder;
    int totalAttemp = 0;

    int scoredMarkes0 = 0;
    int scoredMarkes1 = 0;
    int scoredMarkes2 = 0;
    int scoredMarkes3 = 0;
    int scoredMarkes4 = 0;
    int scoredMarkes5 = 0;
    int scoredMarkes6 = 0;
    int scoredMarkes7 = 0;
    int scoredMarkes8 = 0;
    int scoredMarkes9 = 0;

    int flag_position = 0;
    boolean flag_;
    /**
     * Shared by all instances and reached through the class, which is why TestActivty can clear
     * them through any adapter reference.
     */
    public static Map<Integer, Integer> map = new HashMap<Integer, Integer>();
    public static Map<Integer, String> mapCheck = new HashMap<Integer, String>();

    public TestAdapter(Activity activity, ArrayList<TestActivty.TestDetail> data) {
        this.data = data;
        this.activity = activity;

        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity);

    }


    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, not the TestDetail at that position.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is not used and each call inflates a new row, so listeners and marks are always
     * rebuilt from the current data and maps rather than carried over from a recycled row.
     */
    @Override
    public View getView(final int posi, View convertView, ViewGroup parent) {
        // Declare Variables
        viewHolder = new ViewHolder();
        View itemView = inflater.inflate(R.layout.test_cell, null);
        viewHolder.tvQuestionNumber = (TextView) itemView.findViewById(R.id.tvQuestionNumber);
        viewHolder.tvQuestion = (TextView) itemView.findViewById(R.id.tvQuestion);
        viewHolder.radioOne = (TextView) itemView.findViewById(R.id.radioOne);
        viewHolder.radioTwo = (TextView) itemView.findViewById(R.id.radioTwo);
        viewHolder.radioThree = (TextView) itemView.findViewById(R.id.radioThree);
        viewHolder.radioFour = (TextView) itemView.findViewById(R.id.radioFour);

        viewHolder.radioOneLL = (LinearLayout) itemView.findViewById(R.id.radioOneLL);
        viewHolder.radioTwoLL = (LinearLayout) itemView.findViewById(R.id.radioTwoLL);
        viewHolder.radioThreeLL = (LinearLayout) itemView.findViewById(R.id.radioThreeLL);
        viewHolder.radioFourLL = (LinearLayout) itemView.findViewById(R.id.radioFourLL);

        viewHolder.tvRadioOne = (TextView) itemView.findViewById(R.id.tvRadioOne);
        viewHolder.tvRadioTwo = (TextView) itemView.findViewById(R.id.tvRadioTwo);
        viewHolder.tvRadioThree = (TextView) itemView.findViewById(R.id.tvRadioThree);
        viewHolder.tvRadioFour = (TextView) itemView.findViewById(R.id.tvRadioFour);

        // The holder is stored and read straight back, so viewHolder still refers to the same
        // object.
        itemView.setTag(viewHolder);
        viewHolder = (ViewHolder) itemView.getTag();

        viewHolder.tvQuestionNumber.setText((posi + 1) + ".");
        viewHolder.tvQuestion.setText(""
                + data.get(posi).test_qus);
        // Html.fromHtml turns option markup into styled text, but concatenating with "" converts
        // it to a plain String, so only the text without spans is shown.
        viewHolder.tvRadioOne.setText(""
                + Html.fromHtml(data.get(posi).test_ans_optionA));
        viewHolder.tvRadioTwo.setText(""
                + Html.fromHtml(data.get(posi).test_ans_optionB));
        viewHolder.tvRadioThree.setText(""
                + Html.fromHtml(data.get(posi).test_ans_optionC));
        viewHolder.tvRadioFour.setText(""
                + Html.fromHtml(data.get(posi).test_ans_optionD));
        viewHolder.tvQuestionNumber.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        viewHolder.tvQuestion.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        viewHolder.tvRadioOne.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        viewHolder.tvRadioTwo.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        viewHolder.tvRadioThree.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        viewHolder.tvRadioFour.setTypeface(Login_Activity.HPSimplifiedW01_Light);


        // remember the chosen option (1-4) and its answer text per question number
        viewHolder.radioOneLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // put replaces any earlier choice for the same question, so each question keeps
                // one answer. The redraw reads only map, so writing mapCheck after the notify call
                // does not change the marks.
                map.put(posi + 1, 1);
                notifyDataSetChanged();
                mapCheck.put(posi + 1, data.get(posi).test_ans_optionA);
            }
        });
        viewHolder.radioTwoLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.put(posi + 1, 2);
                notifyDataSetChanged();
                mapCheck.put(posi + 1, data.get(posi).test_ans_optionB);
            }
        });
        viewHolder.radioThreeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.put(posi + 1, 3);
                notifyDataSetChanged();
                mapCheck.put(posi + 1, data.get(posi).test_ans_optionC);
            }
        });
        viewHolder.radioFourLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.put(posi + 1, 4);
                notifyDataSetChanged();
                mapCheck.put(posi + 1, data.get(posi).test_ans_optionD);
            }
        });

        // Every entry is scanned to find this row's key. Example: map {3=2} at posi 2 sets
        // radioTwo to the solid circle, while rows without an entry keep the layout's default
        // text.
        for (Map.Entry<Integer, Integer> mapEntry : map.entrySet()) {
            int key = mapEntry.getKey();
            Integer value = mapEntry.getValue();

            if (posi == (key - 1)) {
                if (value.equals(1)) {
                    viewHolder.radioOne.setText(R.string.circle_solid);
                } else if (value.equals(2)) {
                    viewHolder.radioTwo.setText(R.string.circle_solid);
                } else if (value.equals(3)) {
                    viewHolder.radioThree.setText(R.string.circle_solid);
                } else if (value.equals(4)) {
                    viewHolder.radioFour.setText(R.string.circle_solid);
                }

            }

        }


        return itemView;
    }

    /**
     * Caches the row's text and tap-target views so getView can fill and wire them after a single
     * findViewById pass.
     */
    private class ViewHolder {
        TextView tvQuestionNumber, tvQuestion, tvRadioOne, tvRadioTwo, tvRadioThree, tvRadioFour;
        TextView radioOne, radioTwo, radioThree, radioFour;
        LinearLayout radioOneLL, radioTwoLL, radioThreeLL, radioFourLL;

    }

}
