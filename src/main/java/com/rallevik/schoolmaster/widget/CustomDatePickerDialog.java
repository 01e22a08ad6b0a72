/*
 * Builds a dialog at the bottom of the screen, as wide as the screen, with two WheelViews fed by
 * TwoDigits: hours 00–23 and minutes 00–59. Cancel just closes the dialog. The confirm button
 * works only after addPickerListener has set it up. On a tap it reads each wheel's current item,
 * passes the values to the listener and closes.
 */
package com.rallevik.schoolmaster.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.widget.timepicker.WheelAdapter;
import com.rallevik.schoolmaster.widget.timepicker.WheelView;

/**
 * A time picker at the bottom of the screen: an hour wheel and a minute wheel. The chosen time
 * goes to the listener as zero-padded "HH:mm". The date wheels (showDate) are not used by any
 * caller and are not built.
 */
public class CustomDatePickerDialog extends Dialog {

	public interface PickerClickListener {
		/** currentStr is "HH:mm", currentStr1 the minutes and currentPosition the hour. */
		void doPickClick(String currentStr, String currentStr1, int currentPosition);
	}

	private final WheelView wv_hour;
	private final WheelView wv_minute;

	public CustomDatePickerDialog(Activity activity, String title, boolean showDate, boolean showTime) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pw_time_picker);
		Window window = getWindow();
		// Gravity and full width are set on the window after setContentView, so the dialog spans
		// the bottom edge.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		((TextView) findViewById(R.id.tv_picker_title)).setText(title);
		wv_hour = (WheelView) findViewById(R.id.wv_hour);
		wv_minute = (WheelView) findViewById(R.id.wv_minute);
		// Each item's index equals its number, so the hour wheel's getCurrentItem is the hour
		// itself.
		wv_hour.setAdapter(new TwoDigits(24));
		wv_minute.setAdapter(new TwoDigits(60));
		findViewById(R.id.btn_picker_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void addPickerListener(String btnText, final PickerClickListener listener) {
		Button confirm = (Button) findViewById(R.id.btn_picker_confirm);
		confirm.setText(btnText);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both parts are read through the adapters, so both have two digits; hour index 7
				// and minute index 5 give "07:05".
				String hour = wv_hour.getAdapter().getItem(wv_hour.getCurrentItem());
				String minute = wv_minute.getAdapter().getItem(wv_minute.getCurrentItem());
				// The minutes are passed as text and the hour as its index; the dialog closes only
				// after the listener returns.
				listener.doPickClick(hour + ":" + minute, minute, wv_hour.getCurrentItem());
				dismiss();
			}
		});
	}

	/** 00 to count-1, two digits each. */
	private static class TwoDigits implements WheelAdapter {
		private final int count;

		TwoDigits(int count) {
			this.count = count;
		}

		@Override
		public int getItemsCount() {
			return count;
		}

		@Override
		public String getItem(int index) {
			// %02d pads 0–9 with a leading zero and uses the default locale's digits.
			return String.format("%02d", index);
		}

		@Override
		public int getMaximumLength() {
			return 2;
		}
	}
}
