/*
 * Shows the details of one waybill fetched from the server and offers actions on it: calling its
 * contacts, viewing its route, complaining, confirming receipt and stopping the order. start
 * passes the bill number and list position in the intent. onCreate reads them, wires the click
 * handlers and calls getBillData, which fills the views and stores reqId, billNo, shipNo and rvs
 * for the later requests. receiveGoods, complain and stopBill each post to the server, update the
 * buttons locally and send a broadcast with position and billNo. Every reply is read by its "s"
 * field: "1" is success, "0" is failure and "2" shows InvaliDailog.
 */
package com.welvitec.enterprise.personinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.common.HdcBrowserActivity;
import com.welvitec.enterprise.dialog.ComplainDialog;
import com.welvitec.enterprise.dialog.EvaluateDialog;
import com.welvitec.enterprise.dialog.HdcDialog;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.dialog.StopDialog;
import com.welvitec.enterprise.util.DesUtils;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.util.NetworkUtil;
import com.welvitec.enterprise.util.StringUtil;
import com.welvitec.enterprise.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyBillDetailActivity extends BaseActivity implements View.OnClickListener{

	private Activity mActivity;
	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.linear_loading_failed)
	private LinearLayout linear_loading_failed;
	@ViewInject(R.id.linear_data)
	private LinearLayout linear_data;
	@ViewInject(R.id.tv_zhuang)
	private TextView tv_zhuang;
	@ViewInject(R.id.tv_xie)
	private TextView tv_xie;
	@ViewInject(R.id.tv_zhuang_time)
	private TextView tv_zhuang_time;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	@ViewInject(R.id.tv_info)
	private TextView tv_info;
	@ViewInject(R.id.tv_fahuofang)
	private TextView tv_fahuofang;
	@ViewInject(R.id.tv_fahuoren)
	private TextView tv_fahuoren;
	@ViewInject(R.id.tv_call_fahuoren)
	private TextView tv_call_fahuoren;
	@ViewInject(R.id.linear_chengyun_fang)
	private LinearLayout linear_chengyun_fang;
	@ViewInject(R.id.tv_chengyun_fang)
	private TextView tv_chengyun_fang;
	@ViewInject(R.id.tv_chengyun_car)
	private TextView tv_chengyun_car;
	@ViewInject(R.id.linear_car_xietiao)
	private LinearLayout linear_car_xietiao;
	@ViewInject(R.id.tv_car_xietiao)
	private TextView tv_car_xietiao;
	@ViewInject(R.id.tv_call_car_xietiao)
	private TextView tv_call_car_xietiao;
	@ViewInject(R.id.linear_chengyun_driver)
	private LinearLayout linear_chengyun_driver;
	@ViewInject(R.id.tv_chengyun_driver)
	private TextView tv_chengyun_driver;
	@ViewInject(R.id.tv_call_chengyun_driver)
	private TextView tv_call_chengyun_driver;
	@ViewInject(R.id.linear_complain_result)
	private LinearLayout linear_complain_result;
	@ViewInject(R.id.tv_complain_result)
	private TextView tv_complain_result;
	@ViewInject(R.id.tv_queren)
	private TextView tv_queren;
	@ViewInject(R.id.tv_stop_bill)
	private TextView tv_stop_bill;
	@ViewInject(R.id.tv_complain)
	private TextView tv_complain;
	@ViewInject(R.id.tv_loading_failed_refresh)
	private TextView tv_loading_failed_refresh;
	@ViewInject(R.id.tv_goods_contacter)
	private TextView tv_goods_contacter;
	@ViewInject(R.id.tv_call_goods_contacter)
	private TextView tv_call_goods_contacter;
	@ViewInject(R.id.tv_check_route)
	private TextView tv_check_route;
	
	@ViewInject(R.id.linear_goods_contacter)
	private LinearLayout linear_goods_contacter;
	
	/**
	 * Starts as the intent extra and is then overwritten by the server's "oid" after a successful
	 * load. It is sent as "ordid" in the detail request and as "id" in complain and stopBill.
	 */
	private String billNo;
	/**
	 * Filled from the detail reply's "shipno" and used only to build the route URL in onClick.
	 */
	private String shipNo;
	/**
	 * Filled from the detail reply's "rvs" and sent as "rversion" when stopping the order.
	 */
	private String rvs;
	/**
	 * Filled from the detail reply's "rid" and sent as "oid" by receiveGoods, so receipt
	 * confirmation depends on a completed load.
	 */
	private String reqId;
	
	private String urlBillDetail = UrlBean.getBaseUrl() + "/Order/GetOrderDetailASCII";
	/**
	 * List position of the bill in the caller. It is -1 when the extra is absent and is only
	 * echoed back in the broadcasts.
	 */
	private int position;
	
	/**
	 * Single entry point that puts the two extras onCreate expects under the keys "billNo" and
	 * "position".
	 */
	public static void start(Context context,String billNo,int position){
		Intent i = new Intent(context, MyBillDetailActivity.class);
		i.putExtra("billNo", billNo);
		i.putExtra("position", position);
		context.startActivity(i);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bill_detail);
		mActivity = this;
		// Injection must run before initView, because the @ViewInject fields stay null until this
		// call.
		ViewUtils.inject(this);
		billNo = getIntent().getStringExtra("billNo");
		position = getIntent().getIntExtra("position", -1);
		initView();
		getBillData();
	}
	
	/**
	 * Registers this activity as the one click listener for the back, call, action, route and
	 * refresh views; onClick tells them apart by view id.
	 */
	private void initView(){
		tv_title.setText("运单详情");
		tv_back.setOnClickListener(this);
		tv_call_car_xietiao.setOnClickListener(this);
		tv_call_chengyun_driver.setOnClickListener(this);
		tv_call_fahuoren.setOnClickListener(this);
		tv_call_goods_contacter.setOnClickListener(this);
		tv_queren.setOnClickListener(this);
		tv_stop_bill.setOnClickListener(this);
		tv_complain.setOnClickListener(this);
		tv_check_route.setOnClickListener(this);
		tv_loading_failed_refresh.setOnClickListener(this);
	}
	
	private void getBillData(){
		// The loading dialog is shown before the network check, so every exit path below closes
		// it: the offline return, onFailure and the finally block in onSuccess.
		final LoadingDialog dialog = new LoadingDialog(mActivity, "正在加载...", false);
		dialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
		params.addBodyParameter("v",String.valueOf(HdcUtil.getVersionCode()));
		params.addBodyParameter("ordid", billNo);
		
		HttpUtils utils = new HttpUtils();
		// When offline, no request is sent and only the load-failed panel is shown, whose refresh
		// view calls this method again.
		if(!NetworkUtil.isNetworkOk()){
			linear_loading_failed.setVisibility(View.VISIBLE);
			dialog.close();
			return;
		}
		utils.send(HttpRequest.HttpMethod.POST, urlBillDetail, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Only this reply is DES-decrypted before JSON parsing. The other three
					// requests parse the raw response text directly.
					JSONObject reply = JSONObject.parseObject(DesUtils.decryptDES(responseInfo.result));
					if("1".equals(reply.getString("s"))){
						linear_loading_failed.setVisibility(View.GONE);
						linear_data.setVisibility(View.VISIBLE);
						JSONObject detail = reply.getJSONObject("d");
						reqId = detail.getString("rid");
						billNo = detail.getString("oid");
						shipNo = detail.getString("shipno");
						rvs = detail.getString("rvs");
						tv_zhuang.setText(detail.getString("fc"));
						tv_xie.setText(detail.getString("tc"));
						tv_zhuang_time.setText(detail.getString("tm"));
						tv_price.setText(detail.getString("prc"));
						tv_info.setText(detail.getString("rk"));
						tv_fahuofang.setText(detail.getString("pgcorpna"));
						tv_fahuoren.setText(detail.getString("pgscna"));
						tv_call_fahuoren.setText(detail.getString("pgscph"));
						
						if(!StringUtil.isNull(detail.getString("lcna"))){
							linear_goods_contacter.setVisibility(View.VISIBLE);
							tv_goods_contacter.setText(detail.getString("lcna"));
							tv_call_goods_contacter.setText(detail.getString("lph"));
						}else{
							linear_goods_contacter.setVisibility(View.GONE);
						}
						
						// isdlcorp equal to 1 shows the carrier company row. A non-numeric value
						// makes parseInt throw, which the catch below turns into the load-failed
						// panel.
						if(!StringUtil.isNull(detail.getString("isdlcorp")) && Integer.parseInt(detail.getString("isdlcorp")) == 1){
							linear_chengyun_fang.setVisibility(View.VISIBLE);
							tv_chengyun_fang.setText(detail.getString("dlcorpna"));
							// The visibility set for the coordination row here is always
							// overwritten by the coordinator check a few lines down.
							linear_car_xietiao.setVisibility(View.GONE);
						}else{
							linear_chengyun_fang.setVisibility(View.GONE);
							linear_car_xietiao.setVisibility(View.VISIBLE);
						}
						
						tv_chengyun_car.setText(detail.getString("vno") + " " + detail.getString("vlna") + " " + detail.getString("vtna"));
						// The coordinator row is hidden when no coordinator name is given or when
						// it equals the driver name. For example, "A" and "A" show only the driver
						// row, while "A" and "B" show both rows.
						if(StringUtil.isNull(detail.getString("coordrna")) || detail.getString("coordrna").equals(detail.getString("dldrna"))){
							linear_car_xietiao.setVisibility(View.GONE);
						}else{
							linear_car_xietiao.setVisibility(View.VISIBLE);
							tv_car_xietiao.setText(detail.getString("coordrna"));
							tv_call_car_xietiao.setText(detail.getString("coordrph"));
						}
						if(StringUtil.isNull(detail.getString("dldrna"))){
							linear_chengyun_driver.setVisibility(View.GONE);
						}else{
							linear_chengyun_driver.setVisibility(View.VISIBLE);
							tv_chengyun_driver.setText(detail.getString("dldrna"));
							tv_call_chengyun_driver.setText(detail.getString("dldrph"));
						}
						
						// Complaint state: missing or 0 offers the complain button. 1 and 2 hide
						// it and show the result row with different texts. Any other number leaves
						// both views as they already were.
						String complainState = detail.getString("cpst");
						if(!StringUtil.isNull(complainState)){
							int cs = Integer.parseInt(complainState);
							if(cs == 0){
								linear_complain_result.setVisibility(View.GONE);
								tv_complain.setVisibility(View.VISIBLE);
							}else if(cs == 1){
								linear_complain_result.setVisibility(View.VISIBLE);
								tv_complain_result.setText("已处理");
								tv_complain.setVisibility(View.GONE);
							}else if(cs == 2){
								linear_complain_result.setVisibility(View.VISIBLE);
								tv_complain_result.setText("未处理");
								tv_complain.setVisibility(View.GONE);
							}
						}else{
							linear_complain_result.setVisibility(View.GONE);
							tv_complain.setVisibility(View.VISIBLE);
						}
						
						// Order status decides whether receipt confirmation and stopping are
						// offered. 1, 2 and 7 show both buttons, 3 to 6 hide both, a missing
						// status shows both, and any other number leaves them unchanged.
						String status = detail.getString("status");
						if(!StringUtil.isNull(status)){
							switch (Integer.parseInt(status)) {
							case 1:
							case 2:
							case 7:
								tv_queren.setVisibility(View.VISIBLE);
								tv_stop_bill.setVisibility(View.VISIBLE);
								break;
							case 3:
								tv_queren.setVisibility(View.GONE);
								tv_stop_bill.setVisibility(View.GONE);
								break;
							case 4:
							case 5:
							case 6:
								tv_queren.setVisibility(View.GONE);
								tv_stop_bill.setVisibility(View.GONE);
								break;
							default:
								break;
							}
						}else{
							tv_queren.setVisibility(View.VISIBLE);
							tv_stop_bill.setVisibility(View.VISIBLE);
						}
						
					}else if("0".equals(reply.getString("s"))){
						linear_loading_failed.setVisibility(View.VISIBLE);
					}else if("2".equals(reply.getString("s"))){
						InvaliDailog.show(mActivity);
					}
				} catch (Exception e) {
					e.printStackTrace();
					linear_loading_failed.setVisibility(View.VISIBLE);
				} finally{
					dialog.close();
				}
			}
			
			// Transport failures show the same panel as a server-side failure, so the user can
			// retry with refresh.
			@Override
			public void onFailure(HttpException error, String msg) {
				linear_loading_failed.setVisibility(View.VISIBLE);
				dialog.close();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		// Each call case passes a title, a message of the form "name：phone" and the phone number,
		// all taken from the texts the last successful load put in the views.
		case R.id.tv_call_car_xietiao:
			HdcUtil.dial(mActivity, "拨打电话", tv_car_xietiao.getText().toString().trim() + "：" + tv_call_car_xietiao.getText().toString().trim(), tv_call_car_xietiao.getText().toString().trim());
			break;
		case R.id.tv_call_chengyun_driver:
			HdcUtil.dial(mActivity, "拨打电话", tv_chengyun_driver.getText().toString().trim() + "：" + tv_call_chengyun_driver.getText().toString().trim(), tv_call_chengyun_driver.getText().toString().trim());
			break;
		case R.id.tv_call_fahuoren:
			HdcUtil.dial(mActivity, "拨打电话", tv_fahuoren.getText().toString().trim() + "：" + tv_call_fahuoren.getText().toString().trim(), tv_call_fahuoren.getText().toString().trim());
			break;
		case R.id.tv_call_goods_contacter:
			HdcUtil.dial(mActivity, "拨打电话", tv_goods_contacter.getText().toString().trim() + "：" + tv_call_goods_contacter.getText().toString().trim(), tv_call_goods_contacter.getText().toString().trim());
			break;
		// Opens the in-app browser on the order track page. The token, shipNo and version code are
		// put into the query string, not posted.
		case R.id.tv_check_route:
			Intent intent = new Intent(mActivity, HdcBrowserActivity.class);
			intent.putExtra("title", "查看轨迹");
			intent.putExtra("url", UrlBean.getBaseUrl() + "/Share/OrderTrack?tk=" + PublicSharePreference.getInstance().getToken() + "&shipno=" + shipNo + "&v=" + HdcUtil.getVersionCode());
			mActivity.startActivity(intent);
			break;
		// The complaint text is entered in ComplainDialog and submitted to complain only when its
		// submit callback fires.
		case R.id.tv_complain:
			ComplainDialog complainDialog = new ComplainDialog(mActivity);
			complainDialog.setOnSubmitClickListener(new ComplainDialog.OnSubmitClickListener() {
				
				@Override
				public void onSubmitClick(String content) {
					complain(content);
				}
			});
			complainDialog.show();
			break;
		// Retries the whole detail load, which resets the panels and buttons from the new reply.
		case R.id.tv_loading_failed_refresh:
			getBillData();
			break;
		// Confirming receipt takes two steps: the HdcDialog confirmation, then a rating dialog
		// whose score and text are passed to receiveGoods.
		case R.id.tv_queren:
			HdcDialog dialog = new HdcDialog(mActivity, "确定收货？", "多多提醒：确认收货前，请和收货人电话确认货物是否已送达。");
			dialog.setOnSubmitClickListener(new HdcDialog.OnSubmitClickListener() {
				
				@Override
				public void onSubmitClick() {
					EvaluateDialog evaluateDialog = new EvaluateDialog(mActivity, "评价对方", true);
					evaluateDialog.setOnSubmitClickListener(new EvaluateDialog.OnSubmitClickListener() {
						
						@Override
						public void onSubmitClick(int score, String evaluateContent) {
							receiveGoods(score, evaluateContent);
						}
					});
					evaluateDialog.show();
				}
			});
			dialog.show();
			break;
		// The reason typed in StopDialog becomes the "rk" parameter of stopBill.
		case R.id.tv_stop_bill:
			StopDialog stopDialog = new StopDialog(mActivity, "中止合作");
			stopDialog.setOnSubmitClickListener(new StopDialog.OnSubmitClickListener() {
				
				@Override
				public void onSubmitClick(String content) {
					stopBill(content);
					
				}
			});
			stopDialog.show();
			break;
		default:
			break;
		}
	}
	
	//确认收货
	private void receiveGoods(int score,String evaluateContent){
		// Posts the rating and comment with reqId as "oid". On success it hides both action
		// buttons and broadcasts "queren_shouhuo" with position and billNo, so a list screen can
		// update that row without reloading.
		final LoadingDialog loadingDialog = new LoadingDialog(mActivity, "正在确认收货...", false);
		loadingDialog.show();
		String url = UrlBean.getBaseUrl() + "/Order/OrderConfirmComplete";
		RequestParams params = new RequestParams();
		int v = HdcUtil.getVersionCode();
		String tk = PublicSharePreference.getInstance().getToken();
		params.addBodyParameter("v", String.valueOf(v));
		params.addBodyParameter("tk", tk);
		params.addBodyParameter("msg", evaluateContent);
		params.addBodyParameter("oid", reqId);
		params.addBodyParameter("score", String.valueOf(score));
		HttpUtils httpUtils = new HttpUtils();
		// Offline is reported with a toast, not with the failed panel, because the detail view
		// stays valid.
		if(!NetworkUtil.isNetworkOk()){
			ToastUtil.showLongToast(R.string.net_exception);
			loadingDialog.close();
			return;
		}
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showLongToast(R.string.server_exception);
				loadingDialog.close();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject reply = JSONObject.parseObject(responseInfo.result);
					if("1".equals(reply.getString("s"))){
						ToastUtil.showLongToast("确认收货成功");
						tv_queren.setVisibility(View.GONE);
						tv_stop_bill.setVisibility(View.GONE);
						// Sent only after the server reports success. On "0" the server's own
						// message "m" is shown instead.
						sendBroadcast(new Intent("queren_shouhuo").putExtra("position", position).putExtra("billNo", billNo));
					}else if("2".equals(reply.getString("s"))){
						InvaliDailog.show(mActivity);
					}else if("0".equals(reply.getString("s"))){
						ToastUtil.showLongToast(reply.getString("m"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showLongToast(R.string.server_exception);
				} finally{
					loadingDialog.close();
				}
			}
		});
	}
	
	//投诉
	private void complain(String content){
		// Posts the complaint text as "rk" against billNo, with "type" and "usertype" both fixed
		// to "1". On success the screen switches to the in-progress result locally instead of
		// reloading the details.
		final LoadingDialog dialog = new LoadingDialog(mActivity, "正在提交投诉，请稍后！", false);
		dialog.show();
		String url = UrlBean.getBaseUrl() + "/My/CorpComplaint";
		RequestParams params = new RequestParams();
		params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
		params.addBodyParameter("v", HdcUtil.getVersionCode() + "");
		params.addBodyParameter("rk", content);
		params.addBodyParameter("id", billNo);
		params.addBodyParameter("type", "1");
		params.addBodyParameter("usertype", "1");
		HttpUtils httpUtils = new HttpUtils();
		if(!NetworkUtil.isNetworkOk()){
			ToastUtil.showLongToast("您的投诉提交失败了，请稍后重试！");
			dialog.close();
			return;
		}
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject reply = JSONObject.parseObject(responseInfo.result);
					if("1".equals(reply.getString("s"))){
						ToastUtil.showLongToast("投诉提交成功，我们会在1-2工作日给出处理结果");
						linear_complain_result.setVisibility(View.VISIBLE);
						tv_complain_result.setText("处理中");
						tv_complain.setVisibility(View.GONE);
						// Lets the screen that opened this one mark the same row, identified by
						// position and billNo, as complained.
						sendBroadcast(new Intent("complain_sucess").putExtra("position", position).putExtra("billNo", billNo));
					}else if("0".equals(reply.getString("s"))){
						ToastUtil.showLongToast("您的投诉提交失败了，请稍后重试！");
					}else if("2".equals(reply.getString("s"))){
						InvaliDailog.show(mActivity);
					}
				} catch (Exception e) {
					// Unlike getBillData, the exception is not printed. Parse failures show the
					// same toast as a network or server failure.
					ToastUtil.showLongToast("您的投诉提交失败了，请稍后重试！");
				} finally{
					dialog.close();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showLongToast("您的投诉提交失败了，请稍后重试！");
				dialog.close();
			}
		});
	}
	
	//中止合作
	private void stopBill(String content){
		// Posts the stop reason against billNo together with the rvs value from the last load. On
		// success it hides both action buttons and broadcasts "stopbill_sucess".
		final LoadingDialog dialog = new LoadingDialog(mActivity, "正在中止运单，请稍后！", false);
		dialog.show();
		String url = UrlBean.getBaseUrl() + "/My/UpdateOrderStatus";
		RequestParams params = new RequestParams();
		params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
		params.addBodyParameter("v", HdcUtil.getVersionCode() + "");
		params.addBodyParameter("id", billNo);
		params.addBodyParameter("rk", content);
		params.addBodyParameter("rversion", rvs);
		HttpUtils httpUtils = new HttpUtils();
		// Requires the detail load to have filled rvs first; before that, rvs is still null when
		// sent.
		if(!NetworkUtil.isNetworkOk()){
			ToastUtil.showLongToast("中止运单失败了，请稍后重试！");
			dialog.close();
			return;
		}
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject reply = JSONObject.parseObject(responseInfo.result);
					if("1".equals(reply.getString("s"))){
						ToastUtil.showLongToast("中止运单成功");
						tv_stop_bill.setVisibility(View.GONE);
						tv_queren.setVisibility(View.GONE);
						// Carries the same two extras as the other broadcasts, so a receiver can
						// find the row by position or by bill number.
						sendBroadcast(new Intent("stopbill_sucess").putExtra("position", position).putExtra("billNo", billNo));
					}else if("0".equals(reply.getString("s"))){
						ToastUtil.showLongToast("中止运单提交失败了，请稍后重试！");
					}else if("2".equals(reply.getString("s"))){
						InvaliDailog.show(mActivity);
					}
				} catch (Exception e) {
					ToastUtil.showLongToast("中止运单提交失败了，请稍后重试！");
				} finally{
					dialog.close();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showLongToast("中止运单提交失败了，请稍后重试！");
				dialog.close();
			}
		});
	}

	/**
	 * Returns a fixed name string for this screen, as required by BaseActivity.
	 */
	@Override
	public String getActivityName() {
		return "MyBillDetailActivity";
	}
}
