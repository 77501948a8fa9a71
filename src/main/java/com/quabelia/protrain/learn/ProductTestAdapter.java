/*
 * Turns a list of test questions into rows, each showing the 1-based question number, the question
 * text and four option texts. A tap on an option stores the option number and its text in two
 * static maps keyed by question number, then redraws the whole list. Every redraw reads the choice
 * back from the map, so the rows themselves hold no state. Because the maps are static, choices
 * outlive this adapter and stay until some other code clears them.
 */
package com.quabelia.protrain.learn;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.fontawesome.TextAwesome;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Question list of the product test: each row shows a question and its four options; tapping an
 * option records it (same behaviour as IntelProductTestAdapter).
 */
public class ProductTestAdapter extends BaseAdapter {

    Activity activity;
    LayoutInflater inflater;
    ArrayList<ProductTestActivity.ProductTestDetail> data;
    // question number (1-based) -> chosen option (1..4)
    public static Map<Integer, Integer> map = new HashMap<Integer, Integer>();
    // question number (1-based) -> text of the chosen option
    public static Map<Integer, String> mapCheck = new HashMap<Integer, String>();

    public ProductTestAdapter(Activity activity, ArrayList<ProductTestActivity.ProductTestDetail> data) {
        this.data = data;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // One row per question.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the question detail.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int posi, View v, ViewGroup parent) {

        // A new row is inflated on every call and the recycled view is ignored, so no listener or
        // mark from another question carries over.
        v = inflater.inflate(R.layout.test_cell, null);

        TextView tvQuestionNumber = (TextView) v.findViewById(R.id.tvQuestionNumber);
        TextView tvQuestion = (TextView) v.findViewById(R.id.tvQuestion);
        TextAwesome[] radios = {(TextAwesome) v.findViewById(R.id.radioOne), (TextAwesome) v.findViewById(R.id.radioTwo),
                (TextAwesome) v.findViewById(R.id.radioThree), (TextAwesome) v.findViewById(R.id.radioFour)};
        LinearLayout[] radioLLs = {(LinearLayout) v.findViewById(R.id.radioOneLL), (LinearLayout) v.findViewById(R.id.radioTwoLL),
                (LinearLayout) v.findViewById(R.id.radioThreeLL), (LinearLayout) v.findViewById(R.id.radioFourLL)};
        TextView[] tvRadios = {(TextView) v.findViewById(R.id.tvRadioOne), (TextView) v.findViewById(R.id.tvRadioTwo),
                (TextView) v.findViewById(R.id.tvRadioThree), (TextView) v.findViewById(R.id.tvRadioFour)};

        ProductTestActivity.ProductTestDetail detail = data.get(posi);
        // Options A to D sit at indexes 0 to 3; the option number stored in the map is the index
        // plus 1.
        final String[] options = {detail.test_ans_optionA, detail.test_ans_optionB, detail.test_ans_optionC, detail.test_ans_optionD};

        tvQuestionNumber.setText((posi + 1) + ".");
        tvQuestion.setText("" + detail.test_qus);
        tvQuestionNumber.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvQuestion.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        // For example, the third row (posi 2) looks up key 3.
        Integer chosen = map.get(posi + 1);
        for (int i = 0; i < 4; i++) {
            final int option = i + 1;
            // Html.fromHtml removes the markup, and concatenating with "" turns the result into a
            // plain String, which drops any styling spans.
            tvRadios[i].setText("" + Html.fromHtml(options[i]));
            tvRadios[i].setTypeface(Login_Activity.HPSimplifiedW01_Light);

            radioLLs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For example, tapping the second option of the first question stores 1→2 in
                    // map and 1→optionB's text in mapCheck; a later tap on the same question
                    // overwrites both.
                    map.put((posi + 1), option);
                    mapCheck.put((posi + 1), options[option - 1]);
                    // Redrawing all rows lets the previously marked option of the same question
                    // lose its mark.
                    notifyDataSetChanged();
                }
            });

            // e950 = filled circle (chosen), e901 = empty circle
            if (chosen != null) {
                // chosen is unboxed here, so the comparison is numeric. When nothing has been
                // chosen, the icons keep whatever the layout sets.
                boolean selected = chosen == option;
                radios[i].setText(new String(Character.toChars(Integer.parseInt(selected ? "e950" : "e901", 16))));
                radios[i].setTextColor(activity.getResources().getColor(selected ? R.color.hp_default_color : R.color.light_gray));
            }
        }
        return v;
    }
}
