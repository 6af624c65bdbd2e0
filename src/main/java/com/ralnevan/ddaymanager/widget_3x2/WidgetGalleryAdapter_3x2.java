/*
 * Supplies the twelve 3x2 background images to the configuration gallery and sizes each one by its
 * distance from the selected position: the selected item is 220 x 146 dp, its direct neighbours
 * 176 x 117 dp, and the rest 154 x 102 dp. Item and id are both just the position, so a gallery
 * index maps directly to this array. The activity calls setSelectedPosition and then
 * notifyDataSetChanged so that getView runs again with the new sizes.
 */
package com.ralnevan.ddaymanager.widget_3x2;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ralnevan.ddaymanager.R;

public class WidgetGalleryAdapter_3x2 extends BaseAdapter {
	
	/**
	 * -1 means nothing is selected yet; getView then sets no layout params, so each view keeps the
	 * gallery's default or the params it already had.
	 */
	int mSelectedPosition = -1;
	
	/**
	 * Size tiers in dp for distance 0, 1, and 2 or more from the selection; each keeps about a 3:2
	 * shape.
	 */
	private static int[] IMAGE_WIDTH = {220, 176, 154};
	private static int[] IMAGE_HEIGHT = {146, 117, 102};
	
	private int[] mWidgetBG = {
				R.drawable.widget_bg_3x2_1, R.drawable.widget_bg_3x2_2,	R.drawable.widget_bg_3x2_3,
				R.drawable.widget_bg_3x2_4, R.drawable.widget_bg_3x2_5,	R.drawable.widget_bg_3x2_6,
				R.drawable.widget_bg_3x2_7, R.drawable.widget_bg_3x2_8,	R.drawable.widget_bg_3x2_9,
				R.drawable.widget_bg_3x2_10, R.drawable.widget_bg_3x2_11, R.drawable.widget_bg_3x2_12
	};
	
	public WidgetGalleryAdapter_3x2(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mWidgetBG.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setSelectedPosition(int pos) {
		mSelectedPosition = pos;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView mImageView;
		
		// A recycled view keeps its old layout params until one of the sized branches below
		// replaces them.
		if (convertView != null) {
			mImageView = (ImageView)convertView;
		} else {
			mImageView = new ImageView(mContext);
		}
		
		mImageView.setImageResource(mWidgetBG[position]);
		mImageView.setAdjustViewBounds(true);
		
		if(position == mSelectedPosition) {
			// Converts dp to pixels for the screen's density; for example, at density 2.0, 220 dp
			// becomes 440 px.
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, IMAGE_WIDTH[0], mContext.getResources().getDisplayMetrics());
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, IMAGE_HEIGHT[0], mContext.getResources().getDisplayMetrics());
			mImageView.setLayoutParams(new Gallery.LayoutParams(width, height));
		} else if(Math.abs(position - mSelectedPosition) == 1 && mSelectedPosition != -1){
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, IMAGE_WIDTH[1], mContext.getResources().getDisplayMetrics());
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, IMAGE_HEIGHT[1], mContext.getResources().getDisplayMetrics());
			mImageView.setLayoutParams(new Gallery.LayoutParams(width, height));
		} else if(Math.abs(position - mSelectedPosition) >= 2 && mSelectedPosition != -1){
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, IMAGE_WIDTH[2], mContext.getResources().getDisplayMetrics());
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, IMAGE_HEIGHT[2], mContext.getResources().getDisplayMetrics());
			mImageView.setLayoutParams(new Gallery.LayoutParams(width, height));
		}
		
		// FIT_XY stretches the image to fill the tier size exactly, without keeping its own aspect
		// ratio.
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		
		return mImageView;
	}
	
	private Context mContext;
}
