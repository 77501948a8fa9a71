/*
 * Shows soft-skill categories as list rows and opens a category's details when a row is tapped.
 * Each row shows an HTML-decoded name, an icon-font glyph built from a hex code point, and a
 * completion label that is visible only when Module_Completed is 1. On a tap, the row's title type
 * is saved to preferences, the category is copied into static fields of Constant and
 * HomeScrnActivity.module, SoftSkillsCategoryDetailsActivity is started with the title and
 * completion extras, and the side menu's search is cleared. The row view fields are reassigned on
 * every getView call, so click handlers read the row's data from the list by its captured position
 * rather than from those fields.
 */
package com.quabelia.protrain.softskills;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.StrictMode;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.fontawesome.TextAwesome;
import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.util.ArrayList;

public class SoftSkillsAdapter extends BaseAdapter{

    /**
     * These view fields are shared by all rows and are overwritten by each getView call, so they
     * only ever refer to the row bound most recently.
     */
    private RelativeLayout rlForumCell;
    TextAwesome ivForumIcon;
    TextView tvCourseCompleted, tvTitleSub;
    LayoutInflater inflater;
    ArrayList<SoftSkills> data;
    Activity activity;
    int width, height;
    ColorStateList statesFontColor,colorStateList,colorStateListTitle;
    String menu_id = "";


    public SoftSkillsAdapter(Activity activity, ArrayList<SoftSkills> data) {
        this.data = data;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row title is white while pressed or selected and black otherwise.
        colorStateList = new ColorStateList(
                new int[][] {
                        new int[] { android.R.attr.state_pressed},
                        new int[] { android.R.attr.state_selected},
                        new int[] {}
                },
                new int[] {
                        Color.WHITE,
                        Color.WHITE,
                        Color.BLACK
                }
        );
        // The completion label and the icon are white while pressed or selected, and #0096D6
        // otherwise.
        colorStateListTitle = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_selected},
                        new int[]{}
                },
                new int[]{
                        Color.WHITE,
                        Color.WHITE,
                        Color.parseColor("#0096D6")
                }
        );
        DisplayMetrics metric = this.activity.getResources().getDisplayMetrics();
        width = metric.widthPixels;
        height = metric.heightPixels;

    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as a boxed Integer, not the SoftSkills entry, so callers that need
        // the entry must index data themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. A new row is inflated with a null root, so the
        // layout_* attributes on its root view are not applied against the list.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.softskills_category_cell,
                    null);
        }

        ivForumIcon = (TextAwesome) convertView.findViewById(R.id.ivForumIcon);
        tvTitleSub = (TextView) convertView.findViewById(R.id.tvForumName);
        rlForumCell = (RelativeLayout) convertView
                .findViewById(R.id.rlForumCell);
        tvCourseCompleted = (TextView) convertView.findViewById(R.id.tvModuleCompleted);
        // The label is hidden first and then set to VISIBLE or GONE below, so a recycled row never
        // keeps the state of an earlier item.
        tvCourseCompleted.setVisibility(View.INVISIBLE);
        // Html.fromHtml decodes entities and markup, and concatenating with "" turns the Spanned
        // into a plain String, which drops any styling. For example, "Time &amp; Stress" is shown
        // as "Time & Stress".
        tvTitleSub.setText("" + Html.fromHtml(data.get(position).category_name));
        // category_icon is parsed as a base-16 code point and converted to chars for the icon
        // font. For example, "f0c0" becomes code point 0xF0C0, a single char. A non-hex value
        // throws NumberFormatException from getView.
        ivForumIcon.setText(new String(Character.toChars(Integer.parseInt(data.get(position).category_icon, 16))));

        tvTitleSub.setTextColor(colorStateList);
        tvTitleSub.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvCourseCompleted.setTextColor(colorStateListTitle);
        tvCourseCompleted.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        // Only the exact value 1 shows the label. Any other value uses GONE, so the label takes up
        // no space.
        if(data.get(position).Module_Completed == 1)
        {
            tvCourseCompleted.setVisibility(View.VISIBLE);
        }
        else
        {
            tvCourseCompleted.setVisibility(View.GONE);
        }

        int sdk = Build.VERSION.SDK_INT;
        // StrictMode is available from API 9 on. This branch installs a permit-all policy on the
        // thread calling getView, and the icon colour is applied only inside this branch.
        if(sdk > 8) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();

            statesFontColor = new ColorStateList(
                    new int[][] {
                            new int[] { android.R.attr.state_pressed},
                            new int[] { android.R.attr.state_selected},
                            new int[] {}
                    },
                    new int[] {
                            Color.WHITE,
                            Color.WHITE,
                            activity.getResources().getColor(R.color.hp_default_color)
                    }
            );
            StrictMode.setThreadPolicy(policy);
            ivForumIcon.setTextColor(colorStateListTitle);
        }
        // A new listener is attached on every bind. It captures the final position, so after a row
        // is recycled the newest listener acts on the row's current item.
        rlForumCell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // startActivity only queues the launch, so the static fields assigned after it are
                // still set before the details activity is created.
                Util.setPreference(activity,"" + data.get(position).title_type,"title_type");
                Intent intent = new Intent(activity, SoftSkillsCategoryDetailsActivity.class);
                Constant.envyDetailTestTitle = ""+data.get(position).category_name;
                Constant.title_type = ""+data.get(position).title_type;
                intent.putExtra(Constant.SMILE_TITLE,""+data.get(position).category_name);
                intent.putExtra(Constant.SMILE_MODULE_COMPLETED,data.get(position).Module_Completed);
                activity.startActivity(intent);

                Constant.index_sub_category_name = ""+data.get(position).category_name;
                HomeScrnActivity.module.product_id = ""+data.get(position).product_category_id;
                HomeScrnActivity.module.product_name = ""+data.get(position).category_name;
                HomeScrnActivity.module.title_type = ""+data.get(position).title_type;

                HomeScrnActivity.storeProductId(data.get(position).product_category_id,data.get(position).category_name,data.get(position).title_type,"smile");
                HomeScrnActivity.setModuleForTest(data.get(position).product_category_id);
                // Clears the side menu's search box and refreshes its list. This needs
                // MenuFragment's static etSearch and adapter to be set already, otherwise the
                // click throws.
                MenuFragment.etSearch.setText("");
                MenuFragment.adapter.notifyDataSetChanged();
            }

        });

        return convertView;
    }

    /**
     * Saves the id under the key "product_id" through WebService's preference store.
     */
    protected void storeProductIdInPref(String product_id) {
        WebService service = new WebService();
        service.storeDataInPreference(this.activity,"product_id",product_id);
    }
}
