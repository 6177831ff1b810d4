/*
 * A ViewPager whose paging can be switched off at runtime. setInterceptHorizontal sets a flag that
 * both overrides check, so while it is on, child views get touches and left/right arrow keys do
 * not page. A fake drag stays open for as long as the flag is on.
 */
package com.ixbero.patient.base.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class InterceptHorizontalViewPager extends ViewPager {

    private boolean mViewTouchMode = false;
    
    public InterceptHorizontalViewPager(Context context) {
        super(context);
    }
    
    public InterceptHorizontalViewPager(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }
    
    public void setInterceptHorizontal(boolean bool) {
    	// endFakeDrag throws when no fake drag is active, so each call is guarded by
    	// isFakeDragging.
    	if(bool && !isFakeDragging()) {
    		beginFakeDrag();
    	} else if(!bool && isFakeDragging()) {
    		endFakeDrag();
    	}
    	mViewTouchMode = bool;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return mViewTouchMode ? false : super.onInterceptTouchEvent(e);
    }
    
    @Override
    public boolean arrowScroll(int direction) {
    	if(mViewTouchMode) {
    		return false;
    	}
        // Up and down focus directions return false without scrolling.
        return direction == FOCUS_LEFT || direction == FOCUS_RIGHT ? super.arrowScroll(direction) : false;
    }

}
