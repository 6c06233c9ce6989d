/*
 * Handles phone-and-password login, then loads the user's profile and sends the user to the next
 * screen. The login button stays disabled until both fields have text. A click checks the input
 * and posts it through Login(). A successful login passes its token to syncUserInfo(), which
 * fetches the profile, saves it through the application, and picks the next activity. The static
 * phone and psw are shared state: the text watcher and the click handler overwrite them, and the
 * async callbacks read them later. mContext always points at the live instance.
 */
package com.welvitec.enterprise.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.hugo.android.scanner.CaptureActivity;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.HdcApplication;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.model.user.DataLoginModel;
import com.welvitec.enterprise.model.user.DataUserModel;
import com.welvitec.enterprise.model.user.LoginModel;
import com.welvitec.enterprise.model.user.UserModel;
import com.welvitec.enterprise.personinfo.authentication.RegisterInFoAuthActivity;
import com.welvitec.enterprise.register.RegisterActivity;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.util.MD5Util;
import com.welvitec.enterprise.util.NetworkUtil;
import com.welvitec.enterprise.util.ToastUtil;
import com.welvitec.enterprise.util.request.CommonCallback.ResponseCallBack;
import com.welvitec.enterprise.util.request.XUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.xutils.http.RequestParams;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Set in onCreate and cleared in onDestroy only if it still refers to this instance, so a
     * newer LoginActivity is never cleared by an older one being destroyed; onClick uses it as the
     * Intent context for the scanner.
     */
    public static Activity mContext;
    /**
     * Request code for starting RegisterInFoAuthActivity from syncUserInfo; onActivityResult does
     * nothing with it beyond calling super.
     */
    public static final int REQUEST_CODE_REGISTERINFO = 0x1011;
    public static final int REQUEST_CODE_AUTH = 0x1010;
    /**
     * Static and rewritten on every edit of either field and on each login click; syncUserInfo
     * reads phone when its response arrives, so the value saved as the account is whatever was set
     * last.
     */
    public static String phone;
    public static String psw;

    /**
     * Built once when the class is initialized, so it reflects the base URL returned by
     * UrlBean.getBaseUrl() at that moment.
     */
    public static String LOGIN_URL = UrlBean.getBaseUrl()+"/Acct/Login";
    @ViewInject(R.id.et_phoneNum)
    private EditText et_phone;
    @ViewInject(R.id.et_password)
    private EditText et_password;


    @ViewInject(R.id.iv_seepsw)
    private ImageView iv_seepsw;

    @ViewInject(R.id.btn_login)
    private Button btn_login;

    @ViewInject(R.id.tv_forgot)
    private TextView tv_forgot;

    @ViewInject(R.id.tv_register)
    private TextView tv_regist;

    @ViewInject(R.id.img_other_way)
    private ImageView img_other_way;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_back)
    private TextView tv_back;

    @ViewInject(R.id.btn_scancode)
    private Button btn_scancode;

    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    /**
     * 登录接口
     */
    public void Login()
    {
        // Checked before any dialog is shown, so an offline tap only produces a toast.
        if (!NetworkUtil.isNetworkOk()){
            ToastUtil.showLongToast(R.string.net_exception);
            return;
        }
        RequestParams params = new RequestParams(LOGIN_URL);
        
        // Body fields: i is the device IMEI, p the typed phone, pwd the password passed through
        // MD5Util.str2MD5, v the app version code as text, and pinfo the phone description.
        params.addBodyParameter("i", HdcUtil.getUserPhoneIMEI());
        params.addBodyParameter("p", phone);
        params.addBodyParameter("pwd", MD5Util.str2MD5(psw));
        params.addBodyParameter("v", HdcUtil.getVersionCode()+"");
        params.addBodyParameter("pinfo", HdcUtil.getPhoneInfo());
        final LoadingDialog loadingDialog = new LoadingDialog(this,"登录中...",false);
        loadingDialog.show();
        XUtil.POSTParams(params,new ResponseCallBack<DataLoginModel>(){
            /**
             * 请求成功
             *
             * @param dataLoginModel
             */
            @Override
            public void onSuccess(DataLoginModel dataLoginModel) {
                super.onSuccess(dataLoginModel);
                // Only status 1 with a non-null payload counts as success; any other response
                // shows the server's message and stays on this screen.
                if (dataLoginModel.getS()==1 && dataLoginModel.getD()!=null)
                {
                    LoginModel loginModel = dataLoginModel.getD();
                    syncUserInfo(loginModel);
                }else
                {
                    showToast(dataLoginModel.getM());
                }
                // Closed after syncUserInfo has already shown its own dialog, so the two loading
                // dialogs overlap briefly instead of leaving a gap.
                loadingDialog.close();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The dialog is closed on failure too, otherwise it would stay on screen with no
                // way to continue.
                loadingDialog.close();
            }
        });
    }

    /**
     * Second step of login: uses the login token and the current version code to fetch the full
     * user profile, then routes by account type.
     */
    private void syncUserInfo(final LoginModel loginModel) {
        int vc = HdcUtil.getVersionCode();
        RequestParams params = new RequestParams(UrlBean.USER_GETUSER);
        params.addBodyParameter("tk",loginModel.getTk());
        params.addBodyParameter("vc",String.valueOf(vc));
        final LoadingDialog loadingDialog = new LoadingDialog(this,"同步信息中...",false);
        loadingDialog.show();
        XUtil.Get(params,new ResponseCallBack<DataUserModel>(){
            /**
             * 请求成功
             *
             * @param dataUserModel
             */
            @Override
            public void onSuccess(DataUserModel dataUserModel) {
                super.onSuccess(dataUserModel);
                // As in Login, status 1 and non-null data are both required; otherwise the server
                // message is shown and nothing is saved.
                if (dataUserModel.getStatus()==1 && dataUserModel.getData()!=null)
                {
                    UserModel userInfo = dataUserModel.getData();
                    // Token and corpId come from the login response and the account from the typed
                    // phone; they are copied onto the profile before saving, so the stored user
                    // carries the session data.
                    userInfo.setTk(loginModel.getTk());
                    userInfo.setAct(phone);
                    userInfo.setCorpId(loginModel.getCorpId().toString());
                    ((HdcApplication)getApplication()).saveLoginUser(userInfo);
                    // Routing example: sourceType 2 goes straight to MainActivity; otherwise
                    // corpStatus 0 opens the authentication screen and any other corpStatus goes
                    // to MainActivity.
                    if (userInfo.getSourceType() == 2){
                        Intent intent_main = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent_main);
                        finish();
                    }else
                    {
                        if (userInfo.getCorpStatus() == 0)
                        {
                            Intent intent_register = new Intent(LoginActivity.this, RegisterInFoAuthActivity.class);
                            // Started for result and without finish(), so this screen stays on the
                            // back stack beneath the authentication screen.
                            startActivityForResult(intent_register,REQUEST_CODE_REGISTERINFO);
                        }else
                        {
                            Intent intent_main = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent_main);
                            finish();
                        }
                    }
                }else
                {
                    showToast(dataUserModel.getMessage());
                }
                loadingDialog.close();
            }
            /**
             * 失败或取消
             *
             * @param ex
             * @param isOnCallback
             */
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadingDialog.close();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run after setContentView and before init(), because init() dereferences the
        // injected view fields.
        ViewUtils.inject(this);
        mContext = this;
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void init() {
        tv_title.setText("登录");
        tv_right.setText("联系客服");
        tv_right.setVisibility(View.VISIBLE);
        // Starts disabled; the saved phone number is set before the watcher is attached, so that
        // prefill does not run afterTextChanged, and the button is enabled by the first edit that
        // leaves both fields non-empty.
        btn_login.setEnabled(false);
        btn_login.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_forgot.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        iv_seepsw.setOnClickListener(this);
        btn_scancode.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        et_phone.setText(PublicSharePreference.getInstance().getPhoneNumber());
        et_phone.addTextChangedListener(textWatcher);
        et_password.addTextChangedListener(textWatcher);

        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the cursor moves to the end of the text and the icon switches to its
                // focused variant; on blur the normal icon is restored.
                if (hasFocus) {
                    et_phone.setSelection(et_phone.getText().toString().length());
                    Drawable drawable = getResources().getDrawable(R.mipmap.user_icon1);
                    et_phone.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }else {
                    Drawable drawable = getResources().getDrawable(R.mipmap.user_icon);
                    et_phone.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    String content = et_phone.getText().toString();
                }
            }
        });
        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_password.setSelection(et_password.getText().toString().length());
                    Drawable drawable1 = getResources().getDrawable(R.mipmap.psw_icon1);
                    et_password.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
                }else {
                    Drawable drawable2 = getResources().getDrawable(R.mipmap.psw_icon);
                    et_password.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mContext == this) {
            mContext = null;
        }
    }

    @Override
    public void onClick(View v) {
        HdcUtil.loadViewSate(v);
        switch (v.getId()){
            case R.id.btn_login:
                // The fields are re-read here rather than trusting the watcher's copies; the
                // checks run in order, e.g. "12345" passes the empty check but fails the
                // 6-character minimum, so no request is sent.
                phone = et_phone.getText().toString();
                psw = et_password.getText().toString();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(psw)){
                    ToastUtil.showShortToast("请输入正确的用户名和密码");
                    return;
                }else{
                    if(psw.length()<6)
                    {
                        ToastUtil.showShortToast("密码不能少于6位");
                        return;
                    }else
                    {
                        Login();
                    }
                }
                break;
            case R.id.btn_scancode:
                Intent intent_code = new Intent(mContext, CaptureActivity.class);
                startActivity(intent_code);
                break;
            case  R.id.iv_seepsw:
                // Compares against the singleton instance; if the password is currently shown in
                // plain text it is masked again, and any other state, including the initial one,
                // switches to plain text.
                if (et_password.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()){
                    iv_seepsw.setImageResource(R.mipmap.pwd_hide);
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    iv_seepsw.setImageResource(R.mipmap.pwd_show);
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_forgot:
                Intent intent_find = new Intent(this, FindPswActivity.class);
                startActivity(intent_find);
                break;
            case R.id.tv_register:
                Intent intent_register = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent_register);
                break;
            case R.id.tv_right:
                // Passes a dialog title, a message that includes the service number, and the
                // number itself from resources.
                HdcUtil.dial(this,"拨打客服电话", "即将拨打客服电话：" + getResources().getString(R.string.service_center_number), getResources().getString(R.string.service_center_number));
                break;
            default:
                break;
        }
    }

    /**
     * TextWatcher实现类
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // One watcher is shared by both fields, so both are re-read on every change regardless
            // of which field fired.
            phone = et_phone.getText().toString();
            psw = et_password.getText().toString();
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(psw)) {
                btn_login.setEnabled(true);
            }else{
                btn_login.setEnabled(false);
            }
        }
    };

    @Override
    public String getActivityName() {
        return "LoginActivity";
    }
}
