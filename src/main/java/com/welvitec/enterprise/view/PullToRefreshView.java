/*
 * Lets a vertical drag move the whole content by half the finger's travel, through scrollTo, when
 * no visible descendant can scroll further that way. Releasing at mThreshold or beyond parks the
 * content there, sets REFRESHING or LOADING and calls the listener. Until finish runs, both touch
 * handlers return false and children get every touch. dispatchDraw paints a hint in the uncovered
 * strip.
 */
package com.welvitec.enterprise.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 包裹列表的容器：内容到顶时下拉刷新，到底时上拉加载更多。
 * 拖动时整体内容随手指移动，露出的顶部/底部区域绘制提示文字；
 * 松手超过阈值即回调，直到finishRefreshing()/finishLoading()才收回。
 */
public class PullToRefreshView extends LinearLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private final int mThreshold;
    private final int mTouchSlop;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownY;
    private int mState = IDLE;
    private PullToRefreshAndPushToLoadMoreListener mListener;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        // 60dp in pixels, e.g. 180 at density 3: the offset a release must reach, and where the
        // content rests while busy.
        mThreshold = (int) (60 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setColor(Color.GRAY);
        mPaint.setTextSize(14 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnRefreshAndLoadMoreListener(PullToRefreshAndPushToLoadMoreListener listener) {
        this.mListener = listener;
    }

    public void finishRefreshing() {
        finish();
    }

    public void finishLoading() {
        finish();
    }

    /**
     * Back to IDLE with no offset, so the next drag can start.
     */
    private void finish() {
        mState = IDLE;
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mListener == null || mState != IDLE) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mDownY;
            // A pull down (dy > 0) is taken only if nothing inside can scroll up, and a push up
            // only if nothing can scroll down. Example with slop 24: dy 30 with the list at its
            // top intercepts.
            return (dy > mTouchSlop && !canScroll(this, -1)) || (dy < -mTouchSlop && !canScroll(this, 1));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mListener == null || mState != IDLE) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moved up; the cast comes before the halving. Example:
                // down at 500 and a move to 300 give s = 100, revealing 100 px below the content.
                int s = (int) (mDownY - ev.getY()) / 2;
                scrollTo(0, canScroll(this, s < 0 ? -1 : 1) ? 0 : s);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A negative offset means pulled down. With threshold 180, -200 refreshes and -100
                // snaps back.
                int y = getScrollY();
                if (y <= -mThreshold) {
                    mState = REFRESHING;
                    scrollTo(0, -mThreshold);
                    mListener.onRefresh();
                } else if (y >= mThreshold) {
                    mState = LOADING;
                    scrollTo(0, mThreshold);
                    mListener.onLoadMore();
                } else {
                    scrollTo(0, 0);
                }
                return true;
        }
        return true;
    }

    /** 某个可见的子孙View还能否沿direction(-1向上/1向下)滚动 */
    private boolean canScroll(View v, int direction) {
        // The container itself is skipped because its own offset is what the drag changes; the
        // search stops at the first visible descendant that can still scroll.
        if (v != this && v.canScrollVertically(direction)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (c.getVisibility() == VISIBLE && canScroll(c, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int y = getScrollY();
        if (y < 0) {
            String text = mState == REFRESHING ? "正在刷新..." : y <= -mThreshold ? "释放立即刷新" : "下拉刷新";
            // The baseline sits at the middle of the revealed strip y..0, lowered by half a text
            // size so the text is roughly centred.
            canvas.drawText(text, getWidth() / 2f, y / 2f + mPaint.getTextSize() / 2, mPaint);
        } else if (y > 0) {
            String text = mState == LOADING ? "正在加载..." : y >= mThreshold ? "释放立即加载" : "上拉加载更多";
            canvas.drawText(text, getWidth() / 2f, getHeight() + y / 2f + mPaint.getTextSize() / 2, mPaint);
        }
    }

    public interface PullToRefreshAndPushToLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }
}
