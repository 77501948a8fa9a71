/*
 * Lists the subcategories of a product as rows, each showing its name and icon and, when
 * Module_Completed is 1, a completed label and a bottom view. A tap opens
 * ProductDesktopHPEnvyDetails and records the chosen subcategory in several shared places. These
 * are static fields of Constant, the "product_id" preference, and the static module and helper
 * methods of HomeScrnActivity. The title type comes from Constant once, when the adapter is built.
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
import com.quabelia.protrain.product.ClamshellSubcategory;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.util.ArrayList;

public class DisplaySubcategoryAdapter extends BaseAdapter
{

    ArrayList < ClamshellSubcategory > data;
    Activity activity;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    String title_type = "";
    private ImageView ivForumIcon;
    private RelativeLayout rlForumCell;
    TextView tvForumName, tvModuleCompleted, tvBottom;
    ColorStateList colorStateList;
    ColorStateList colorStateListTitle;
    /**
     * Passed through unchanged as the "str_ga" extra of every opened details screen.
     */
    String strGA = "";


    public DisplaySubcategoryAdapter( Activity activity, ArrayList < ClamshellSubcategory > arrayList, String strGa )
    {

        this.data = arrayList;
        // Snapshot of the global title type at construction, so later changes to
        // Constant.title_type do not reach this adapter's taps.
        this.title_type = Constant.title_type;
        this.strGA = strGa;
        this.activity = activity;
        inflater = ( LayoutInflater ) this.activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        imageLoader = new ImageLoader( this.activity );



        colorStateList = new ColorStateList(
                new int[][] {
                        new int[] { android.R.attr.state_pressed },
                        new int[] { android.R.attr.state_selected },
                        new int[] { }
                },
                new int[] {
                        Color.WHITE,
                        Color.WHITE,
                        Color.BLACK,
                }
        );


        // Same pressed and selected states as the name colors, but the fallback color is a fixed
        // parsed value instead of black; used for the completed label.
        colorStateListTitle = new ColorStateList(
                new int[][] {
                        new int[] { android.R.attr.state_pressed },
                        new int[] { android.R.attr.state_selected },
                        new int[] { }
                },
                new int[] {
                        Color.WHITE,
                        Color.WHITE,
                        Color.parseColor( "#0096D6" ),
                }
        );

    }


    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public Object getItem( int position )
    {
        return position;
    }

    @Override
    public long getItemId( int position )
    {
        return position;
    }


    @Override
    public View getView( final int posi, View arg1, ViewGroup arg2 )
    {
        View cellView = arg1;
        if ( cellView == null )
        {
            cellView = inflater.inflate( R.layout.pcs_cell_category, arg2, false );

        }
        ivForumIcon = ( ImageView ) cellView.findViewById( R.id.ivForumIcon );
        tvForumName = ( TextView ) cellView.findViewById( R.id.tvForumName );
        rlForumCell = ( RelativeLayout ) cellView.findViewById( R.id.rlForumCell );
        tvModuleCompleted = ( TextView ) cellView.findViewById( R.id.tvModuleCompleted );
        tvBottom = ( TextView ) cellView.findViewById( R.id.tvBottom );

        // Html.fromHtml renders tags and entities in the name, then the concatenation flattens the
        // styled result to a plain String, so markup styling is dropped and only its text is kept.
        tvForumName.setText( "" + Html.fromHtml( data.get( posi ).sub_category_name ) );
        Glide.with(activity).load(data.get(posi).category_icon).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivForumIcon);

        tvForumName.setTextColor( colorStateList );
        tvForumName.setTypeface( Login_Activity.HPSimplifiedW01_Regular );

        tvModuleCompleted.setTextColor( colorStateListTitle );
        tvModuleCompleted.setTypeface( Login_Activity.HPSimplifiedW01_Bold );

        // Only a value of exactly 1 shows the two views; any other value hides them with GONE,
        // which also removes their space. Both branches are needed because a recycled row keeps
        // the visibility of whatever it showed before.
        if ( data.get( posi ).Module_Completed == 1 )
        {
            tvModuleCompleted.setVisibility( View.VISIBLE );
            tvBottom.setVisibility( View.VISIBLE );
        }
        else
        {
            tvModuleCompleted.setVisibility( View.GONE );
            tvBottom.setVisibility( View.GONE );
        }


        rlForumCell.setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View arg0 )
            {
                Intent intent = new Intent( activity, ProductDesktopHPEnvyDetails.class );
                Constant.envyDetailTestTitle = "" + data.get( posi ).sub_category_name;
                intent.putExtra( "str_ga", "" + strGA );

                // Activity launch is posted to the main thread, so the shared state written after
                // this call is in place before this click handler returns.
                activity.startActivity( intent );
                // These static values carry the tapped subcategory's version and name to code that
                // reads Constant later.
                Constant.product_version = "" + data.get( posi ).product_version;

                Constant.index_sub_category_name = "" + data.get(posi).sub_category_name;

                /**
                 *IMP. Note : Here we are storing the sub category id not any product id
                 */
                storeProductIdInPref(data.get(posi).sub_category_id);
                // The subcategory id is written as product_id on the shared module, matching the
                // preference stored just above. The fields are set before storeProductId and
                // setModuleForTest, which get the same id with the "Displays" label.
                HomeScrnActivity.module.product_id = ""+data.get(posi).sub_category_id;
                HomeScrnActivity.module.product_name = ""+data.get(posi).sub_category_name;
                HomeScrnActivity.module.title_type = "" + title_type;
				HomeScrnActivity.storeProductId(data.get(posi).sub_category_id,data.get(posi).sub_category_name,title_type,"Displays");
                HomeScrnActivity.setModuleForTest( data.get(posi).sub_category_id );
            }

        } );

        return cellView;
    }


    /**
     * Saves the given id under the "product_id" preference key; here it is always a subcategory
     * id.
     */
    protected void storeProductIdInPref( String productId )
    {
        new WebService().storeDataInPreference( activity, "product_id", productId );
    }
}
