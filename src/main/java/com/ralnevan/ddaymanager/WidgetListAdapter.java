package com.ralnevan.ddaymanager;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the widget selection list: a checkbox, the icon, the title and the set date of each
 * d-day. The checkbox only mirrors the ListView's single checked item; the row takes the click.
 */
public class WidgetListAdapter extends BaseAdapter {

    private Context context = null;
    private LayoutInflater inflater = null;
    private ArrayList<DdayList> mDdayList = null;

    /**
     * The list is held by reference, so the caller refills it and calls notifyDataSetChanged.
     */
    public WidgetListAdapter(Context context, ArrayList<DdayList> mDdayList) {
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
        // The id is the position in the list, not the DB id; getItem(position).getId() gives the
        // DB id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Resources res = context.getResources();
        ViewHolder mViewHolder;

        // Rows are recycled. A new row finds its views once and keeps them in the tag, so a reused
        // row only rebinds them.
        if(convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.widget_config_row, parent, false);
            mViewHolder.cbox = (CheckBox)convertView.findViewById(R.id.widget_config_row_cbox);
            mViewHolder.iv_icon = (ImageView)convertView.findViewById(R.id.widget_config_row_iv_icon);
            mViewHolder.tv_title = (TextView)convertView.findViewById(R.id.widget_config_row_tv_title);
            mViewHolder.tv_dateset = (TextView)convertView.findViewById(R.id.widget_config_row_tv_dateset);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        DdayList i = mDdayList.get(position);

        // Monthly entries keep only the day; the others show the stored date with a 1-based month.
        String dateSet;
        // Monthly rows store year and month as "0", so only the day means anything.
        if(i.getType().equals("2")) {
            dateSet = String.format(res.getString(R.string.dateset_monthly), i.getDay());
        } else {
            // The month is stored 0 to 11, so a stored "4" shows as 5. Integer.parseInt throws on
            // a non-numeric month.
            dateSet = String.format(res.getString(R.string.dateset_year_month_day), i.getYear(),
                    String.valueOf(Integer.parseInt(i.getMonth()) + 1), i.getDay());
        }

        // This is set on every bind, or a recycled row would keep the tick of the row it last
        // showed. The parent must be the ListView, or the cast fails.
        mViewHolder.cbox.setChecked(((ListView) parent).isItemChecked(position));
        // The icon string is an index into IconList and must parse as an int.
        mViewHolder.iv_icon.setImageResource(new IconList().getIcon(Integer.parseInt(i.getIcon())));
        mViewHolder.tv_title.setText(i.getTitle());
        mViewHolder.tv_dateset.setText(dateSet);

        return convertView;
    }

    class ViewHolder {
        public CheckBox cbox = null;
        public ImageView iv_icon = null;
        public TextView tv_title = null;
        public TextView tv_dateset = null;
    }
}
