/*
 * Builds a swipeable image gallery inside a dialog's view. One ImageView per URL is loaded with
 * Picasso and handed to the MyViewPageIM adapter, and the pager opens at the given index. A touch
 * listener on the pager dismisses the dialog.
 */
package com.zenmelia.anquangu.common.util;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.zenmelia.anquangu.R;
import com.zenmelia.anquangu.android.adapter.MyViewPageIM;
import com.zenmelia.anquangu.android.application.EmptyApplication;

import java.util.ArrayList;
import java.util.List;

public class ViewPageImgviewUtil {
	/**
	 * Reset to 0 on each press and set to 1 on any move. It is a field so that its value survives
	 * across the separate touch callbacks of one gesture.
	 */
	int flage;
	public  void viewpa(View v, Context context, final Dialog dialog, List<String> lists, int index){
		List<ImageView> list=new ArrayList<>();
		ViewPager viewpager=(ViewPager)v. findViewById(R.id.viewpager);
		for (int i=0;i<lists.size();i++){
			ImageView im=new ImageView(context);
			im.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			im.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// The image is decoded to the stored width by seven eighths of it. For example, a
			// width of 1080 gives 1080 - 135 = 945.
			Picasso.with(context).load(lists.get(i)).resize(EmptyApplication.width,EmptyApplication.width-EmptyApplication.width/8).centerInside().into(im);
			list.add(im);
		}
		MyViewPageIM myViewPage=new MyViewPageIM(list);
		viewpager.setAdapter(myViewPage);
		viewpager.setCurrentItem(index);
		// a tap without movement closes the dialog
		viewpager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						flage=0;
						break;
					case MotionEvent.ACTION_MOVE:
						flage=1;
						break;
					case MotionEvent.ACTION_UP:
						if(flage==0){
							dialog.dismiss();
						}
						break;
				}
				// Returning false leaves the event unconsumed, so the pager still handles swipes.
				return false;
			}
		});
	}
}
