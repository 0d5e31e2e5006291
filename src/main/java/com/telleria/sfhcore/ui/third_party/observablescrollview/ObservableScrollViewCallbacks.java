/*
 * Declares the callbacks a scrolling view reports to: scroll position changes, with or without the
 * previous position, finger-down, and finger-up or cancel carrying a ScrollState.
 */
package com.telleria.sfhcore.ui.third_party.observablescrollview;

public interface ObservableScrollViewCallbacks {
	/** 
	 * 滚动时回调
	 */
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);
	/** 
	 * 滚动时回调，带上一次的滚动位置
	 */
	public void onScrollChanged(int scrollY, int oldScrollY, boolean firstScroll, 
			   boolean dragging);
	/** 
	 * 手指按下时回调
	 */
	public void onDownMotionEvent();
	/** 
	 * 手指抬起或者取消时回调
	 */
	public void onUpOrCancelMotionEvent(ScrollState scrollState);
}
