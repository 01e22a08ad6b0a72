/*
 * Shows a single round progress bar from the activity_cricle_progress layout and sets it to the
 * fixed progress value as soon as the activity is created.
 */
package com.rallevik.schoolmaster;

import android.app.Activity;
import android.os.Bundle;

import com.rallevik.schoolmaster.view.RoundProgressBar;

public class HuanggangTestActivity extends Activity{
	private RoundProgressBar mRoundProgressBar;
	private int progress = 90;//修改这个值，可以看效果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cricle_progress);
		mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		mRoundProgressBar.setProgress(progress);
	}
}
