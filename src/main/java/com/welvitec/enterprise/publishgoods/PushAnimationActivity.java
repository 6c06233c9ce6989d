/*
 * Plays a timed matching animation and then moves on to PushResultActivity. init picks the tip
 * text and four icons from the "type" extra: "car" shows goods icons and "goods" shows car icons.
 * It then starts the scan view and a pulsing speaker, and posts five delayed runnables on one
 * Handler. Icons one to four appear at 1, 2, 3 and 4 seconds, and at 5 seconds the extras are
 * copied into the next activity and this one finishes. onDestroy clears the Handler so no runnable
 * fires after teardown.
 */
package com.welvitec.enterprise.publishgoods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @ClassName: PushAnimationActivity
 * @Description: 推送动画页面
 */
public class PushAnimationActivity extends BaseActivity {
	private Activity mContext;
	@ViewInject(R.id.scanview)
	private ScanView scanview;
	@ViewInject(R.id.tv_tips)
	private TextView tv_tips;
	@ViewInject(R.id.iv_speaker)
	private ImageView iv_speaker;
	@ViewInject(R.id.iv_one)
	private ImageView iv_one;
	@ViewInject(R.id.iv_two)
	private ImageView iv_two;
	@ViewInject(R.id.iv_three)
	private ImageView iv_three;
	@ViewInject(R.id.iv_four)
	private ImageView iv_four;

	/**
	 * Grows the view from nothing to 120% around its centre in 500 ms. scaleAnimation2 is offset
	 * to start at 500 ms and settles it from 120% to 100% in 100 ms, which gives the icon a pop-in
	 * overshoot.
	 */
	private ScaleAnimation scaleAnimation1 = new ScaleAnimation(0, 1.2f, 0, 1.2f, ScaleAnimation.RELATIVE_TO_SELF,
			0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
	private ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.2f, 1, 1.2f, 1, ScaleAnimation.RELATIVE_TO_SELF,
			0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
	/**
	 * Fades in over 600 ms, spanning both scale phases.
	 */
	private AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1f);
	/**
	 * Passing true makes the children share the set's interpolator. All four icons reuse this one
	 * set; each starts a second after the previous one, by which time the earlier 600 ms run has
	 * ended.
	 */
	private AnimationSet animationSet = new AnimationSet(true);
	private ScaleAnimation scaleAnimation3 = new ScaleAnimation(0.3f, 0.8f, 0.3f, 0.8f,
			ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pushing);
		mContext = this;
		ViewUtils.inject(mContext);
		init();
	}

	private void init() {
		// An absent or unrecognised type keeps the text and images from the layout.
		String type = getIntent().getStringExtra("type");
		if ("car".equals(type)) {
			tv_tips.setText("正在拼命匹配合适的货源");
			iv_one.setImageResource(R.mipmap.goods1);
			iv_two.setImageResource(R.mipmap.goods2);
			iv_three.setImageResource(R.mipmap.goods3);
			iv_four.setImageResource(R.mipmap.goods4);
		} else if ("goods".equals(type)) {
			tv_tips.setText("正在拼命匹配合适的车源");
			iv_one.setImageResource(R.mipmap.car1);
			iv_two.setImageResource(R.mipmap.car2);
			iv_three.setImageResource(R.mipmap.car3);
			iv_four.setImageResource(R.mipmap.car4);
		}
		scanview.start();
		scaleAnimation3.setDuration(800);
		// A repeat count of 10 with REVERSE gives 11 runs of 800 ms, about 8.8 s of growing and
		// shrinking, which outlasts the 5 s before the activity finishes.
		scaleAnimation3.setRepeatCount(10);
		scaleAnimation3.setRepeatMode(Animation.REVERSE);
		iv_speaker.startAnimation(scaleAnimation3);

		scaleAnimation1.setDuration(500);
		scaleAnimation2.setDuration(100);
		scaleAnimation2.setStartOffset(500);
		alphaAnimation.setDuration(600);
		animationSet.addAnimation(scaleAnimation1);
		animationSet.addAnimation(scaleAnimation2);
		animationSet.addAnimation(alphaAnimation);

		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				iv_one.startAnimation(animationSet);
				iv_one.setVisibility(View.VISIBLE);
			}
		}, 1000);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				iv_two.startAnimation(animationSet);
				iv_two.setVisibility(View.VISIBLE);
			}
		}, 2000);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				iv_three.startAnimation(animationSet);
				iv_three.setVisibility(View.VISIBLE);
			}
		}, 3000);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				iv_four.startAnimation(animationSet);
				iv_four.setVisibility(View.VISIBLE);
			}
		}, 4000);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The extras are read again when the runnable fires and passed on unchanged,
				// including null for any that were not supplied.
				String type = getIntent().getStringExtra("type");
				String id = getIntent().getStringExtra("id");
				String idascii = getIntent().getStringExtra("idascii");
				String count = getIntent().getStringExtra("count");
				String fc = getIntent().getStringExtra("fc");
				String tc = getIntent().getStringExtra("tc");
				startActivity(new Intent(mContext, PushResultActivity.class).putExtra("type", type).putExtra("id", id)
						.putExtra("idascii", idascii).putExtra("count", count).putExtra("fc", fc).putExtra("tc", tc));
				finish();
			}
		}, 5000);

	}

	@Override
	protected void onDestroy() {
		// Stops the scan view and drops pending callbacks before the activity is torn down.
		scanview.stop();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * The empty body swallows back presses, so the user waits for the move to the next screen at 5
	 * s.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public String getActivityName() {
		return "PushAnimationActivity";
	}

}
