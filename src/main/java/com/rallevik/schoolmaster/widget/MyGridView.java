/*
 * A grid that reports touches landing between or outside items to an optional listener. With no
 * listener set, every touch gets the default grid behavior. On a miss the grid still processes the
 * event, and the listener's answer decides whether the event counts as consumed.
 */
package com.rallevik.schoolmaster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyGridView extends GridViewForScrollView{
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchInvalidPositionListener(
            OnTouchInvalidPositionListener listener) {
        mTouchInvalidPosListener = listener;
    }

    private OnTouchInvalidPositionListener mTouchInvalidPosListener;

    public interface OnTouchInvalidPositionListener {
        /**
         * Receives the masked action of the event, such as ACTION_DOWN or ACTION_UP, not the whole
         * MotionEvent.
         */
        boolean onTouchInvalidPosition(int motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (null == mTouchInvalidPosListener) {  
            return super.onTouchEvent(ev);  
        }  
  
        // Mirrors the View convention for disabled views: the touch is swallowed when the view is
        // clickable, but no action runs.
        if (!isEnabled()) {  
            return isClickable() || isLongClickable();  
        }  
        // 点击在空白处时交给监听处理
        if (pointToPosition((int)ev.getX(),(int) ev.getY()) == INVALID_POSITION) {  
            // The grid still sees the event so its own touch tracking stays consistent; the
            // listener's result becomes the return value.
            super.onTouchEvent(ev);  
            return mTouchInvalidPosListener.onTouchInvalidPosition(ev  
                    .getActionMasked());  
        }  
  
        return super.onTouchEvent(ev); 
    }  
  
}
