/*
 * Refuses all touch: onInterceptTouchEvent and onTouchEvent both return false. A finger drag never
 * turns the page, and sideways moves reach the page's own views, so pages must be changed from
 * code such as setCurrentItem.
 */
package com.example.mrguo.cet6word2.ProhibitScrollViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 禁止滑动的ViewPager：页面只由选项卡切换，左右滑动留给列表的单词项
 */
public class ProhibitScrollViewPager extends ViewPager {
    public ProhibitScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
