/*
 * Binds a list of DdayList entries to rows of a ListView, with one inflated row layout per visible
 * item. getView reuses recycled rows through a ViewHolder kept in each row's tag. It then reads
 * the entry at the position, hands its date and type fields to Calculation, and turns the returned
 * day-count string into a date text and a D-day text chosen by the entry's type. The adapter keeps
 * a reference to the caller's ArrayList, which setArrayList swaps and getArrayList hands back.
 * Per-row values sit in instance fields that each getView call overwrites, so they only ever
 * describe the row built last.
 */
package com.ralnevan.ddaymanager;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;

public class ListViewAdapter extends BaseAdapter {

    private Context context = null;
    private LayoutInflater inflater = null;
    private ArrayList<DdayList> mDdayList = null;
    private ViewHolder mViewHolder = null;

    /**
     * Scratch copies of the current entry's fields, written and read only inside getView and
     * overwritten on every call.
     */
    private int id;
    private String title;
    private String type;
    private String priority;
    private String icon;
    private String year;
    private String month;
    private String day;

    private String alarm;
    private String alarm_time;
    private String alarm_check;

    /**
     * Recreated for every row; its newYear, newMonth, newDay and ddayString outputs feed the date
     * and D-day texts.
     */
    private Calculation mCalculation;
    private String newYear;
    private String newMonth;
    private String newDay;
    private String ddayString;

    private String dateNext;
    private String ddayText;

    public ListViewAdapter(Context context, ArrayList<DdayList> mDdayList) {
        this.context = context;
        this.mDdayList = mDdayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDdayList.size();
    }

    @Override
    public DdayList getItem(int position) {
        return mDdayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when entries before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Resources res = context.getResources();

        // A null convertView means there is no recycled row: one is inflated, its child views are
        // looked up once and kept in a ViewHolder set as the row's tag. A recycled row gets its
        // holder back from the tag, which skips the lookups.
        if(convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.row, null);

            mViewHolder.rbar_priority = (RatingBar)convertView.findViewById(R.id.row_rbar_priority);
            mViewHolder.tv_id = (TextView)convertView.findViewById(R.id.row_tv_id);
            mViewHolder.tv_title = (TextView)convertView.findViewById(R.id.row_tv_title);
            mViewHolder.tv_date = (TextView)convertView.findViewById(R.id.row_tv_date);
            mViewHolder.tv_dday = (TextView)convertView.findViewById(R.id.row_tv_dday);
            mViewHolder.iv_icon = (ImageView)convertView.findViewById(R.id.row_icon);
            mViewHolder.iv_alarm = (ImageView)convertView.findViewById(R.id.row_iview_alarm);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Retagged on every call, because a recycled row may now be showing a different position
        // than when it was inflated.
        mViewHolder.rbar_priority.setTag(position);
        mViewHolder.tv_id.setTag(position);
        mViewHolder.tv_title.setTag(position);
        mViewHolder.tv_date.setTag(position);
        mViewHolder.tv_dday.setTag(position);
        mViewHolder.iv_icon.setTag(position);
        mViewHolder.iv_alarm.setTag(position);

        DdayList i = mDdayList.get(position);

        id = i.getId();
        title = i.getTitle();
        type = i.getType();
        priority = i.getPriority();
        icon = i.getIcon();
        year = i.getYear();
        month = i.getMonth();
        day = i.getDay();
        alarm = i.getAlarm();
        alarm_time = i.getAlarmTime();
        alarm_check = i.getAlarmCheck();

        mCalculation = new Calculation(title, type, priority, year, month, day, alarm, alarm_time);

        newYear = mCalculation.getnewYear();
        newMonth = mCalculation.getnewMonth();
        newDay = mCalculation.getnewDay();

        ddayString = mCalculation.getddayString();
        // The stored month is shown one higher, for example "0" becomes "1"; this runs after
        // Calculation has already received the unshifted value.
        month = String.valueOf(Integer.parseInt(month) + 1);

        // Type 1 shows the set date, type 2 shows only the day of the month, and type 3 shows the
        // next date computed by Calculation.
        switch(Integer.parseInt(type)) {
            case 1 :
                dateNext = String.format(res.getString(R.string.dateset_year_month_day), year, month, day);
                // For type 1 a leading '1' marks a D-plus count with 10000000 added, so "10000005"
                // gives 10000005 - 10000000 = 5. A value of zero gets the D-day text, and anything
                // else is shown as a D-minus count.
                if(ddayString.charAt(0) == '1') {
                    ddayText = String.format(res.getString(R.string.ddaytext_d_plus), Integer.parseInt(ddayString) - 10000000);
                } else if (Integer.parseInt(ddayString) == 0) {
                    ddayText = res.getString(R.string.ddaytext_d_zero);
                } else {
                    ddayText = String.format(res.getString(R.string.ddaytext_d_minus), Integer.parseInt(ddayString));
                }

                break;
            case 2:
                dateNext = String.format(res.getString(R.string.dateset_monthly), day);

                // Types 2 and 3 have no D-plus branch; only the exact string "00000000" counts as
                // zero, and any other value is parsed and shown as D-minus.
                if (ddayString.equals("00000000")) {
                    ddayText = res.getString(R.string.ddaytext_d_zero);
                } else {
                    ddayText = String.format(res.getString(R.string.ddaytext_d_minus), Integer.parseInt(ddayString));
                }

                break;
            case 3:
                dateNext = String.format(res.getString(R.string.dateset_year_month_day), newYear, newMonth, newDay);

                if (ddayString.equals("00000000")) {
                    ddayText = res.getString(R.string.ddaytext_d_zero);
                } else {
                    ddayText = String.format(res.getString(R.string.ddaytext_d_minus), Integer.parseInt(ddayString));
                }

                break;
        }

        // The priority string is parsed as the star count, so "3" fills three stars; the icon
        // string is an index passed to IconList.
        mViewHolder.rbar_priority.setRating(Float.valueOf(priority));
        mViewHolder.tv_id.setText(String.valueOf(id));
        mViewHolder.tv_title.setText(title);
        mViewHolder.tv_date.setText(dateNext);
        mViewHolder.tv_dday.setText(ddayText);
        mViewHolder.iv_icon.setImageResource(new IconList().getIcon(Integer.parseInt(icon)));

        // Only "0" shows the alarm-off image; any other value shows alarm-on.
        if(alarm_check.equals("0")) {
            mViewHolder.iv_alarm.setBackgroundResource(R.drawable.ic_alarm_off);
        } else {
            mViewHolder.iv_alarm.setBackgroundResource(R.drawable.ic_alarm_on);
        }

        return convertView;
    }

    /**
     * Holds a row's child views; one instance is stored as each inflated row's tag, and
     * mViewHolder points only to the one for the row being bound.
     */
    class ViewHolder {

        public RatingBar rbar_priority = null;
        public TextView tv_id = null;
        public TextView tv_title = null;
        public TextView tv_date = null;
        public TextView tv_dday = null;
        public ImageView iv_icon = null;
        public ImageView iv_alarm = null;
    }

    /**
     * Only swaps the list reference; getCount and getView use the new list from their next call.
     */
    public void setArrayList(ArrayList<DdayList> list)
    {
        mDdayList = list;
    }

    public ArrayList<DdayList> getArrayList()
    {
        // Returns the adapter's own list, so changes made through it show up in later getCount and
        // getView calls.
        return mDdayList;
    }

    @Override
    protected void finalize() throws Throwable {
        free();
        super.finalize();
    }

    private void free() {
        inflater = null;
        mDdayList = null;
        mViewHolder = null;
        context = null;
    }
}
