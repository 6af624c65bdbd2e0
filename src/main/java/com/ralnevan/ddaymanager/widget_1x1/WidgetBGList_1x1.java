/*
 * Maps a zero-based background index to one of twelve 1x1 widget background drawables.
 */
package com.ralnevan.ddaymanager.widget_1x1;

import com.ralnevan.ddaymanager.R;

public class WidgetBGList_1x1 {

    private int[] widgetBGList = {
            R.drawable.widget_bg_1x1_1,
            R.drawable.widget_bg_1x1_2,
            R.drawable.widget_bg_1x1_3,
            R.drawable.widget_bg_1x1_4,
            R.drawable.widget_bg_1x1_5,
            R.drawable.widget_bg_1x1_6,
            R.drawable.widget_bg_1x1_7,
            R.drawable.widget_bg_1x1_8,
            R.drawable.widget_bg_1x1_9,
            R.drawable.widget_bg_1x1_10,
            R.drawable.widget_bg_1x1_11,
            R.drawable.widget_bg_1x1_12
    };
    
    /**
     * Valid ids run from 0 to 11; any other value throws ArrayIndexOutOfBoundsException.
     */
    public int getWidgetBG(int id){
        return widgetBGList[id];
    }
    
}
