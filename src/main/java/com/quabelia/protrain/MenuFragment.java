/*
 * Builds the sliding menu's content. onCreateView wires a search box that filters SearchAdapter
 * and switches which of two lists is visible, plus a section list driven by the parallel
 * MENU_TITLES and MENU_FLAGS arrays. A section tap goes through openSection, which checks the user
 * type and country from Login_Activity, may set Constant.select_flag, closes the menu and starts
 * the screen. A search hit goes through openSearch and, for modules, openModule, which writes the
 * chosen module into preferences, Constant and HomeScrnActivity statics before starting the detail
 * screen.
 */
package com.quabelia.protrain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.ask.ShareInForumActivity1;
import com.quabelia.protrain.learn.IntelProductDetails;
import com.quabelia.protrain.learn.LearnHome_Activity;
import com.quabelia.protrain.learn.ProductDesktopHPEnvyDetails;
import com.quabelia.protrain.more.ProfileActivity;
import com.quabelia.protrain.newchanges.AlertVideoViewActivity;
import com.quabelia.protrain.newchanges.AlertsActivity;
import com.quabelia.protrain.newchanges.DashboardMain;
import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.newchanges.LeaderboardActivity;
import com.quabelia.protrain.product.SpecialModulesCategoryDetailsActivity;
import com.quabelia.protrain.productavail.ProductAvailabilityActivity;
import com.quabelia.protrain.redeem.RedeemMainActivity;
import com.quabelia.protrain.sales_entry.SalesEntryActivity;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.softskills.SoftSkillsActivity;
import com.quabelia.protrain.softskills.SoftSkillsCategoryDetailsActivity;
import com.quabelia.protrain.timesheet.TimeSheetActivity;
import com.quabelia.protrain.utility.Util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Content of the right-side sliding menu: a search box over Constant.searchArr and the list of the
 * app's sections. The section matching Constant.select_flag is highlighted (1 home, 2 learn,
 * 3 sales entry, 4 product availability, 5 time sheet, 100 redeem).
 */
public class MenuFragment extends Fragment {

    /**
     * Static, so each onCreateView replaces them and they refer to the most recently created
     * menu's box and adapter.
     */
    public static EditText etSearch;
    public static SearchAdapter adapter;

    /**
     * afterTextChanged makes exactly one of these two lists visible, depending on whether the box
     * holds text.
     */
    ListView lvSearch, lvMenu;

    // Section rows, in the order of MENU_TITLES.
    static final int HOME = 0, ALERTS = 1, LEARN = 2, DASHBOARD = 3, PRODUCT_AVAILABILITY = 4, SALES_ENTRY = 5, TIME_SHEET = 6, LEADERBOARD = 7, REDEEM = 8, FORUM = 9, PROFILE = 10, SOFT_SKILLS = 11, LOGOUT = 12;
    // Section rows: label and the select_flag value that highlights them (0 = never).
    static final int[] MENU_TITLES = {R.string.menu_home, R.string.menu_alerts, R.string.menu_learn,
            R.string.dashboard, R.string.product_availability, R.string.sales_entry, R.string.time_sheet,
            R.string.leaderboard, R.string.redeem, R.string.menu_forum, R.string.menu_profile,
            R.string.menu_soft_skills, R.string.menu_logout};
    /**
     * Indexed by the row constants, in step with MENU_TITLES (13 entries each). Adding a section
     * means adding to both arrays and a case in openSection. For example, row SALES_ENTRY (5) has
     * flag 3, so it is highlighted while select_flag is 3.
     */
    static final int[] MENU_FLAGS = {1, 0, 2, 0, 4, 3, 5, 0, 100, 0, 0, 0, 0};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_fragment, container, false);

        etSearch = (EditText) view.findViewById(R.id.etSearch);
        lvSearch = (ListView) view.findViewById(R.id.lvSearch);
        lvMenu = (ListView) view.findViewById(R.id.lvMenu);
        etSearch.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        // Starts with no results; nothing is listed until text is typed.
        adapter = new SearchAdapter();
        lvSearch.setAdapter(adapter);
        lvMenu.setAdapter(new MenuAdapter());

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs on every change, including a change back to empty, which clears
                // the results.
                adapter.filter(s.toString());
                // An empty search box shows the sections again.
                if (s.toString().trim().equals("")) {
                    lvSearch.setVisibility(View.GONE);
                    lvMenu.setVisibility(View.VISIBLE);
                } else {
                    lvSearch.setVisibility(View.VISIBLE);
                    lvMenu.setVisibility(View.GONE);
                }
            }
        });

        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Util.hideSoftKeyboard2(getActivity());
                // adapter.results is exactly what lvSearch shows, so the clicked position maps
                // straight to a hit.
                openSearch(adapter.results.get(position));
            }
        });

        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openSection(position);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // select_flag may have changed since the rows were drawn.
        ((BaseAdapter) lvMenu.getAdapter()).notifyDataSetChanged();
    }

    //========================================= Sections ======================//

    private void openSection(int position) {
        Intent intent = null;
        switch (position) {
            case HOME:
                // Set before startActivity, so rows drawn afterwards highlight Home.
                Constant.select_flag = 1;
                intent = new Intent(getActivity(), HomeScrnActivity.class);
                // Returns to the running home screen instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;

            case ALERTS:
                intent = new Intent(getActivity(), AlertsActivity.class);
                break;

            case LEARN:
                // Users whose type is exactly "Merchandiser" (case-sensitive) get the no-access
                // toast for Learn, Dashboard, Sales entry and Time sheet.
                if (!Login_Activity.login_user_type.equals("Merchandiser")) {
                    Constant.select_flag = 2;
                    intent = new Intent(getActivity(), LearnHome_Activity.class);
                } else {
                    showNoAccess();
                }
                break;

            case DASHBOARD:
                if (!Login_Activity.login_user_type.equals("Merchandiser")) {
                    // Dashboard and Sales entry are also refused when the login country is exactly
                    // "VN", with a dialog instead of the toast.
                    if (!Login_Activity.login_user_country.equals("VN")) {
                        intent = new Intent(getActivity(), DashboardMain.class);
                        // The dashboard pages read the header values from these extras.
                        if (HomeScrnActivity.newsAlert != null) {
                            intent.putExtra("promoter_name", "" + HomeScrnActivity.newsAlert.promoter_name);
                            intent.putExtra("last_login", "" + HomeScrnActivity.newsAlert.last_login);
                            intent.putExtra("score", "" + HomeScrnActivity.newsAlert.score);
                            intent.putExtra("rank", "" + HomeScrnActivity.newsAlert.rank);
                            intent.putExtra("membership", "" + HomeScrnActivity.newsAlert.membership);
                            intent.putExtra("membership_name", "" + HomeScrnActivity.newsAlert.membership_name);
                        }
                    } else {
                        // intent stays null, so nothing starts and the menu stays open under the
                        // dialog.
                        Util.ShowDialogOk(getActivity(), "" + getResources().getString(R.string.not_available_for_this_region));
                    }
                } else {
                    showNoAccess();
                }
                break;

            case PRODUCT_AVAILABILITY:
                Constant.select_flag = 4;
                intent = new Intent(getActivity(), ProductAvailabilityActivity.class);
                break;

            case SALES_ENTRY:
                if (!Login_Activity.login_user_type.equals("Merchandiser")) {
                    if (!Login_Activity.login_user_country.equals("VN")) {
                        Constant.select_flag = 3;
                        intent = new Intent(getActivity(), SalesEntryActivity.class);
                    } else {
                        Util.ShowDialogOk(getActivity(), "" + getResources().getString(R.string.not_available_for_this_region));
                    }
                } else {
                    showNoAccess();
                }
                break;

            case TIME_SHEET:
                if (!Login_Activity.login_user_type.equals("Merchandiser")) {
                    intent = new Intent(getActivity(), TimeSheetActivity.class);
                } else {
                    showNoAccess();
                }
                break;

            case LEADERBOARD:
                intent = new Intent(getActivity(), LeaderboardActivity.class);
                break;

            case REDEEM:
                Constant.select_flag = 100;
                intent = new Intent(getActivity(), RedeemMainActivity.class);
                break;

            case FORUM:
                intent = new Intent(getActivity(), ShareInForumActivity1.class);
                break;

            case PROFILE:
                intent = new Intent(getActivity(), ProfileActivity.class);
                break;

            case SOFT_SKILLS:
                intent = new Intent(getActivity(), SoftSkillsActivity.class);
                break;

            case LOGOUT:
                // Clears the session, marks logout_flag and opens the login screen on a new task.
                new SessionManager(getActivity()).logoutUser();
                getActivity().finish();
                return;
        }
        // intent is null for refused sections, so the menu stays open behind the message.
        if (intent != null) {
            // The menu slides back to the content before the new screen starts.
            closeMenu();
            startActivity(intent);
        }
    }

    private void showNoAccess() {
        Toast toast = Toast.makeText(getActivity(), "" + getResources().getString(R.string.you_donot_have_access_to_this_feature), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

    /** Slides the menu away; the SlidingMenu is an ancestor of this fragment's view. */
    private void closeMenu() {
        // getView is null before onCreateView or after the view is destroyed; in that case nothing
        // is closed.
        if (getView() == null) {
            return;
        }
        ViewParent p = getView().getParent();
        // Walks up the parent chain to the first SlidingMenu. If none exists, p ends as null and
        // showContent is skipped.
        while (p != null && !(p instanceof SlidingMenu)) {
            p = p.getParent();
        }
        if (p != null) {
            ((SlidingMenu) p).showContent();
        }
    }

    //========================================= Search hits ======================//

    /**
     * Alerts open like the alerts list ("url" as a video page, other alerts as a link/PDF page);
     * modules open like a "learn" alert, by product_type.
     */
    private void openSearch(Search search) {
        // available_status "0" marks a locked entry: it shows the coming-soon toast when online
        // and the network message when offline, and opens nothing in either case.
        if (search.available_status.equals("0")) {
            // Locked module, as the learn lists treat it.
            if (new ConnectionAPI().checkAllCon(getActivity())) {
                Toast toast = Toast.makeText(getActivity(), "" + getResources().getString(R.string.coming_soon), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                Toast toast = Toast.makeText(getActivity(), "" + getResources().getString(R.string.string_check_network), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            return;
        }

        // Dispatch order: "url" opens the video page and needs the network. Any other non-empty
        // type except "learn" opens the link page without a network check. An empty type or
        // "learn" goes to openModule.
        if (search.alertType.equals("url")) {
            if (new ConnectionAPI().checkAllCon(getActivity())) {
                Intent intent = new Intent(getActivity(), AlertVideoViewActivity.class);
                intent.putExtra("alert_link", "" + search.alert_link);
                intent.putExtra("alertsTitle", "" + search.title);
                closeMenu();
                startActivity(intent);
            } else {
                Toast toast = Toast.makeText(getActivity(), "" + getResources().getString(R.string.string_check_network), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else if (!search.alertType.equals("") && !search.alertType.equals("learn")) {
            Intent intent = new Intent(getActivity(), AlertLinkScreen.class);
            intent.putExtra("alert_link", "" + search.alert_link);
            intent.putExtra("alertsTitle", "" + search.title);
            closeMenu();
            startActivity(intent);
        } else {
            openModule(search);
        }
    }

    /**
     * Every branch first stores product_id, product_type and title_type, then adds the keys its
     * own screen uses; the shared Constant and HomeScrnActivity updates follow before the screen
     * starts.
     */
    private void openModule(Search s) {
        try {
            WebService wService = new WebService();
            wService.storeDataInPreference(getActivity(), "product_id", "" + s.sub_category_id);
            HomeScrnActivity.module.product_id = s.sub_category_id + "";
            wService.storeDataInPreference(getActivity(), "product_type", "" + s.product_type);
            wService.storeDataInPreference(getActivity(), "title_type", "" + s.title_type);
            Intent dIntent;
            // Branches by product_type, and matching is case-sensitive apart from the two Smile
            // spellings. "Smile" opens soft-skills details with the name as an extra. "Intel"
            // stores the category keys. "Special_Module" or "Special_Ink" stores the sub-category
            // keys and fills HomeScrnActivity.module. Any other type falls through to the default
            // product details screen.
            if (s.product_type.equals("Smile") || s.product_type.equals("smile")) {
                dIntent = new Intent(getActivity(), SoftSkillsCategoryDetailsActivity.class);
                dIntent.putExtra(Constant.SMILE_TITLE, "" + s.sub_category_name);
            } else if (s.product_type.equals("Intel")) {
                wService.storeDataInPreference(getActivity(), "category_id", "" + s.sub_category_id);
                wService.storeDataInPreference(getActivity(), "category_name", "" + s.sub_category_name);
                dIntent = new Intent(getActivity(), IntelProductDetails.class);
            } else if (s.product_type.equals("Special_Module") || s.product_type.equals("Special_Ink")) {
                dIntent = new Intent(getActivity(), SpecialModulesCategoryDetailsActivity.class);
                Constant.envyDetailTestTitle = "" + s.sub_category_name;
                dIntent.putExtra("title_type", "" + s.title_type);
                wService.storeDataInPreference(getActivity(), "sub_category_id", "" + s.sub_category_id);
                wService.storeDataInPreference(getActivity(), "sub_category_name", "" + s.sub_category_name);
                HomeScrnActivity.module.product_name = s.sub_category_name + "";
                HomeScrnActivity.module.title_type = s.title_type + "";
                HomeScrnActivity.module.product_type = s.product_type + "";
            } else {
                dIntent = new Intent(getActivity(), ProductDesktopHPEnvyDetails.class);
                wService.storeDataInPreference(getActivity(), "sub_category_id", "" + s.sub_category_id);
                wService.storeDataInPreference(getActivity(), "sub_category_name", "" + s.sub_category_name);
            }
            // Runs for every branch, after the branch-specific setup and before the screen is
            // started.
            HomeScrnActivity.storeProductId(s.sub_category_id, s.sub_category_name, s.title_type, "" + s.product_type);
            Constant.product_version = "" + s.product_version;
            Constant.index_sub_category_name = "" + s.sub_category_name;
            Constant.title_type = "" + s.title_type;
            Util.setPreference(getActivity(), "" + s.title_type, "title_type");
            HomeScrnActivity.setModuleForTest(s.sub_category_id);

            closeMenu();
            startActivity(dIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //========================================= Adapters ======================//

    /** Hits of Constant.searchArr whose title contains the typed text (any case). */
    public class SearchAdapter extends BaseAdapter {
        ArrayList<Search> results = new ArrayList<Search>();

        /**
         * Matching is a case-insensitive substring test on trimmed text. Typing " Ink " searches
         * "ink" and matches a title "Special INK guide". Empty text leaves the results empty.
         */
        void filter(String text) {
            results.clear();
            text = text.trim().toLowerCase();
            // The cache is read only while searchArr is empty, from the preference "Search" plus
            // the user id. If that value is missing or malformed, the catch leaves searchArr empty
            // and no hits appear.
            if (Constant.searchArr.isEmpty()) {
                // The list fetched by SearchDataAsynch, as it stands in the cache.
                try {
                    JSONArray cached = new JSONObject(Util.getPreference(getActivity(), "Search" + Login_Activity.login_user_id)).getJSONArray("Search");
                    // Gson maps each JSON object onto Search's fields by name; the TypeToken
                    // supplies the generic ArrayList<Search> type that a class literal cannot
                    // express.
                    Constant.searchArr.addAll(new Gson().<ArrayList<Search>>fromJson(cached.toString(), new TypeToken<ArrayList<Search>>() {
                    }.getType()));
                } catch (Exception e) {
                }
            }
            if (!text.equals("")) {
                for (Search s : Constant.searchArr) {
                    // Hits without a title are skipped, and the results keep searchArr's order.
                    if (s.title != null && s.title.toLowerCase().contains(text)) {
                        results.add(s);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change whenever the filter changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused; a new one is inflated only when none is passed in.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.menu_fragment_cell, parent, false);
            }
            TextView tvMenuItem = (TextView) convertView.findViewById(R.id.tvMenuItem);
            tvMenuItem.setText("" + results.get(position).title);
            tvMenuItem.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
            return convertView;
        }
    }

    /**
     * Section rows; getItem returns the string resource id from MENU_TITLES.
     */
    class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return MENU_TITLES.length;
        }

        @Override
        public Object getItem(int position) {
            return MENU_TITLES[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.menu_fragment_cell, parent, false);
            }
            TextView tvMenuItem = (TextView) convertView.findViewById(R.id.tvMenuItem);
            tvMenuItem.setText(getResources().getString(MENU_TITLES[position]));
            // A zero flag never highlights, even when select_flag is 0; select_flag 100 highlights
            // only REDEEM. Both branches set the background, text colour and typeface, because
            // rows are recycled and a reused highlighted row would otherwise keep its colours.
            if (MENU_FLAGS[position] != 0 && MENU_FLAGS[position] == Constant.select_flag) {
                convertView.setBackgroundColor(getResources().getColor(R.color.hp_default_color));
                tvMenuItem.setTextColor(getResources().getColor(R.color.white));
                tvMenuItem.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.white));
                tvMenuItem.setTextColor(getResources().getColor(R.color.black));
                tvMenuItem.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
            }
            return convertView;
        }
    }
}
