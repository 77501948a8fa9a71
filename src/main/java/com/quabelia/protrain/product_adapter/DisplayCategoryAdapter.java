/*
 * Shows product categories as list rows, one per Clamshell item, each with its name and an icon
 * loaded through Glide. getView reuses a recycled row when it gets one and rebinds its text, icon,
 * colors and click listener for the row's position. A tap opens DisplaySubcategoryActivity with
 * the category's id and names in intent extras. It also writes the item's product_version into the
 * shared static Constant state.
 */
package com.quabelia.protrain.product_adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import com.quabelia.protrain.product.Clamshell;
import com.quabelia.protrain.product.DisplaySubcategoryActivity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.util.ArrayList;

public class DisplayCategoryAdapter extends BaseAdapter
{

    /**
     * Backing list held by reference, not copied, so getCount and getView always read the caller's
     * current list contents.
     */
    ArrayList < Clamshell > data;
    Activity activity;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    String title_type = "";
    String product_name = "";
    private ImageView ivForumIcon;
    private RelativeLayout rlForumCell;
    TextView tvForumName;
    ColorStateList colorStateList;


    public DisplayCategoryAdapter( Activity activity, ArrayList < Clamshell > arrayList, String title_type, String product_name )
    {

        data = arrayList;
        this.title_type = title_type;
        this.product_name = product_name;
        this.activity = activity;
        inflater = ( LayoutInflater ) this.activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        imageLoader = new ImageLoader( this.activity );


        // Entries are matched in order and the first match wins, so the empty state set at the end
        // is the fallback: white while pressed or selected, black otherwise.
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


    }


    @Override
    public int getCount()
    {
        return data.size();
    }


    /**
     * Returns the boxed position rather than the Clamshell, so code calling getItem must index
     * data itself to reach the item.
     */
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
        // A non-null row is a recycled view from the list and is rebound below instead of inflated
        // again.
        if ( cellView == null )
        {
            // Passing the parent with attachToRoot false lets the row's layout params resolve
            // against the list without adding the row to it here.
            cellView = inflater.inflate( R.layout.product_category, arg2, false );

        }
        // No view holder is kept, so the child lookups run on every bind and these fields only
        // ever refer to the most recently bound row.
        ivForumIcon = ( ImageView ) cellView.findViewById( R.id.ivForumIcon );
        tvForumName = ( TextView ) cellView.findViewById( R.id.tvForumName );
        rlForumCell = ( RelativeLayout ) cellView.findViewById( R.id.rlForumCell );

        // The string concatenation turns a null category name into the text "null" rather than
        // failing.
        tvForumName.setText( "" + data.get( posi ).category_name );
        Glide.with(activity).load(data.get(posi).category_icon).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivForumIcon);


        tvForumName.setTextColor( colorStateList );
        tvForumName.setTypeface( Login_Activity.HPSimplifiedW01_Regular );


        // A new listener is set on every bind so a recycled row opens the item at its current
        // position, captured through the final posi.
        rlForumCell.setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View arg0 )
            {
                Intent intent = new Intent( activity, DisplaySubcategoryActivity.class );

                intent.putExtra( "product_category_id", "" + data.get( posi ).product_category_id );
                intent.putExtra( "product_name", "" + product_name );
                intent.putExtra( "category_name", "" + data.get( posi ).category_name );
                // The title type sent here is read from the global Constant at tap time, not from
                // the value given to the constructor.
                intent.putExtra( "title_type", "" + Constant.title_type );
                intent.putExtra( "position_index", posi );

                Constant.product_version = "" + data.get( posi ).product_version;
                activity.startActivity( intent );

            }
        } );

        return cellView;
    }


    /**
     * Saves the id under the "product_id" preference key through WebService.
     */
    protected void storeProductIdInPref( String productId )
    {
        new WebService().storeDataInPreference( activity, "product_id", productId );
    }

}
