/*
 * Runs the password reset (or change) screen: the user enters a mobile number, requests an SMS
 * verification code, types the code and a new password, and submits them. Text watchers keep the
 * get-code and submit buttons enabled only when their inputs are valid. getSmsVerifyCode starts a
 * 60-second TimerCount before posting, and rolls it back if the send fails. The shared isContDown
 * flag is set when a request starts and cleared by TimerCount through mHandler or by failure
 * paths; isEnable reads it. doSubmit posts the code and the MD5 of the password, and on success
 * clears the stored login and restarts LoginActivity as a fresh task.
 */
package com.welvitec.enterprise.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.HdcApplication;
import com.welvitec.enterprise.application.SessionManager;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.util.MD5Util;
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
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 忘记密码（修改密码）
 * 
 */
public class FindPswActivity extends BaseActivity implements
		View.OnClickListener {


	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	@ViewInject(R.id.tv_getVerifyCode)
	private TextView tv_getVerifyCode;
	@ViewInject(R.id.tv_register)
	private TextView tv_register;
	@ViewInject(R.id.et_phoneNumber)
	private EditText et_phoneNumber;
	@ViewInject(R.id.et_verifyCode)
	private EditText et_verifyCode;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.img_showPwd)
	private ImageView img_showPwd;

	/**
	 * Whatever ViewUtils.inject puts in phone, code and psw is replaced with the edit text
	 * contents in changetBtnState and onClick before getSmsVerifyCode or doSubmit reads them.
	 */
	@ResInject(id = R.id.et_phoneNumber, type = ResType.String)
	private String phone;
	@ResInject(id = R.id.et_verifyCode, type = ResType.String)
	private String code;
	@ResInject(id = R.id.et_password, type = ResType.String)
	private String psw;



	/**
	 * Both URLs are built once, when the activity object is constructed, from the base URL
	 * returned at that moment.
	 */
	private String urlGetVerifyCode = UrlBean.getBaseUrl() + "/Home/GetVerifyCode";
	private String urlFindPwd = UrlBean.getBaseUrl() + "/Acct/FindPwd";


	private TimerCount timerCount; // 计数器
	/**
	 * While true, isEnable keeps the get-code button disabled even for a valid number, so a second
	 * code cannot be requested mid-countdown.
	 */
	private boolean isContDown = false; // 是否在倒计时，默认false

	/**
	 * Created during field initialisation, so it is bound to the thread that builds the activity.
	 * Only message 1 is handled; it is sent by TimerCount when the countdown ends or is stopped.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 倒计时结束或停止
			if (msg.what == 1) {
				isContDown = false;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_psw);
		ViewUtils.inject(this);
		init();
		// With 60000 ms and 1000 ms ticks, onTick shows whole seconds left; for example, 42700 ms
		// remaining gives 42700 / 1000 = 42, shown as "42秒".
		timerCount = new TimerCount(60000, 1000, tv_getVerifyCode);
	}

	private boolean enable = true;

	/**
	 * 初始化
	 */
	private void init() {
		//是否可编辑手机号码
		enable =getIntent().getBooleanExtra("enable",true);
		String fromWhere =getIntent().getStringExtra("fromWhere");

		et_phoneNumber.setEnabled(enable);

		// This setText runs before the watchers are attached, so it triggers no button update; the
		// isEnable call at the end of init covers that.
		if(SessionManager.getInstance().getUser() !=null){
			et_phoneNumber.setText(SessionManager.getInstance().getUser().getPhone());
		}

		// The same "InvaliDailog" extra also changes what the back button does in onClick.
		if(!TextUtils.isEmpty(fromWhere) &&fromWhere.equalsIgnoreCase("InvaliDailog")){
			tv_title.setText("修改密码");
		}else{
			tv_title.setText("找回密码");
		}
		tv_right.setText("联系客服");
		tv_right.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_getVerifyCode.setOnClickListener(this);
		// Both action buttons start disabled; only isEnable and changetBtnState turn them on.
		tv_getVerifyCode.setEnabled(false);
		img_showPwd.setOnClickListener(this);
		tv_right.setOnClickListener(this);

		tv_register.setEnabled(false);
		// The three focus listeners only swap the left icon between its focused and unfocused
		// drawable.
		et_phoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					et_phoneNumber.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.mipmap.user_icon1), null, null, null);
				} else {
					et_phoneNumber.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.mipmap.user_icon), null, null, null);
				}
			}
		});
		et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					et_password.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.mipmap.psw_icon1), null, null, null);
				} else {
					et_password.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.mipmap.psw_icon), null, null, null);
				}
			}
		});
		et_verifyCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					et_verifyCode.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.mipmap.auth_code_icon1), null, null, null);
				} else {
					et_verifyCode.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.mipmap.auth_code_icon), null, null, null);
				}
			}
		});

		et_phoneNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A phone change affects both buttons, while code and password changes affect only
				// the submit button.
				isEnable();
				changetBtnState();
			}
		});
		et_verifyCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				changetBtnState();
			}
		});
		et_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				changetBtnState();
			}
		});
		// Enables get-code right away when a valid number was prefilled.
		isEnable();
	}

	/**
	 * Enables get-code only for a number that passes StringUtil.isMobileNO while no countdown is
	 * running.
	 */
	private void isEnable() {
		if (StringUtil.isMobileNO(et_phoneNumber.getText().toString())) {
			if (!isContDown) {
				tv_getVerifyCode.setEnabled(true);
			} else {
				tv_getVerifyCode.setEnabled(false);
			}
		} else {
			tv_getVerifyCode.setEnabled(false);
		}
	}

	/**
	 * Submit is enabled once the phone is valid and the code and password are non-empty; length
	 * rules are checked only on click, so an enabled button can still show a toast.
	 */
	private void changetBtnState() {
		phone = et_phoneNumber.getText().toString();
		code = et_verifyCode.getText().toString();
		psw = et_password.getText().toString();

		if (TextUtils.isEmpty(phone) || !StringUtil.isMobileNO(phone)) {
			tv_register.setEnabled(false);
			return;
		}
		if (TextUtils.isEmpty(code)) {
			tv_register.setEnabled(false);
			return;
		}
		if (TextUtils.isEmpty(psw)) {
			tv_register.setEnabled(false);
			return;
		}
		tv_register.setEnabled(true);
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so its callbacks stop updating the button after the activity is
		// destroyed.
		timerCount.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_showPwd:
			// Compares against the shared singleton; any other method, including the password
			// mask, switches the field to plain text.
			if (et_password.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
				img_showPwd.setImageResource(R.mipmap.pwd_hide);
				et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				img_showPwd.setImageResource(R.mipmap.pwd_show);
				et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			break;
		case R.id.tv_back:
			String fromWhere =getIntent().getStringExtra("fromWhere");
			// When opened from "InvaliDailog", back clears the collected activities and opens
			// LoginActivity instead of returning to the previous screen.
			if("InvaliDailog".equals(fromWhere)){
				ActivityCollector.removeAll();
				Intent intent =new Intent(FindPswActivity.this, LoginActivity.class);
				startActivity(intent);
			}else{
				finish();
			}

			break;

		case R.id.tv_getVerifyCode:
			phone = et_phoneNumber.getText().toString();
			// Only emptiness is checked here, because the button is enabled only after isEnable
			// has accepted the number.
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.showShortToast("手机号/登录名不能为空");
			} else {
				getSmsVerifyCode();
			}
			break;
		case R.id.tv_register:
			phone = et_phoneNumber.getText().toString();
			code = et_verifyCode.getText().toString();
			psw = et_password.getText().toString();

			if ((TextUtils.isEmpty(phone)) || !StringUtil.isMobileNO(phone)) {
				ToastUtil.showShortToast("手机号码不正确，请重新输入");
				return;
			}
			// 判断Code不为空且不少于6位
			if (TextUtils.isEmpty(code) || code.length() < 6) {
				ToastUtil.showShortToast("请输入正确的验证码");
				return;
			}
			// 判断密码不为空
			if (TextUtils.isEmpty(psw)) {
				ToastUtil.showShortToast("请输入密码");
				return;
			}
			// 判断密码的长度
			if (psw.length() < 6) {
				ToastUtil.showShortToast("密码不能少于6位");
				return;
			}
			doSubmit();
			break;
			case R.id.tv_right:
				HdcUtil.dial(this,"拨打客服电话","即将拨打客服电话：" +getResources().getString(R.string.service_center_number),getResources().getString(R.string.service_center_number));
				break;
		}
	}

	// 重置密码提交事件
	public void doSubmit() {
		// The dialog is shown before the network check, so every exit closes it: the no-network
		// return, the finally block in onSuccess and onFailure.
		final LoadingDialog loadingDialog = new LoadingDialog(this, "请稍候...",
				false);
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("i", HdcUtil.getUserPhoneIMEI()); // 设备标示
		params.addBodyParameter("p", phone); // 手机号码
		// The password is sent only as the hash from MD5Util.str2MD5.
		params.addBodyParameter("pwd", MD5Util.str2MD5(psw)); // 密码
		params.addBodyParameter("v", "" + HdcUtil.getVersionCode());
		params.addBodyParameter("c", code); // 验证码
		if (!NetworkUtil.isNetworkOk()) {
			ToastUtil.showLongToast(R.string.net_exception);
			loadingDialog.close();
			return;
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, urlFindPwd, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						JSONObject obj = null;
						try {
							obj = new JSONObject(json);
							// Status "1" means success; "0" and "2" show the server message m.
							// Other values only close the dialog, and a missing s or m throws
							// JSONException, which shows the server error toast.
							if ("0".equals(obj.getString("s"))) {
								ToastUtil.showShortToast(obj.getString("m"));
							} else if ("1".equals(obj.getString("s"))) {// 成功
								ToastUtil.showShortToast("密码修改成功");
								((HdcApplication) getApplication())
										.clearLoginUser();
								Intent intent =new Intent(FindPswActivity.this, LoginActivity.class);
								// NEW_TASK with CLEAR_TASK removes the existing task, so
								// LoginActivity becomes its only activity.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
								finish();
							} else if ("2".equals(obj.getString("s"))) {
								ToastUtil.showShortToast(obj.getString("m"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showShortToast(R.string.server_exception);
						} finally {
							loadingDialog.close();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure only logs and closes the dialog; the user sees no
						// toast.
						Log.d("fail", msg);
						loadingDialog.close();
					}
				});
	}

	/**
	 * 获取验证码
	 */
	private void getSmsVerifyCode() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("i", HdcUtil.getUserPhoneIMEI()); // 设备标识
		// The number is trimmed here but sent untrimmed in doSubmit.
		params.addBodyParameter("p", phone.trim()); // 登录帐号
		params.addBodyParameter("v", "" + HdcUtil.getVersionCode());
		params.addBodyParameter("tp", "2");
		HttpUtils httpUtils = new HttpUtils();
		if (!NetworkUtil.isNetworkOk()) {
			ToastUtil.showLongToast(R.string.net_exception);
			return;
		}
		// The countdown and flag start before the response arrives, so the button is locked during
		// the request; each failure path below undoes both.
		timerCount.start();
		isContDown = true;
		httpUtils.send(HttpRequest.HttpMethod.POST, urlGetVerifyCode, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject
									.parseObject(responseInfo.result);
							String m = json.getString("m");
							// 发送失败
							if (!"1".equals(json.getString("s"))) {
								timerCount.stop();
								isContDown = false;
							}
							if (!TextUtils.isEmpty(m)) {
								ToastUtil.showShortToast(m);
							}
							
						} catch (Exception ex) {
							// Catching Exception covers parse errors and other runtime failures,
							// and resets the countdown the same way as a failed send.
							ex.printStackTrace();
							ToastUtil.showShortToast(R.string.server_exception);
							timerCount.stop();
							isContDown = false;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showShortToast(R.string.server_exception);
						timerCount.stop();
						isContDown = false;
					}
				});
	}

	/**
	 * 
	 * @Description: 借用CountDownTimer做一个计数器
	 * 
	 */
	private class TimerCount extends CountDownTimer {
		private TextView tv;

		/**
		 * Holds the button it relabels; the outer activity's mHandler carries the end-of-countdown
		 * signal back to isContDown.
		 */
		public TimerCount(long millisInFuture, long countDownInterval,
				TextView tv) {
			super(millisInFuture, countDownInterval);
			this.tv = tv;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The button is disabled again on every tick, so state set elsewhere in between is
			// overridden until the timer ends.
			tv.setEnabled(false);
			tv.setText(millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			// Because the flag is cleared through the handler, it becomes false slightly after the
			// button is re-enabled here.
			mHandler.sendEmptyMessage(1);
			tv.setEnabled(true);
			tv.setText("重新获取");
		}

		/**
		 * Ends the countdown early with the same reset as onFinish; callers also set isContDown to
		 * false directly, so the flag clears at once.
		 */
		public void stop() {
			cancel();
			mHandler.sendEmptyMessage(1);
			tv.setEnabled(true);
			tv.setText("重新获取");
		}
	}

	@Override
	public String getActivityName() {
		// Returns the simple class name, "FindPswActivity", to BaseActivity.
		return FindPswActivity.class.getSimpleName();
	}
}
