/*
 * Holds an on/off flag and shows the matching drawable; it starts off because the constructor
 * calls closeSwitch.
 */
package com.rallevik.schoolmaster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rallevik.schoolmaster.R;

/**
 * 开关按钮：只显示开或关，点击时不自己切换，由界面调用 openSwitch/closeSwitch。
 */
public class SwitchButton extends ImageView {

	private boolean open;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		closeSwitch();
	}

	public boolean isSwitchOpen() {
		return open;
	}

	public void openSwitch() {
		// The flag and the image change together, so isSwitchOpen always matches what is shown.
		open = true;
		setImageResource(R.drawable.ic_switch_open);
	}

	public void closeSwitch() {
		open = false;
		setImageResource(R.drawable.ic_switch_close);
	}
}
