/*
 * Shows a multiple-choice test as list rows, each with a numbered question and four options, and
 * records one choice per question in two static maps keyed by the 1-based question number. Tapping
 * an option row stores that option's index (1 to 4) in map and its raw text in mapCheck, then asks
 * the list to redraw. getView reads only map to mark the chosen option in its row. Because both
 * maps are static, every instance shares the same selections, and they stay after any one adapter
 * is gone.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class SpecialModuleTestAdapter extends BaseAdapter {
	
	ArrayList<SpecialModuleTestDetail> data;
	ViewHolder viewHolder;
	Activity activity;
	String title = "";
	String forum_id = "";
	LayoutInflater inflater;
	/**
	 * Maps question number (position + 1) to the chosen option index, 1 to 4; a second tap on the
	 * same question replaces the earlier value.
	 */
	public static Map<Integer, Integer> map = new HashMap<Integer, Integer>();
	/**
	 * Maps question number to the chosen option's text as stored in SpecialModuleTestDetail,
	 * before any HTML parsing.
	 */
	public static Map<Integer,String> mapCheck = new HashMap<Integer,String>();
	ImageLoader imageLoader ;
	
	 public SpecialModuleTestAdapter(Activity a,ArrayList<SpecialModuleTestDetail> data1){
			data=data1;
			activity=a;
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader=new ImageLoader(activity);
		}
	

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, not the SpecialModuleTestDetail at that position.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		viewHolder = new ViewHolder();
		// A fresh row is inflated on every call, so glyphs and colors set for one row never appear
		// in another; rows with no recorded choice keep the radio views as the layout defines
		// them.
		convertView = inflater.inflate(R.layout.test_cell, null);
		viewHolder.tvQuestionNumber = (TextView)convertView.findViewById(R.id.tvQuestionNumber);
		viewHolder.tvQuestion=(TextView)convertView.findViewById(R.id.tvQuestion);
		viewHolder.radioOne=(TextAwesome)convertView.findViewById(R.id.radioOne);
		viewHolder.radioTwo=(TextAwesome)convertView.findViewById(R.id.radioTwo);
		viewHolder.radioThree=(TextAwesome)convertView.findViewById(R.id.radioThree);
		viewHolder.radioFour=(TextAwesome)convertView.findViewById(R.id.radioFour);
		viewHolder.radioOneLL=(LinearLayout)convertView.findViewById(R.id.radioOneLL);
		viewHolder.radioTwoLL=(LinearLayout)convertView.findViewById(R.id.radioTwoLL);
		viewHolder.radioThreeLL=(LinearLayout)convertView.findViewById(R.id.radioThreeLL);
		viewHolder.radioFourLL=(LinearLayout)convertView.findViewById(R.id.radioFourLL);
		viewHolder.tvRadioOne=(TextView)convertView.findViewById(R.id.tvRadioOne);
		viewHolder.tvRadioTwo=(TextView)convertView.findViewById(R.id.tvRadioTwo);
		viewHolder.tvRadioThree=(TextView)convertView.findViewById(R.id.tvRadioThree);
		viewHolder.tvRadioFour=(TextView)convertView.findViewById(R.id.tvRadioFour);
		convertView.setTag(viewHolder);
		viewHolder = (ViewHolder)convertView.getTag();
		
		// Numbering shown to the user is 1-based, so the row at position 0 reads "1.".
		int questionNumber=position+1;
		viewHolder.tvQuestionNumber.setText(""+questionNumber+ ".");
		viewHolder.tvQuestion.setText(""+data.get(position).test_qus);
		// Concatenating with "" turns the Spanned from Html.fromHtml into a plain String, so
		// markup is stripped and entities are decoded, but no styling reaches the TextView.
		viewHolder.tvRadioOne.setText(""+Html.fromHtml(data.get(position).test_ans_optionA));
		viewHolder.tvRadioTwo.setText(""+Html.fromHtml(data.get(position).test_ans_optionB));
		viewHolder.tvRadioThree.setText(""+Html.fromHtml(data.get(position).test_ans_optionC));
		viewHolder.tvRadioFour.setText(""+Html.fromHtml(data.get(position).test_ans_optionD));
		viewHolder.tvQuestionNumber.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		viewHolder.tvQuestion.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		viewHolder.tvRadioOne.setTypeface(Login_Activity.HPSimplifiedW01_Light);
		viewHolder.tvRadioTwo.setTypeface(Login_Activity.HPSimplifiedW01_Light);
		viewHolder.tvRadioThree.setTypeface(Login_Activity.HPSimplifiedW01_Light);
		viewHolder.tvRadioFour.setTypeface(Login_Activity.HPSimplifiedW01_Light);
		
		viewHolder.radioOneLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The key is position + 1 so that it matches the shown question number; the redraw
				// reads only map, so putting into mapCheck afterwards does not change what is
				// drawn.
				map.put(position+1, 1);
				notifyDataSetChanged();
				mapCheck.put(position+1, data.get(position).test_ans_optionA);
			}
		});
		
		viewHolder.radioTwoLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				map.put(position+1, 2);
				notifyDataSetChanged();
				mapCheck.put(position+1, data.get(position).test_ans_optionB);
			}
		});
viewHolder.radioThreeLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				map.put(position+1, 3);
				notifyDataSetChanged();
				mapCheck.put(position+1, data.get(position).test_ans_optionC);
			}
		});
viewHolder.radioFourLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				map.put(position+1, 4);
				notifyDataSetChanged();
				mapCheck.put(position+1, data.get(position).test_ans_optionD);
			}
		});
		
		
		
		
		// Scans every recorded choice for the one whose key minus 1 equals this row. For example,
		// choosing option B on the third row stores 3→2, so at position 2 radioTwo gets the "e950"
		// code point in hp_default_color and the other three get "e901" in light_gray.
		Iterator<Entry<Integer, Integer>> iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Integer> mapEntry = (Map.Entry<Integer, Integer>) iterator
					.next();
			int keyValue = ((Integer) mapEntry.getKey()).intValue();
			int valuesValue = ((Integer) mapEntry.getValue()).intValue();
			Integer value = valuesValue;

			if (position == keyValue - 1) {

				// Each branch sets all four glyphs and all four colors, so a row with a choice has
				// exactly one option drawn in hp_default_color.
				if (value.equals(1)) {
					viewHolder.radioOne.setText(new String(Character.toChars(Integer.parseInt("e950",16))));
					viewHolder.radioTwo.setText(new String(Character.toChars(Integer.parseInt("e901",16))));
					viewHolder.radioThree.setText(new String(Character.toChars(Integer.parseInt("e901",16))));
					viewHolder.radioFour.setText(new String(Character.toChars(Integer.parseInt("e901",16))));

					viewHolder.radioOne.setTextColor(activity.getResources().getColor(R.color.hp_default_color));
					viewHolder.radioTwo.setTextColor(activity.getResources().getColor(R.color.light_gray));
					viewHolder.radioThree.setTextColor(activity.getResources().getColor(R.color.light_gray));
					viewHolder.radioFour.setTextColor(activity.getResources().getColor(R.color.light_gray));

				} else if (value.equals(2)) {
					viewHolder.radioOne.setText(new String(Character.toChars(Integer.parseInt("e901",16))));
					viewHolder.radioTwo.setText(new String(Character.toChars(Integer.parseInt("e950",16))));
					viewHolder.radioThree.setText(new String(Character.toChars(Integer.parseInt("e901",16))));
					viewHolder.radioFour.setText(new String(Character.toChars(Integer.parseInt("e901",16))));

					viewHolder.radioOne.setTextColor(activity.getResources().getColor(R.color.light_gray));
					viewHolder.radioTwo.setTextColor(activity.getResources().getColor(R.color.hp_default_color));
					viewHolder.radioThree.setTextColor(activity.getResources().getColor(R.color.light_gray));
					viewHolder.radioFour.setTextColor(activity.getResources().getColor(R.color.light_gray));
				}
				else if (value.equals(3)) {
					viewHolder.radioOne.setText(new String(Character.toChars(Integer.parseInt("e901",16))));
					viewHolder.radioTwo.setText(new String(Character.toChars(Integer.parseInt("e901",16))));
					viewHolder.radioThree.setText(new String(Character.toChars(Integer.parseInt("e950",16))));
					viewHolder.radioFour.setText(new String(Character.toChars(Integer.parseInt("e901",16))));

					viewHolder.radioOne.setTextColor(activity.getResources().getColor(R.color.light_gray));
					viewHolder.radioTwo.setTextColor(activity.getResources().getColor(R.color.light_gray));
					viewHolder.radioThree.setTextColor(activity.getResources().getColor(R.color.hp_default_color));
					viewHolder.radioFour.setTextColor(activity.getResources().getColor(R.color.light_gray));
				}
				else if (value.equals(4)) {
					viewHolder.radioOne.setText(new String(Character.toChars(Integer.parseInt("e901",16))));
					viewHolder.radioTwo.setText(new String(Character.toChars(Integer.parseInt("e901",16))));
					viewHolder.radioThree.setText(new String(Character.toChars(Integer.parseInt("e901",16))));
					viewHolder.radioFour.setText(new String(Character.toChars(Integer.parseInt("e950",16))));

					viewHolder.radioOne.setTextColor(activity.getResources().getColor(R.color.light_gray));
					viewHolder.radioTwo.setTextColor(activity.getResources().getColor(R.color.light_gray));
					viewHolder.radioThree.setTextColor(activity.getResources().getColor(R.color.light_gray));
					viewHolder.radioFour.setTextColor(activity.getResources().getColor(R.color.hp_default_color));
				}
			}
		}
		return convertView;
	}
	
	
	/**
	 * Holds the views of one row; getView makes a new instance per call and keeps it as the row's
	 * tag.
	 */
	private class ViewHolder {
		
		TextView tvQuestionNumber,tvQuestion;
		 TextAwesome radioOne,radioTwo,radioThree,radioFour;
		 TextView tvRadioOne,tvRadioTwo,tvRadioThree,tvRadioFour;
		 LinearLayout radioOneLL,radioTwoLL,radioThreeLL,radioFourLL;
	}

}
