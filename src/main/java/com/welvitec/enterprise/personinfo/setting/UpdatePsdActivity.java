/*
 * Changes the logged-in user's password from three entries: the old password, the new password,
 * and the new password again. Each entry has a checkbox that shows or masks its text. Watchers on
 * the account label and the three entries call isEnable, which enables commit only when all four
 * are non-empty after trimming. A commit click re-reads the fields in isEmpty, checks lengths and
 * that the two new entries match, then getHttp sends MD5 hashes of the old and new passwords. On
 * status 1 the stored login is cleared and the app restarts at the login screen in a fresh task.
 */
package com.welvitec.enterprise.personinfo.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.HdcApplication;
import com.welvitec.enterprise.application.SessionManager;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.login.FindPswActivity;
import com.welvitec.enterprise.login.LoginActivity;
import com.welvitec.enterprise.model.BaseModel;
import com.welvitec.enterprise.util.MD5Util;
import com.welvitec.enterprise.util.request.CommonCallback.ResponseCallBack;
import com.welvitec.enterprise.util.request.XUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @描述:修改密码
 */
@ContentView(R.layout.activity_updatepsd)
public class UpdatePsdActivity extends BaseActivity {
	@ViewInject(R.id.btn_commit)
	Button btn_commit;
	@ViewInject(R.id.et_newpsd)
	EditText et_newpsd;
	@ViewInject(R.id.et_oldpsd)
	EditText et_oldpsd;
	@ViewInject(R.id.et_oldpsd_again)
	EditText et_oldpsd_again;
	@ViewInject(R.id.img_newpsd)
	CheckBox img_newpsd;
	@ViewInject(R.id.img_oldpsd)
	CheckBox img_oldpsd;
	@ViewInject(R.id.img_oldpsd_again)
	CheckBox img_oldpsd_again;
	/**
	 * Trimmed copies of the inputs. isEnable rewrites them on each edit, and isEmpty rewrites them
	 * again just before validation.
	 */
	private String newPsd;
	private String oldPsd;
	private String newPsdAgain;
	@ViewInject(R.id.toolbar)
	Toolbar toolbar;
	@ViewInject(R.id.tv_user_tel)
	TextView tv_user_tel;
	private String userTel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		// Disabled up front. The isEnable call at the end of init then sets the real state.
		btn_commit.setEnabled(false);
		btn_commit.setText(getString(R.string.Confirmrevision));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The label holds the session user's account value and is part of isEnable's non-empty
		// check, so an empty account keeps the button disabled whatever is typed.
		tv_user_tel.setText(SessionManager.getInstance().getUser().getAct());
		img_oldpsd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (isChecked) {
					// Checked shows the password as plain characters and unchecked masks it again.
					// TYPE_CLASS_TEXT is combined in because a variation flag only applies
					// together with its class.
					et_oldpsd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
				} else {
					et_oldpsd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
				}
			}
		});
		img_newpsd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (isChecked) {
					et_newpsd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
				} else {
					et_newpsd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
				}
			}
		});
		img_oldpsd_again.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (isChecked) {
					et_oldpsd_again.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
				} else {
					et_oldpsd_again.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
				}
			}
		});
		tv_user_tel.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				isEnable();
			}
		});
		et_oldpsd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				isEnable();
			}
		});
		et_newpsd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				isEnable();
			}
		});
		et_oldpsd_again.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				isEnable();
			}
		});
		// Needed because the watchers were attached after the label was filled, so none of them
		// ran for that first value.
		isEnable();
	}

	private void isEnable() {
		userTel = tv_user_tel.getText().toString().trim();
		oldPsd = et_oldpsd.getText().toString().trim();
		newPsd = et_newpsd.getText().toString().trim();
		newPsdAgain = et_oldpsd_again.getText().toString().trim();
		if (TextUtils.isEmpty(userTel) || TextUtils.isEmpty(oldPsd) || TextUtils.isEmpty(newPsd)
				|| TextUtils.isEmpty(newPsdAgain)) {
			btn_commit.setEnabled(false);
		} else {
			btn_commit.setEnabled(true);
		}
	}

	@Event(value = {
			R.id.btn_commit, R.id.tv_forgot_psd
	})
	private void getE(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			isEmpty();
			break;
		case R.id.tv_forgot_psd:
			// Opens FindPswActivity with the extra "enable" set to false. This screen stays on the
			// back stack beneath it.
			startActivity(new Intent(this, FindPswActivity.class).putExtra("enable", false));
			break;
		default:
			break;
		}
	}

	// 判空
	private void isEmpty() {
		// Re-reads every field rather than trusting the cache. The checks run in a fixed order and
		// stop at the first failure with a single toast.
		userTel = tv_user_tel.getText().toString().trim();
		oldPsd = et_oldpsd.getText().toString().trim();
		newPsd = et_newpsd.getText().toString().trim();
		newPsdAgain = et_oldpsd_again.getText().toString().trim();
		if (TextUtils.isEmpty(userTel)) {
			showToast("手机号不不正确");
			return;
		}
		if (TextUtils.isEmpty(oldPsd)) {
			showToast(getString(R.string.please_input_old_psd));
			return;
		}
		// Each password must be 6 to 18 characters after trimming, bounds included: 5 fails, 6 and
		// 18 pass, 19 fails. All three fields share the same length message.
		if (oldPsd.length() < 6 || oldPsd.length() > 18) {
			showToast(getString(R.string.psd_length_error));
			return;
		}
		if (TextUtils.isEmpty(newPsd)) {
			showToast(getString(R.string.please_input_new_psd));
			return;
		}
		if (newPsd.length() < 6 || newPsd.length() > 18) {
			showToast(getString(R.string.psd_length_error));
			return;
		}
		if (TextUtils.isEmpty(newPsdAgain)) {
			showToast(getString(R.string.please_input_new_psd_again));
			return;
		}
		if (newPsdAgain.length() < 6 || newPsdAgain.length() > 18) {
			showToast(getString(R.string.psd_length_error));
			return;
		}
		// Reached only when all lengths pass. For example, "abc123" against "abc124" stops here
		// and nothing is sent.
		if (!newPsd.equals(newPsdAgain)) {
			showToast(getString(R.string.please_sure_psd_input));
			return;
		}
		getHttp();
	}

	// 网络请求
	private void getHttp() {
		Map<String, Object> params = new HashMap<>();
		// Both passwords leave only as str2MD5 hashes. The account and the repeated entry are not
		// sent, and Type goes as the string "1".
		params.put("OldPwd", MD5Util.str2MD5(oldPsd));
		params.put("NewPwd", MD5Util.str2MD5(newPsd));
		params.put("Type", "1");
		final LoadingDialog dialog = new LoadingDialog(this, "提交中...", false);
		dialog.show();
		XUtil.POSTJSON(UrlBean.USER_RESETTINGPWD, params, new ResponseCallBack<BaseModel>() {
			@Override
			public void onSuccess(BaseModel result) {
				super.onSuccess(result);
				// On status 1 the stored login is cleared and LoginActivity starts with NEW_TASK
				// plus CLEAR_TASK, removing the existing task's activities. Any other status shows
				// the server message and leaves the form filled for another try.
				if (result.getStatus() == 1) {
					showToast("密码修改成功");
					((HdcApplication) getApplication()).clearLoginUser();
					Intent mainIntent = new Intent(UpdatePsdActivity.this, LoginActivity.class);
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(mainIntent);
					finish();
				} else {
					showToast(result.getMessage());
				}
				// Closed after either branch, even after finish() on success. onError closes it
				// too, so a failed request does not leave the loading dialog up.
				dialog.close();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				dialog.close();
			}
		});
	}

	@Override
	public String getActivityName() {
		return "UpdatePsdActivity";
	}
}
