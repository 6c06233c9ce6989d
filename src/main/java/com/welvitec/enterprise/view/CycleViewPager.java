/*
 * Shows a paged banner of images with a row of dot indicators and optional timed auto-advance. A
 * register call rebuilds the page views and dots and installs a fresh adapter. In cycle mode it
 * pads the pages with a copy of the last image in front and a copy of the first at the end, so
 * swiping past either edge lands on a duplicate. Page callbacks map a duplicate back to its real
 * page and, once scrolling stops, jump there without animation. start posts a repeating Handler
 * task that moves one page forward each interval; stop removes it.
 */
package com.welvitec.enterprise.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvitec.enterprise.R;
import com.lidroid.xutils.BitmapUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：无限循环ViewPager
 */

public class CycleViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener {

	private Context mContext;
	
	private List<View> mViews = new ArrayList<>();  // 用来加载ImageView对象
	private List<ImageView> mIndicators = new ArrayList<>();    // 用来放小点的
	private ViewPagerAdapter mAdapter;
	
	private int mTimeInterval = 3000;   // 轮播的时间间隔
	/**
	 * Adapter index of the page last selected, already remapped from a duplicate edge page to its
	 * real counterpart; the auto-advance task steps forward from here.
	 */
	private int mCurrentPosition = 0;   // 当前的位置
	
	/**
	 * True from dragging or settling until idle; while true the auto-advance task skips its step
	 * but keeps rescheduling itself.
	 */
	private boolean mIsScrolling = false;   // pager是否处于滚动状态中
	/**
	 * Set by start and cleared by stop or a single-item register; the idle callback reposts the
	 * task only while this is set.
	 */
	private boolean mIsWheel = false;
	/**
	 * Read when register builds the pages and by every paging callback, so a change through
	 * setCycle takes effect only at the next register.
	 */
	private boolean mIsCycle = true;    // 是否允许轮播
	
	/**
	 * Zero means no placeholder is configured for images loaded through BitmapUtils.
	 */
	private int mDefaultPic = 0;    // 默认图片
	private int mDotFocus = R.mipmap.ad_dot_now;   // 导航小点的获取焦点
	private int mDotNormal = R.mipmap.ad_dot;  // 导航小点的未获取焦点
	
	private OnItemClickListener mListener;

	private LinearLayout inner_linear_indicator;
	private ViewPager inner_vp_content;
	private Handler mHandler;
	/**
	 * One Runnable instance is reused, so removeCallbacks with it cancels every pending post.
	 */
	private Runnable mTask;

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		initView();

		initData();
	}

	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.cycle_viewpager, this);
		inner_vp_content = (ViewPager) findViewById(R.id.inner_vp_content);
		inner_linear_indicator = (LinearLayout) findViewById(R.id.inner_linear_indicator);
	}

	private void initData() {
		mTask = new MyTask(this);
		mHandler = new Handler();
	}

	/**
	 * Null or empty input leaves the current pages untouched; a single id turns off both cycling
	 * and auto-advance. Example with ids A, B, C in cycle mode: pages become C, A, B, C, A and
	 * three dots are added, the first focused.
	 */
	public void register(int[] res) {
		if (res == null || res.length == 0) {
			return;
		} else if (res.length == 1) {
			mIsWheel = false;
			mIsCycle = false;
		}

		// Clearing first lets a later register replace the whole set of pages instead of appending
		// to it.
		inner_linear_indicator.removeAllViews();
		mViews.clear();
		mIndicators.clear();

		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// 添加图片到ViewPager
		if (mIsCycle) {
			// Leading duplicate of the last image, reached by swiping back from the first real
			// page.
			ImageView item = new ImageView(mContext);
			item.setLayoutParams(rl);
			item.setScaleType(ImageView.ScaleType.FIT_XY);
			item.setImageResource(res[res.length - 1]);
			mViews.add(item);
		}
		for (int i = 0; i < res.length; i++) {
			ImageView item = new ImageView(mContext);
			item.setLayoutParams(rl);
			item.setScaleType(ImageView.ScaleType.FIT_XY);
			item.setImageResource(res[i]);
			mViews.add(item);
		}
		if (mIsCycle) {
			// Trailing duplicate of the first image, reached by swiping forward from the last real
			// page.
			ImageView item = new ImageView(mContext);
			item.setLayoutParams(rl);
			item.setScaleType(ImageView.ScaleType.FIT_XY);
			item.setImageResource(res[0]);
			mViews.add(item);
		}

		// 添加点到ViewPager指示器
		for (int i = 0; i < res.length; i++) {
			final ImageView indicator = new ImageView(mContext);
			indicator.setLayoutParams(ll);
			// Only the right padding is set, to 5 pixels, which spaces the dots apart.
			indicator.setPadding(indicator.getPaddingLeft(),
					indicator.getPaddingTop(), 5,
					indicator.getPaddingBottom());

			if (i == 0) {
				indicator.setImageResource(mDotFocus);
			} else {
				indicator.setImageResource(mDotNormal);
			}
			mIndicators.add(indicator);
			inner_linear_indicator.addView(indicator);
		}

		if (mIndicators.size() <= 1) {
			inner_linear_indicator.setVisibility(View.GONE);
		}

		setViewPager();

	}

	/**
	 * Builds the same page layout as the array version. The click listener and default picture are
	 * read here, so setOnItemClickListener and setDefaultItemPic must be called before this to
	 * take effect.
	 */
	public void register(List<ViewPagerItemBean> data) {
		if (data == null || data.size() == 0) {
			return;
		} else if (data.size() == 1) {
			mIsWheel = false;
			mIsCycle = false;
		}

		inner_linear_indicator.removeAllViews();
		mViews.clear();
		mIndicators.clear();

		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// One BitmapUtils per call loads every non-resource image with disk and memory caching,
		// using mDefaultPic for loading and failure when it is set.
		final BitmapUtils bu = new BitmapUtils(mContext);
		bu.configDiskCacheEnabled(true).configMemoryCacheEnabled(true);
		if (mDefaultPic != 0) {
			bu.configDefaultLoadingImage(mDefaultPic).configDefaultLoadFailedImage(mDefaultPic);
		}

		// 添加图片到ViewPager
		if (mIsCycle) {    // 最后一页图片添加到第一页之前，  那么中间所有的图片实际是在position为1至data.size之间
			ImageView item = new ImageView(mContext);
			item.setLayoutParams(rl);
			item.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ViewPagerItemBean pageBean = data.get(data.size() - 1);
			if (pageBean.type == ViewPagerItemBean.TYPE_RES_ID) {
				// TYPE_RES_ID items carry the resource id as a decimal string; Integer.parseInt
				// throws NumberFormatException for any other text.
				item.setImageResource(Integer.parseInt(pageBean.picAddr));
			} else {
				bu.display(item, pageBean.picAddr);
			}
			mViews.add(item);
		}
		for (int i = 0; i < data.size(); i++) {
			ImageView item = new ImageView(mContext);
			item.setLayoutParams(rl);
			item.setScaleType(ImageView.ScaleType.CENTER_CROP);
			final ViewPagerItemBean pageBean = data.get(i);
			if (pageBean.type == ViewPagerItemBean.TYPE_RES_ID) {
				item.setImageResource(Integer.parseInt(pageBean.picAddr));
			} else {
				bu.display(item, pageBean.picAddr);
			}
			// 设置图片点击事件
			if (mListener != null) {
				// Attached only when a listener existed at register time; the click hands the
				// page's own bean to it.
				item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.click(pageBean);
					}
				});
			}
			mViews.add(item);
		}
		if (mIsCycle) {
			ImageView item = new ImageView(mContext);
			item.setLayoutParams(rl);
			item.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ViewPagerItemBean pageBean = data.get(0);
			if (pageBean.type == ViewPagerItemBean.TYPE_RES_ID) {
				item.setImageResource(Integer.parseInt(pageBean.picAddr));
			} else {
				bu.display(item, pageBean.picAddr);
			}
			mViews.add(item);
		}

		// 添加点到ViewPager指示器
		for (int i = 0; i < data.size(); i++) {
			ImageView indicator = new ImageView(mContext);
			indicator.setLayoutParams(ll);
			indicator.setPadding(indicator.getPaddingLeft(),
					indicator.getPaddingTop(), 5,
					indicator.getPaddingBottom());

			if (i == 0) {
				indicator.setImageResource(mDotFocus);
			} else {
				indicator.setImageResource(mDotNormal);
			}
			mIndicators.add(indicator);
			inner_linear_indicator.addView(indicator);
		}

		// This version also restores visibility when a later register supplies several items.
		if (mIndicators.size() <= 1) {
			inner_linear_indicator.setVisibility(View.GONE);
		} else {
			inner_linear_indicator.setVisibility(View.VISIBLE);
		}

		setViewPager();

	}

	/**
	 * A new adapter on each register makes the ViewPager reload its pages from the rebuilt mViews.
	 */
	private void setViewPager() {
		mAdapter = new ViewPagerAdapter();
		inner_vp_content.setAdapter(mAdapter);
		inner_vp_content.setOnPageChangeListener(this);
		
		if (mIsCycle) { // 如果允许轮播，那么viewpager从第二页开始
			// Index 1 is the first real image because index 0 is the leading duplicate; false
			// skips the scroll animation.
			inner_vp_content.setCurrentItem(1, false);
		}
	}

	/**
	 * Hands out the prebuilt views from mViews by index instead of creating new ones, and uses
	 * each view itself as its page key.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = mViews.get(position);
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/*********************************** 对于ViewPagerSelectLitener的事件处理 ****************************************/

	@Override
	public void onPageScrollStateChanged(int state) {
		// pager中的选项选择的状态改变时, 处理viewpager中的position问题
		if (!mIsCycle) {
			// Without cycling there are no duplicates to jump off and no timer to pause.
			return;
		}
		// The auto-advance task is cancelled while moving, so it does not fight the user's swipe.
		switch (state) {
		case ViewPager.SCROLL_STATE_DRAGGING: // 手势滑动中
		case ViewPager.SCROLL_STATE_SETTLING: // 界面切换中
			mIsScrolling = true;
			mHandler.removeCallbacks(mTask);
			break;
		case ViewPager.SCROLL_STATE_IDLE: // 滑动结束，即切换完毕或者加载完毕
			mIsScrolling = false;
			// Completes the wrap: if onPageSelected remapped a duplicate edge page, the pager now
			// jumps to the real page instantly, so the strip looks endless.
			inner_vp_content.setCurrentItem(mCurrentPosition, false);
			if (mIsWheel) {
				// Restarts the timer after every swipe, so the next auto-advance comes a full
				// interval after the pager settles.
				mHandler.postDelayed(mTask, mTimeInterval);
			}
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int scrollWidth) {

	}

	@Override
	public void onPageSelected(int position) {
		// Example with three images (pages C, A, B, C, A): selecting 4, the trailing A, stores 1;
		// selecting 0, the leading C, stores 3. The dot update uses the remapped value.
		mCurrentPosition = position;
		if (mIsCycle) {
			if (position == 0) {
				mCurrentPosition = mViews.size() - 2;
			} else if (position == mViews.size() - 1) {
				mCurrentPosition = 1;
			}
		}
		setIndicator(mCurrentPosition);
	}

	private void setIndicator(int position) {
		if (mIsCycle) {
			// Converts the adapter index to a dot index by skipping the leading duplicate, so page
			// 1 lights dot 0.
			position = position - 1;
		}
		for (int i = 0; i < mIndicators.size(); i++) {
			ImageView indicator = mIndicators.get(i);
			if (position == i) {
				indicator.setImageResource(mDotFocus);
			} else {
				indicator.setImageResource(mDotNormal);
			}
		}
	}

	/**
	 * The new params carry only the right-alignment rule, replacing whatever params the indicator
	 * row had before.
	 */
	public void setIndicatorRight() {
		LayoutParams rl = new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		inner_linear_indicator.setLayoutParams(rl);
	}

	/**
	 * 开始运行，必须调用
	 */
	public void start() {
		// Does nothing when cycling is off, which includes after a single-item register.
		if (mIsCycle) {
			mIsWheel = true;
			mHandler.postDelayed(mTask, mTimeInterval);
		}
	}

	/**
	 * 停止运行，对于activity的生命周期中activity销毁，一起销毁
	 */
	public void stop() {
		mHandler.removeCallbacks(mTask);
		mIsWheel = false;
	}

	/**
	 * Holds the pager only through a WeakReference, so a queued post does not keep it reachable;
	 * once it is collected, run returns without rescheduling.
	 */
	private static class MyTask implements Runnable {

		private WeakReference<CycleViewPager> mRef;

		public MyTask(CycleViewPager page) {
			mRef = new WeakReference<>(page);
		}

		@Override
		public void run() {
			CycleViewPager adInfiniteCycleViewPager = mRef.get();
			if (adInfiniteCycleViewPager == null) {
				return;
			}

			// At least two pages are needed to have somewhere to move; during a scroll the step is
			// skipped but the timer keeps running.
			if (!adInfiniteCycleViewPager.mIsScrolling
					&& adInfiniteCycleViewPager.mViews.size() > 1) {

				// From the last real page this lands on the trailing duplicate, which
				// onPageSelected and the idle callback turn back into page 1.
				adInfiniteCycleViewPager.inner_vp_content
						.setCurrentItem(
								adInfiniteCycleViewPager.mCurrentPosition + 1,
								true);

			}

			// Dropping any pending copy before reposting leaves one task queued, even when the
			// idle callback has also posted it.
			adInfiniteCycleViewPager.mHandler
					.removeCallbacks(adInfiniteCycleViewPager.mTask);

			adInfiniteCycleViewPager.mHandler.postDelayed(
					adInfiniteCycleViewPager.mTask,
					adInfiniteCycleViewPager.mTimeInterval);
		}
	}

	/**
	 * Milliseconds; applies to the next post, not to one already queued.
	 */
	public void setTimeInterval(int mTimeInterval) {
		this.mTimeInterval = mTimeInterval;
	}

	public void setDefaultItemPic(int defaultPic) {
		mDefaultPic = defaultPic;
	}

	public void setDot(int focus, int normal) {
		mDotFocus = focus;
		mDotNormal = normal;
	}

	public void setCycle(boolean isCycle) {
		mIsCycle = isCycle;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	public interface OnItemClickListener {
		public void click(ViewPagerItemBean bean);
	}

	/**
	 * Describes one banner page; picAddr is read according to type, and the picAddr/content
	 * constructor keeps the default TYPE_URL.
	 */
	public static class ViewPagerItemBean {

		// 资源类型
		public static final int TYPE_RES_ID    = 1;
		/**
		 * register passes TYPE_LOCAL_PATH and TYPE_URL addresses alike to BitmapUtils; only
		 * TYPE_RES_ID is parsed as a resource id.
		 */
		public static final int TYPE_LOCAL_PATH= 2;
		public static final int TYPE_URL       = 3;
		// 资源类型， 默认type为URL
		public int type = TYPE_URL;
		// 图片的地址， res为资源地址， URL为网络地址
		public String picAddr;
		// 该包括的其他信息，根据type和picAddr不同有所差别
		public String content;

		public String title;
		public String extaInfo;
		
		// 下面为构造函数，不在赘述，自己知道怎么传就好了
		public ViewPagerItemBean(int type, String picAddr) {
			this.type = type;
			this.picAddr = picAddr;
		}

		public ViewPagerItemBean(String picAddr, String content) {
			this.picAddr = picAddr;
			this.content = content;
		}

		public ViewPagerItemBean(int type, String picAddr, String content) {
			this.type = type;
			this.picAddr = picAddr;
			this.content = content;
		}

		public ViewPagerItemBean(int type, String picAddr, String title,
				String content, String extaInfo) {
			this.type = type;
			this.picAddr = picAddr;
			this.title = title;
			this.content = content;
			this.extaInfo = extaInfo;
		}

	}

}
