/*
 * Builds a standard toast for the given duration, then replaces its view with the newtoast layout
 * filled with the icon resource and the text. The caller still calls show.
 */
package com.rallevik.schoolmaster.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallevik.schoolmaster.R;

/**
 * A toast with an icon beside its text (layout newtoast).
 */
public class NewToast {

	public static Toast makeText(Context context, int icon, String text, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		View view = LayoutInflater.from(context).inflate(R.layout.newtoast, null);
		((ImageView) view.findViewById(R.id.newtoast_icon)).setImageResource(icon);
		((TextView) view.findViewById(R.id.newtoast_text)).setText(text);
		toast.setView(view);
		return toast;
	}
}
