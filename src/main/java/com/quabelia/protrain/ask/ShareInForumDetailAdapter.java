/*
 * Shows forum questions as list rows with date, question text and answer count, opens the answer
 * screen on tap, and lets trainer users delete a question by long press. A long press stores the
 * question id and row position in adapter fields and opens a confirm dialog. OK then starts a
 * background task that posts the delete request and, on a Success value of "1", removes the row
 * from the lists. A filter narrows the shown list by a case-insensitive substring of the question
 * text, while dataTemp keeps the full list so that clearing the query restores it.
 */
package com.quabelia.protrain.ask;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.fontawesome.TextAwesome;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInForumDetailAdapter extends BaseAdapter implements Filterable {
    Activity activity;
    /**
     * List currently shown by the adapter; the filter swaps it between a filtered copy and
     * dataTemp.
     */
    ArrayList<ForumQuestionDetail> data;
    LayoutInflater inflater;
    Valuefilter filter;
    TextView tvDate, tvQuestion, tvCount;
    RelativeLayout rlForumCell;
    String title = "";
    String forum_id = "";
    /**
     * Set by a long press and read by DeleteAsynch, so each delete acts on the most recently
     * long-pressed row.
     */
    String question_Id = "";
    /**
     * Written on the background thread by paserResult and read and reset in onPostExecute.
     */
    String Success = "";
    int selected_position = 0;
    private Button btnDelete, buttonCancel;
    private TextAwesome ivCount;
    private RelativeLayout llRl;
    StateListDrawable states;
    ColorStateList colorStateList, colorStateList2, colorStateList3, statesFontColor;
    /**
     * Full unfiltered list, used as the filter source and restored when the query is empty.
     */
    ArrayList<ForumQuestionDetail> dataTemp;
    ImageView ivForumIcon;

    private boolean fisttime_flag = false;

    public ShareInForumDetailAdapter(Activity activity, ArrayList<ForumQuestionDetail> data) {
        this.data = data;
        // Both fields start as the same list object, so until a filter result is published a
        // removal from one is seen through the other.
        this.dataTemp = data;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // ColorStateList uses the first state set that matches, so the empty set must come last as
        // the default. A pressed or selected row gets WHITE, while an idle row gets the third
        // color of each array.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{android.R.attr.state_selected}, // selected
                new int[]{}
        };

        int[] colors = new int[]{
                Color.WHITE,
                Color.WHITE,
                Color.parseColor("#B9B8BB")
        };
        colorStateList = new ColorStateList(states, colors);


        int[] colors2 = new int[]{
                Color.WHITE,
                Color.WHITE,
                this.activity.getResources().getColor(R.color.hp_default)
        };
        colorStateList2 = new ColorStateList(states, colors2);


        int[] colors_n_selected = new int[]{
                Color.WHITE,
                Color.WHITE,
                Color.BLACK
        };
        colorStateList3 = new ColorStateList(states, colors_n_selected);


        int[] colors_for_font = new int[]{
                Color.WHITE,
                Color.WHITE,
                this.activity.getResources().getColor(R.color.hp_default_color)
        };
        statesFontColor = new ColorStateList(states, colors_for_font);

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the ForumQuestionDetail at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int posi, View v, ViewGroup viewGroup) {
        // Recycled rows are reused, and every view and listener is set again below so a row never
        // keeps the text or position of an earlier item.
        if (v == null)
            v = inflater.inflate(R.layout.sharein_forum_detail_cell, null);
        tvDate = (TextView) v.findViewById(R.id.tvDate);
        tvDate.setText(data.get(posi).questioned_date);

        tvQuestion = (TextView) v.findViewById(R.id.tvQuestion);
        tvQuestion.setText(data.get(posi).questions);

        btnDelete = (Button) v.findViewById(R.id.btnDelete);
        buttonCancel = (Button) v.findViewById(R.id.buttonCancel);
        // The row's own delete and cancel buttons are always hidden; deletion goes through the
        // confirm dialog instead.
        btnDelete.setVisibility(View.GONE);
        buttonCancel.setVisibility(View.GONE);

        tvCount = (TextView) v.findViewById(R.id.tvCount);
        tvCount.setTextColor(colorStateList3);
        // Concatenation makes a String whatever the type of answer_count, so the text overload of
        // setText is used.
        tvCount.setText("" + data.get(posi).answer_count);
        tvDate.setTextColor(colorStateList);
        tvQuestion.setTextColor(colorStateList2);

        ivCount = (TextAwesome) v.findViewById(R.id.ivCount);
        ivCount.setTextColor(statesFontColor);

        tvDate.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        tvQuestion.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvCount.setTypeface(Login_Activity.HPSimplifiedW01_Regular);


        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only trainers may delete questions
                if (Login_Activity.login_user_type.toUpperCase().equals("TRAINER")) {
                    question_Id = data.get(posi).question_id;
                    selected_position = posi;
                    showConfirmDialog();
                    // Consumed, so the click handler does not open the answers over the dialog.
                    return true;
                }
                // Returning false leaves the press unconsumed, so for other users the click
                // handler still opens the answers.
                return false;
            }
        });

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity, ShareInForumAddAnsActivity.class);
                // Both values are passed as strings.
                i.putExtra("question_id", "" + data.get(posi).question_id);
                i.putExtra("answer_count", "" + data.get(posi).answer_count);
                activity.startActivity(i);
                // Clears the flag and redraws the list after the answer screen is started.
                fisttime_flag = false;
                notifyDataSetChanged();
            }
        });
        return v;
    }

    protected void showConfirmDialog() {
        final Dialog builder = new Dialog(activity);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.popup_ok_cancel);

        TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
        Button btnOk = (Button) builder.findViewById(R.id.textViewOk);
        Button btnCancel = (Button) builder.findViewById(R.id.textViewCancel);

        textViewMsg.setText("" + activity.getResources().getString(R.string.are_you_sure_to_delete_question));
        textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnCancel.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        // The listeners below are attached right after show; clicks are handled later on the main
        // thread, so none are lost.
        builder.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When there is no connection the dialog stays open and a toast is shown, so the
                // user can retry or cancel.
                if (new ConnectionAPI().checkAllCon(activity)) {
                    // The task reads question_Id and selected_position when it runs, so they must
                    // still hold the values from this long press.
                    new DeleteAsynch().execute();
                    builder.cancel();
                } else {
                    Toast toast = Toast.makeText(activity, "" + activity.getResources().getString(R.string.string_check_network), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.cancel();
            }
        });
    }

    @Override
    public Filter getFilter() {
        // Created lazily once and reused for every query.
        if (filter == null) filter = new Valuefilter();
        return filter;
    }

    private class Valuefilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lower-casing the query and each question makes the match case-insensitive. For
            // example, "Batt" becomes "batt" and matches "Battery life?".
            constraint = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // An empty query returns dataTemp itself rather than a copy.
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<ForumQuestionDetail> filterList = new ArrayList<ForumQuestionDetail>();
                int length = dataTemp.size();
                for (int i = 0; i < length; i++) {
                    ForumQuestionDetail dataModel = dataTemp.get(i);
                    // Always scans dataTemp, so each query filters the full list and not the
                    // previous result.
                    if (dataTemp.get(i).questions.toString().toLowerCase().contains(constraint)) {
                        filterList.add(dataModel);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                synchronized (this) {
                    results.values = dataTemp;
                    results.count = dataTemp.size();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Runs on the UI thread, where it replaces data with either the new filtered list or
            // the full list.
            data = (ArrayList<ForumQuestionDetail>) results.values;
            notifyDataSetChanged();
        }
    }

    private class DeleteAsynch extends AsyncTask<Void, Void, Void> {
        private JSONObject json;
        JSONObject jsonObjForPost;
        /**
         * Built when the task is constructed on the UI thread, before execute() is called.
         */
        ProgressDialog Asycdialog = new ProgressDialog(activity);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Asycdialog.setMessage("" + activity.getResources().getString(R.string.please_wait));
            Asycdialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The user and question ids are sent both in the URL query and in the JSON body,
            // wrapped under "delete_forum_questions".
            String url = Constant.BASE_URL + "mobile/delete_forum_questions.php?promoter_id=" + Login_Activity.login_user_id + "&question_id=" + question_Id;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("promoter_id", Login_Activity.login_user_id + "");
                jsonObject.put("question_id", question_Id + "");

                jsonObjForPost = new JSONObject();
                jsonObjForPost.put("delete_forum_questions", jsonObject);
                JSONObject root = new WebService().postData(url, jsonObjForPost);
                Log.d("ddd", "Response123: " + root);
                // If building the JSON throws, parsing is skipped and Success keeps its previous
                // value.
                paserResult(root);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        private void paserResult(JSONObject root) {
            try {
                // Expects a body shaped {"Output":{"Success":...}}; a null root or a missing key
                // is swallowed and leaves Success unchanged.
                JSONObject result = root.getJSONObject("Output");
                Success = result.getString("Success");
            } catch (Exception e) {
                // Do nothing
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Asycdialog.dismiss();
            // Only "1" counts as success, and Success is reset so the next delete needs a fresh
            // "1" from the server.
            if (Success.equals("1")) {
                Success = "";
                ForumQuestionDetail removed = data.remove(selected_position);
                // While a filter is active, data and dataTemp are different lists, so the item is
                // also removed by reference from the full list to keep a later cleared query in
                // sync. When both are the same list, this second removal is skipped.
                if (dataTemp != data) dataTemp.remove(removed);
                fisttime_flag = false;
                notifyDataSetChanged();
            }
        }
    }
}
