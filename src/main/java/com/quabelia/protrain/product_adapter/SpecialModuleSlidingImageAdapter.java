/*
 * Pages a list of bitmaps in a ViewPager. It inflates one image cell per page and removes that
 * cell when the pager destroys the page. Tapping an image cancels the slideshow task stored
 * statically on SpecialModulesCategoryDetailsActivity and schedules a new MyTimerTask on a new
 * Timer. A long press only cancels it. The activity's static myTimerTask, mViewPager and position
 * must therefore be set before any page is touched.
 */
package com.quabelia.protrain.product_adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quabelia.protrain.R;
import com.quabelia.protrain.imagehandle.ImageLoader;
import com.quabelia.protrain.learn.MyTimerTask;
import com.quabelia.protrain.product.SpecialModulesCategoryDetailsActivity;

import java.util.ArrayList;
import java.util.Timer;

public class SpecialModuleSlidingImageAdapter extends PagerAdapter{


    private Context context;
    /**
     * Holds the most recently inflated page; each instantiateItem call overwrites it, so it does
     * not track any particular page.
     */
    View itemView = null;
    ArrayList<Bitmap> slide_show;
    int width;
    LayoutInflater inflater;
    ImageLoader imageLoader;

	public SpecialModuleSlidingImageAdapter(Context context, ArrayList<Bitmap> listImage, int w){
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.slide_show = listImage;
    	this.width = w;
        imageLoader=new ImageLoader(context);
    }
	
	@Override
    public int getCount() {
        return slide_show.size();
    }
 
    @Override
    public boolean isViewFromObject(View view, Object object) {  
        // Each page is the root view returned by instantiateItem, so an identity check is enough;
        // this cast and the one in destroyItem need both cell layouts to have a RelativeLayout
        // root.
        return view == ((RelativeLayout) object);
    }
      
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
    	
    	// A width of exactly 1440 picks the xlarge cell; every other value, including 0, uses the
    	// default cell.
    	if(width==1440){
    		itemView = inflater.inflate(R.layout.image_cell_xlarge, container, false);
    	}else{
    		itemView = inflater.inflate(R.layout.image_cell, container, false);
    	}
        
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView1);
        imageView.setImageBitmap(slide_show.get(position));
        container.addView(itemView);
        
        imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The old task is cancelled before it is replaced, and the new one is built with
				// the current slide count; Timer.schedule first runs it after 3000 ms and then
				// every 3000 ms.
				SpecialModulesCategoryDetailsActivity.myTimerTask.cancel();
				 Timer timer = new Timer();
				SpecialModulesCategoryDetailsActivity.myTimerTask = new MyTimerTask(SpecialModulesCategoryDetailsActivity.mViewPager, SpecialModulesCategoryDetailsActivity.position,slide_show.size());
				timer.schedule(SpecialModulesCategoryDetailsActivity.myTimerTask, 3000, 3000);
			}
		});
        
        imageView.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so no click follows on release and
				// nothing restarts the slideshow.
				SpecialModulesCategoryDetailsActivity.myTimerTask.cancel();
				return true;
			}
        	
        });
        
        return itemView;
    }
     
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }
}
