/*
 * Dialog that shows one weather alarm: its content text, a title built from the alarm type, and a
 * background chosen by alarm level plus an image from the alarm's background URL. The theme
 * constructor stores the alarm, and all views are bound and filled in onCreate, so nothing is
 * filled until show() triggers onCreate. Only the close icon dismisses it through onClick.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.image.ImageLoader;
import com.mitanor.goodluck.main.home.fortune.data.Weather;
import com.mitanor.goodluck.utils.StringUtils;

public class CommonFortuneAlarmDialog extends Dialog implements android.view.View.OnClickListener{
	private ImageView ivBack;
	private TextView tvContent;
	private ImageView ivClose;
	private TextView tvTitle;
	private ImageLoader loader;
	private DisplayImageOptions mImageOptions;
	private Activity activity;
	private Weather.AlarmInfo alarmInfo;

	public CommonFortuneAlarmDialog(Activity activity,int theme,Weather.AlarmInfo info) {
		super(activity, theme);
		// A null info leaves alarmInfo null, which later makes refreshUi skip all filling.
		if (info!=null) {
			alarmInfo=info;
		}
	}
	public CommonFortuneAlarmDialog(Activity activity,String back ,String content) {
		super(activity);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fortune_common_alarm_dialog_view);
		// The loader and options must be set before refreshUi, because refreshBg uses both.
		loader = ImageLoader.getGlobalInstance();
		mImageOptions = loader.createDefDisplayOptions();
		ivBack=(ImageView)findViewById(R.id.iv_back);
		tvContent=(TextView)findViewById(R.id.tv_weather);
		ivClose=(ImageView)findViewById(R.id.iv_close);
		tvTitle=(TextView)findViewById(R.id.tv_title);
		ivClose.setOnClickListener(this);
		refreshUi();
	}
	private void refreshUi() {
		if (alarmInfo!=null) {
			refreshBg();
			refreshOtherUi();
		}
	}

	private void refreshOtherUi() {
		String content    =  alarmInfo.Content;
		String context    = ToSBC(content);
		tvContent.setText(context==null?"":context);
		
		String type       =  alarmInfo.Type;
		// A null type still yields a title, made of the suffix alone.
		tvTitle.setText(new StringBuilder(String.valueOf(type==null?"":type)).append("预警").toString());
	}
	//全角转半角
			public static String ToSBC(String input) {  
		       if (input == null) {
		           return null;
		       }
		       char c[] = input.toCharArray();  
		       for (int i = 0; i < c.length; i++) {  
		           // The ideographic space becomes an ASCII space, and characters U+FF01 to U+FF5E
		           // are shifted down by 65248, so U+FF21 becomes U+0041.
		           if (c[i] == '\u3000') {  
		               c[i] = ' ';  
		           } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {  
		               c[i] = (char) (c[i] - 65248);  
		  
		           }  
		       }  
		       return new String(c);  
		   }  
	private void refreshBg() {
		String textOne=getContext().getResources().getString(R.string.home_alarm_dialog_one);
		String textTow=getContext().getResources().getString(R.string.home_alarm_dialog_two);
		String textThree=getContext().getResources().getString(R.string.home_alarm_dialog_three);
		String textFour=getContext().getResources().getString(R.string.home_alarm_dialog_four);
		// The level is compared with four string resources; the first match picks the drawable,
		// and no match leaves ivBack's background unchanged.
		if (StringUtils.equals(alarmInfo.Level, textOne)) {
			ivBack.setBackgroundResource(R.drawable.early_warning_blue);
		}else if (StringUtils.equals(alarmInfo.Level, textTow)) {
			ivBack.setBackgroundResource(R.drawable.early_warning_orange);
		}else if (StringUtils.equals(alarmInfo.Level, textThree)) {
			ivBack.setBackgroundResource(R.drawable.early_warning_red);
		}else if (StringUtils.equals(alarmInfo.Level, textFour)) {
			ivBack.setBackgroundResource(R.drawable.early_warning_yellow);
		}
		final String backURL    =  alarmInfo.BackgroundImg;
		// The URL goes to the shared image loader for ivBack, while the level colour above is set
		// as the view's background.
		loader.displayImage(backURL, ivBack, mImageOptions, null);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			dismiss();
			break;
		default:
			break;
		}
	}
}
