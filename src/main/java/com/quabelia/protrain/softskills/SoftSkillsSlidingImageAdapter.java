/*
 * Shows a list of bitmaps as swipeable pages, one inflated cell per position. It picks a larger
 * cell layout only when the width given to the constructor is exactly 1440. Each page's image
 * shares the static timer task on SoftSkillsCategoryDetailsActivity: a tap cancels it and
 * schedules a fresh one, and a long press only cancels it.
 */
package com.quabelia.protrain.softskills;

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

import java.util.ArrayList;
import java.util.Timer;

public class SoftSkillsSlidingImageAdapter extends PagerAdapter {


	ArrayList<Bitmap> slide_show;
	 ImageLoader imageLoader;

	LayoutInflater inflater;
	/**
	 * Overwritten on every instantiateItem call, so it holds only the most recently created page.
	 */
	View itemView=null;
	int width=0;
	private Context context;

	public SoftSkillsSlidingImageAdapter(Context contex,
										 ArrayList<Bitmap> SlideArr, int width) {
		this.context = contex;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.slide_show=SlideArr;
		this.width=width;
		imageLoader=new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return slide_show.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object for each page is the inflated root view returned by instantiateItem, so
		// both cell layouts need a RelativeLayout root for this cast to succeed.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Only an exact match selects the xlarge cell, so 1439 or 1600 both fall through to the
		// normal cell.
		if (width==1440){
			itemView = inflater.inflate(R.layout.image_cell_xlarge, container,
					false);

		}else{
			itemView = inflater.inflate(R.layout.image_cell, container,
					false);
		}

		ImageView imgSlide = (ImageView) itemView.findViewById(R.id.imageView1);
		imgSlide.setImageBitmap(slide_show.get(position));
		container.addView(itemView);
		// Tapping restarts the auto-slide timer
		imgSlide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// The old task is cancelled before being replaced, so two tasks never advance the
				// pager at once; each tap creates a new Timer that first fires after 3000 ms and
				// then every 3000 ms.
				SoftSkillsCategoryDetailsActivity.myTimerTask.cancel();		
   			 
   			   Timer timer = new Timer();

   			 SoftSkillsCategoryDetailsActivity.myTimerTask = new MyTimerTask(SoftSkillsCategoryDetailsActivity.mViewPager, SoftSkillsCategoryDetailsActivity.position, slide_show.size());

   			 timer.schedule(SoftSkillsCategoryDetailsActivity.myTimerTask, 3000, 3000);
			}
		});
		
		// Long press stops the auto-slide timer
		imgSlide.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				SoftSkillsCategoryDetailsActivity.myTimerTask.cancel();
				return true;
			}
		});

		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Uses the same RelativeLayout cast as isViewFromObject, because the object is the view
		// added in instantiateItem.
		container.removeView((RelativeLayout) object);

	}

	



}
