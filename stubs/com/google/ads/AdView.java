/*
 * Stand-in for the ad SDK's banner view (an ad service, not rebuilt here). It is an empty View:
 * it takes no space, loads nothing and shows nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	/**
	 * Does nothing here; the SDK's loadAd requests an ad and shows it in the banner.
	 */
	public void loadAd(AdRequest adRequest) {
	}

	public void destroy() {
	}
}
