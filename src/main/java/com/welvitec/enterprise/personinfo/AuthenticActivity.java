/*
 * Lets a member pick or take one credential photo, shows the current review status, and submits
 * the photo in two HTTP steps. A chosen path arrives either from the album, through a
 * SINGLE_SELECT_OK broadcast, or from the camera, through onActivityResult. Both routes end in
 * showPic, which stores the path in photoPath and enables the submit control. Submitting calls
 * uploadPic, which posts the file to the upload server and hands the reply to
 * uploadPicCompleteCallback, which posts the returned photo data with the token to the main
 * server. Each failure branch restores the controls for a retry, and success opens MainActivity
 * and finishes this screen.
 */
package com.welvitec.enterprise.personinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.PrivateSharePreference;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.LoginUserBean;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.dialog.PhotoSelectDialog;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.util.NetworkUtil;
import com.welvitec.enterprise.util.SDCardCache;
import com.welvitec.enterprise.util.StringUtil;
import com.welvitec.enterprise.util.ToastUtil;
import com.welvitec.enterprise.util.photoselect.AlbumData;
import com.welvitec.enterprise.util.photoselect.PhotoBean;
import com.welvitec.enterprise.util.photoselect.PhotoSingleSelectActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

/**
 * 描述: 会员资格身份的证件照上传和审核
 */
public class AuthenticActivity extends BaseActivity implements View.OnClickListener {

	/** 电话客服 */
	private TextView tv_contact;

	private TextView tv_authenticState, tv_stateResult;
	private RelativeLayout relativeLayout_identity;
	/**
	 * Shows either the stored picture from the login data or the photo just chosen.
	 */
	private ImageView img_identity;
	private View view_identity;
	/**
	 * Fills from onLoading's percentage during the file upload and is hidden again on each failure
	 * branch.
	 */
	private ProgressBar pb_identity;
	private TextView tv_identity;
	/**
	 * Hidden by showPic, together with view_identity, once a photo has been chosen.
	 */
	private LinearLayout linear_identity;
	/**
	 * Enabled by showPic and by each failure branch, and disabled while a submission runs.
	 */
	private TextView tv_commit;

	/**选择图片是从相册还是拍照*/
	private PhotoSelectDialog photoSelectDialog;

	/** 从相机或者相册拿的图片路径 */
	private String photoPath;
	/** 广播 */
	private BroadcastReceiver mBroadcast;
	/**上传图片*/
	private String urlUploadPic = UrlBean.getPhotoUploadUrl() + "/home/CorpAppUpload";
	/**上传图片完成以后接口回调*/
	private String urlUploadPicCompleteCallback = UrlBean.getBaseUrl() + "/My/SaveLicenseImg";

	/**
	 * Starts this screen from any Context with no extras, then calls ActivityCollector.removeAll.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, AuthenticActivity.class);
		context.startActivity(intent);
		ActivityCollector.removeAll();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentic);
		init();
		//广播监听相册是否选中图片
		mBroadcast = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The flag must equal "AuthenticActivity", the value this screen passes to
				// PhotoSingleSelectActivity.start, so SINGLE_SELECT_OK broadcasts sent with any
				// other flag are ignored.
				if ("SINGLE_SELECT_OK".equals(intent.getAction()) && "AuthenticActivity".equals(intent.getStringExtra("flag"))) {
					List<PhotoBean> array = AlbumData.getCurrentSelectedPhotos();
					int size = array.size();
					// Each selected photo goes through showPic in turn, so with several entries
					// the last one ends up in photoPath and on screen; an empty list changes
					// nothing.
					for (int j = 0; j < size; j++) {
						PhotoBean bean = array.get(j);
						showPic(bean.getPath());
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("SINGLE_SELECT_OK");
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(mBroadcast, filter);
	}

	@Override
	protected void onDestroy() {
		if (mBroadcast != null) {
			unregisterReceiver(mBroadcast);
		}
		super.onDestroy();
	}

	@Override
	public String getActivityName() {
		return "AuthenticActivity";
	}

	private void init() {
		initView();
		// initView must run first, because initData and initEvent use the views and the
		// photoSelectDialog it creates.
		initData();
		initEvent();
	}

	private void initEvent() {
		tv_contact.setOnClickListener(this);
		relativeLayout_identity.setOnClickListener(this);
		tv_commit.setOnClickListener(this);
		photoSelectDialog.setOnPhotoAlbum(new PhotoSelectDialog.OnPhotoAlbumClickListner() {
			@Override
			public void onPhotoAlbum() {
				try {
					PhotoSingleSelectActivity.start(AuthenticActivity.this, "AuthenticActivity");
					overridePendingTransition(R.anim.pop_window_in, R.anim.empty_anim);
				} catch (Exception e) {
					ToastUtil.showLongToast("找不到系统相册");
				}
			}
		});
		photoSelectDialog.setOnPhotoCamera(new PhotoSelectDialog.OnPhotoCameraClickListner() {
			@Override
			public void onPhotoCamera() {
				try {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					String photoName = "Img_" + System.currentTimeMillis() + ".jpg";
					// photoPath is set before the camera starts because the camera writes to this
					// file and onActivityResult reads the field back to show it.
					photoPath = SDCardCache.getCachePath(AuthenticActivity.this) + File.separator + photoName;
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
					// Request code 1 is the code onActivityResult checks.
					startActivityForResult(intent, 1);
				} catch (Exception e) {
					ToastUtil.showLongToast("找不到系统相机");
				}
			}
		});
		photoSelectDialog.setOnBtncancle(new PhotoSelectDialog.OnBtnCancleClickListner() {
			@Override
			public void onBtnCancle() {
				photoSelectDialog.hidden();
			}
		});
	}

	private void initData() {
		getIntent();
		updateStatus();
	}

	/** 根据PrivateSharePreference.getInstance().getAuth() 改变控件显示 */
	private void updateStatus() {
		String auth = PrivateSharePreference.getInstance().getAuth(); // -3 未上传；0 审核中；1 审核通过；2 审核不通过；
		// Any auth value other than the four handled leaves both texts as the layout set them.
		if ("-3".equals(auth)) {
			tv_authenticState.setText("未上传资料");
			tv_authenticState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

			tv_stateResult.setText("您还未上传资料，请上传资料认证！");
		} else if ("2".equals(auth)) {
			tv_authenticState.setText("审核不通过");
			// Only the rejected state puts an icon at the start of the state text; the other
			// states clear it.
			tv_authenticState.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.audit_failed), null, null, null);
			tv_stateResult.setText("您上传的图片审核未通过，请重新上传认证！");
		} else if ("0".equals(auth)) {
			tv_authenticState.setText("审核中");
			tv_authenticState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			tv_stateResult.setText("您上传的图片正在审核中！");
		} else if ("1".equals(auth)) {
			tv_authenticState.setText("审核通过");
			tv_authenticState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			tv_stateResult.setText("您上传的图片已经审核通过！");
		}

		// FIT_XY stretches the stored picture to the frame; showPic switches to CENTER_CROP for a
		// newly chosen photo.
		img_identity.setScaleType(ImageView.ScaleType.FIT_XY);
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configMemoryCacheEnabled(true).configDiskCacheEnabled(true);
		LoginUserBean loginUserBean = PrivateSharePreference.getInstance().getLoginUserBean();
		// Loads the picture address from the saved login data, with memory and disk caching
		// enabled.
		bitmapUtils.display(img_identity, loginUserBean.getPic());
	}

	/** 初始化界面控件 */
	private void initView() {
		tv_contact = (TextView) findViewById(R.id.tv_contact);
		tv_authenticState = (TextView) findViewById(R.id.tv_authenticState);
		tv_stateResult = (TextView) findViewById(R.id.tv_stateResult);
		relativeLayout_identity = (RelativeLayout) findViewById(R.id.relativeLayout_identity);
		img_identity = (ImageView) findViewById(R.id.img_identity);
		view_identity = findViewById(R.id.view_identity);
		pb_identity = (ProgressBar) findViewById(R.id.pb_identity);
		tv_identity = (TextView) findViewById(R.id.tv_identity);
		linear_identity = (LinearLayout) findViewById(R.id.linear_identity);
		tv_commit = (TextView) findViewById(R.id.tv_commit);

		// The image, the overlay and the progress bar all get the same box: screen width less 20
		// dp, with a height of four fifths of that width. For example, a 1080 px screen where 20
		// dp is 60 px gives 1020 by 816.
		int width = HdcUtil.getWidthPixels(this) - HdcUtil.dp2px(20.0F);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width * 4 / 5);
		img_identity.setLayoutParams(params);
		view_identity.setLayoutParams(params);
		pb_identity.setLayoutParams(params);
		pb_identity.setProgress(0);

		photoSelectDialog = new PhotoSelectDialog(this);
	}

	/**
	 * Overridden with an empty body, so the back key does not close this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back: //返回
				finish();
				break;
			case R.id.tv_commit: //提交
				// Disabling submit before the upload keeps a second tap from starting another
				// upload. uploadPic reads photoPath, which showPic sets when it enables this
				// control.
				pb_identity.setVisibility(View.VISIBLE);
				tv_identity.setVisibility(View.VISIBLE);
				tv_commit.setEnabled(false);
				tv_commit.setText("正在提交资料中,请稍后！");
				uploadPic();
				break;
			case R.id.tv_contact: //联系客服
				HdcUtil.dial(this, "联系客服","即将拨打客服电话：" + getResources().getString(R.string.service_center_number), getResources().getString(R.string.service_center_number));
				break;
			case R.id.relativeLayout_identity: //拍照上传
				photoSelectDialog.show(1);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 matches the camera launch in onPhotoCamera; for any result other than RESULT_OK,
		// nothing is shown.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				ToastUtil.showShortToast("拍照成功");
				showPic(photoPath);
			}
		}
	}

	/**
	 * 显示选中的图片
	 */
	private void showPic(String photoPath) {
		// When StringUtil.isNull flags the path, the method returns before anything changes, so
		// the previous photo and the submit state stay as they were.
		if (StringUtil.isNull(photoPath))
			return;
		// Stores the path in the field that uploadPic reads on submit.
		this.photoPath = photoPath;
		img_identity.setScaleType(ImageView.ScaleType.CENTER_CROP);
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDiskCacheEnabled(true).configMemoryCacheEnabled(true);
		bitmapUtils.display(img_identity, this.photoPath);
		linear_identity.setVisibility(View.GONE);
		view_identity.setVisibility(View.GONE);
		tv_commit.setEnabled(true);
	}

	/** 上传图片 */
	private void uploadPic() {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("file", new File(photoPath));

		HttpUtils httpUtils = new HttpUtils();

		// This check runs before send, so onStart has not yet disabled the picture area, and only
		// the submit controls need restoring.
		if (!NetworkUtil.isNetworkOk()) {
			ToastUtil.showLongToast(R.string.net_exception);
			pb_identity.setVisibility(View.GONE);
			tv_identity.setVisibility(View.GONE);
			tv_commit.setText("提交失败，点击重试！");
			tv_commit.setEnabled(true);
			return;
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, urlUploadPic, requestParams, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// Disabling the picture area keeps photoPath from changing while the file is being
				// sent; each failure branch enables it again.
				relativeLayout_identity.setEnabled(false);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if (isUploading) {
					// Percentage of bytes sent. For example, 512 of 2048 gives 25, shown on the
					// bar and as "25%".
					int progress = (int) (current * 100 / total);
					pb_identity.setProgress(progress);
					tv_identity.setText(progress + "%");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The raw reply body is passed on unparsed, and uploadPicCompleteCallback parses
				// it.
				uploadPicCompleteCallback(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtil.showLongToast("上传图片失败，请重试！");
				pb_identity.setVisibility(View.GONE);
				tv_identity.setVisibility(View.GONE);
				tv_commit.setText("提交失败，点击重试！");
				tv_commit.setEnabled(true);
				relativeLayout_identity.setEnabled(true);
			}
		});
	}

	/** 上传完成后回调接口 */
	private void uploadPicCompleteCallback(String responseInfo) {
		RequestParams params = new RequestParams();
		// tk carries the stored token and v the app version code, both read at call time.
		params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
		params.addBodyParameter("v", String.valueOf(HdcUtil.getVersionCode()));
		String imginfo = "";
		try {
			JSONObject jsonObject = JSONObject.parseObject(responseInfo);
			// Builds imginfo as photoID, then 61, then imgurl, separated by commas. If the upload
			// reply cannot be parsed, no request goes out and the controls return to the retry state.
			imginfo = jsonObject.getString("photoID") + ",61," + jsonObject.getString("imgurl");
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showLongToast("上传图片失败，请重试！");
			pb_identity.setVisibility(View.GONE);
			tv_identity.setVisibility(View.GONE);
			tv_commit.setText("提交失败，点击重试！");
			tv_commit.setEnabled(true);
			relativeLayout_identity.setEnabled(true);
			return;
		}

		params.addBodyParameter("imginfo", imginfo);

		// Checked again before the second request; by now onStart has disabled the picture area,
		// so it is enabled again as well.
		if (!NetworkUtil.isNetworkOk()) {
			ToastUtil.showLongToast(R.string.net_exception);
			pb_identity.setVisibility(View.GONE);
			tv_identity.setVisibility(View.GONE);
			tv_commit.setText("提交失败，点击重试！");
			tv_commit.setEnabled(true);
			relativeLayout_identity.setEnabled(true);
			return;
		}

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, urlUploadPicCompleteCallback, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
					// Only s equal to "1" counts as success. Any other value or a missing key goes
					// to the else branch, and an unreadable body lands in the catch.
					String success = jsonObject.getString("s");//1是成功
					if ("1".equals(success)) {
						//提交成功，1小时内审核反馈！
						ToastUtil.showLongToast("提交成功，1小时内审核反馈！");

						Intent intent = new Intent(AuthenticActivity.this, MainActivity.class);
						startActivity(intent);
						// Finishing after starting MainActivity takes this screen off the back
						// stack.
						finish();
					} else {
						ToastUtil.showLongToast("上传图片失败，请重试！");
						pb_identity.setVisibility(View.GONE);
						tv_identity.setVisibility(View.GONE);
						tv_commit.setText("提交失败，点击重试！");
						tv_commit.setEnabled(true);
						relativeLayout_identity.setEnabled(true);
					}
				} catch (Exception e) {
					// This branch restores the controls without a toast, unlike the other failure
					// branches.
					e.printStackTrace();
					pb_identity.setVisibility(View.GONE);
					tv_identity.setVisibility(View.GONE);
					tv_commit.setText("提交失败，点击重试！");
					tv_commit.setEnabled(true);
					relativeLayout_identity.setEnabled(true);
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtil.showLongToast("上传图片失败，请重试！");
				pb_identity.setVisibility(View.GONE);
				tv_identity.setVisibility(View.GONE);
				tv_commit.setText("提交失败，点击重试！");
				tv_commit.setEnabled(true);
				relativeLayout_identity.setEnabled(true);
			}
		});
	}
}
