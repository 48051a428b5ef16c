/*
 * Dialog that keeps the air-quality values passed to its constructor and fills its layout from
 * them when onCreate runs. The icon is fetched through the shared ImageLoader with its air-quality
 * options, and the close icon dismisses the dialog.
 */
package com.mitanor.goodluck.main.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.image.ImageLoader;

/**
 * The air quality of the current weather: its icon, the AQI (unknown when -1) and its description.
 */
public class HomeWeatherDialog extends Dialog {

    private final String mPmIcon;
    private final String mPmDes;
    private final String mPm;

    public HomeWeatherDialog(Context context, int theme, String pmIcon, String pmDes, String pm) {
        // theme is the style resource id for the dialog window.
        super(context, theme);
        mPmIcon = pmIcon;
        mPmDes = pmDes;
        mPm = pm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_homeweather);
        ImageLoader loader = ImageLoader.getGlobalInstance();
        // The AQI text set below shows the unknown-weather string only when pm is null or exactly
        // "-1"; any other value, "0" or an empty string included, is shown as given.
        loader.displayImage(mPmIcon, (ImageView) findViewById(R.id.iv_pm), loader.createAirQualityOptions(), null);
        ((TextView) findViewById(R.id.tv_pm)).setText("-1".equals(mPm) || mPm == null
                ? getContext().getString(R.string.unknow_weather) : mPm);
        ((TextView) findViewById(R.id.tv_weather)).setText(mPmDes);
        // The close icon is the only dismissal this code adds; others follow Dialog's defaults.
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
