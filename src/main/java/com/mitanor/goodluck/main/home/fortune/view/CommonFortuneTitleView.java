/*
 * Compound title bar that inflates a left icon, a title text and a right icon into itself. It
 * exposes setters for their visibility, click handlers and text. Once a listener is attached, the
 * left icon is disabled and needs setLeftEnabled to become clickable.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.utils.StringUtils;

/**
 * 标题栏View
 */
public class CommonFortuneTitleView extends FrameLayout {

	private ImageView ivLeft;
	private TextView tvTitle;
	private ImageView ivRight;

	public CommonFortuneTitleView(Context context) {
		this(context, null);
	}

	public CommonFortuneTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.fortune_title_view,
				this, true);
		ivLeft = (ImageView) findViewById(R.id.iv_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivRight = (ImageView) findViewById(R.id.iv_right);

	}

	/**
	 * INVISIBLE keeps the icon's space, so the title does not shift.
	 */
	public void setRightInVisible() {
		ivRight.setVisibility(View.INVISIBLE);
	}

	public void setRightVisible() {
		ivRight.setVisibility(View.VISIBLE);
	}

	/**
	 * A null listener is ignored. Otherwise the left icon is also disabled until setLeftEnabled is
	 * called.
	 */
	public void setLeftClick(OnClickListener listener) {
		if (listener != null) {
			ivLeft.setOnClickListener(listener);
			ivLeft.setEnabled(false);
		}
	}

	public void setLeftEnabled() {
		ivLeft.setEnabled(true);
	}

	public void setRightClick(OnClickListener listener) {
		if (listener != null) {
			ivRight.setOnClickListener(listener);
		}
	}

	/**
	 * Null or empty titles are ignored and the previous text is kept.
	 */
	public void setTitle(String title) {
		if (!StringUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
	}

	/**
	 * Returns the current title text, or an empty string when there is none; the result is the
	 * same as getTitleStr.
	 */
	public String getContent() {
		String content = tvTitle.getText().toString();
		if (StringUtils.isEmpty(content)) {
			content = "";
		}
		return content;
	}

	public String getTitleStr() {
		String title = tvTitle.getText().toString();
		if (StringUtils.isEmpty(title)) {
			title = "";
		}
		return title;
	}

	public void setTitle(int titleId) {
		tvTitle.setText(titleId);
	}

	public void setBackground(int id) {
		setBackgroundResource(id);
	}
}
