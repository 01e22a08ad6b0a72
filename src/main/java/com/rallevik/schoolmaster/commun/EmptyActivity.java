/*
 * Activity subclass with no behaviour of its own.
 */
package com.rallevik.schoolmaster.commun;

import android.app.Activity;

public class EmptyActivity extends Activity {
}
