/*
 * Puts the API 16 View.postOnAnimation call in one class targeted at that level.
 */
package com.rallevik.schoolmaster.widget;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(value = 16)
public class SDK16{
	 static public void postOnAnimation(View view, Runnable action) { 
	        view.postOnAnimation(action); 
	    } 
}
