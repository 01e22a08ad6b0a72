/*
 * Menu screen whose click handler maps the tapped view's id to one of four activities and starts
 * it.
 */
package com.rallevik.schoolmaster.works;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.commun.BaseActivity;

public class MasterWorksActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_masterworks);
	}

	/**
	 * The Intent is built on the application context. Ids other than the four listed fall to
	 * default and start nothing.
	 */
	public void click(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.album_layout: {
			intent = new Intent(getApplicationContext(),
					SchoolAlbumActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.cook_layout: {
			intent = new Intent(getApplicationContext(),
					WeeklyCookbookActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.notice_layout: {
			intent = new Intent(getApplicationContext(),
					NoticeMainActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.teaching_layout: {
			intent = new Intent(getApplicationContext(),
					TeachingProgramActivity.class);
			startActivity(intent);
			break;
		}

		default:
			break;
		}
	}
}
