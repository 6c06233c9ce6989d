/*
 * Shows the outcome of a publish or direct-send action and routes the user onward, driven by the
 * "type" extra. For "car" and "goods" it shows how many counterparts were notified, while
 * "directlySendCar" shows a send confirmation and hides the share and publish-again buttons. init
 * reads the extras once and fills the views. onClick and onBackPressed branch on the same stored
 * type to share, reopen the matching publish form, or open matched results or bills, and then
 * finish. Leaving a car or goods result also broadcasts TO_REQUEST_BILL_FRAGMENT.
 */
package com.welvitec.enterprise.publishgoods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.BroadcastBean;
import com.welvitec.enterprise.bean.ShareBean;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.common.HdcShare;
import com.welvitec.enterprise.common.HdcShareDialog;
import com.welvitec.enterprise.personinfo.MyBillActivity;
import com.welvitec.enterprise.publishcar.PublishCarActivity;
import com.welvitec.enterprise.requestbill.MatchCarsActivity;
import com.welvitec.enterprise.requestbill.MatchGoodsActivity;
import com.welvitec.enterprise.util.HdcUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class PushResultActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_result)
	private TextView tv_result;
	@ViewInject(R.id.tv_publish)
	private TextView tv_publish;
	@ViewInject(R.id.tv_lookfit)
	private TextView tv_lookfit;
	@ViewInject(R.id.tv_tips)
	private TextView tv_tips;

	private Handler handler;
	private Activity mContext;
	/**
	 * The intent's "type" extra, kept for the click and back handlers; a null or unknown value
	 * falls through every branch.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pushresult);
		mContext = this;
		// Injection must run after setContentView so the @ViewInject fields resolve against the
		// inflated layout, and before init, which uses them.
		ViewUtils.inject(mContext);
		init();

	}

	private void init() {
		tv_title.setText("推送详情");
		// For car and goods, count must be a decimal integer string, since Integer.parseInt throws
		// otherwise; e.g. "0" shows the whole-network message and "3" shows that 3 owners were
		// notified.
		String count = getIntent().getStringExtra("count");
		type = getIntent().getStringExtra("type");
		if ("car".equals(type)) {
			tv_tips.setText("多多提示：\n1.有合适的新货源，我们会第一时间推给您\n2.您也可以分享到您的熟人圈，让更多的人脉帮您找车找货");
			if (Integer.parseInt(count) < 1) {
				tv_result.setText("已把你的信息发布到全网，有合适货源会优先推送给你");
			} else {
				tv_result.setText("共通知" + count + "位货主");
			}
			tv_lookfit.setText("查看匹配货源");
		} else if ("goods".equals(type)) {
			tv_tips.setText("多多提示：\n1.有合适的新车源，我们会第一时间推给您\n2.您也可以分享到您的熟人圈，让更多的人脉帮您找车找货");
			if (Integer.parseInt(count) < 1) {
				tv_result.setText("已把你的信息发布到全网，有合适车源会优先推送给你");
			} else {
				tv_result.setText("共通知" + count + "位车主");
			}
			tv_lookfit.setText("查看匹配车源");
		} else if ("directlySendCar".equals(type)) {
			tv_result.setText("发送成功");
			tv_tips.setText("多多提醒：\n已发送短信通知车主，如有变更，请及时和车主沟通");
			tv_right.setVisibility(View.GONE);
			tv_publish.setVisibility(View.GONE);
			tv_lookfit.setText("查看运单");
			// With the publish button gone, the look button is given full width, a 45 dp height
			// and zero margins so it fills the row alone.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, HdcUtil.dp2px(45));
			layoutParams.setMargins(0, 0, 0, 0);
			tv_lookfit.setLayoutParams(layoutParams);
		}

		// All four buttons share this activity's onClick; tv_right and tv_publish are GONE for
		// directlySendCar, so they cannot be clicked there.
		tv_right.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		tv_publish.setOnClickListener(this);
		tv_lookfit.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Same rule as the back button in onClick: only car and goods results send the broadcast
		// before finishing.
		if ("car".equals(type) || "goods".equals(type)) {
			Intent intent = new Intent(BroadcastBean.TO_REQUEST_BILL_FRAGMENT);
			sendBroadcast(intent);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			if ("car".equals(type) || "goods".equals(type)) {
				Intent intent = new Intent(BroadcastBean.TO_REQUEST_BILL_FRAGMENT);
				sendBroadcast(intent);
			}
			finish();
			break;
		case R.id.tv_right:
			// For types other than car or goods the bean gets no title, content or web URL, only
			// the image list.
			ShareBean shareBean = new ShareBean();

			if ("car".equals(type)) {
				shareBean.setTitle("车源分享");
				shareBean.setContent("我在好多车平台发布了" + getIntent().getStringExtra("fc") + "到" + getIntent().getStringExtra("tc") + "的车源，有货的请联系...");
				// The share link is the base URL plus a path for this type, the "idascii" extra as
				// the id parameter and the app version code as v.
				shareBean.setWebUrl(UrlBean.getBaseUrl() + "/Share/WaitVehicleShare?id=" + getIntent().getStringExtra("idascii") + "&v="
						+ HdcUtil.getVersionCode());
			} else if ("goods".equals(type)) {
				shareBean.setTitle("货源分享");
				shareBean.setContent("我在好多车平台发布了" + getIntent().getStringExtra("fc") + "到" + getIntent().getStringExtra("tc") + "的货源，有车的请联系...");
				shareBean.setWebUrl(UrlBean.getBaseUrl() + "/Share/GoodSourceShare?rqid=" + getIntent().getStringExtra("idascii") + "&v="
						+ HdcUtil.getVersionCode());
			}
			ArrayList<String> share_url = new ArrayList<String>();
			// A single image: the share picture URL stored in preferences.
			share_url.add(PublicSharePreference.getInstance().getSharePicUrl());
			shareBean.setUrlList(share_url);
			HdcShareDialog.toShare(this, shareBean);
			break;
		case R.id.tv_publish:
			if ("car".equals(type)) {
				startActivity(new Intent(mContext, PublishCarActivity.class));
			} else if ("goods".equals(type)) {
				startActivity(new Intent(mContext, PublishGoodsActivity.class));
			}

			// Finishing here drops the result screen from the back stack, so Back from the new
			// form does not return to it.
			finish();
			break;
		case R.id.tv_lookfit:
			// Only the goods branch passes fc and tc; car passes the id alone and directlySendCar
			// uses none of them.
			String id = getIntent().getStringExtra("id");
			String fc = getIntent().getStringExtra("fc");
			String tc = getIntent().getStringExtra("tc");
			if ("car".equals(type)) {
				MatchGoodsActivity.start(mContext, id);
			} else if ("goods".equals(type)) {
				MatchCarsActivity.start(mContext, id, fc, tc);
			} else if ("directlySendCar".equals(type)) {
				MyBillActivity.start(this);
			}
			finish();
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 将QQ/QQ空间分享的结果转交给腾讯SDK
		if (requestCode == 10103 || requestCode == 10104) {
			// Results other than RESULT_OK are not forwarded.
			if (resultCode == RESULT_OK) {
				HdcShare.mTencent.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public String getActivityName() {
		// Fixed name this screen reports through the BaseActivity hook.
		return "PushResultActivity";
	}

}
