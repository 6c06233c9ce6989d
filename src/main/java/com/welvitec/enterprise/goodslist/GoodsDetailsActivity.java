/*
 * Shows the details of one freight listing and lets the user phone its contact. onCreate injects
 * the views and calls getDetails. getDetails POSTs the token, rqid, tp and version, then
 * DES-decrypts the reply. On status "1" it fills the views, keeps the phone number and contact
 * name as view tags and keeps dlid and dlna in fields, then starts getDistance for the mileage.
 * The phone button reads that stored state, so how a call is placed depends on the last successful
 * load, and a status "0", a network failure or a parse error shows the retry panel instead.
 */
package com.welvitec.enterprise.goodslist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.PrivateSharePreference;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.common.HdcBrowserActivity;
import com.welvitec.enterprise.dialog.HdcDialog;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.util.DesUtils;
import com.welvitec.enterprise.util.FileUtil;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.util.NetworkUtil;
import com.welvitec.enterprise.util.StringUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Replies from this endpoint are DES-encrypted JSON, unlike the distance endpoint, whose reply
	 * is parsed directly.
	 */
	private String urlGeteDetail = UrlBean.getBaseUrl() + "/Search/GetGoodsDetialASCII";
	private String urlGetDistance = UrlBean.getBaseUrl() + "/Search/GetDistanceBetweenTwoPlace";

	@ViewInject(R.id.tv_fromCity)
	TextView tv_fromCity;
	@ViewInject(R.id.tv_toCity)
	TextView tv_toCity;
	@ViewInject(R.id.tv_getGoodsTime)
	TextView tv_getGoodsTime;
	@ViewInject(R.id.tv_price)
	TextView tv_price;
	@ViewInject(R.id.tv_miles)
	TextView tv_miles;
	@ViewInject(R.id.tv_company)
	TextView tv_company;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.tv_back)
	TextView tv_back;
	@ViewInject(R.id.tv_goods)
	TextView tv_goods;
	@ViewInject(R.id.tv_intruction)
	TextView tv_intruction;
	@ViewInject(R.id.btn_phone)
	Button btn_phone;
	@ViewInject(R.id.linear_loading_failed)
	private LinearLayout linear_loading_failed;
	@ViewInject(R.id.linear_data)
	private LinearLayout linear_data;
	@ViewInject(R.id.tv_loading_failed_refresh)
	private TextView tv_loading_failed_refresh;

	@ViewInject(R.id.ll_ensure)
	LinearLayout ll_ensure;
	@ViewInject(R.id.ll_note)
	LinearLayout ll_note;

	private LoadingDialog loadingDialog;

	/**
	 * rqid and tp are sent with the detail request and recorded in call history; position is only
	 * echoed back in the evaluation broadcast so the caller's list can find its row.
	 */
	public static void startSelf(Activity cx, String rqid,String tp,int position) {
		Intent intent = new Intent(cx, GoodsDetailsActivity.class);
		intent.putExtra("rqid", rqid);
		intent.putExtra("tp", tp);
		intent.putExtra("position", position);
		cx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsdetails);
		ViewUtils.inject(this);

		init();

		getDetails();

	}

	private void init() {

		tv_title.setText("货源详情");

		tv_back.setOnClickListener(this);
		btn_phone.setOnClickListener(this);
		ll_ensure.setOnClickListener(this);

		tv_loading_failed_refresh.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_phone:

			// Only an auth value of "1" may place calls; any other value gets a dialog whose
			// submit button dials the service center number from resources.
			if (!"1".equals(PrivateSharePreference.getInstance().getAuth())) {
				HdcDialog dialog = new HdcDialog(this,"提示","资料审核中，审核通过后才能进行该操作！","知道了","咨询客服");
				dialog.setOnSubmitClickListener(new HdcDialog.OnSubmitClickListener() {
					@Override
					public void onSubmitClick() {
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ getResources().getString(R.string.service_center_number)));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
				dialog.show();
				return;
			}

			// dlid and dlna are filled by getDetails, so this branch only applies after a load; a
			// dlid above zero routes the call to the contact stored in PublicSharePreference
			// instead of the shipper's phone.
			if(!StringUtil.isNull(dlid)&&Integer.parseInt(dlid)>0){
				// cgdlst stays "" if the cached "temai_info" content has no such key or cannot be
				// read, because the exception is caught.
				JSONObject json = JSONObject.parseObject(FileUtil.read(GoodsDetailsActivity.this, "temai_info"));
				String cgdlst = "";
				try {
					cgdlst = json.getString("cgdlst");
				} catch (Exception e) {
					e.printStackTrace();
				}

				final String tel = PublicSharePreference.getInstance().getXianluContacter();
				// The message is dlna, then cgdlst, then a full-width colon and the number, e.g.
				// dlna "A", cgdlst "B", tel "123" gives "AB：123".
				final HdcDialog dialog = new HdcDialog(this, "提示", dlna+cgdlst+"："+tel, "取消", "呼出", true);
				dialog.setOnSubmitClickListener(new HdcDialog.OnSubmitClickListener() {
					@Override
					public void onSubmitClick() {
						dialog.hidden();

						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + tel));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						// The call is logged with an empty third field and codes "1" and "2"; the
						// completion callback does nothing.
						HdcUtil.callHistory(GoodsDetailsActivity.this,getIntent().getStringExtra("rqid"),getIntent().getStringExtra("tp"), "",tel,"1","2",new HdcUtil.CallHistoryCallBack() {
							
							@Override
							public void onCallHistoryOk() {	
								
							}
						});
					}
				});
				dialog.show();
				return;
			}
			
			
			
			// The number comes from the tag set from field "p" in getDetails, and the contact name
			// from the tag set from field "cn".
			String phoneNum = btn_phone.getTag().toString();
			String contacter = tv_company.getTag() == null ? "" : tv_company.getTag().toString();
			// With no contact name, e.g. a null tag, the prompt reads "联系电话:" followed by the
			// number.
			contacter = TextUtils.isEmpty(contacter)?"联系电话":contacter;
			HdcUtil.callAndEvaluate(this,getIntent().getStringExtra("rqid"),getIntent().getStringExtra("tp"), "", "1","2","联系货主",contacter + ":"+ phoneNum,phoneNum, new HdcUtil.CallHistoryCallBack() {

				@Override
				public void onCallHistoryOk() {
					
				}
			}, new HdcUtil.EvaluationCallBack() {

				@Override
				public void onEvaluationOk(int star) {
					
					// Other components listening for this action can update the row at position,
					// which is -1 when the launcher passed none; the star count is sent as a
					// string.
					Intent intent = new Intent("EVALUATION_OK_REFRESH_LIST");
					intent.putExtra("position", getIntent().getIntExtra("position", -1));
					intent.putExtra("rqid", getIntent().getStringExtra("rqid"));
					intent.putExtra("evid", star + "");
					sendBroadcast(intent);
				}
			});
			break;
		case R.id.tv_loading_failed_refresh:
			getDetails();
			break;
		case R.id.ll_ensure:
			Intent intent = new Intent(this,HdcBrowserActivity.class);
			intent.putExtra("title", "放空赔付");
			// The guarantee page gets the session token and version code as query parameters.
			intent.putExtra("url", UrlBean.getBaseUrl() + "/Share/GuranteeAdvertisment" + "?tk="+PublicSharePreference.getInstance().getToken()+"&v="+HdcUtil.getVersionCode());
			startActivity(intent);
			break;
		}

	}

	private void getDetails() {
		// Each call creates a new dialog and overwrites the field, so onDestroy closes only the
		// most recent one.
		loadingDialog = new LoadingDialog(this, "请稍候...", false);
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
		params.addBodyParameter("rqid", getIntent().getStringExtra("rqid")); // 货源id
		params.addBodyParameter("tp", getIntent().getStringExtra("tp"));
		params.addBodyParameter("v",HdcUtil.getVersionCode()+"");
		

		HttpUtils httpUtils = new HttpUtils();
		
		// The network is checked after the dialog is shown, so it must be closed here before the
		// retry panel appears.
		if(!NetworkUtil.isNetworkOk()){
			loadingDialog.close();
			linear_loading_failed.setVisibility(View.VISIBLE);
			return;
		}
		
		httpUtils.send(HttpRequest.HttpMethod.POST, urlGeteDetail, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> result) {

				try {

					JSONObject json = JSONObject.parseObject(DesUtils.decryptDES(result.result));
					// Status "0" means failure and shows the retry panel, "1" means success, and
					// "2" shows InvaliDailog; any other value leaves the layout unchanged.
					if ("0".equals(json.getString("s"))) {
						linear_loading_failed.setVisibility(View.VISIBLE);
					} else if ("1".equals(json.getString("s"))) {
						linear_loading_failed.setVisibility(View.GONE);
						linear_data.setVisibility(View.VISIBLE);
						JSONObject jsonContent = JSONObject.parseObject(json.getString("d"));
						tv_fromCity.setText(jsonContent.getString("fc"));
						tv_toCity.setText(jsonContent.getString("tc"));
						
						// The remarks row is hidden when "rk" is empty or missing.
						if(!TextUtils.isEmpty(jsonContent.getString("rk"))){
							tv_intruction.setText(jsonContent.getString("rk"));
						}else{
							ll_note.setVisibility(View.GONE);
						}
						
						tv_getGoodsTime.setText(jsonContent.getString("loadtm"));

						String payFeeShow = jsonContent.getString("prc");// 运费
						tv_price.setText(payFeeShow);
						// A fee containing "￥" is drawn in orange, any other text in dark grey.
						if (payFeeShow.contains("￥")) {
							tv_price.setTextColor(Color.parseColor("#ff8000"));
						} else {
							tv_price.setTextColor(Color.parseColor("#333333"));
						}

						tv_company.setText(jsonContent.getString("copna"));// 公司
						tv_company.setTag(jsonContent.getString("cn")); // 经办人姓名
						// The distance request runs on its own; if it fails, tv_miles keeps
						// whatever text it had.
						getDistance(jsonContent.getString("fcid"), jsonContent.getString("tcid"));

						tv_goods.setText(jsonContent.getString("tent")); // 货物标签
						btn_phone.setTag(jsonContent.getString("p")); // 电话
						// These fields decide which call path onClick takes for the phone button.
						dlid = jsonContent.getString("dlid");
						dlna = jsonContent.getString("dlna");
						
						// An "isgt" value of "1" shows the guarantee entry, whose click opens the
						// guarantee page in the browser activity.
						if("1".equals(jsonContent.getString("isgt"))){
							ll_ensure.setVisibility(View.VISIBLE);
						}else{
							ll_ensure.setVisibility(View.GONE);
						}

					} else if ("2".equals(json.getString("s"))) {
						
						InvaliDailog.show(GoodsDetailsActivity.this);
					}

				} catch (Exception e) {
					e.printStackTrace();
					linear_loading_failed.setVisibility(View.VISIBLE);
				}finally{
					// Runs on every outcome of the success callback, including status "2" and
					// parse errors, so the dialog never stays open.
					loadingDialog.close();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadingDialog.close();
				linear_loading_failed.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Both stay null until getDetails succeeds, and a retry overwrites them.
	 */
	private String dlid,dlna;
	
	private void getDistance(String fcid, String tcid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
		params.addBodyParameter("v", HdcUtil.getVersionCode() + "");
		params.addBodyParameter("fcid", fcid);
		params.addBodyParameter("tcid", tcid);

		HttpUtils httpUtils = new HttpUtils();
		
		// Without a network the mileage is simply left unset; no retry panel is shown for it.
		if(!NetworkUtil.isNetworkOk()){
			return;
		}
		
		httpUtils.send(HttpRequest.HttpMethod.POST, urlGetDistance, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> result) {

				try {

					JSONObject json = JSONObject.parseObject(result.result);

					// Any parse error is swallowed, leaving the mileage view unchanged.
					tv_miles.setText(json.getString("dist"));

				} catch (Exception e) {

				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Assumes onCreate ran getDetails, which always assigns loadingDialog before any network
		// check.
		loadingDialog.close();
	}

	@Override
	public String getActivityName() {
		return "GoodsDetailsActivity";
	}

}
