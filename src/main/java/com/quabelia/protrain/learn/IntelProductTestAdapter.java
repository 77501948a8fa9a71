/*
 * Renders each test question as a row with its number, text and four tappable options, and records
 * the user's choice in two static maps that the test activity reads and clears. Tapping an option
 * stores its number in map and its text in mapCheck, both keyed by one-based position. It then
 * notifies the adapter so getView redraws the rows, marking the chosen option with one glyph and
 * colour and the rest with another. The question list is the activity's own list object, so
 * shuffles and reloads there show up after notifyDataSetChanged.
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
import com.quabelia.protrain.imagehandle.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IntelProductTestAdapter extends BaseAdapter {

    Activity activity;
    LayoutInflater inflater;
    ArrayList<IntelProductTestActivity.IntelProductTestDetail> data;
    ImageLoader imageLoader;
    String title="";
    ViewHolder viewHolder;
    /**
     * Chosen option number (1–4) per question, keyed by position+1; only this map decides which
     * icon is highlighted. It is static, so it outlives the adapter and is shared with
     * IntelProductTestActivity.
     */
    public static Map<Integer, Integer> map = new HashMap<Integer, Integer>();
    /**
     * Chosen option text per question, with the same one-based keys as map. Scoring compares these
     * texts with each question's correct answer, so two options with identical text score alike.
     */
    public static Map<Integer, String> mapCheck = new HashMap<Integer, String>();
    int totalAttemp=0;

    public IntelProductTestAdapter(Activity activity, ArrayList<IntelProductTestActivity.IntelProductTestDetail> data){
        this.data = data;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader  = new ImageLoader(this.activity);
    }

    @Override
    public int getCount() {
        // Row count follows the shared list; the submit footer is added by the ListView and is not
        // counted here.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the question object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int posi, View v, ViewGroup parent) {

        viewHolder = new ViewHolder();
        v = inflater.inflate(R.layout.test_cell, null);


        viewHolder.tvQuestionNumber = (TextView) v.findViewById(R.id.tvQuestionNumber);
        viewHolder.tvQuestion = (TextView) v.findViewById(R.id.tvQuestion);
        viewHolder.radioOne = (TextAwesome) v.findViewById(R.id.radioOne);
        viewHolder.radioTwo = (TextAwesome) v.findViewById(R.id.radioTwo);
        viewHolder.radioThree = (TextAwesome) v.findViewById(R.id.radioThree);
        viewHolder.radioFour = (TextAwesome) v.findViewById(R.id.radioFour);


        viewHolder.radioOneLL = (LinearLayout) v.findViewById(R.id.radioOneLL);
        viewHolder.radioTwoLL = (LinearLayout) v.findViewById(R.id.radioTwoLL);
        viewHolder.radioThreeLL = (LinearLayout) v.findViewById(R.id.radioThreeLL);
        viewHolder.radioFourLL = (LinearLayout) v.findViewById(R.id.radioFourLL);

        viewHolder.tvRadioOne = (TextView) v.findViewById(R.id.tvRadioOne);
        viewHolder.tvRadioTwo = (TextView) v.findViewById(R.id.tvRadioTwo);
        viewHolder.tvRadioThree = (TextView) v.findViewById(R.id.tvRadioThree);
        viewHolder.tvRadioFour = (TextView) v.findViewById(R.id.tvRadioFour);

        v.setTag(viewHolder);
        viewHolder = (ViewHolder) v.getTag();

        // The question number is the one-based position, so row 0 shows "1.". Option texts pass
        // through Html.fromHtml, and the string concatenation flattens them to plain text,
        // dropping any styling.
        viewHolder.tvQuestionNumber.setText((posi + 1) + ".");
        viewHolder.tvQuestion.setText("" + data.get(posi).test_qus);
        viewHolder.tvRadioOne.setText("" + Html.fromHtml(data.get(posi).test_ans_optionA));
        viewHolder.tvRadioTwo.setText("" + Html.fromHtml(data.get(posi).test_ans_optionB));
        viewHolder.tvRadioThree.setText("" + Html.fromHtml(data.get(posi).test_ans_optionC));
        viewHolder.tvRadioFour.setText("" + Html.fromHtml(data.get(posi).test_ans_optionD));

        viewHolder.tvQuestionNumber.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        viewHolder.tvQuestion.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        viewHolder.tvRadioOne.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        viewHolder.tvRadioTwo.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        viewHolder.tvRadioThree.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        viewHolder.tvRadioFour.setTypeface(Login_Activity.HPSimplifiedW01_Light);

        // Each listener captures posi, the row it was built for; tapping the third option on row 1
        // stores map {2:3} and mapCheck {2: option C text}. A later tap on another option
        // overwrites both entries, so each question holds at most one answer.
        viewHolder.radioOneLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.put((posi + 1), 1);
                // notifyDataSetChanged only requests a redraw, so the mapCheck update that follows
                // still lands before any row is rebuilt; rendering reads only map in any case.
                notifyDataSetChanged();

                mapCheck.put((posi + 1), data.get(posi).test_ans_optionA);

            }
        });

        viewHolder.radioTwoLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.put((posi + 1), 2);
                notifyDataSetChanged();

                mapCheck.put((posi + 1), data.get(posi).test_ans_optionB);
            }
        });

        viewHolder.radioThreeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.put((posi + 1), 3);
                notifyDataSetChanged();

                mapCheck.put((posi + 1), data.get(posi).test_ans_optionC);
            }
        });

        viewHolder.radioFourLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.put((posi + 1), 4);
                notifyDataSetChanged();

                mapCheck.put((posi + 1), data.get(posi).test_ans_optionD);
            }
        });


        // Scans every saved answer but acts only on the entry whose key-1 equals this row; rows
        // with no answer keep the icons and colours from the test_cell layout. The chosen option
        // gets the highlight glyph and hp_default_color, and the other three get the plain glyph
        // and light_gray.
        for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
            int key = entry.getKey();
            Integer val = entry.getValue();

            if (posi == key - 1) {
                if (val.equals(1)) {

                    // Hex code points are turned into one-character strings for the TextAwesome
                    // views. The same two code points mark chosen and unchosen in all four
                    // branches.
                    viewHolder.radioOne.setText(new String(Character.toChars(Integer.parseInt("e950", 16))));
                    viewHolder.radioTwo.setText(new String(Character.toChars(Integer.parseInt("e901", 16))));
                    viewHolder.radioThree.setText(new String(Character.toChars(Integer.parseInt("e901", 16))));
                    viewHolder.radioFour.setText(new String(Character.toChars(Integer.parseInt("e901", 16))));

                    viewHolder.radioOne.setTextColor(activity.getResources().getColor(R.color.hp_default_color));
                    viewHolder.radioTwo.setTextColor(activity.getResources().getColor(R.color.light_gray));
                    viewHolder.radioThree.setTextColor(activity.getResources().getColor(R.color.light_gray));
                    viewHolder.radioFour.setTextColor(activity.getResources().getColor(R.color.light_gray));

                } else if (val.equals(2)) {

                    viewHolder.radioOne.setText(new String(Character.toChars(Integer.parseInt("e901", 16))));
                    viewHolder.radioTwo.setText(new String(Character.toChars(Integer.parseInt("e950", 16))));
                    viewHolder.radioThree.setText(new String(Character.toChars(Integer.parseInt("e901", 16))));
                    viewHolder.radioFour.setText(new String(Character.toChars(Integer.parseInt("e901", 16))));

                    viewHolder.radioOne.setTextColor(activity.getResources().getColor(R.color.light_gray));
                    viewHolder.radioTwo.setTextColor(activity.getResources().getColor(R.color.hp_default_color));
                    viewHolder.radioThree.setTextColor(activity.getResources().getColor(R.color.light_gray));
                    viewHolder.radioFour.setTextColor(activity.getResources().getColor(R.color.light_gray));

                } else if (val.equals(3)) {

                    viewHolder.radioOne.setText(new String(Character.toChars(Integer.parseInt("e901", 16))));
                    viewHolder.radioTwo.setText(new String(Character.toChars(Integer.parseInt("e901", 16))));
                    viewHolder.radioThree.setText(new String(Character.toChars(Integer.parseInt("e950", 16))));
                    viewHolder.radioFour.setText(new String(Character.toChars(Integer.parseInt("e901", 16))));

                    viewHolder.radioOne.setTextColor(activity.getResources().getColor(R.color.light_gray));
                    viewHolder.radioTwo.setTextColor(activity.getResources().getColor(R.color.light_gray));
                    viewHolder.radioThree.setTextColor(activity.getResources().getColor(R.color.hp_default_color));
                    viewHolder.radioFour.setTextColor(activity.getResources().getColor(R.color.light_gray));

                } else if (val.equals(4)) {

                    viewHolder.radioOne.setText(new String(Character.toChars(Integer.parseInt("e901", 16))));
                    viewHolder.radioTwo.setText(new String(Character.toChars(Integer.parseInt("e901", 16))));
                    viewHolder.radioThree.setText(new String(Character.toChars(Integer.parseInt("e901", 16))));
                    viewHolder.radioFour.setText(new String(Character.toChars(Integer.parseInt("e950", 16))));

                    viewHolder.radioOne.setTextColor(activity.getResources().getColor(R.color.light_gray));
                    viewHolder.radioTwo.setTextColor(activity.getResources().getColor(R.color.light_gray));
                    viewHolder.radioThree.setTextColor(activity.getResources().getColor(R.color.light_gray));
                    viewHolder.radioFour.setTextColor(activity.getResources().getColor(R.color.hp_default_color));

                }
            }

        }
        return v;
    }

    /**
     * Holds the row's views: the question number and text, the four tappable option containers,
     * their icon views, and their label views.
     */
    private class ViewHolder {
        TextView tvQuestionNumber, tvQuestion;
        LinearLayout radioOneLL,radioTwoLL,radioThreeLL,radioFourLL;
        TextAwesome radioOne, radioTwo, radioThree, radioFour;
        TextView  tvRadioOne, tvRadioTwo, tvRadioThree , tvRadioFour ;
    }

}
