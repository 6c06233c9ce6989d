/*
 * Grows a header row by half the finger's travel as the user drags down at the top of the list,
 * and calls refresh() on release at mThreshold or more. The hint shows the last refresh time saved
 * in SharedPreferences under the registered key. Load more starts from the scroll callbacks, only
 * while the finger last moved up, and shows the footer. Each operation stays busy, blocking new
 * starts from gestures, until refreshFinish or loadMoreFinish.
 */
package com.welvitec.enterprise.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上滑到底部加载更多的ListView（只在用户滑动时加载，布局时不加载）。
 * register(key)以页面名为键记录上次刷新时间；加载更多默认关闭，startLoadMore()开启、stopLoadMore()关闭。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mThreshold;
    /**
     * mLastY is the base for per-move deltas in onTouchEvent; mFingerY is the previous raw Y seen
     * by dispatchTouchEvent, used only for the direction.
     */
    private float mLastY;
    private float mFingerY;
    /**
     * Reset on each down and set by any move that changes Y, so only an upward last move can load
     * more.
     */
    private boolean mSwipingUp;
    private boolean mPulling;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mLoadMoreEnable;
    /**
     * onScroll loads only outside SCROLL_STATE_IDLE, so calls made during layout do nothing.
     */
    private int mScrollState = SCROLL_STATE_IDLE;
    private String mKey;
    private OnRefreshStartListener mRefreshListener;
    private OnLoadMoreStartListener mLoadMoreListener;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = newRow(context);
        mFooter = newRow(context);
        mFooter.setText("正在加载...");
        addHeaderView(mHeader, null, false);
        addFooterView(mFooter, null, false);
        setRowHeight(mHeader, 0);
        setRowHeight(mFooter, 0);
        setOnScrollListener(this);
    }

    private static TextView newRow(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        return tv;
    }

    private void setRowHeight(TextView row, int height) {
        // Height 0 becomes 1 px and INVISIBLE; e.g. 90 gives a visible 90 px row.
        row.getLayoutParams().height = Math.max(height, 1);
        row.setVisibility(height > 0 ? VISIBLE : INVISIBLE);
        row.requestLayout();
    }

    /** 以key（页面名）保存上次刷新时间 */
    public void register(String key) {
        this.mKey = key;
    }

    public void setOnRefreshStartListener(OnRefreshStartListener listener) {
        this.mRefreshListener = listener;
    }

    public void setOnLoadMoreStartListener(OnLoadMoreStartListener listener) {
        this.mLoadMoreListener = listener;
    }

    /** 显示刷新头并回调刷新监听 */
    public void refresh() {
        mRefreshing = true;
        mHeader.setText("正在刷新...");
        setRowHeight(mHeader, mThreshold);
        setSelection(0);
        if (mRefreshListener != null) {
            mRefreshListener.onStart();
        }
    }

    public void refreshFinish() {
        mRefreshing = false;
        setRowHeight(mHeader, 0);
        if (mKey != null) {
            // Saved at finish, so the hint reports when the last refresh ended.
            prefs().edit().putLong(mKey, System.currentTimeMillis()).apply();
        }
    }

    public void loadMoreFinish() {
        mLoading = false;
        setRowHeight(mFooter, 0);
    }

    public void startLoadMore() {
        mLoadMoreEnable = true;
    }

    public void stopLoadMore() {
        mLoadMoreEnable = false;
        loadMoreFinish();
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences("XListView", Context.MODE_PRIVATE);
    }

    private String headerText(boolean release) {
        String text = release ? "释放立即刷新" : "下拉刷新";
        // 0 means no key or never refreshed; then only the hint line shows.
        long time = mKey == null ? 0 : prefs().getLong(mKey, 0);
        return time == 0 ? text : text + "\n上次更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getRawY();
            mSwipingUp = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getRawY() != mFingerY) {
            // 只有手指上滑时才加载更多，下拉只刷新
            mSwipingUp = ev.getRawY() < mFingerY;
        }
        mFingerY = ev.getRawY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // Starts only at the very top with nothing scrolled, a downward move, a listener and
            // no refresh running; once pulling, every move lands here, upward ones too.
            if (mPulling || (!mRefreshing && mRefreshListener != null && dy > 0
                    && getFirstVisiblePosition() == 0 && !canScrollVertically(-1))) {
                if (!mPulling) {
                    mPulling = true;
                    // A synthetic CANCEL ends the ListView's own handling of this gesture, so the
                    // list does not scroll along with the header.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                // Example: a 30 px header and a 20 px finger move down give 40; moving up shrinks
                // it, never below 0.
                int height = Math.max(mHeader.getLayoutParams().height + (int) (dy / 2), 0);
                mHeader.setText(headerText(height >= mThreshold));
                setRowHeight(mHeader, height);
                setSelection(0);
                return true;
            }
        } else if (mPulling && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            mPulling = false;
            if (mHeader.getLayoutParams().height >= mThreshold) {
                refresh();
            } else {
                setRowHeight(mHeader, 0);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        // Rechecks at each state change, so reaching the end and stopping still loads without
        // another scroll.
        onScroll(view, getFirstVisiblePosition(), getChildCount(), getCount());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example with one header and one footer: 12 rows with 4 visible from position 8 give 12
        // >= 11, and loading starts; a list of only those two rows never loads.
        if (mScrollState != SCROLL_STATE_IDLE && mSwipingUp && mLoadMoreEnable && !mLoading && !mRefreshing && mLoadMoreListener != null
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount - getFooterViewsCount()) {
            // Set before the callback so later onScroll calls don't fire it again.
            mLoading = true;
            setRowHeight(mFooter, mThreshold);
            mLoadMoreListener.onStart();
        }
    }

    public interface OnRefreshStartListener {
        void onStart();
    }

    public interface OnLoadMoreStartListener {
        void onStart();
    }
}
