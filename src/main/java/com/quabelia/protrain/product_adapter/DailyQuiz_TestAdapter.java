/*
 * Shows a list of four-option quiz questions and records the answer picked for each one in two
 * static maps. getView builds a row from the Question1 at its position and numbers it position+1.
 * A tap on an option row writes the option number into map and the option text into mapCheck, both
 * keyed by that question number, then asks the list to redraw. On each redraw getView looks for
 * the map entry that matches the row and paints that option with the selected glyph and colour,
 * and the other three with the unselected ones. The maps are static and nothing here clears them,
 * so answers stay in place across adapter instances.
 */
package com.quabelia.protrain.product_adapter;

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
import com.quabelia.protrain.learn.Question1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("ALL")
public class DailyQuiz_TestAdapter extends BaseAdapter{
    /**
     * Questions in display order; the row at index posi is shown and stored as question number
     * posi+1.
     */
    ArrayList<Question1> data;
    /**
     * Overwritten at the start of every getView call, so it only holds the views of the row
     * currently being built.
     */
    ViewHolder viewHolder;
    Activity activity;
    ImageLoader imageLoader;
    LayoutInflater inflater;
    String title="";
    // question number (1-based) -> selected option (1..4)
    public  static Map<Integer,Integer> map=new HashMap<Integer,Integer>();
    // question number (1-based) -> text of the selected option
    public  static Map<Integer,String> mapCheck=new HashMap<Integer,String>();
    /**
     * Groups one row's views: the TextAwesome views show the option glyph, the tv* views show the
     * texts, and the *LL layouts take the taps.
     */
    private class ViewHolder{
        TextView tvQuestionNumber,tvQuestion,tvRadioOne,tvRadioTwo,tvRadioThree,tvRadioFour;
        TextAwesome radioOne,radioTwo,radioThree,radioFour;
        LinearLayout radioOneLL,radioTwoLL,radioThreeLL,radioFourLL;
    }

    /**
     * The list is kept by reference and getCount reads data.size() on every call, so changes to it
     * appear after notifyDataSetChanged.
     */
    public DailyQuiz_TestAdapter(Activity activity, ArrayList<Question1> data) {

        this.data = data;
        this.activity = activity;
        this.inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = new ImageLoader(activity);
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int posi, View convertView, ViewGroup parent) {
        viewHolder = new ViewHolder();

        // a fresh row every time, so no selection state leaks between recycled rows
        convertView = inflater.inflate(R.layout.test_cell, null);
        viewHolder.tvQuestionNumber = (TextView) convertView.findViewById(R.id.tvQuestionNumber);
        viewHolder.tvQuestion = (TextView) convertView.findViewById(R.id.tvQuestion);
        viewHolder.radioOne = (TextAwesome) convertView.findViewById(R.id.radioOne);
        viewHolder.radioTwo = (TextAwesome) convertView.findViewById(R.id.radioTwo);
        viewHolder.radioThree = (TextAwesome) convertView.findViewById(R.id.radioThree);
        viewHolder.radioFour = (TextAwesome) convertView.findViewById(R.id.radioFour);

        viewHolder.radioOneLL = (LinearLayout) convertView.findViewById(R.id.radioOneLL);
        viewHolder.radioTwoLL = (LinearLayout) convertView.findViewById(R.id.radioTwoLL);
        viewHolder.radioThreeLL = (LinearLayout) convertView.findViewById(R.id.radioThreeLL);
        viewHolder.radioFourLL = (LinearLayout) convertView.findViewById(R.id.radioFourLL);

        viewHolder.tvRadioOne = (TextView) convertView.findViewById(R.id.tvRadioOne);
        viewHolder.tvRadioTwo = (TextView) convertView.findViewById(R.id.tvRadioTwo);
        viewHolder.tvRadioThree = (TextView) convertView.findViewById(R.id.tvRadioThree);
        viewHolder.tvRadioFour = (TextView) convertView.findViewById(R.id.tvRadioFour);

        convertView.setTag(viewHolder);

        viewHolder=(ViewHolder)convertView.getTag();
        // Row 0 shows "1.", the same 1-based number used as the key in both maps.
        viewHolder.tvQuestionNumber.setText((posi+1)+".");
        // The question text is shown as is, while the options below go through HTML parsing.
        viewHolder.tvQuestion.setText(""+data.get(posi).questions);
        // Html.fromHtml turns the option's markup into styled text, and prefixing "" converts it
        // back to a plain String. Tags are removed and entities decoded, but styling such as bold
        // is lost.
        viewHolder.tvRadioOne.setText(""+Html.fromHtml(data.get(posi).option_a));
        viewHolder.tvRadioTwo.setText(""+Html.fromHtml(data.get(posi).option_b));
        viewHolder.tvRadioThree.setText(""+Html.fromHtml(data.get(posi).option_c));
        viewHolder.tvRadioFour.setText(""+Html.fromHtml(data.get(posi).option_d));

        viewHolder.tvQuestionNumber.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        viewHolder.tvQuestion.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        viewHolder.tvRadioOne.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        viewHolder.tvRadioTwo.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        viewHolder.tvRadioThree.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        viewHolder.tvRadioFour.setTypeface(Login_Activity.HPSimplifiedW01_Light);

        // Each listener captures the final posi. Tapping the first option of the second row stores
        // 2=1. put replaces any earlier choice, so a question holds one answer at most.
        viewHolder.radioOneLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                map.put(posi+1,1);
                // The redraw paints icons only from map. mapCheck is written right after in the
                // same handler, so this order has no effect on the icons.
                notifyDataSetChanged();
                mapCheck.put(posi+1,data.get(posi).option_a);
            }
        });

        viewHolder.radioTwoLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                map.put(posi+1,2);
                notifyDataSetChanged();
                mapCheck.put(posi+1,data.get(posi).option_b);
            }
        });

        viewHolder.radioThreeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                map.put(posi+1,3);
                notifyDataSetChanged();
                mapCheck.put(posi+1,data.get(posi).option_c);
            }
        });

        viewHolder.radioFourLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                map.put(posi+1,4);
                notifyDataSetChanged();
                mapCheck.put(posi+1,data.get(posi).option_d);
            }
        });

        // Every entry is scanned instead of calling map.get(posi+1). Keys are unique, so at most
        // one entry matches a row. A row with no entry keeps the glyphs and colours that test_cell
        // gives it.
        Iterator<Map.Entry<Integer, Integer>> iter = map.entrySet().iterator();

        // e950 = selected icon, e901 = unselected icon
        while (iter.hasNext()) {
            Map.Entry<Integer, Integer> entry = iter.next();
            int key=entry.getKey();
            Integer value=entry.getValue();

            // key-1 turns the 1-based question number back into a row position. For example, key 3
            // paints the row at posi 2.
            if (posi == key-1){
                // The stored value picks which of the four glyphs gets the selected icon and
                // hp_default_color, and the rest get light_gray. A value outside 1..4 leaves the
                // row as inflated.
                if (value.equals(1)) {
                    // Parses the hex string as a code point, and Character.toChars makes it a
                    // one-character string for the icon font.
                    viewHolder.radioOne.setText(new String(Character.toChars(Integer.parseInt("e950", 16))));
                    viewHolder.radioTwo.setText(new String(Character.toChars(Integer.parseInt("e901", 16))));
                    viewHolder.radioThree.setText(new String(Character.toChars(Integer.parseInt("e901", 16))));
                    viewHolder.radioFour.setText(new String(Character.toChars(Integer.parseInt("e901", 16))));


                    viewHolder.radioOne.setTextColor(activity.getResources().getColor(R.color.hp_default_color));
                    viewHolder.radioTwo.setTextColor(activity.getResources().getColor(R.color.light_gray));
                    viewHolder.radioThree.setTextColor(activity.getResources().getColor(R.color.light_gray));
                    viewHolder.radioFour.setTextColor(activity.getResources().getColor(R.color.light_gray));

                } else if (value.equals(2)) {
                    viewHolder.radioOne.setText(new String(Character.toChars(Integer.parseInt("e901", 16))));
                    viewHolder.radioTwo.setText(new String(Character.toChars(Integer.parseInt("e950", 16))));
                    viewHolder.radioThree.setText(new String(Character.toChars(Integer.parseInt("e901", 16))));
                    viewHolder.radioFour.setText(new String(Character.toChars(Integer.parseInt("e901", 16))));


                    viewHolder.radioOne.setTextColor(activity.getResources().getColor(R.color.light_gray));
                    viewHolder.radioTwo.setTextColor(activity.getResources().getColor(R.color.hp_default_color));
                    viewHolder.radioThree.setTextColor(activity.getResources().getColor(R.color.light_gray));
                    viewHolder.radioFour.setTextColor(activity.getResources().getColor(R.color.light_gray));

                }
                else if (value.equals(3)) {
                    viewHolder.radioOne.setText(new String(Character.toChars(Integer.parseInt("e901", 16))));
                    viewHolder.radioTwo.setText(new String(Character.toChars(Integer.parseInt("e901", 16))));
                    viewHolder.radioThree.setText(new String(Character.toChars(Integer.parseInt("e950", 16))));
                    viewHolder.radioFour.setText(new String(Character.toChars(Integer.parseInt("e901", 16))));

                    viewHolder.radioOne.setTextColor(activity.getResources().getColor(R.color.light_gray));
                    viewHolder.radioTwo.setTextColor(activity.getResources().getColor(R.color.light_gray));
                    viewHolder.radioThree.setTextColor(activity.getResources().getColor(R.color.hp_default_color));
                    viewHolder.radioFour.setTextColor(activity.getResources().getColor(R.color.light_gray));


                } else if (value.equals(4)) {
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

        // Returns the freshly inflated row with its texts, listeners and selection state set.
        return convertView;
    }
}
