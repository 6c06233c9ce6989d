/*
 * Registers a user with a phone number, an SMS code and a password, then logs the new account in
 * and chooses the next screen. Text watchers and the agreement checkbox call updateUI, which
 * enables the register button only when all three fields are filled and the checkbox tag is "1".
 * The register call posts the form, and on status "1" it chains to Login, then to syncUserInfo,
 * which saves the user and routes on. The isDaojishi flag and timerCount are shared by the click
 * handler, the phone watcher, the SMS request callbacks and the countdown itself.
 */
package com.welvitec.enterprise.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.HdcApplication;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.login.LoginActivity;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.model.user.DataLoginModel;
import com.welvitec.enterprise.model.user.DataUserModel;
import com.welvitec.enterprise.model.user.LoginModel;
import com.welvitec.enterprise.model.user.UserModel;
import com.welvitec.enterprise.personinfo.authentication.RegisterInFoAuthActivity;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.util.MD5Util;
import com.welvitec.enterprise.util.NetworkUtil;
import com.welvitec.enterprise.util.StringUtil;
import com.welvitec.enterprise.util.ToastUtil;
import com.welvitec.enterprise.util.request.CommonCallback.ResponseCallBack;
import com.welvitec.enterprise.util.request.XUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_back,tv_title,tv_right,tv_getVerifyCode,tv_register;
    private EditText et_phoneNumber,et_verifyCode,et_password;
    private ImageView img_showPwd,img_isRead;
    private LinearLayout linear_xieyi;
    private PublicSharePreference pubSP;
    /**
     * Created in initEvent, so onDestroy depends on onCreate having run init first.
     */
    private TimerCount timerCount;
    /**
     * Set to true when a code is requested and cleared only by TimerCount.onFinish or stop().
     * While it is true, editing the phone number cannot re-enable the get-code button.
     */
    private boolean isDaojishi=false;
    /**
     * Both endpoints are built once, when the activity instance is created, from
     * UrlBean.getBaseUrl().
     */
    private String urlGetVerifyCode = UrlBean.getBaseUrl()+"/Home/GetVerifyCode";
    private String urlRegister = UrlBean.getBaseUrl()+"/Acct/Regist";
    public static void startActivity(Context context){
        context.startActivity(new Intent(context,RegisterActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();
    }
    @Override
    protected void onDestroy() {
        // Cancelling before teardown stops further onTick or onFinish calls from touching this
        // activity's views.
        timerCount.cancel();
        super.onDestroy();
    }
    /**
     * initView must run first, because initEvent attaches listeners to the views it finds.
     */
    private void init() {
        initView();
        initEvent();
    }

    private void updateUI() {
        // Any empty field after trimming, or a checkbox tag that is not exactly "1", keeps the
        // button disabled. That includes a tag that is still null because the box was never
        // tapped.
        if(StringUtil.isNull(et_phoneNumber.getText().toString().trim())||StringUtil.isNull(et_password.getText().toString().trim())||StringUtil.isNull(et_verifyCode.getText().toString().trim())||!"1".equals(img_isRead.getTag())){
            tv_register.setEnabled(false);
        }else{
            tv_register.setEnabled(true);
        }
    }

    private void initEvent() {
        tv_back.setOnClickListener(this);
        // Moves the cursor to the end of any text already in the phone field.
        et_phoneNumber.setSelection(et_phoneNumber.getText().length());
        tv_getVerifyCode.setOnClickListener(this);
        img_showPwd.setOnClickListener(this);
        img_isRead.setOnClickListener(this);
        // 60000 ms in 1000 ms steps gives a one-second countdown that lasts one minute.
        timerCount = new TimerCount(60000,1000,tv_getVerifyCode);
        tv_register.setOnClickListener(this);
        linear_xieyi.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        //电话

        et_phoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each field swaps between a focused and an unfocused variant of its left icon.
                if(hasFocus){
                    et_phoneNumber.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.user_icon1), null, null, null);
                }else {
                    et_phoneNumber. setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.user_icon), null, null, null);
                }
            }
        });

        et_phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNo = et_phoneNumber.getText().toString();
                // For example, a valid number typed during a countdown leaves the button disabled;
                // it is re-enabled only by onFinish, stop(), or the next edit after the flag
                // clears.
                if (!isDaojishi&&StringUtil.isMobileNO(phoneNo)) {
                    tv_getVerifyCode.setEnabled(true);
                } else {
                    tv_getVerifyCode.setEnabled(false);
                }
                // Runs after the get-code check, so each phone edit also refreshes the register
                // button.
                updateUI();
            }
        });
        //密码

        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    et_password.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.psw_icon1), null, null, null);
                }else {
                    et_password. setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.psw_icon), null, null, null);
                }
            }
        });
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Password edits affect only the register button, not the get-code button.
                updateUI();
            }
        });
        //验证码

        et_verifyCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    et_verifyCode.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.auth_code_icon1), null, null, null);
                }else {
                    et_verifyCode. setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.auth_code_icon), null, null, null);
                }
            }
        });
        et_verifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateUI();
            }
        });
    }

    private void initView() {
        tv_back = (TextView)findViewById(R.id.tv_back);
        tv_title= (TextView)findViewById(R.id.tv_title);
        tv_title.setText("注册");
        tv_right= (TextView)findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("联系客服");
        linear_xieyi = (LinearLayout)findViewById(R.id.linear_xieyi);
        et_phoneNumber = (EditText)findViewById(R.id.et_phoneNumber);
        et_verifyCode = (EditText)findViewById(R.id.et_verifyCode);
        tv_getVerifyCode = (TextView)findViewById(R.id.tv_getVerifyCode);
        et_password = (EditText)findViewById(R.id.et_password);
        img_showPwd = (ImageView)findViewById(R.id.img_showPwd);
        img_isRead = (ImageView)findViewById(R.id.img_isRead);
        tv_register = (TextView)findViewById(R.id.tv_register);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.img_showPwd:
                // This compares object identity against the shared singleton. Any other
                // transformation, including whatever the layout sets first, switches the field to
                // visible text.
                if(et_password.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()){
                    img_showPwd.setImageResource(R.mipmap.pwd_hide);
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    img_showPwd.setImageResource(R.mipmap.pwd_show);
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.img_isRead:
                // The tag is the only checkbox state: it flips between "1" and "0", and the image
                // follows it. updateUI runs afterward so the register button tracks the new tag.
                if("1".equals(img_isRead.getTag())){
                    img_isRead.setImageResource(R.mipmap.unselected);
                    img_isRead.setTag("0");
                }else{
                    img_isRead.setImageResource(R.mipmap.selected);
                    img_isRead.setTag("1");
                }
                updateUI();
                break;
            case R.id.tv_getVerifyCode://获取验证码
                // The countdown starts and the flag is set before the request is sent, so the
                // button locks at once. getSmsVerifyCode calls stop() on any failure to undo both.
                timerCount.start();
                isDaojishi=true;
                getSmsVerifyCode();
                break;
            case R.id.tv_register://注册
                register();
                break;
            case R.id.linear_xieyi://服务协议
                startActivity(new Intent(this,XieYiActivity.class));

                break;
            case R.id.tv_right://联系客服
                // The number comes from a string resource and is used both in the dialog text and
                // as the number passed to HdcUtil.dial.
                String desc = getResources().getString(R.string.service_center_number);
                HdcUtil.dial(this,"拨打客服电话","即将拨打客服电话："+desc,desc);
                break;
        }
    }

    /*
    * 注册
    * */
    private void register() {
        // The IMEI, trimmed inputs and version code are read before validation so that the same
        // values are sent later.
        final String imei = HdcUtil.getUserPhoneIMEI();
        final String phoneNumber = et_phoneNumber.getText().toString().trim();
        final String pwd = et_password.getText().toString().trim();
        String verifyCode = et_verifyCode.getText().toString().trim();
        final int versionCode = HdcUtil.getVersionCode();
        // Checks run in order: empty fields, then the agreement, then password length. Only the
        // first failure is reported.
        if (StringUtil.isNull(phoneNumber) || StringUtil.isNull(pwd) ||
                StringUtil.isNull(verifyCode)) {
            ToastUtil.showLongToast("注册信息未填写完整，不能提交注册！");
            return;
        }
        // Only an explicit "0" blocks here. A null tag passes this check, but updateUI already
        // keeps the button disabled in that case.
        if ("0".equals(img_isRead.getTag())) {
            ToastUtil.showLongToast("您未同意好多车企业服务协议，不能提交注册！");
            return;
        }
        // The length is measured after trimming, so " 12345 " counts as 5 characters and is
        // rejected.
        if (pwd.length() < 6) {
            ToastUtil.showShortToast("密码不能少于6位！");
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("i", imei);
        params.addBodyParameter("p", phoneNumber);
        // The server receives the password after MD5Util.str2MD5. The raw pwd is kept for Login,
        // which applies the same conversion itself.
        params.addBodyParameter("pwd", MD5Util.str2MD5(pwd));
        params.addBodyParameter("c",verifyCode);
        params.addBodyParameter("v", String.valueOf(versionCode));
        HttpUtils httpUtils = new HttpUtils();
        // This check comes before any dialog is shown, so the early return leaves nothing to
        // close.
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtil.showLongToast(R.string.net_exception);
            return;
        }
        final LoadingDialog dialog = new LoadingDialog(this, "正在注册...", false);
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, urlRegister,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject jo ;
                        try {
                            // Any exception here, including malformed JSON or a missing body,
                            // falls into the generic failure toast. The finally block closes the
                            // dialog on every success-callback path.
                            jo  = JSONObject.parseObject(responseInfo.result) ;
                            String s = jo.getString("s");
                            if("1".equals(s)){
                                ToastUtil.showLongToast("注册成功！");
                                //并登录
                                Login(phoneNumber,pwd);
                            }else{
                                // Any status other than "1" shows the server's m field as the
                                // error.
                                ToastUtil.showLongToast(jo.getString("m"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showLongToast("注册失败！");
                        } finally {
                            dialog.close();
                        }
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtil.showLongToast(msg);
                        dialog.close();
                    }
                });
    }
    /**
     * 登录
     */
    public void Login(final String phoneNumber, final String password) {
        // If the network is down, the user has already seen the success toast but stays on this
        // screen, not logged in.
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtil.showLongToast(R.string.net_exception);
            return;
        }
        // This uses the org.xutils RequestParams type, which is distinct from the lidroid
        // RequestParams imported above; hence the fully qualified name.
        org.xutils.http.RequestParams rp = new org.xutils.http.RequestParams(
                LoginActivity.LOGIN_URL);
        rp.addBodyParameter("i", HdcUtil.getUserPhoneIMEI());
        rp.addBodyParameter("p", phoneNumber);
        rp.addBodyParameter("pwd", MD5Util.str2MD5(password));
        rp.addBodyParameter("v", HdcUtil.getVersionCode()+"");
        // Unlike registration, the login request also sends pinfo from HdcUtil.getPhoneInfo().
        rp.addBodyParameter("pinfo",HdcUtil.getPhoneInfo());
        final LoadingDialog loadingDialog = new LoadingDialog(this,"登录中...",false);
        loadingDialog.show();
        XUtil.POSTParams(rp, new ResponseCallBack<DataLoginModel>() {
            @Override
            public void onSuccess(DataLoginModel result) {
                super.onSuccess(result);
                // Both a status of 1 and a non-null d payload are required. Otherwise the server
                // message m is shown and the user stays on this screen.
                if (result.getS() == 1 && result.getD()!= null) {
                    LoginModel loginModel = result.getD();
                    syncUserInfo(loginModel,phoneNumber);
                } else {
                    showToast(result.getM());
                }
                // Closed after syncUserInfo has already shown its own dialog, so the two briefly
                // overlap.
                loadingDialog.close();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadingDialog.close();
            }
        });
    }
    /**
     * 同步用户信息
     */
    private void syncUserInfo(final LoginModel model,final String phoneNumber) {
        int vc = HdcUtil.getVersionCode();
        org.xutils.http.RequestParams rp = new org.xutils.http.RequestParams(
                UrlBean.USER_GETUSER);
        // The token from the login result authorizes this GET, together with the app version code.
        rp.addBodyParameter("tk", model.getTk());
        rp.addBodyParameter("vc", String.valueOf(vc));
        final LoadingDialog loadingDialog = new LoadingDialog(this,"同步信息中...",false);
        loadingDialog.show();
        XUtil.Get(rp, new ResponseCallBack<DataUserModel>() {
            @Override
            public void onSuccess(DataUserModel result) {
                super.onSuccess(result);
                if (result.getStatus() == 1 && result.getData()!= null) {
                    UserModel userModel = result.getData();
                    // Token, phone and corp id are copied from the login step onto the fetched
                    // user before saving, so the stored user carries all three.
                    userModel.setTk(model.getTk());
                    userModel.setPhone(phoneNumber);
                    userModel.setCorpId(model.getCorpId().toString());
                    ((HdcApplication)getApplication()).saveLoginUser(userModel);
                    // sourceType 2 goes straight to MainActivity. Otherwise corpStatus 0 opens
                    // RegisterInFoAuthActivity, and any other corpStatus goes to MainActivity. For
                    // example, sourceType 1 with corpStatus 0 opens the auth page.
                    if(userModel.getSourceType() == 2){//直接跳首页
                        startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                    }else {//非直接加入的
                        if(userModel.getCorpStatus() == 0){//企业信息没有完善的，跳完善页
                            startActivity(new Intent(RegisterActivity.this, RegisterInFoAuthActivity.class));
                        }else {//其他，跳首页
                            startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                        }
                    }
                    // Finishes only on the success path, so a failed sync leaves the user on the
                    // registration screen.
                    finish();
                } else {
                    showToast(result.getMessage());
                }
                loadingDialog.close();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadingDialog.close();
            }
        });
    }
    /**
     * 获取短信验证码
     */
    private void getSmsVerifyCode() {
        // Reads the phone field again at send time. The caller has already started the countdown.
        final String imei = HdcUtil.getUserPhoneIMEI();
        final String phoneNumber = et_phoneNumber.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.addBodyParameter("i", imei);
        params.addBodyParameter("p", phoneNumber);
        params.addBodyParameter("v", HdcUtil.getVersionCode()+"");
        // tp is always "1" for this request.
        params.addBodyParameter("tp", "1");
        HttpUtils httpUtils = new HttpUtils();
        if (!NetworkUtil.isNetworkOk()) {
            // The timer was started in onClick before this call, so stop() is needed to re-enable
            // the button and clear isDaojishi.
            timerCount.stop();
            ToastUtil.showLongToast(R.string.net_exception); // 显示一个网络错误警告
            return;
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, urlGetVerifyCode,
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String errmsg;
                            JSONObject jo = JSONObject.parseObject(responseInfo.result);
                            String s = jo.getString("s");
                            // On success the countdown keeps running, and the user must wait out
                            // the rest of the 60 seconds before requesting again.
                            if("1".equals(s)){
                            }else{
                                errmsg=jo.getString("m");
                                ToastUtil.showLongToast(errmsg);
                                timerCount.stop();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showLongToast(R.string.getVerifyCodeFailed);
                            timerCount.stop();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtil.showLongToast(R.string.getVerifyCodeFailed);
                        timerCount.stop();
                    }
                });
    }
    @Override
    public String getActivityName() {
        return "RegisterActivity";
    }
    /**
     * 验证码倒计时
     */
    private class TimerCount extends CountDownTimer{
        /**
         * An inner (non-static) class, so it can clear the activity's isDaojishi flag when the
         * countdown ends or is stopped.
         */
        private TextView tv;

        public TimerCount(long millisInFuture, long countDownInterval,   TextView tv) {
            super(millisInFuture, countDownInterval);
            this.tv = tv;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv.setEnabled(false);
            // Integer division truncates, so 45500 ms remaining shows "45秒".
            tv.setText(millisUntilFinished/1000+"秒");
        }

        @Override
        public void onFinish() {
            // A natural finish restores the button and flag the same way stop() does, but without
            // cancelling.
            tv.setEnabled(true);
            tv.setText("重新获取");
            isDaojishi=false;
        }
        /**
         * Used on every request failure path. It cancels pending ticks and then resets the button
         * and the flag immediately.
         */
        public void stop(){
            cancel();
            tv.setEnabled(true);
            tv.setText("重新获取");
            isDaojishi=false;
        }
    }
}
