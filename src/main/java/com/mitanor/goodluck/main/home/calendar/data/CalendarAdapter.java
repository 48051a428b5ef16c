/*
 * Supplies the month grid with one cell per DateInfo, and reuses cell views through a ViewHolder
 * kept in each view's tag. Callers set the selected position, today's position, and optionally a
 * yi list with a keyword, then ask the grid to redraw; getView reads all of these on every call.
 * Each cell's colors are applied in layered passes: selection, today or default first, then
 * weekend, then keyword match. A later pass overrides an earlier one. Every row is one seventh of
 * the screen width tall.
 */
package com.mitanor.goodluck.main.home.calendar.data;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.main.home.calendar.view.CalendarViewActivity;
import com.mitanor.goodluck.utils.DataUtils;
import com.mitanor.goodluck.utils.StringUtils;

import java.util.List;

public class CalendarAdapter extends BaseAdapter {
    /**
     * Cells in grid order; getCount, getItem and getView all index it by the grid position.
     */
    private List<DateInfo> mList = null;
    private Context mCcontext = null;
    /**
     * Both positions start at -1, which matches no grid position, so no cell is drawn as selected
     * or today until a setter runs.
     */
    private int mSelectedPosition = -1;
    private int mTodaydPosition = -1;
    CalendarViewActivity activity;
    /**
     * Indexed by the same position as mList, so entry i is tested for the cell at position i and
     * the list must follow grid order.
     */
    private List<CalendarThingsInfo.DataInfo> mYiJiList;
    private String mKeyWord;
    private int mYear;
    private int mMonth;

    public CalendarAdapter(CalendarViewActivity activity, List<DateInfo> list, int year, int month) {
        super();
        this.mCcontext = activity;
        this.mList = list;
        this.activity = activity;
        this.mYear = year;
        this.mMonth = month;
    }

    /**
     * Same as the four-argument constructor, but it also stores the yi list used for keyword
     * highlighting.
     */
    public CalendarAdapter(CalendarViewActivity activity, List<DateInfo> list, int year, int month, List<CalendarThingsInfo.DataInfo> yiJiList) {
        super();
        this.mCcontext = activity;
        this.mList = list;
        this.activity = activity;
        this.mYear = year;
        this.mYiJiList = yiJiList;
        this.mMonth = month;
    }

    public List<DateInfo> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only stores the value; the grid shows it after the caller invalidates the adapter, as
     * OnItemClickListenerImpl does.
     */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    public void setTodayPosition(int position) {
        mTodaydPosition = position;
    }

    public void setYiJiInfoList(List<CalendarThingsInfo.DataInfo> yiJiList) {
        this.mYiJiList = yiJiList;
    }

    /**
     * A null or empty keyword turns keyword highlighting off in getView.
     */
    public void setYiJiKey(String key) {
        this.mKeyWord = key;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final DateInfo info = mList.get(position);
        // A cell is inflated only when no recycled view is offered; its child lookups are cached
        // in the tag so recycled cells skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mCcontext).inflate(R.layout.gridview_item, null);
            viewHolder.date = (TextView) convertView.findViewById(R.id.item_date);
            viewHolder.mIvNotice = (ImageView) convertView.findViewById(R.id.iv_notice);
            Log.i("wuye", "hasRemind");
            viewHolder.nongliDate = (TextView) convertView.findViewById(R.id.item_nongli_date);
            viewHolder.mIvHoliday = (ImageView) convertView.findViewById(R.id.iv_holday);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.date.setText(String.valueOf(info.getDate()));
        viewHolder.nongliDate.setText(info.getNongliDate());
        // The selected style wins only when the selected cell is not today; selecting today's cell
        // falls to the next branch and keeps the today background. Every branch sets both
        // background and text colors because a recycled view still carries the previous cell's
        // styling.
        if (mSelectedPosition == position && mSelectedPosition != mTodaydPosition) {
            convertView.setBackgroundResource(R.drawable.activity_calendar_click);
            viewHolder.date.setTextColor(Color.rgb(111, 173, 254));
            viewHolder.nongliDate.setTextColor(Color.rgb(111, 173, 254));
        } else if(mTodaydPosition == position) {
            viewHolder.date.setTextColor(Color.rgb(111, 173, 254));
            viewHolder.nongliDate.setTextColor(Color.rgb(111, 173, 254));
            convertView.setBackgroundResource(R.drawable.activity_calendar_today);
        } else {
            convertView.setBackgroundColor(Color.WHITE);
            viewHolder.date.setTextColor(Color.rgb(111, 173, 254));
            viewHolder.nongliDate.setTextColor(Color.rgb(111, 173, 254));
            // A weekday holiday keeps the default color even outside the month; any other day not
            // in this month, such as a trailing day from the next month, gets the muted color.
            if(!(info.isHoliday() && !info.isWeekend())) {
                if(info.isThisMonth()==false){
                    viewHolder.date.setTextColor(Color.rgb(222, 226, 238));
                    viewHolder.nongliDate.setTextColor(Color.rgb(222, 226, 238));
                }
            } else {
                viewHolder.nongliDate.setTextColor(Color.rgb(111, 173, 254));
            }
        }
        // Runs after the branches above, so weekend coloring also replaces the selected and today
        // text colors.
        if (info.isWeekend()) {
            viewHolder.date.setTextColor(Color.rgb(252, 198, 172));
            viewHolder.nongliDate.setTextColor(Color.rgb(252, 198, 172));
        }
        try{
            // Only cells of this month whose position also exists in the yi list are checked. Any
            // exception in this block, such as a null yi string, is caught and leaves the cell as
            // already styled.
            if (mYiJiList != null && info.isThisMonth() && mYiJiList.size() > 0 && position < mYiJiList.size()) {
                if (!StringUtils.isEmpty(mKeyWord)) {
                    Log.e("hehe", "position----" + position);
                    CalendarThingsInfo.DataInfo item = mYiJiList.get(position);
                    String yiKey = item.getYi();
                    if (yiKey.contains(mKeyWord)) {
                        convertView.setBackgroundResource(R.drawable.activity_calendar_jiri_selector);
                        viewHolder.nongliDate.setTextColor(Color.rgb(241, 121, 143));
                        viewHolder.date.setTextColor(Color.rgb(241, 121, 143));
                    }
                }
            }
        }catch(Exception ex){
        }
        boolean tem = info.HasRemind();
        // 提醒信息
        Log.i("wuye", info.getMonth() + " " + info.getDay() + " " + tem);

        // INVISIBLE rather than GONE keeps the icon's space, so the cell layout does not shift
        // between days with and without reminders.
        if (tem) {
            viewHolder.mIvNotice.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mIvNotice.setVisibility(View.INVISIBLE);
        }

        // Lunar labels of 4 characters shrink to size 10 and 5 or more to size 8; the second check
        // runs after and wins for long labels. Shorter ones keep the layout's size 11.
        viewHolder.nongliDate.setTextSize(11);
        if(info.getNongliDate().length()>3){
            viewHolder.nongliDate.setTextSize(10);
        }
        if(info.getNongliDate().length()>=5){
            viewHolder.nongliDate.setTextSize(8);
        }
        // Height is the screen width divided by seven with integer division, e.g. 1080 px gives
        // 154 px rows.
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DataUtils.getScreenWidth(activity) / 7));
        return convertView;
    }


    private class ViewHolder {
        TextView date;
        TextView nongliDate;
        RelativeLayout mReLayout;
        ImageView mIvNotice;
        ImageView mIvHoliday;
    }

}
