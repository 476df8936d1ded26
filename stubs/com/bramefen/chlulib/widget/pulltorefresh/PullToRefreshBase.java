/*
 * Stand-in for chlulib's pull-to-refresh widget (the maker's own library, not served): holds a
 * list or grid; a pull down that starts while the list is at its top fires onPullDownToRefresh,
 * and in Mode.BOTH a pull up that starts at its end fires onPullUpToRefresh. No other pull fires
 * until onRefreshComplete.
 */
package com.bramefen.chlulib.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends AbsListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mScrollingWhileRefreshingEnabled;
    private float mDownY;
    private boolean mReadyForPullStart;
    private boolean mReadyForPullEnd;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(View.NO_ID);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public final boolean isScrollingWhileRefreshingEnabled() {
        return mScrollingWhileRefreshingEnabled;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
        mScrollingWhileRefreshingEnabled = enabled;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mRefreshing && !mScrollingWhileRefreshingEnabled) {
            return true;
        }
        float pullDistance = 40 * getResources().getDisplayMetrics().density;
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = event.getY();
            mReadyForPullStart = isReadyForPullStart();
            mReadyForPullEnd = isReadyForPullEnd();
            break;
        case MotionEvent.ACTION_UP:
            float distance = event.getY() - mDownY;
            if (mRefreshing || mOnRefreshListener == null) {
                break;
            }
            if (distance > pullDistance && mReadyForPullStart) {
                mRefreshing = true;
                mOnRefreshListener.onPullDownToRefresh(this);
            } else if (distance < -pullDistance && mReadyForPullEnd && mMode == Mode.BOTH) {
                mRefreshing = true;
                mOnRefreshListener.onPullUpToRefresh(this);
            }
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isReadyForPullStart() {
        T view = mRefreshableView;
        return view.getFirstVisiblePosition() == 0
                && (view.getChildCount() == 0 || view.getChildAt(0).getTop() >= view.getPaddingTop());
    }

    private boolean isReadyForPullEnd() {
        T view = mRefreshableView;
        int count = view.getCount();
        int children = view.getChildCount();
        return count == 0 || view.getLastVisiblePosition() >= count - 1 && (children == 0
                || view.getChildAt(children - 1).getBottom() <= view.getHeight() - view.getPaddingBottom());
    }
}
