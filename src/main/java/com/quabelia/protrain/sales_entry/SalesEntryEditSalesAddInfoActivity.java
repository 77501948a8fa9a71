/*
 * Shows the sales submissions for one chosen date as a list and lets the user open one for editing
 * or start an email. Each row carries the submission's serial number, its submission date and
 * time, and its product lines. onCreate reads the date and a serialized list of EditAddInfo from
 * the launching intent into the static product_sub_categoryArr, then builds a right-hand sliding
 * menu and a custom action bar, and only then binds SalesAdapter to the list. The adapter uses the
 * screen width stored in onCreate to size row text, and passes the sales_date field on when a
 * row's edit icon opens SalesEntryEditActivity. The mail icon wired in iniViews switches the app
 * locale before opening the email chooser.
 */
package com.quabelia.protrain.sales_entry;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.Splash_Activity;
import com.quabelia.protrain.fontawesome.TextAwesome;
import com.quabelia.protrain.utility.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SalesEntryEditSalesAddInfoActivity extends AppCompatActivity {
    TextView tvSelectedDate, tvItemSummary;
    TextAwesome ivSalesM;
    Locale locale;
    Configuration config;
    private SlidingMenu menu;
    /**
     * Raw date as received from the intent in yyyy-MM-dd form; kept unformatted so the edit screen
     * receives the same value the previous screen sent.
     */
    String sales_date = "";
    private ListView listView;
    /**
     * Static, so one list is shared by every instance of this activity; it is filled from the
     * intent extra and read when the adapter is bound at the end of onCreate.
     */
    public static ArrayList<EditAddInfo> product_sub_categoryArr;
    public static String FILE_NAME = "sales_entry_editsale_addinfo";
    /**
     * Pixel sizes from display metrics; only width is read, by the adapter to pick a row text
     * size.
     */
    int width, height;

    //initlizing activitiy
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales_entry_edit_add_info_lay);
        // Must run before the intent is handled, because tvSelectedDate is looked up there and
        // written a few lines below.
        iniViews();
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            sales_date = mBundle.getString("selected_date");
            try {
                // The date arrives as yyyy-MM-dd and is shown as dd-MMM-yyyy in capitals, so the
                // month abbreviation appears upper-cased in the default locale's language.
                DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                DateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
                Date date = inputFormat.parse(sales_date);
                String sales_date_local = outputFormat.format(date).toString().toUpperCase();
                tvSelectedDate.setText(sales_date_local);
                // The list is read inside the same try as the date parsing, so if parsing throws,
                // this line is skipped and the static field keeps its earlier value.
                product_sub_categoryArr = (ArrayList<EditAddInfo>) getIntent().getSerializableExtra("product_sub_categoryArr");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //screen size, used for list item text sizes
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;

        //designing sliding menu
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        // SLIDING_WINDOW attaches the menu to the whole window, so the action bar slides together
        // with the content.
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);

        //initinzile custom action bar
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // This clears the custom-view flag and the next line sets it again; the last call decides,
        // so the custom view is what ends up shown.
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0.0f);
        View v = getSupportActionBar().getCustomView();

        // The custom view sits inside the support Toolbar; removing its padding and content insets
        // lets the buttons reach the screen edges.
        Toolbar parent = (Toolbar) v.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        TextView tvABTitle = (TextView) v.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) v.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));
        // This local Button shadows the SlidingMenu field of the same name, which is why the click
        // handler below reaches the field through the qualified this.menu.
        Button menu = (Button) v.findViewById(R.id.btnMenu);
        menu.setText("" + getResources().getString(R.string.menu));
        btnBack.setVisibility(View.VISIBLE);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesEntryEditSalesAddInfoActivity.this.menu.showMenu();
            }
        });

        tvABTitle.setTextColor(getResources().getColor(R.color.black));
        tvABTitle.setText("" + getResources().getString(R.string.sales_entry));
        // The fragment goes into the menu_frame container that setMenu inflated above, so setMenu
        // has to run first.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
        tvABTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        menu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

            // An empty list leaves the ListView without any adapter.
            if (product_sub_categoryArr.size() > 0) {
                SalesAdapter adapter = new SalesAdapter(this, product_sub_categoryArr);
                listView.setAdapter(adapter);
            }
    }

    //initlizing widgets of activity
    private void iniViews() {
        tvSelectedDate = (TextView) findViewById(R.id.tvSelectedDate);
        tvSelectedDate.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        ivSalesM = (TextAwesome) findViewById(R.id.ivSalesM);
        ivSalesM.setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.listView);
        tvItemSummary = (TextView) findViewById(R.id.tvItemSummary);
        tvItemSummary.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        ivSalesM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMail();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the soft keyboard every time the screen comes back to the front.
        Util.hideSoftKeyboard2(this);
    }

    //getting time
    public String getTime() {
        String date11 = null;
        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date11 = simpleDateFormat.format(calendar.getTime());
        return "" + date11;
    }

    private void sendMail() {
        // The locale is taken from Splash_Activity.language_code, made the JVM default and applied
        // to the base context's resources, so the chooser title below loads in that language.
        if (Splash_Activity.language_code.equals("zh_Hant")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (Splash_Activity.language_code.equals("zh_Hant_TW")) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else {
            locale = new Locale(Splash_Activity.language_code);
        }
        Locale.setDefault(locale);
        config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        Intent Email = new Intent(Intent.ACTION_SEND);
        // Fills in one fixed recipient and leaves the subject and body empty for the user.
        Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"sales@company.example"});
        Email.putExtra(Intent.EXTRA_SUBJECT, "");
        Email.putExtra(Intent.EXTRA_TEXT, "");
        // The message/rfc822 type makes the chooser offer apps that handle email messages.
        Email.setType("message/rfc822");
        startActivity(Intent.createChooser(Email, "" + getResources().getString(R.string.choose_an_email_client)));
    }

    private void confirmShowDialog() {

    }

    //setting data to list view
    public class SalesAdapter extends BaseAdapter {
        /**
         * The list this adapter displays; it is the same reference that was passed in, so it is
         * not a copy.
         */
        ArrayList<EditAddInfo> data;
        Context activity;
        LayoutInflater inflater;
        /**
         * These view references are reassigned on every getView call, so they point only at the
         * row being bound at that moment.
         */
        TextView tvSalesNo, tvSubmssionDate;
        TextAwesome ivEdit;
        LinearLayout llListItems;

        public SalesAdapter(Context context, ArrayList<EditAddInfo> arr) {
            data = arr;
            activity = context;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position index rather than the EditAddInfo; code that needs the record
            // reads data directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is, and a layout is inflated only when there is none to
            // reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sales_add_info_lay, null);
            }
            tvSalesNo = (TextView) convertView.findViewById(R.id.tvSalesNo);
            tvSalesNo.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
            tvSubmssionDate = (TextView) convertView.findViewById(R.id.tvSubmssionDate);
            tvSubmssionDate.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
            ivEdit = (TextAwesome) convertView.findViewById(R.id.ivEdit);
            llListItems = (LinearLayout) convertView.findViewById(R.id.llListItems);

            tvSalesNo.setText("" + getResources().getString(R.string.sales) + " " + data.get(position).sales_serial_id);
            tvSubmssionDate.setText(activity.getResources().getString(R.string.submission_date) + ": " + data.get(position).sales_date + " " + data.get(position).sales_time);

            // A recycled row still holds the text views from the item it showed before, so they
            // are removed before this item's lines are added; without this, lines would pile up
            // across scrolls.
            if (llListItems.getChildCount() > 0) {
                llListItems.removeAllViews();
            }

            for (int i = 0; i < data.get(position).sub_category_listArr.size(); i++) {
                TextView textView = new TextView(activity);
                textView.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
                // Only exact widths of 600 and 800 pixels get the larger sizes of 24 and 28, and
                // every other width gets 13; setTextSize with one argument uses sp units.
                if (width == 600) {
                    textView.setTextSize(24.0f);
                } else if (width == 800) {
                    textView.setTextSize(28.0f);
                } else {
                    textView.setTextSize(13.0f);
                }

                // A product_count of 0 shows the product name alone, while any other count is
                // appended, so a count of 4 shows as the name followed by ": 4".
                if (data.get(position).sub_category_listArr.get(i).product_count == 0)
                    textView.setText(data.get(position).sub_category_listArr.get(i).product_name + "");
                else
                    textView.setText(data.get(position).sub_category_listArr.get(i).product_name + ": " + data.get(position).sub_category_listArr.get(i).product_count);
                llListItems.addView(textView);
            }

            // The listener is set again on every bind and captures the final position, so a
            // recycled row's icon opens the item it currently shows.
            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SalesEntryEditSalesAddInfoActivity.this, SalesEntryEditActivity.class);
                    intent.putExtra("editAddInfo", data.get(position));
                    // The raw yyyy-MM-dd date is passed on, not the upper-cased display form.
                    intent.putExtra("selected_date", "" + sales_date);
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }
}
