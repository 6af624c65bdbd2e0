/*
 * Maps a background index to one of twelve 3x2 drawable ids, in the same order as the gallery
 * adapter's array; getWidgetBG indexes directly, so any index outside 0 to 11 throws
 * ArrayIndexOutOfBoundsException.
 */
package com.ralnevan.ddaymanager.widget_3x2;

import com.ralnevan.ddaymanager.R;

public class WidgetBGList_3x2 {
	
	private int widgetBGList[] = {
				R.drawable.widget_bg_3x2_1, R.drawable.widget_bg_3x2_2,	R.drawable.widget_bg_3x2_3,
				R.drawable.widget_bg_3x2_4, R.drawable.widget_bg_3x2_5,	R.drawable.widget_bg_3x2_6,
				R.drawable.widget_bg_3x2_7, R.drawable.widget_bg_3x2_8,	R.drawable.widget_bg_3x2_9,
				R.drawable.widget_bg_3x2_10, R.drawable.widget_bg_3x2_11, R.drawable.widget_bg_3x2_12
	};
	
	public int getWidgetBG(int index) {
		return widgetBGList[index];
	}
}
