/*
 * Collects feedback text and a contact phone number, then posts them as JSON to the server. The
 * phone field starts with the logged-in user's phone. Text watchers on both fields call isEnable,
 * which caches their trimmed values and enables the commit button. A commit click goes through
 * isEmpty to getHttp, which shows a blocking loading dialog and closes the screen only when the
 * reply has status 1.
 */
package com.welvitec.enterprise.personinfo.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.SessionManager;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.model.BaseModel;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.util.request.CommonCallback.ResponseCallBack;
import com.welvitec.enterprise.util.request.XUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @描述:意见反馈
 */

@ContentView(R.layout.activity_feedback)
public class FeedBackActivity extends BaseActivity {
	@ViewInject(R.id.btn_commit)
	Button btn_commit;
	@ViewInject(R.id.et_content)
	EditText et_content;
	@ViewInject(R.id.toolbar)
	Toolbar toolbar;
	@ViewInject(R.id.tv_user_tel)
	EditText tv_user_tel;
	/**
	 * Trimmed copies of the two inputs. isEnable rewrites them on every edit and once during init,
	 * so getHttp sends the current text without reading the views.
	 */
	private String content;
	private String userTel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.put(this);
		init();
	}

	private void init() {
		btn_commit.setText(getString(R.string.commit));
		tv_user_tel.setText(SessionManager.getInstance().getUser().getPhone());
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_content.addTextChangedListener(new TextWatcher() {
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
		// Runs once so the button starts disabled with an empty feedback box, because the watchers
		// fire only on later edits.
		isEnable();
	}

	/**
	 * Only the feedback text decides the button state. An empty phone still allows sending, as an
	 * empty string. Text of only spaces trims to "" and keeps the button disabled.
	 */
	private void isEnable() {
		content = et_content.getText().toString().trim();
		userTel = tv_user_tel.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			btn_commit.setEnabled(false);
		} else {
			btn_commit.setEnabled(true);
		}
	}

	/**
	 * xUtils calls this for clicks on the commit button and on the root view. A tap on the root
	 * view is handed to inputHide.
	 */
	@Event(value = {
			R.id.btn_commit, R.id.rootview
	})
	private void getE(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			isEmpty();
			break;
		case R.id.rootview:
			inputHide(v);
			break;
		default:
			break;
		}
	}

	// 判空
	private void isEmpty() {
		// A second guard behind the disabled button, using the cached content rather than
		// re-reading the view.
		if (TextUtils.isEmpty(content)) {
			showToast(getString(R.string.please_input_feedback));
			return;
		}
		getHttp();
	}

	// 网络请求
	private void getHttp() {
		Map<String, Object> params = new HashMap<>();
		params.put("Remark", content);
		params.put("Phone", userTel);
		final LoadingDialog dialog = new LoadingDialog(this, "提交意见...", false);
		dialog.show();
		XUtil.POSTJSON(UrlBean.USER_OPINIONTICKING, params, new ResponseCallBack<BaseModel>() {
			@Override
			public void onSuccess(BaseModel result) {
				super.onSuccess(result);
				// Both callbacks close the dialog. Any status other than 1 shows the server's
				// message and keeps the screen open so the user can send again.
				dialog.close();
				if (result.getStatus() == 1) {
					showToast("意见已提交！");
					finish();
				} else {
					showToast(result.getMessage());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				dialog.close();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.remove(this);
	}

	@Override
	public String getActivityName() {
		return "FeedBackActivity";
	}
}
