/*
 * Main screen with three tabs (home, demand sheet, my info), each a fragment in a CustomViewPager
 * and switched by a bottom bar of LinearLayouts. onCreate builds the views, selects the home tab,
 * starts location and the update check, then fetches the user from the server, stores it and may
 * prompt about company certification. The stored user's corpStatus decides whether the bill tab
 * opens; the gate dialog can phone customer service, asking for CALL_PHONE at runtime if needed.
 * onResume refreshes the message red dot each time, and two back presses within three seconds
 * close every collected activity.
 */
package com.welvitec.enterprise.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.enterprise.Location.LocationService;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.HdcApplication;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.application.SessionManager;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.homepage.HomePageFragment;
import com.welvitec.enterprise.login.LoginActivity;
import com.welvitec.enterprise.model.user.DataUserModel;
import com.welvitec.enterprise.model.user.UserModel;
import com.welvitec.enterprise.personinfo.MyInfoFragment;
import com.welvitec.enterprise.personinfo.authentication.MineInFoAuthActivity;
import com.welvitec.enterprise.requestbill.DemandSheetFragment;
import com.welvitec.enterprise.requestbill.HistoryWayBillActivity;
import com.welvitec.enterprise.update.UpdateApp;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.util.ToastUtil;
import com.welvitec.enterprise.util.request.CommonCallback.ResponseCallBack;
import com.welvitec.enterprise.util.request.XUtil;
import com.welvitec.enterprise.view.CustomViewPager;
import com.welvitec.enterprise.view.dialog.DefaultDialog;
import com.lidroid.xutils.HttpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

	private CustomViewPager viewPager;
	private LinearLayout linear_mainPage, linear_bill, linear_myInfo;
	private ImageView img_mainPage, img_bill, img_myInfo;
	private TextView tv_mainPage, tv_bill, tv_myInfo;
	private TextView title;
	private ArrayList<Fragment> mList;
	private HomePageFragment fg_homePage;
	private DemandSheetFragment fg_bill;
	private MyInfoFragment fg_myInfo;
	private Toolbar toolbar;
	private View view_red_point;
	/**
	 * Request code for the CALL_PHONE request; onRequestPermissionsResult acts only on this code.
	 */
	private static final int PERMISSIONS_CALL = 2001;
	private FragmentManager fm;
	/**
	 * Index of the selected tab, 0 to 2, kept in step with the pager by selectClickItem.
	 */
	private int currentItem;
	private TextView history_waybill;
	public static final String RE_RELEASE_GET_USERINFO = "re_release_getuserinfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Registered so that ActivityCollector.removeAll in onBackPressed can close this screen
		// too; it is removed again in onDestroy.
		ActivityCollector.put(this);
		// A missing userId only brings a warning toast; startup goes on regardless.
		if (TextUtils.isEmpty(SessionManager.getInstance().getUser().getUserId())) {
			ToastUtil.showShortToast("获取userId失败,可能无法正常接收消息");
		}
		// initView must run first: initData clicks the home tab and needs the views and listeners
		// set there.
		initView();
		initData();
		syncUserInfo();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.remove(this);
	}


	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on every resume, so the dot reflects messages read on other screens.
		checkRedPoint();
	}

	/**
	 * Posts the token and app version code to the red dot endpoint. The dot stays as it was on
	 * request errors and on parse failures, which are caught and printed.
	 */
	private void checkRedPoint() {
		String url = UrlBean.getBaseUrl() + "/Message/GetRedDotList";
		new HttpUtils();
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
		params.addBodyParameter("v", "" + HdcUtil.getVersionCode());
		XUtil.POSTParams(params, new ResponseCallBack<Object>() {
			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				try {
					JSONObject object = new JSONObject(o.toString());
					// For {"s":"1","vcount":"3"} the dot is shown, and for vcount "0" it is
					// hidden; "s" of "2" shows the invalid-session dialog. A reply without "s"
					// makes getString throw, which the catch below absorbs.
					if (object.has("s") && "1".equals(object.getString("s"))) {
						int vcount = Integer.parseInt(object.getString("vcount"));
						if (vcount > 0) {
							view_red_point.setVisibility(View.VISIBLE);
						} else {
							view_red_point.setVisibility(View.GONE);
						}
					} else if ("2".equals(object.getString("s"))) {
						InvaliDailog.show(MainActivity.this);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Time of the last back press that showed the toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long firsTime = 0;

	@Override
	public void onBackPressed() {
		long secondTime = System.currentTimeMillis();
		// Example: a press at 10000 ms shows the toast, and one at 12000 ms (gap 2000) closes all
		// activities. One at 14000 ms (gap 4000) shows the toast again and resets the time.
		if (secondTime - firsTime > 3000) {
			ToastUtil.showLongToast("再按一次返回键退出！");
			firsTime = secondTime;
		} else {
			ActivityCollector.removeAll();
		}
	}

	private void initView() {
		viewPager = (CustomViewPager) findViewById(R.id.viewPager);
		linear_mainPage = (LinearLayout) findViewById(R.id.linear_mainPage);
		img_mainPage = (ImageView) findViewById(R.id.img_mainPage);
		title = (TextView) findViewById(R.id.title);
		history_waybill = (TextView) findViewById(R.id.history_waybill);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		tv_mainPage = (TextView) findViewById(R.id.tv_mainPage);
		linear_bill = (LinearLayout) findViewById(R.id.linear_bill);
		img_bill = (ImageView) findViewById(R.id.img_bill);
		tv_bill = (TextView) findViewById(R.id.tv_bill);
		linear_myInfo = (LinearLayout) findViewById(R.id.linear_myInfo);
		img_myInfo = (ImageView) findViewById(R.id.img_myInfo);
		tv_myInfo = (TextView) findViewById(R.id.tv_myInfo);
		view_red_point = findViewById(R.id.view_red_point);
		view_red_point.setVisibility(View.GONE);
		view_red_point.setVisibility(View.GONE);
		// List order fixes the page indices: 0 home, 1 bill, 2 my info, the same indices that
		// selectClickItem passes to setCurrentItem.
		mList = new ArrayList<>();
		fg_homePage = new HomePageFragment();
		fg_bill = new DemandSheetFragment();
		fg_myInfo = new MyInfoFragment();
		mList.add(fg_homePage);
		mList.add(fg_bill);
		mList.add(fg_myInfo);
		viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), mList));
		//缓存
		viewPager.setOffscreenPageLimit(mList.size());
		linear_mainPage.setOnClickListener(this);
		linear_bill.setOnClickListener(this);
		linear_myInfo.setOnClickListener(this);
		history_waybill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, HistoryWayBillActivity.class).putExtra("showBtn", true));
			}
		});

	}

	private void initData() {
		// Goes through onClick like a user tap; the home tab is never gated, so it is always
		// selected and styled.
		linear_mainPage.performClick();
		LocationService.start(this);
		new UpdateApp(this).checkUpdate(true);

	}

	@Override
	public void onClick(View v) {
		// Users with sourceType 2 skip the certification gate for every tab.
		if (SessionManager.getInstance().getUser().getSourceType() == 2) {
			selectClickItem(v.getId());
			return;
		}
		// Only the bill tab is gated. Integer.valueOf(2).equals treats a null corpStatus as not
		// approved without unboxing it.
		if (v.getId() == R.id.linear_bill &&
				!Integer.valueOf(2).equals(SessionManager.getInstance().getUser().getCorpStatus())) {
			// Not cancelable, so the user must pick "got it" or "contact service"; the tab stays
			// unchanged either way.
			DefaultDialog dialog = new DefaultDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.setTitle("提示");
			dialog.setMsg("资料审核中，审核通过后才能进行该操作！");
			dialog.setOnCancelClickListener("知道了", new DefaultDialog.OnCancelClickListener() {
				@Override
				public void onCancelClick(Dialog dialog) {
					dialog.dismiss();
				}
			});
			dialog.setOnSubmitClickListener("咨询客服", new DefaultDialog.OnSubmitClickListener() {
				@Override
				public void onSubmitClick(Dialog dialog) {
					call();
					dialog.dismiss();
				}
			});
			dialog.create();
			dialog.show();
			return;
		}
		selectClickItem(v.getId());
	}

	/**
	 * Dials the service number straight away when CALL_PHONE is granted. On Android M and up it
	 * otherwise requests the permission, and the call is placed in onRequestPermissionsResult.
	 * Below M without the permission nothing happens.
	 */
	private void call() {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + getResources().getString(R.string.service_center_number)));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(new String[]{
					Manifest.permission.CALL_PHONE,
			}, PERMISSIONS_CALL);
			shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
			grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERMISSIONS_CALL) {
			// An empty result array, as when the request is interrupted, is handled as a denial.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + getResources().getString(R.string.service_center_number)));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				// On denial, offers to open this app's system settings page so the permission can
				// be granted there.
				final DefaultDialog dialog = new DefaultDialog(this);
				dialog.setTitle("授权失败");
				dialog.setMsg("权限授权失败，前往设置页面进行设置");
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setOnCancelClickListener(getString(R.string.cancel), new DefaultDialog.OnCancelClickListener() {
					@Override
					public void onCancelClick(Dialog dg) {
						dg.dismiss();
					}
				});
				dialog.setOnSubmitClickListener(getString(R.string.ok), new DefaultDialog.OnSubmitClickListener() {
					@Override
					public void onSubmitClick(Dialog dg) {
						dg.dismiss();
						startActivityForResult(getAppDetailSettingIntent(), 10);
					}
				});
				dialog.create();
				dialog.show();
			}
		}
	}

	// 跳转设置页面
	protected Intent getAppDetailSettingIntent() {
		// On API 9 and up, builds the app details settings screen for this package; on API 8 and
		// below, it uses the old InstalledAppDetails activity with the package name as an extra.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
		}
		return intent;
	}

	/**
	 * Resets all three tabs to their unselected style, then highlights the chosen one. The toolbar
	 * is hidden only for my info, and the history link is shown only for bill. An unknown id
	 * leaves every tab unselected and the page unchanged.
	 */
	private void selectClickItem(int id) {
		initSelectItemsStyle();
		switch (id) {
			case R.id.linear_mainPage:
				// Passing false switches pages without the swipe animation.
				viewPager.setCurrentItem(0, false);
				currentItem = 0;
				tv_mainPage.setTextColor(getResources().getColor(R.color.light_blue));
				img_mainPage.setImageResource(R.mipmap.homepage_icon_select);
				title.setText(getString(R.string.haoduoche));
				toolbar.setVisibility(View.VISIBLE);
				history_waybill.setVisibility(View.GONE);
				break;
			case R.id.linear_bill:
				currentItem = 1;
				viewPager.setCurrentItem(1, false);
				tv_bill.setTextColor(getResources().getColor(R.color.light_blue));
				img_bill.setImageResource(R.mipmap.mybill_select);
				title.setText(getString(R.string.Demand_sheet));
				toolbar.setVisibility(View.VISIBLE);
				history_waybill.setVisibility(View.VISIBLE);
				// Selecting bill also sends the NEW_MATCHES broadcast each time.
				sendBroadcast(new Intent("NEW_MATCHES"));
				break;
			case R.id.linear_myInfo:
				currentItem = 2;
				viewPager.setCurrentItem(2, false);
				tv_myInfo.setTextColor(getResources().getColor(R.color.light_blue));
				img_myInfo.setImageResource(R.mipmap.myinfo_select);
				title.setText(getString(R.string.mine));
				toolbar.setVisibility(View.GONE);
				history_waybill.setVisibility(View.GONE);
				break;
		}
	}


	private void initSelectItemsStyle() {
		tv_mainPage.setTextColor(getResources().getColor(R.color.light_black_three));
		img_mainPage.setImageResource(R.mipmap.homepage_icon_unselect);
		tv_bill.setTextColor(getResources().getColor(R.color.light_black_three));
		img_bill.setImageResource(R.mipmap.mybill_unselect);
		tv_myInfo.setTextColor(getResources().getColor(R.color.light_black_three));
		img_myInfo.setImageResource(R.mipmap.myinfo_unselect);
	}


	/**
	 * Serves fragments from the shared list by position; getCount follows the list size, so the
	 * pager has as many pages as the list.
	 */
	public class MainPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragmentList;

		public MainPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}


		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}

	/**
	 * Fetches the current user and, on status 1 with data, saves it and runs commitPrompt. The s
	 * == 2 check is separate and shows the invalid-session dialog even if the data was saved.
	 */
	private void syncUserInfo() {
		XUtil.GET(UrlBean.USER_GETUSER, null, new ResponseCallBack<DataUserModel>() {
			@Override
			public void onSuccess(DataUserModel dataUserModel) {
				super.onSuccess(dataUserModel);
				if (dataUserModel.getStatus() == 1 && dataUserModel.getData() != null) {
					UserModel model = dataUserModel.getData();
					// Carries tk, corpId and act over from the session user, so the saved model
					// keeps those session values rather than whatever the fetched data holds.
					model.setTk(SessionManager.getInstance().getUser().getTk());
					model.setCorpId(SessionManager.getInstance().getUser().getCorpId());
					model.setAct(SessionManager.getInstance().getUser().getAct());
					((HdcApplication) getApplication()).saveLoginUser(model);
					commitPrompt(model);
				}
				if (dataUserModel.getS() == 2) {
					InvaliDailog.show(MainActivity.this);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}

	/**
	 * Shows no dialog when corpStatus is null or 2 (approved).
	 */
	private void commitPrompt(UserModel model) {
		Integer corpStatus = model.getCorpStatus();
		if (corpStatus == null) {
			return;
		}
		if (corpStatus.intValue() == 2) {
			return;
		}
		DefaultDialog dialog = new DefaultDialog(this);
		dialog.setTitle("友情提示");
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		String msg = "";
		// Values other than 0, 1 and 3 leave the message empty, but the dialog is still shown.
		switch (corpStatus) {
			case 0:
				msg = "认证资料未提交";
				break;
			case 1:
				msg = "您的个人资料正在审核当中！";
				break;
			case 3:
				msg = "您的资料审核不通过，请前往认证页面查看";
				break;
		}
		dialog.setMsg(msg);
		// Only 0 (not submitted) and 3 (rejected) get a button to the certification screen; 1 (in
		// review) shows just the message.
		if (corpStatus == 0 || corpStatus == 3) {
			dialog.setOnSubmitClickListener("去认证", new DefaultDialog.OnSubmitClickListener() {
				@Override
				public void onSubmitClick(Dialog dg) {
					startActivity(new Intent(MainActivity.this, MineInFoAuthActivity.class));
				}
			});
		}
		dialog.create();
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// REQUEST_CODE_AUTH with RESULT_OK re-fetches the user, so a changed corpStatus is
		// prompted for again.
		if (requestCode == LoginActivity.REQUEST_CODE_AUTH && resultCode == RESULT_OK) {
			syncUserInfo();
		}
	}
}
