/*
 * Supplies the images for an icon picker, one ImageView per icon resource, and highlights at most
 * one chosen entry. mIcons and mIcons_checked are parallel arrays: index i holds the plain and the
 * checked image of the same icon, so both must keep the same order. A caller stores the chosen
 * index with setSelectedPosition, and getView swaps in the checked image for that index when it
 * draws the item.
 */
package com.ralnevan.ddaymanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class IconGalleryAdapter extends BaseAdapter {
	private Context mContext;
    /**
     * -1 matches no position, so no icon is drawn checked until setSelectedPosition is called.
     */
    int mSelectedPosition = -1;

	private int[] mIcons = {
			R.drawable.ic_none,
			R.drawable.ic_birthday,
			R.drawable.ic_hearts,
			R.drawable.ic_stars,
			R.drawable.ic_exclamation,
			R.drawable.ic_soccerball,
			R.drawable.ic_musicalnote,
			R.drawable.ic_wedding,
			R.drawable.ic_airplane,
			R.drawable.ic_discharge,
			R.drawable.ic_study,
			R.drawable.ic_car,
			R.drawable.ic_balloon,
			R.drawable.ic_beer,
			R.drawable.ic_coffee,
			R.drawable.ic_firecracker,
			R.drawable.ic_pencil,
			R.drawable.ic_baseball,
			R.drawable.ic_basketball,
			R.drawable.ic_grad,
			R.drawable.ic_certificate,
			R.drawable.ic_giftbox,
			R.drawable.ic_bag,
			R.drawable.ic_luggage,
			R.drawable.ic_mail,
			R.drawable.ic_ring };
    private int[] mIcons_checked = {
            R.drawable.ic_none_checked,
            R.drawable.ic_birthday_checked,
            R.drawable.ic_hearts_checked,
            R.drawable.ic_stars_checked,
            R.drawable.ic_exclamation_checked,
            R.drawable.ic_soccerball_checked,
            R.drawable.ic_musicalnote_checked,
            R.drawable.ic_wedding_checked,
            R.drawable.ic_airplane_checked,
            R.drawable.ic_discharge_checked,
            R.drawable.ic_study_checked,
            R.drawable.ic_car_checked,
			R.drawable.ic_balloon_checked,
			R.drawable.ic_beer_checked,
			R.drawable.ic_coffee_checked,
			R.drawable.ic_firecracker_checked,
			R.drawable.ic_pencil_checked,
			R.drawable.ic_baseball_checked,
			R.drawable.ic_basketball_checked,
			R.drawable.ic_grad_checked,
			R.drawable.ic_certificate_checked,
			R.drawable.ic_giftbox_checked,
			R.drawable.ic_bag_checked,
			R.drawable.ic_luggage_checked,
			R.drawable.ic_mail_checked,
			R.drawable.ic_ring_checked };

    public IconGalleryAdapter(Context c) {
		mContext = c;
	}

    /**
     * The count follows mIcons only, so mIcons_checked needs at least as many entries or drawing
     * the selected position fails.
     */
    public int getCount() {
        return mIcons.length;
    }

    /**
     * The item is just its position, boxed as an Integer; callers map it to an icon through the
     * array order.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Only stores the value; views already on screen keep their old image until the list redraws
     * them.
     */
    public void setSelectedPosition(int position){
        mSelectedPosition = position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv;

        // reuse the recycled view if there is one
        if (convertView != null) {
            iv = (ImageView) convertView;
        } else {
            iv = new ImageView(mContext);
        }

        // The plain image is set on every call, even for a recycled view, so a view that last
        // showed a checked image is reset.
        iv.setImageResource(mIcons[position]);
        iv.setAdjustViewBounds(true);

        // After setSelectedPosition(2), for example, position 2 shows ic_hearts_checked and every
        // other position shows its plain image.
        if (position == mSelectedPosition) {
            iv.setImageResource(mIcons_checked[position]);
        }

        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        return iv;
    }
}
