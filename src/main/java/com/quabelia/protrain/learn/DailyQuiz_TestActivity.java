/*
 * Builds the question list from the DailyQuiz extra, with a Submit footer row, and runs the
 * scoring when Submit is tapped. The answers live in DailyQuiz_TestAdapter's static maps, which
 * are cleared at the start of each quiz. On Submit, callForSubmit counts the right answers, the
 * local points are set to three per right answer, and SendQuizPointsAsynch sends or queues them in
 * the background. markQuizCompleted updates the cached list at once, without waiting for the send.
 * The score dialog opens only when the task is done. onResume reloads the session into
 * Login_Activity's static fields.
 */
package com.quabelia.protrain.learn;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabelia.protrain.LanguageSetting;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.Splash_Activity;
import com.quabelia.protrain.fontawesome.TextAwesome;
import com.quabelia.protrain.product_adapter.DailyQuiz_TestAdapter;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One daily quiz, opened from DailyQuizAdapter with extras quiz_id, quiz_name and dailyQuiz (the
 * DailyQuiz with its questions). Submit counts the answers equal to correct_answer, sends
 * {user_id, quiz_id, points, answer_count} to daily_quiz_points_api.php when online or queues it
 * under "quiz_test_points"+uid (sent later by DailyQuizOfflineDataSendAsynch), marks the quiz done
 * in the cached list and shows the score.
 */
public class DailyQuiz_TestActivity extends Activity {

    ListView listView;
    DailyQuiz_TestAdapter adapterTest;
    DailyQuiz dailyQuiz;
    View viewSubmit;
    private TextView tvTitle;
    String quiz_id = "";
    String quiz_name = "";
    /**
     * Number of right answers; totalPoints starts at three times this value and may then be
     * replaced by the backend's figure.
     */
    int totalAttemp = 0;
    int totalPoints = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The preference is read only when the static is empty, as when this screen starts in a
        // process where the splash has not run.
        if (Splash_Activity.language_code.equals("")) {
            Splash_Activity.language_code = new WebService().getDataFromPreference(this, "language_code");
        }
        new LanguageSetting(this, Splash_Activity.language_code);

        setContentView(R.layout.test_activity);

        // All three extras are required: dailyQuiz supplies both the title count and the answers
        // to check.
        Bundle bb = getIntent().getExtras();
        quiz_id = bb.getString("quiz_id");
        quiz_name = bb.getString("quiz_name");
        dailyQuiz = (DailyQuiz) bb.getSerializable("dailyQuiz");

        listView = (ListView) findViewById(R.id.listView);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        // Html.fromHtml decodes entities, so a name "A &amp; B" with 5 questions shows as "A & B
        // (5 questions)".
        tvTitle.setText(Html.fromHtml(quiz_name) + " (" + dailyQuiz.questionArr.size() + " "
                + getResources().getString(R.string.questions) + ")");

        viewSubmit = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.product_submit_cell, null);
        WebView webViewSubmit = (WebView) viewSubmit.findViewById(R.id.webViewSubmit);
        webViewSubmit.setVisibility(View.GONE);
        viewSubmit.setBackgroundColor(Color.parseColor("#F05232"));
        TextView tvLearn = (TextView) viewSubmit.findViewById(R.id.tvLearnS);
        TextAwesome ivLearn = (TextAwesome) viewSubmit.findViewById(R.id.ivLearnS);
        tvLearn.setTextColor(Color.WHITE);
        tvLearn.setText("" + getResources().getString(R.string.submit));
        tvLearn.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        ivLearn.setTextColor(Color.WHITE);
        // The footer is added before setAdapter; older ListView versions accept footers only in
        // that order.
        listView.addFooterView(viewSubmit);

        // The maps are static and shared across quizzes; clearing them keeps a previous quiz's
        // answers out of this count.
        DailyQuiz_TestAdapter.map.clear();
        DailyQuiz_TestAdapter.mapCheck.clear();
        adapterTest = new DailyQuiz_TestAdapter(this, dailyQuiz.questionArr);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapterTest);

        viewSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count must come first, since totalPoints and the background task both read
                // totalAttemp; for example, 4 right answers give 12 points.
                callForSubmit();
                totalPoints = totalAttemp * 3;
                new SendQuizPointsAsynch().execute();
                // Runs on the UI thread right away, so the quiz shows as done even when its points
                // were only queued.
                markQuizCompleted();
            }
        });
    }

    protected void callForSubmit() {
        // Reset so counting again does not add to a previous total.
        totalAttemp = 0;
        for (Map.Entry<Integer, String> entry : DailyQuiz_TestAdapter.mapCheck.entrySet()) {
            // keys are 1-based question positions
            if (dailyQuiz.questionArr.get(entry.getKey() - 1).correct_answer.equals("" + entry.getValue())) {
                totalAttemp++;
            }
        }
    }

    private class SendQuizPointsAsynch extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            WebService wb = new WebService();
            try {
                // Every value is sent as a string.
                JSONObject quizPoints = new JSONObject();
                quizPoints.put("user_id", "" + Login_Activity.login_user_id);
                quizPoints.put("quiz_id", "" + quiz_id);
                quizPoints.put("points", "" + totalPoints);
                quizPoints.put("answer_count", "" + totalAttemp);

                boolean booked = false;
                if (new ConnectionAPI().checkAllCon(DailyQuiz_TestActivity.this)) {
                    try {
                        // Only online submissions carry this timestamp; the catch below removes
                        // it, so a queued copy has none.
                        quizPoints.put("online_submission", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                .format(Calendar.getInstance().getTime()));
                        JSONObject jsonObjForPost = new JSONObject();
                        jsonObjForPost.put("daily_quiz_points", new JSONArray().put(quizPoints));
                        // The points shown are those the backend booked (none when the quiz was done before).
                        JSONObject output = wb.postData(Constant.BASE_URL + "mobile/daily_quiz_points_api.php", jsonObjForPost).getJSONObject("Output");
                        // A refusal is final: queued, it would make the backend refuse every later batch.
                        totalPoints = output.getString("Success").equals("1") ? output.getInt("Points") : 0;
                        // Set whether the backend accepted or refused; any exception skips this
                        // line and sends the points to the queue.
                        booked = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        quizPoints.remove("online_submission");
                    }
                }
                if (!booked) {
                    // offline or not booked: queue for DailyQuizOfflineDataSendAsynch
                    String queued = wb.getDataFromPreference(DailyQuiz_TestActivity.this,
                            Constant.FILE_NAME_QuizTestPoints + Login_Activity.login_user_id);
                    // An empty stored value starts a new array; otherwise the new entry is
                    // appended, so one stored entry becomes a two-entry array.
                    JSONArray finalJson = queued.equals("") ? new JSONArray() : new JSONArray(queued);
                    finalJson.put(quizPoints);
                    wb.storeDataInPreference(DailyQuiz_TestActivity.this,
                            Constant.FILE_NAME_QuizTestPoints + Login_Activity.login_user_id, finalJson.toString());
                }
            } catch (Exception e) {
                // Any failure here is only logged; onPostExecute still shows the result.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after the send, so the points shown are the backend's when
            // booked, else three per right answer.
            showResult();
        }
    }

    /** Sets quiz_completed=1 for this quiz in the cached list that DailyQuizActivity shows. */
    private void markQuizCompleted() {
        WebService wb = new WebService();
        String key = DailyQuizActivity.FILE_NAME + Login_Activity.login_user_id;
        try {
            // With no cached list the stored value is "", parsing throws, and nothing is written.
            JSONObject cached = new JSONObject(wb.getDataFromPreference(this, key));
            JSONArray quizzes = cached.getJSONArray("daily_quiz_list");
            for (int i = 0; i < quizzes.length(); i++) {
                if (quizzes.getJSONObject(i).getString("quiz_id").equals(quiz_id)) {
                    // Every entry with this quiz_id is marked, not only the first.
                    quizzes.getJSONObject(i).put("quiz_completed", 1);
                }
            }
            wb.storeDataInPreference(this, key, cached.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showResult() {
        final Dialog builder = new Dialog(this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.pop_ok_view);
        // Not cancelable, so only OK closes it, and OK also finishes the screen.
        builder.setCancelable(false);
        TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
        TextView textViewOk = (TextView) builder.findViewById(R.id.textViewOk);
        // With 4 right answers of 5 and nothing booked, this shows a score of 4 of 5 and 12
        // points.
        textViewMsg.setText(getResources().getString(R.string.learn_score_of, totalAttemp, dailyQuiz.questionArr.size())
                + "\n" + getResources().getString(R.string.learn_points_earned, totalPoints));
        textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                finish();
            }
        });
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The statics are refilled from the stored session on each resume, so the send reads the
        // current user's id.
        SessionManager session = new SessionManager(this);
        Login_Activity.login_user_id = session.getUserId();
        Login_Activity.login_user = session.getUserFName() + " " + session.getUserLName();
        Login_Activity.login_user_type = session.getUserType();
        Login_Activity.login_user_f_name = session.getUserFName();
        Login_Activity.login_user_l_name = session.getUserLName();
        Login_Activity.login_user_mobile = session.getMobile();
        // parseInt throws NumberFormatException when the stored id is empty or not a number.
        Constant.promo_id = Integer.parseInt(session.getUserId());
    }
}
