/*
 * Shows a non-cancelable prompt whose title, picture and button text are picked in onCreate from
 * the integer type given to the constructor, from 0 to 3. Clicks are routed by that same type. For
 * types 0, 1 and 2 the main button opens a login or registration screen, and for type 3 it reports
 * a choice through ISetUpdateTypeListener instead. Both buttons dismiss the dialog afterwards. For
 * type 3 the listener has to be registered with GetType before either button is clicked.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.main.login.LoginActivity;
import com.mitanor.goodluck.main.login.RegisterActivity;
import com.mitanor.goodluck.main.login.TrueLoginActivity;

//提示登录对话框
public class CommonFortuneLoginDialog extends Dialog implements View.OnClickListener {
	private TextView btnGoLogin;
	private ImageView ivBtnClose;
	private Resources resources;
	/**
	 * Selects both the content set in onCreate and the action run in onClick. Values outside 0 to
	 * 3 keep the layout's own texts, and a click then only dismisses.
	 */
	private int type;
	private TextView tvTitle;
	private ImageView ivTitle;
	private TextView mTvContent;
	private Activity activity;
	private ISetUpdateTypeListener onGetUpdateTypeListener;

	public CommonFortuneLoginDialog(Activity act, int theme, int type) {
		super(act, theme);
		this.type = type;
		activity = act;
	}

	/**
	 * Leaves type at its default of 0, so onCreate fills in the type-0 content.
	 */
	public CommonFortuneLoginDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fortune_propmt_login_dialog);
		// The back key can't cancel the dialog, so only the close icon or the main button dismiss
		// it.
		setCancelable(false);
		resources = getContext().getResources();
		btnGoLogin = (TextView) findViewById(R.id.tv_login);
		ivBtnClose = (ImageView) findViewById(R.id.iv_close);
		ivTitle = (ImageView) findViewById(R.id.iv_title);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		mTvContent = (TextView) findViewById(R.id.tv_content);
		if (type == 0) {
			btnGoLogin.setText(resources
					.getString(R.string.fortune_login_dialog_go));
			ivTitle.setImageResource(R.drawable.login_noid);
			tvTitle.setText(resources
					.getString(R.string.fortune_login_dialog_info_1));
			mTvContent.setVisibility(View.VISIBLE);

		}
		if (type == 1) {
			btnGoLogin.setText(resources.getString(R.string.login_noid_login));
			ivTitle.setImageResource(R.drawable.login_noid);
			tvTitle.setText(resources.getString(R.string.login_noid_title));

		}
		if (type == 2) {
			btnGoLogin.setText(resources.getString(R.string.login_to_login));
			ivTitle.setImageResource(R.drawable.login_noid);
			tvTitle.setText(resources.getString(R.string.login_gaveid_title));
		}
		if (type == 3) {
			btnGoLogin.setText(resources.getString(R.string.true_update));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Type 3 hides the picture, so the title gets new wrap-content params in place of its
			// layout params. These give it a 120-pixel top margin and center it horizontally.
			params.setMargins(0, 120, 0, 0);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			tvTitle.setLayoutParams(params);
			ivTitle.setVisibility(View.GONE);
			tvTitle.setText(resources.getString(R.string.update_gaveid_title));

		}
		ivBtnClose.setOnClickListener(this);
		btnGoLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			// For type 3, closing reports 1, while the main button reports 0, so the listener can
			// tell the two choices apart.
			if (type == 3) {
				onGetUpdateTypeListener
						.OnTypeResult(1);
			}
			dismiss();
			break;
		case R.id.tv_login:
			if (type == 0) {
				AnalyticsManager.getGlobalInstance().reportAction(
						AnalyticsManager.FORTUNE_DIALOG_GO_LOGIN);
				// Type 0 starts the screen through the stored activity, while types 1 and 2 use
				// the dialog's context.
				Intent intent = new Intent(getContext(), LoginActivity.class);
				activity.startActivity(intent);
			}
			if (type == 1) {
				Intent intentRegister = new Intent(getContext(),
						RegisterActivity.class);
				getContext().startActivity(intentRegister);
			}
			if (type == 2) {
				Intent intentLogin = new Intent(getContext(),
						TrueLoginActivity.class);
				getContext().startActivity(intentLogin);
			}
			if (type == 3) {
				onGetUpdateTypeListener
						.OnTypeResult(0);
			}
			dismiss();
			break;

		default:
			break;
		}

	}

	/**
	 * Receives the type-3 outcome: 0 for the main button, 1 for the close icon.
	 */
	public interface ISetUpdateTypeListener {
		void OnTypeResult(int result);
	}

	/**
	 * Stores the listener that onClick calls for type 3, so it must be set before the user clicks.
	 */
	public void GetType(ISetUpdateTypeListener onGetUpdateTypeListener) {
		this.onGetUpdateTypeListener = onGetUpdateTypeListener;
	}

}
