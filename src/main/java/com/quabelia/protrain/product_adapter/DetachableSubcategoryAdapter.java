/*
 * Lists subcategories, each with an icon, a name and a completion marker. A tap opens the details
 * screen and records the chosen subcategory in static Constant fields, in shared preferences
 * through WebService, and in HomeScrnActivity statics. The constructor takes title_type from
 * Constant.title_type, not from its title argument. It also builds two colour state lists shared
 * by all rows. getView reuses a recycled row when one is offered and rebinds every value on it.
 */
package com.quabelia.protrain.product_adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.imagehandle.ImageLoader;
import com.quabelia.protrain.learn.ProductDesktopHPEnvyDetails;
import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.product.DetachableSubcategory;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class DetachableSubcategoryAdapter extends BaseAdapter {
    ArrayList<DetachableSubcategory> data;
    Activity activity;
    ImageLoader imageLoader;
    LayoutInflater inflater;
    /**
     * Pressed and selected states give white text. Otherwise the name is black and the completion
     * label uses the fixed blue.
     */
    ColorStateList colorStateList,colorStateListTitle;
    private ImageView ivForumIcon;
    TextView tvForumName,tvModuleCompleted,tvBottom;
    private  RelativeLayout rlForumCell;
    String title_type="";
    /**
     * Passed unchanged to the details screen as the "str_ga" extra.
     */
    String strGA;

    /**
     * title_type is read once here, so a later change to Constant.title_type does not affect this
     * adapter.
     */
    public DetachableSubcategoryAdapter(Activity activity, ArrayList<DetachableSubcategory> data,String title,String ga) {
        this.data = data;
        this.title_type = Constant.title_type;
        this.strGA = ga;
        this.activity = activity;
        this.inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = new ImageLoader(activity);

        // A ColorStateList uses the first state set that matches, so pressed is checked first,
        // then selected, and the empty set is the fallback.
        colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_selected},
                        new int[]{}
                },
                new int[]{
                        Color.WHITE,Color.WHITE,Color.BLACK
                }
        );

        colorStateListTitle = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_selected},
                        new int[]{}
                },
                new int[]{
                        Color.WHITE,Color.WHITE,Color.parseColor("#0096D6")
                }
        );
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
        // Inflates only when no recycled row is given. Everything below is reset on each call, so
        // a reused row keeps nothing from its previous position.
        if (convertView == null) {
        convertView = inflater.inflate(R.layout.pcs_cell_category, null);
    }

        // These lookups go into adapter fields that change on each call. The click listener works
        // from posi and data, not from these fields.
        ivForumIcon=(ImageView)convertView.findViewById(R.id.ivForumIcon);
        tvForumName=(TextView)convertView.findViewById(R.id.tvForumName);
        rlForumCell=(RelativeLayout) convertView.findViewById(R.id.rlForumCell);
        tvModuleCompleted=(TextView)convertView.findViewById(R.id.tvModuleCompleted);
        tvBottom=(TextView)convertView.findViewById(R.id.tvBottom);

        tvForumName.setText(""+ Html.fromHtml(data.get(posi).sub_category_name));

        // Glide loads the icon URL in the background into ivForumIcon, and
        // DiskCacheStrategy.SOURCE keeps the original downloaded data on disk.
        Glide.with(activity)
                .load(data.get(posi).category_icon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivForumIcon);

        tvForumName.setTextColor(colorStateList);
        tvForumName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        tvModuleCompleted.setTextColor(colorStateListTitle);
        tvModuleCompleted.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        // Only the value 1 shows the completed label and the bottom view. Any other value hides
        // both, so a recycled row never keeps a previous row's marker.
        if(data.get(posi).Module_Completed==1){
            tvModuleCompleted.setVisibility(View.VISIBLE);
            tvBottom.setVisibility(View.VISIBLE);
        }else
        {
            tvModuleCompleted.setVisibility(View.GONE);
            tvBottom.setVisibility(View.GONE);
        }

        // envyDetailTestTitle is set before startActivity. The version, the preferences and the
        // HomeScrnActivity state are written after it in the same handler.
        rlForumCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ProductDesktopHPEnvyDetails.class);
                Constant.envyDetailTestTitle=""+data.get(posi).sub_category_name;
                intent.putExtra("title_type",""+title_type);
                intent.putExtra("str_ga",""+strGA);
                activity.startActivity(intent);
                Constant.product_version=""+data.get(posi).product_version;
                Constant.index_sub_category_name =""+data.get(posi).sub_category_name;
                WebService service = new WebService();
                // Saves title_type, sub_category_id and sub_category_name as preferences. The id
                // is saved again below under "product_id".
                service.storeDataInPreference(activity,"title_type",""+title_type);
                service.storeDataInPreference(activity,"sub_category_id",""+data.get(posi).sub_category_id);
                service.storeDataInPreference(activity,"sub_category_name",""+data.get(posi).sub_category_name);
                storeProductIdInPref(data.get(posi).sub_category_id);
                // Copies the subcategory id into the static module and passes id, name and
                // title_type, with an empty last argument, to HomeScrnActivity's helpers.
                HomeScrnActivity.module.product_id =""+data.get(posi).sub_category_id;
                HomeScrnActivity.storeProductId(data.get(posi).sub_category_id,data.get(posi).sub_category_name,title_type,"");
                HomeScrnActivity.setModuleForTest(data.get(posi).sub_category_id);
            }
        });

        return convertView;
    }

    /**
     * Writes the given id under the "product_id" preference key. It is protected, so a subclass
     * can change where the id goes.
     */
    protected void storeProductIdInPref(String product_category_id) {
        new WebService().storeDataInPreference(activity,"product_id",product_category_id);
    }
}
