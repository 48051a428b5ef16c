/*
 * Binds a TwelveHoursFortune's score list to list rows, pairing score i with the period label
 * HOURS[i]. Rows are recycled through convertView and recoloured on each bind. The period whose
 * label equals maxFortuneTime gets the best colour; otherwise, one equal to minFortuneTime gets
 * the lowest colour, and all others are dark grey.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.main.home.fortune.data.TwelveHoursFortune;

/**
 * The twelve two-hour periods of a day with their scores; the best and the worst are coloured.
 */
public class TwelveHoursFortuneAdapter extends BaseAdapter {

    /**
     * This order decides which score each label gets, and the best and worst time fields are
     * compared against these exact strings.
     */
    private static final String[] HOURS = { "子时", "丑时", "寅时", "卯时", "辰时", "巳时", "午时", "未时", "申时",
            "酉时", "戌时", "亥时" };

    private final Context mContext;
    private TwelveHoursFortune mFortune;

    public TwelveHoursFortuneAdapter(Context context) {
        mContext = context;
    }

    public void setData(TwelveHoursFortune fortune) {
        mFortune = fortune;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There are zero rows until setData provides a fortune with scores, and at most 12 rows:
        // extra scores are not shown, and fewer scores give fewer rows.
        return mFortune == null || mFortune.score == null ? 0 : Math.min(HOURS.length, mFortune.score.size());
    }

    @Override
    public Object getItem(int position) {
        return mFortune.score.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fortune_lv_every_hour_item, parent, false);
        }
        TextView time = (TextView) convertView.findViewById(R.id.tv_time);
        TextView score = (TextView) convertView.findViewById(R.id.tv_score);
        time.setText(HOURS[position]);
        score.setText(mFortune.score.get(position));
        // Reset on every bind, because a recycled row may still carry the highlight colour from
        // its previous position.
        int color = 0xFF333333;
        // Best is checked first, so a period named as both best and worst gets the best colour.
        if (HOURS[position].equals(mFortune.maxFortuneTime)) {
            color = mContext.getResources().getColor(R.color.fortune_twel_best_frotune);
        } else if (HOURS[position].equals(mFortune.minFortuneTime)) {
            color = mContext.getResources().getColor(R.color.fortune_twel_lowest_frotune);
        }
        score.setTextColor(color);
        return convertView;
    }
}
