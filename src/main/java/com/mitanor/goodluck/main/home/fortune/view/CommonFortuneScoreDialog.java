/*
 * Shows a fortune score detail dialog. setInfo stores a solar month, the lunar year, month and
 * day, and a text, and onCreate writes them into the layout's text views. Only the close icon
 * dismisses it.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitanor.goodluck.R;

//好运指数详情对话框
public class CommonFortuneScoreDialog extends Dialog implements View.OnClickListener {

	private int mValue;
	private TextView mTvDate;
	private TextView mTvContent;
	private TextView mTvGanZhi;
	private String month;
	private String year;
	private String lunarMonth;
	private String day;
	private String mText;

	public CommonFortuneScoreDialog(Context context, int theme) {
		super(context, theme);

	}

	public CommonFortuneScoreDialog(Context context) {
		this(context, R.style.dialog);
	}

	/**
	 * The values are read only in onCreate, so this must run before the dialog is first shown.
	 * Calling it later does not refresh the views.
	 */
	public void setInfo(int value, String month, String year,
			String lunarMonth, String day, String text) {
		mValue = value;
		this.month = month;
		this.year = year;
		this.lunarMonth = lunarMonth;
		this.day = day;
		mText = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fortune_score_dialog);
		Resources mResources = getContext().getResources();
		mTvDate = (TextView) findViewById(R.id.tv_date);		// 公历
		mTvContent = (TextView) findViewById(R.id.tv_text);		// 好运指数
		// The date line is a resource label followed by two spaces and the month string.
		mTvDate.setText(mResources.getString(R.string.fortune_score_dialog_lunch)+"  "
				+ month);
		mTvContent.setText(mText);
		mTvGanZhi = (TextView) findViewById(R.id.tv_ganzhi);	// 农历
		// Null arguments appear as the text "null", because string concatenation turns null into
		// that word.
		mTvGanZhi.setText(year + "  " + lunarMonth + "   " + day);
		findViewById(R.id.iv_btn_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_btn_close:
			dismiss();
			break;
		default:
			break;
		}
	}
}
