/*
 * Supplies the 17 background images to the configuration gallery. Each item is sized by its
 * distance from the position set by setSelectedPosition, so the centered image appears largest.
 * WidgetConfig sets that position on each selection and then calls notifyDataSetChanged.
 */
package com.ralnevan.ddaymanager;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class WidgetGalleryAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Sizes in dp by distance from the selected item. Index 0 is the selected item, 1 is a direct
	 * neighbor, and 2 is any item farther away.
	 */
	private static int[] IMAGE_WIDTH = {146, 117, 102};
	private static int[] IMAGE_HEIGHT = {72, 58, 50};
	
	/**
	 * -1 means nothing is selected yet. While it is -1, getView sets no size, because no position
	 * equals it and the other branches require a real selection.
	 */
	int mSelectedPosition = -1;
	
	public WidgetGalleryAdapter(Context c) {
		mContext = c;
	}

	private int[] mImageIds = {
			R.drawable.widget_bg_1, 
			R.drawable.widget_bg_2,
			R.drawable.widget_bg_3,
			R.drawable.widget_bg_4,
			R.drawable.widget_bg_5,
			R.drawable.widget_bg_6,
			R.drawable.widget_bg_7,
			R.drawable.widget_bg_8,
			R.drawable.widget_bg_9,
			R.drawable.widget_bg_10,
			R.drawable.widget_bg_11,
			R.drawable.widget_bg_12,
			R.drawable.widget_bg_13,
			R.drawable.widget_bg_14,
			R.drawable.widget_bg_15,
			R.drawable.widget_bg_16,
			R.drawable.widget_bg_17
			};
	
	public int getCount() {
		return mImageIds.length;
	}

	/**
	 * The item is its position, boxed as an Integer.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView mImageView;
		// Reuses a recycled view when one is given, which is why the size is set again on every
		// call.
		if (convertView != null) {
			mImageView = (ImageView) convertView;
		} else {
			mImageView = new ImageView(mContext);
		}
		
		mImageView.setImageResource(mImageIds[position]);

	    mImageView.setAdjustViewBounds(true);

	    
	    // With item 5 selected, item 5 gets 146 x 72 dp, items 4 and 6 get 117 x 58 dp, and items
	    // 3 and 7 or farther get 102 x 50 dp.
	    if (position == mSelectedPosition) {
	    	int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, IMAGE_WIDTH[0], mContext.getResources().getDisplayMetrics());
			int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, IMAGE_HEIGHT[0], mContext.getResources().getDisplayMetrics());
	    	mImageView.setLayoutParams(new Gallery.LayoutParams(width, height));    	
	    } else if(Math.abs(position - mSelectedPosition) == 1 && mSelectedPosition != -1) {
	    	int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, IMAGE_WIDTH[1], mContext.getResources().getDisplayMetrics());
			int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, IMAGE_HEIGHT[1], mContext.getResources().getDisplayMetrics());
	    	mImageView.setLayoutParams(new Gallery.LayoutParams(width, height));
	    } else if(Math.abs(position - mSelectedPosition) >= 2 && mSelectedPosition != -1) {
	    	int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, IMAGE_WIDTH[2], mContext.getResources().getDisplayMetrics());
			int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, IMAGE_HEIGHT[2], mContext.getResources().getDisplayMetrics());
	    	mImageView.setLayoutParams(new Gallery.LayoutParams(width, height));
	    }
	    
	    // Stretches the image to fill the chosen bounds exactly.
	    mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
	    
	    return mImageView;
	}

}
