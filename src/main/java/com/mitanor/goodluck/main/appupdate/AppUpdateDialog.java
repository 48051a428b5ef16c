/*
 * Shows an update prompt with the version as "v" plus its string and one text line per update
 * content entry, and it reacts to three controls. Closing clears the manager's held update info
 * and the stored update info. Updating opens the download URL through a VIEW intent. Ignoring
 * clears the stored info and has AppUpdateManager record the version as ignored. Each choice is
 * reported to AnalyticsManager before the dialog dismisses.
 */
package com.mitanor.goodluck.main.appupdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.main.advertisement.FileInfoManger;

public class AppUpdateDialog extends Dialog implements View.OnClickListener {

	private String DownUrl;
	private String[] UpdateContent;
	private String Version;

	private ImageView image;
	private TextView tvDown, tvDismiss, tvTitle;
	private LinearLayout linerText;

	/**
	 * onCreate reads UpdateContent, Version and DownUrl, and only this constructor sets them.
	 */
	public AppUpdateDialog(Activity activity, int theme,
			String[] UpdateContent, String Version, String DownUrl) {
		super(activity, theme);
		this.UpdateContent = UpdateContent;
		this.DownUrl = DownUrl;
		this.Version = Version;
	}

	public AppUpdateDialog(Activity activity) {
		super(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update);
		// Not cancelable, so the back key and outside taps do not dismiss it; only the three
		// controls wired below do.
		this.setCancelable(false);

		linerText = (LinearLayout) findViewById(R.id.liner_text);

		image = (ImageView) findViewById(R.id.iv_close);
		tvDown = (TextView) findViewById(R.id.tv_true);
		tvDismiss = (TextView) findViewById(R.id.tv_overlook);
		tvTitle = (TextView) findViewById(R.id.tv_version);

		tvTitle.setText("v" + Version);

		// Adds one TextView per content line, each with a 20-pixel top margin; {"Fix A","Fix B"}
		// gives two stacked lines in liner_text.
		for (int i = 0; i < UpdateContent.length; i++) {
			TextView text = new TextView(getContext());
			text.setText(UpdateContent[i]);
			text.setTextColor(getContext().getResources().getColor(R.color.white_text));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 20, 0, 0);
			text.setLayoutParams(layoutParams);

			linerText.addView(text);
		}

		image.setOnClickListener(this);
		tvDismiss.setOnClickListener(this);
		tvDown.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close: {
		    AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.CLOSE_UPADATE_APPLICATION);
			// Unlike ignore, closing leaves version.txt untouched, so the next check sends the
			// same ignored version as before.
			AppUpdateManager.getGlobalInstance().deleteInfo();
			FileInfoManger.getInstance().deleteUpdateInfo();
			this.dismiss();
			break;
		}
		// 立即更新
		case R.id.tv_true: {
		    AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.UPADATE_APPLICATION);
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(DownUrl);
			intent.setData(content_url);
			// The dialog's context is the activity given to the constructor, so the browser or
			// store opens from that activity.
			getContext().startActivity(intent);
			this.dismiss();
			break;
		}
		// 忽略此次更新
		case R.id.tv_overlook:
		    AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.IGNORE_UPADATE_APPLICATION);
			FileInfoManger.getInstance().deleteUpdateInfo();
			AppUpdateManager.getGlobalInstance().ignore();
			this.dismiss();
			break;
		default:
			break;
		}
	}
}
