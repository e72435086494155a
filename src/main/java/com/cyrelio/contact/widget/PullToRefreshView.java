package com.cyrelio.contact.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * 包住列表的下拉刷新 / 上拉加载布局：列表在顶部时下拉通知头部监听，在底部时上拉通知底部监听
 */
public class PullToRefreshView extends LinearLayout {

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;
	private final int mTouchSlop;
	private float mLastMotionY;
	private boolean mRefreshing;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public void onHeaderRefreshComplete() {
		mRefreshing = false;
	}

	public void onFooterRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mLastMotionY = e.getRawY();
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing) {
			float deltaY = e.getRawY() - mLastMotionY;
			AdapterView<?> list = findList();
			if (deltaY > mTouchSlop && mOnHeaderRefreshListener != null && (list == null || isAtTop(list))) {
				mRefreshing = true;
				mOnHeaderRefreshListener.onHeaderRefresh(this);
				return true;
			}
			if (deltaY < -mTouchSlop && mOnFooterRefreshListener != null && (list == null || isAtBottom(list))) {
				mRefreshing = true;
				mOnFooterRefreshListener.onFooterRefresh(this);
				return true;
			}
		}
		return false;
	}

	private AdapterView<?> findList() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				return (AdapterView<?>) getChildAt(i);
			}
		}
		return null;
	}

	private boolean isAtTop(AdapterView<?> list) {
		View first = list.getChildAt(0);
		return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
	}

	private boolean isAtBottom(AdapterView<?> list) {
		View last = list.getChildAt(list.getChildCount() - 1);
		return last == null || (list.getLastVisiblePosition() == list.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom());
	}
}
