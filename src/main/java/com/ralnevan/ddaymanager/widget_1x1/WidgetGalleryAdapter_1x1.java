/*
 * Supplies the gallery of background images for the 1x1 widget, with one ImageView per drawable.
 * Each view is sized by its distance from the position last given to setSelectedPosition. The
 * selected image is 72dp, its two neighbours are 58dp, and the rest are 50dp. Items are positions,
 * so the gallery index is what the configuration screen stores as the chosen background.
 */
package com.ralnevan.ddaymanager.widget_1x1;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ralnevan.ddaymanager.R;

public class WidgetGalleryAdapter_1x1 extends BaseAdapter {
	/**
	 * -1 means no selection yet. In that case getView sets no layout params, and the views keep
	 * whatever size the gallery gives them.
	 */
	int mSelectedPosition = -1;
	/**
	 * Sizes in dp, indexed by distance from the selection: 0 for the selected item, 1 for a
	 * neighbour, and 2 for anything farther.
	 */
	private static int[] IMAGE_WIDTH = {72,58,50};
	private static int[] IMAGE_HEIGHT = {72,58,50};
	private Context mContext;
	private int[] mWidgetBG = {
			R.drawable.widget_bg_1x1_1, R.drawable.widget_bg_1x1_2, R.drawable.widget_bg_1x1_3,
			R.drawable.widget_bg_1x1_4, R.drawable.widget_bg_1x1_5, R.drawable.widget_bg_1x1_6,
			R.drawable.widget_bg_1x1_7, R.drawable.widget_bg_1x1_8, R.drawable.widget_bg_1x1_9,
			R.drawable.widget_bg_1x1_10, R.drawable.widget_bg_1x1_11, R.drawable.widget_bg_1x1_12
	};

	public WidgetGalleryAdapter_1x1(Context context){
		mContext = context;
	}

	@Override
	public int getCount() {
		return mWidgetBG.length;
	}

	@Override
	public Object getItem(int position) {
		// The item and its id are both the position, which is also the index into mWidgetBG.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView mImageView;
		View mView = convertView;

		if(mView != null){
			// A recycled view is always one of this adapter's ImageViews, so the cast holds and
			// only its image and size need resetting.
			mImageView = (ImageView) mView;
		}else{
			mImageView = new ImageView(mContext);
		}

		mImageView.setImageResource(mWidgetBG[position]);
		mImageView.setAdjustViewBounds(true);

		// Example: with position 3 selected, 2 and 4 get 58dp, 6 gets 50dp, and each value is
		// converted from dp to pixels for the current screen density.
		if(position == mSelectedPosition){
			int dpWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, IMAGE_WIDTH[0], mContext.getResources().getDisplayMetrics());
			int dpHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, IMAGE_HEIGHT[0], mContext.getResources().getDisplayMetrics());
			mImageView.setLayoutParams(new Gallery.LayoutParams(dpWidth, dpHeight));
		}else if(Math.abs(position - mSelectedPosition) == 1 && mSelectedPosition != -1){
			int dpWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, IMAGE_WIDTH[1], mContext.getResources().getDisplayMetrics());
			int dpHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, IMAGE_HEIGHT[1], mContext.getResources().getDisplayMetrics());
			mImageView.setLayoutParams(new Gallery.LayoutParams(dpWidth, dpHeight));
		}else if(Math.abs(position - mSelectedPosition) >= 2 && mSelectedPosition != -1){
			int dpWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, IMAGE_WIDTH[2], mContext.getResources().getDisplayMetrics());
			int dpHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, IMAGE_HEIGHT[2], mContext.getResources().getDisplayMetrics());
			mImageView.setLayoutParams(new Gallery.LayoutParams(dpWidth, dpHeight));
		}
		// FIT_XY stretches the image to fill the square bounds set above.
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

		return mImageView;
	}
}
