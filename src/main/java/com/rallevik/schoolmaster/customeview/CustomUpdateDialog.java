/*
 * Shows a fixed title and the release notes from VersionUpdateResponse. The confirm button
 * dismisses the dialog and opens the release address with an ACTION_VIEW intent; cancel only
 * dismisses.
 */
package com.rallevik.schoolmaster.customeview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.bean.VersionUpdateResponse;

/**
 * Tells of a newer release and its notes. "立即更新" opens its download address.
 */
public class CustomUpdateDialog extends Dialog {

	public CustomUpdateDialog(final Context context, final VersionUpdateResponse version) {
		super(context);
		// The feature must be requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_dialog_layout);
		((TextView) findViewById(R.id.update_title)).setText("发现新版本");
		((TextView) findViewById(R.id.update_context)).setText(version.getRemark());
		findViewById(R.id.update_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the viewer is started. The address is read from
				// the response at tap time.
				dismiss();
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
			}
		});
		findViewById(R.id.update_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
