/*
 * Lists Intel categories as rows with name, icon and an optional completed label, in the same
 * layout as the subcategory list. A tap first checks the item's available_status. For "0" it only
 * shows a centered toast, which reads coming soon when checkAllCon reports a connection and asks
 * to check the network otherwise. Available items branch on their own title_type. "category" opens
 * IntelDetailActivity for the category's products. "title" opens IntelProductDetails and records
 * the choice in Constant, preferences and HomeScrnActivity. An item whose title_type is neither
 * value does nothing when tapped.
 */
package com.quabelia.protrain.product_adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.imagehandle.ImageLoader;
import com.quabelia.protrain.learn.IntelDetailActivity;
import com.quabelia.protrain.learn.IntelProductDetails;
import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.product.IntelCategory;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.util.ArrayList;

public class IntelsCategoryAdapter extends BaseAdapter
{

    ArrayList < IntelCategory > data;
    Activity activity;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    String title_type = "";
    private ImageView ivForumIcon;
    private RelativeLayout rlForumCell;
    TextView tvForumName, tvModuleCompleted, tvBottom;
    String product_name;
    ColorStateList colorStateList;
    ColorStateList colorStateListTitle;


    /**
     * title_type is forwarded as an extra when a category opens; product_name is forwarded when a
     * title opens.
     */
    public IntelsCategoryAdapter( Activity activity, ArrayList < IntelCategory > arrayList, String title_type, String product_name )
    {

        data = arrayList;
        this.title_type = title_type;
        this.product_name = product_name;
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

        // Colors for the completed label: white when pressed or selected, otherwise a fixed parsed
        // color.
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
            // Inflating with a null root means layout_* attributes on the row's root view are not
            // resolved against the list.
            cellView = inflater.inflate( R.layout.pcs_cell_category, null );

        }
        ivForumIcon = ( ImageView ) cellView.findViewById( R.id.ivForumIcon );
        tvForumName = ( TextView ) cellView.findViewById( R.id.tvForumName );
        rlForumCell = ( RelativeLayout ) cellView.findViewById( R.id.rlForumCell );
        tvModuleCompleted = ( TextView ) cellView.findViewById( R.id.tvModuleCompleted );
        tvBottom = ( TextView ) cellView.findViewById( R.id.tvBottom );

        // The name goes through Html.fromHtml and is then flattened to a plain String, keeping the
        // text of any markup but not its styling.
        tvForumName.setText( "" + Html.fromHtml( data.get( posi ).category_name ) );
        Glide.with(activity).load(data.get(posi).category_icon).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivForumIcon);


        tvForumName.setTextColor( colorStateList );
        tvForumName.setTypeface( Login_Activity.HPSimplifiedW01_Regular );

        tvModuleCompleted.setTextColor( colorStateListTitle );
        tvModuleCompleted.setTypeface( Login_Activity.HPSimplifiedW01_Bold );

        // Only exactly 1 shows the label and bottom view; both branches set visibility so a
        // recycled row never keeps the previous item's state.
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
            	 // equals is called on the stored status, so every item needs a non-null
            	 // available_status; "0" marks an item that cannot be opened yet.
            	 if(data.get(posi).available_status.equals("0"))    
                 {
                     ConnectionAPI con = new ConnectionAPI();
                     // The connection check only picks the message: a short coming-soon toast when
                     // online, a longer network toast when offline.
                     boolean isNetworkOn = con.checkAllCon( activity );

                     if ( isNetworkOn )
                     {
                         Toast toast = Toast.makeText( activity, "" + activity.getResources().getString( R.string.coming_soon ), Toast.LENGTH_SHORT);
                         toast.setGravity(Gravity.CENTER, 0, 0);
                         toast.show();
                     }
                     else
                     {
                         Toast toast = Toast.makeText( activity, "" + activity.getResources().getString( R.string.string_check_network ), Toast.LENGTH_LONG );
                         toast.setGravity( Gravity.CENTER, 0, 0 );
                         toast.show();

                     }

                     // Stops here so an unavailable item never opens a screen or changes any
                     // shared state.
                     return;
                
                 }
            	
                // Exact, case-sensitive match on the item's own title_type, which differs from the
                // adapter-wide title_type passed in.
                if ( data.get( posi ).title_type.equals( "category" ) )
                {
                    // intent for getting all product details
                    Intent intent = new Intent( activity, IntelDetailActivity.class );
                    intent.putExtra( "product_category_id", "" + data.get( posi ).product_category_id );
                    intent.putExtra( "category_name", "" + data.get( posi ).category_name );
                    // The extra carries the adapter's title type, then the global and stored title
                    // type are replaced by the item's, so screens opened later see "category".
                    intent.putExtra( "title_type", "" + title_type );
                    Constant.title_type = "" + data.get( posi ).title_type;
                    Util.setPreference( activity, "" + data.get( posi ).title_type, "title_type" );
                    activity.startActivity( intent );
                    Constant.product_version = "" + data.get( posi ).product_version;

                }
                else if ( data.get( posi ).title_type.equals( "title" ) )
                {
                    // a title opens its product details directly,
                    // no subcategory list is shown

                    Intent intent = new Intent( activity, IntelProductDetails.class );
                    // Sets the title read by the details screen from Constant, not from an extra;
                    // only product_name travels in the intent.
                    Constant.envyDetailTestTitle = "" + data.get( posi ).category_name;

                    intent.putExtra( "product_name", "" + product_name );
                    activity.startActivity( intent );
                    Constant.product_version = "" + data.get( posi ).product_version;
                    Constant.index_sub_category_name = "" + data.get(posi).category_name;

                    // Marks the selection as Intel and stores the category's id and name as
                    // preferences. Its category id is also saved as product_id.
                    WebService webService = new WebService();
                    webService.storeDataInPreference( activity, "product_type", "Intel" );
                    Util.setPreference( activity, "" + data.get( posi ).title_type, "title_type" );
                    webService.storeDataInPreference( activity, "category_id", "" + data.get( posi ).product_category_id );
                    webService.storeDataInPreference( activity, "category_name", "" + data.get( posi ).category_name );
                    storeProductIdInPref(data.get(posi).product_category_id);
                    // Updates the shared module's product_id, then passes the same id, name and
                    // adapter title type with the "Intel" label to HomeScrnActivity's helpers.
                    HomeScrnActivity.module.product_id = ""+data.get(posi).product_category_id;
                    HomeScrnActivity.storeProductId(data.get(posi).product_category_id,data.get(posi).category_name,title_type,"Intel");
                    HomeScrnActivity.setModuleForTest( data.get(posi).product_category_id );

                }


            }
        } );

        return cellView;
    }


    /**
     * Saves the given id under the "product_id" preference key; here it is the category's
     * product_category_id.
     */
    protected void storeProductIdInPref( String productId )
    {
        new WebService().storeDataInPreference( activity, "product_id", productId );
    }

}
