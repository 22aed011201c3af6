/*
 * Keeps touch interception from crashing. When the parent ViewPager throws
 * IllegalArgumentException, the exception is logged and false is returned, so the pager does not
 * take the gesture.
 */
package com.cs090.agent.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 用于 PhotoView 的 ViewPager：双指缩放时 ViewPager 的 onInterceptTouchEvent 可能抛出
 * IllegalArgumentException (pointerIndex out of range)，这里吞掉该异常
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }
}
