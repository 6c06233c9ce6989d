/*
 * Static helpers used across the app's screens: unit conversions and screen sizes from the
 * application context's display metrics, device and version details, a placeholder row for empty
 * lists, phone-number checking, and the dialing flow. The dialing methods chain together.
 * callAndEvaluate checks the logged-in user's status, shows a confirm dialog, posts a call record
 * through callHistory, starts the call, and two seconds later shows a rating dialog. Server
 * replies are JSON whose "s" field picks the branch, and status "2" always leads to InvaliDailog.
 */
package com.welvitec.enterprise.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.HdcApplication;
import com.welvitec.enterprise.application.PrivateSharePreference;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.application.SessionManager;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.carlist.Evaluation;
import com.welvitec.enterprise.dialog.HdcDialog;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.update.UpdateApp;
import com.welvitec.enterprise.view.dialog.DefaultDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class HdcUtil {
	/**
	 * Both call-record endpoints are built once, when the class initializes, so they keep whatever
	 * base URL UrlBean returned then; callHistory picks one by its goodsOrCar argument.
	 */
	private static String urlCallGoods = UrlBean.getBaseUrl() + "/Order/GoodsPhoneCallRecord";
	private static String urlCallCar = UrlBean.getBaseUrl() + "/WaitVehicle/AddVCPhoneHistory";

	/**
	 * dp 转化为px
	 *
	 * @param dpValue
	 * @return
	 */
	public static int dp2px(float dpValue) {
		// density is the pixels-per-dp factor of the current display.
		final float scale = HdcApplication.getContext().getResources()
				.getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest integer: 10.3 dp at
		// density 2.0 gives 20.6 + 0.5 = 21.1, which truncates to 21 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * px转化为dp
	 *
	 * @param pxValue
	 * @return
	 */
	public static int px2dp(float pxValue) {
		final float scale = HdcApplication.getContext().getResources()
				.getDisplayMetrics().density;
		// Inverse of dp2px with the same rounding: 21 px at density 2.0 gives 10.5 + 0.5 = 11 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * px转化为sp
	 *
	 * @param pxValue
	 * @return
	 */
	public static int px2sp(float pxValue) {
		// scaledDensity also includes the user's font-size setting, so sp values follow the system
		// text scale.
		final float fontScale = HdcApplication.getContext().getResources()
				.getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * sp转化为px
	 *
	 * @param spValue
	 * @return
	 */
	public static int sp2px(float spValue) {
		final float fontScale = HdcApplication.getContext().getResources()
				.getDisplayMetrics().scaledDensity;
		// Example: 14 sp at scaledDensity 3.0 gives 42 + 0.5 = 42.5, truncated to 42 px.
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 获取手机IMEI
	 *
	 * @return
	 */
	public static String getUserPhoneIMEI() {
		TelephonyManager tm = (TelephonyManager) HdcApplication.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * @param title 标题
	 * @param msg   提示信息
	 * @param phone 电话号码
	 */
	public static void dial(final Activity context, String title, String msg, String phone) {
		// A null number shows nothing at all; an empty string still opens the dialog.
		if (phone != null) {
			final String phoneNumber;
			DefaultDialog dialog = new DefaultDialog(context);
			// 去掉号码中的横线
			if (phone.contains("-")) {
				// Every hyphen is removed, so "010-1234-5678" becomes "01012345678" before it goes
				// into the tel: URI.
				phoneNumber = phone.replaceAll("-", "");
			} else {
				phoneNumber = phone;
			}
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setTitle(title);
			dialog.setMsg(msg);
			dialog.setOnCancelClickListener("取消", new DefaultDialog.OnCancelClickListener() {
				@Override
				public void onCancelClick(Dialog dialog) {
					dialog.dismiss();
				}
			});
			// CALL_PHONE is checked when the button is clicked, not when the dialog is built.
			// Without the permission, only a toast appears and the dialog stays open so the user
			// can still cancel.
			dialog.setOnSubmitClickListener("拨打", new DefaultDialog.OnSubmitClickListener() {

				@Override
				public void onSubmitClick(Dialog dialog) {
					// 检查电话权限
					if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) ==
							PackageManager.PERMISSION_GRANTED) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						dialog.dismiss();
						return;
					}
					Toast.makeText(context, "缺少必要权限", Toast.LENGTH_SHORT).show();
				}
			});
			dialog.create();
			dialog.show();
		}
	}

	/**
	 * 获取屏幕宽度
	 *
	 * @param activity
	 * @return
	 */
	public static int getWidthPixels(Activity activity) {
		// Fills a fresh DisplayMetrics from the activity's default display, so the result is in
		// physical pixels of that display.
		DisplayMetrics dm = new DisplayMetrics();
		//取得窗口属性
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		//窗口的宽度
		return dm.widthPixels;
	}

	/**
	 * 获取屏幕高度
	 *
	 * @param activity
	 * @return
	 */
	public static int getHeightPixels(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		//取得窗口属性
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		//窗口高度
		return dm.heightPixels;
	}

	/**
	 * 初始化横幅的宽度
	 *
	 * @param activity
	 * @return
	 */
	public static int initPhotoWidth(Activity activity) {
		// Half the screen width, for example 540 px on a 1080 px screen.
		return getWidthPixels(activity) / 2;
	}

	/**
	 * 初始化横幅的高度
	 *
	 * @param activity
	 * @return
	 */
	public static int initPhotoHeight(Activity activity) {
		// Also derived from the width, so both banner helpers give the same value: 540 × 540 on a
		// 1080 px wide screen.
		return HdcUtil.getWidthPixels(activity) / 2;
	}

	/**
	 * 获取应用版本号,与UpdateApp中保持一致
	 *
	 * @return 应用版本号
	 */
	public static int getVersionCode() {
		// Parses the string version code held by UpdateApp; a non-numeric string makes
		// Integer.parseInt throw NumberFormatException to the caller.
		return Integer.parseInt(UpdateApp.getCurrentVersionCode());
	}

	/**
	 * 获取应用版本名称
	 *
	 * @return 成功返回应用版本名称，失败返回空
	 */
	public static String getVersionName() {
		// Any failure, including an unknown package name, is logged and turns into an empty string
		// rather than an exception.
		try {
			PackageManager pm = HdcApplication.getContext().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(HdcApplication.getContext().getPackageName(), 0);
			return pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取手机信息，包括品牌，型号，系统版本，手机总内存，手机可用内存，SD卡内存，SD卡可用内存
	 *
	 * @return 手机信息
	 */
	public static String getPhoneInfo() {
		// Builds one Chinese-labelled line from brand, model, OS release, RAM figures and
		// external-storage figures.
		String result = "";
		//获取运营信息
		TelephonyManager tm = (TelephonyManager) HdcApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		//获取手机品牌
		String phoneBrand = Build.BRAND;
		//获取手机型号
		String phoneModel = Build.MODEL;
		//获取ANDROID系统版本号
		String phoneOS = Build.VERSION.RELEASE;
		//获取手机设备号ID
		tm.getDeviceId();
		//get mobile imsi
		tm.getSubscriberId();
		//get mobile number
		tm.getLine1Number();
		//get mobile provider
		tm.getSimOperatorName();
		String phoneTotalRam = "";
		String phoneAvailableRam = "";
		//获取ram
		ActivityManager am = (ActivityManager) HdcApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// The system fills availMem in bytes.
		am.getMemoryInfo(mi);
		//可用内存大小
		long availableMemory = mi.availMem;
		long totalMemory = 0;
		try {
			// The first line of /proc/meminfo has the form "MemTotal: 3891024 kB"; splitting it on
			// runs of whitespace puts the number at index 1.
			FileReader fileReader = new FileReader("/proc/meminfo");
			BufferedReader reader = new BufferedReader(fileReader, 8192);
			//total Memory
			String memTotalKb = reader.readLine().split("\\s+")[1];
			// The value is in kilobytes and is multiplied by 1024L as a long, so 3891024 kB
			// becomes 3,984,408,576 bytes. If reading fails, the total stays 0.
			totalMemory = Integer.valueOf(memTotalKb).intValue() * 1024L;
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// formatFileSize turns a byte count into a short human-readable size string for the
		// current locale.
		phoneTotalRam = Formatter.formatFileSize(HdcApplication.getContext(), totalMemory);
		phoneAvailableRam = Formatter.formatFileSize(
				HdcApplication.getContext(),
				availableMemory);
		// Both SD figures are recomputed on every call by the private StatFs helpers below.
		result = "品牌:" + phoneBrand + "，型号:" + phoneModel + "，Android OS:" + phoneOS + "，机身总内存:" + phoneTotalRam + "，机身可用内存:" + phoneAvailableRam +
				"，SD卡总内存:" + getSDTotalSize() + "，SD卡可用内存:" + getSDAvailableSize();

		return result;
	}

	/**
	 * SD卡内存总大小
	 *
	 * @return
	 */
	private static String getSDTotalSize() {
		// Runs StatFs on the external storage root; total bytes are block size times block count.
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// Both factors are longs, so the product does not wrap: 4096-byte blocks × 1,000,000
		// blocks gives 4,096,000,000 bytes, which is beyond the int range.
		return Formatter.formatFileSize(HdcApplication.getContext(), blockSize * totalBlocks);
	}

	/**
	 * SD卡内存可用大小
	 *
	 * @return
	 */
	private static String getSDAvailableSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		// getAvailableBlocks counts only blocks available to apps, which excludes blocks the file
		// system reserves.
		long availableBlocks = stat.getAvailableBlocks();
		return Formatter.formatFileSize(HdcApplication.getContext(), blockSize * availableBlocks);
	}

	/**
	 * 手机内存总大小
	 *
	 * @return
	 */
	private static String getRomTotalSize() {
		// Same calculation as the SD helpers, but on the internal data partition.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return Formatter.formatFileSize(HdcApplication.getContext(), blockSize * totalBlocks);
	}

	/**
	 * 手机内存可用大小
	 *
	 * @return
	 */
	private static String getRomAvailableSize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return Formatter.formatFileSize(HdcApplication.getContext(), blockSize * availableBlocks);
	}

	/**
	 * 没有数据时显示此界面
	 *
	 * @param activity
	 * @param listView
	 * @param msg
	 */
	public static void noDataShow(Activity activity, ListView listView, String msg) {
		// The message becomes the single row of a NoDataAdapter, replacing whatever adapter the
		// list had before.
		List<String> list = new ArrayList<String>();
		list.add(msg);
		NoDataAdapter noDataAdapter = new NoDataAdapter(activity, list);
		listView.setAdapter(noDataAdapter);
	}

	/**
	 * 手机号码检验
	 *
	 * @param phone
	 * @return true表示正确，false表示错误
	 */
	public static boolean isMobileNO(String phone) {
		// Pattern.matches requires the whole string to match: a 1, then a digit from 1 to 9, then
		// nine digits, 11 in all. "13812345678" passes, while "10812345678" and "+8613812345678"
		// fail.
		if (Pattern.matches("1[1-9][0-9]{9}", phone)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 打电话记录接口
	 *
	 * @param id
	 * @param tp
	 * @param reqId
	 * @param phoneNum
	 * @param goodsOrCar
	 */
	public static void callHistory(
			final Activity activity,
			String id,
			String tp,
			String reqId,
			String phoneNum,
			String goodsOrCar,
			String fromWhere,
			final CallHistoryCallBack callHistoryCallBack) {
		// Creates a new HttpUtils per call. The request runs asynchronously, and this method
		// returns before the reply arrives.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// tk is the stored login token, v is the numeric app version and p is the dialed number.
		params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
		params.addBodyParameter("v", "" + getVersionCode());
		params.addBodyParameter("p", phoneNum);
		// 车源id或货源id
		params.addBodyParameter("id", id);
		// 来源
		params.addBodyParameter("fw", fromWhere);
		// 过滤空的Id字段
		if (!TextUtils.isEmpty(reqId)) {
			// fromid and tp are sent only when non-empty, so the server sees them as absent rather
			// than blank.
			params.addBodyParameter("fromid", reqId);
		}
		// 过滤空的tp参数
		if (!TextUtils.isEmpty(tp)) {
			params.addBodyParameter("tp", tp);
		}
		String url = "";
		// 货源
		if ("1".equals(goodsOrCar)) {
			// "1" selects the goods record endpoint and "2" the vehicle one; any other value
			// leaves url as the empty string.
			url = urlCallGoods;
		} else if ("2".equals(goodsOrCar)) {
			url = urlCallCar;
		}
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// Status "1" reports success to the optional callback, "0" is ignored, "2"
					// shows InvaliDailog, and any other status shows the server's "m" text as a
					// toast. A reply missing "s" throws inside the try and ends with no callback
					// or message.
					if (json.has("s") && "1".equals(json.getString("s"))) {
						if (callHistoryCallBack != null) {
							callHistoryCallBack.onCallHistoryOk();
						}
					} else if (!"0".equals(json.getString("s"))) {
						if ("2".equals(json.getString("s"))) {
							InvaliDailog.show(activity);
						} else {
							Toast.makeText(activity, json.getString("m"), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failures are only logged; the callback is not invoked.
				error.printStackTrace();
			}
		});
	}

	/**
	 * 打电话接口
	 *
	 * @param id
	 * @param tp
	 * @param reqid
	 * @param phoneNum
	 * @param goodsOrCar
	 * @param title
	 * @param content
	 */
	public static void callAndEvaluate(final Activity activity,
	                                   String id,
	                                   String tp,
	                                   String reqid,
	                                   String goodsOrCar,
	                                   String fromWhere,
	                                   String title,
	                                   String content,
	                                   final String phoneNum,
	                                   final CallHistoryCallBack callHistoryCallBack,
	                                   final EvaluationCallBack evaluationCallBack) {

		// A null or empty number stops here with a short toast, before any dialog is built.
		if (TextUtils.isEmpty(phoneNum)) {
			ToastUtil.showShortToast("电话号码为空");
			return;
		}
		// The confirm dialog is built here but shown only at the end of this method, and only when
		// the account check allows it.
		final HdcDialog callDialog = new HdcDialog(activity, title, content, "取消", "呼出");
		// 确定
		callDialog.setOnSubmitClickListener(new HdcDialog.OnSubmitClickListener() {

			@Override
			public void onSubmitClick() {
				// The dialog hides before the permission check. A missing permission therefore
				// closes it with a toast, and no record is posted and no call is made.
				callDialog.hidden();
				// 检查电话权限
				if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) !=
						PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(activity, "缺少必要权限", Toast.LENGTH_SHORT).show();
					return;
				}
				// The call record is posted before the call starts; because the post is
				// asynchronous, the dial does not wait for the server.
				callHistory(activity, id, tp, reqid, phoneNum, goodsOrCar, fromWhere, callHistoryCallBack);

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + phoneNum));
				activity.startActivity(intent);
				// Evaluation receives the same id, tp, reqid and goodsOrCar that were sent with
				// the call record.
				final Evaluation evaluation = new Evaluation(id, tp, reqid, goodsOrCar, activity);
				View view = evaluation.getView();

				final Dialog evaluationDialog = new Dialog(activity, R.style.dialog);
				evaluationDialog.setContentView(view);
				// Back presses and outside touches cannot close the rating dialog, so only
				// evaluationClicked dismisses it.
				evaluationDialog.setCancelable(false);
				evaluationDialog.setCanceledOnTouchOutside(false);
				FrameLayout flEvaluation = (FrameLayout) view.findViewById(R.id.fl_evaluation);
				// The rating panel takes four-fifths of the screen width, for example 864 px on a
				// 1080 px screen, and its height comes from its content.
				flEvaluation.setLayoutParams(new FrameLayout.LayoutParams(
						getWidthPixels(activity) * 4 / 5,
						FrameLayout.LayoutParams.WRAP_CONTENT));

				evaluation.setOnEvalution(new Evaluation.OnEvalution() {

					@Override
					public void evaluationClicked() {
						if (evaluationDialog != null && evaluationDialog.isShowing()) {
							evaluationDialog.dismiss();
						}
					}

					@Override
					public void evaluationOk(int reputation) {
						// evaluationCallBack is called without a null check, so a caller whose
						// user can submit a rating must pass a non-null one.
						evaluationCallBack.onEvaluationOk(reputation);

					}
				});
				// After 2000 ms on the calling thread's looper, the rating dialog is shown only if
				// the activity is not finishing and the dialog is not already showing.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (activity != null && !activity.isFinishing()) {
							if (!evaluationDialog.isShowing()) {
								evaluationDialog.show();
							}
						}
					}
				}, 2000);
			}
		});
		// 取消
		callDialog.setOnCancleClickListener(new HdcDialog.OnCancleClickListener() {

			@Override
			public void onCancleClick() {
				callDialog.hidden();
			}
		});
		// 资料未审核
		String proMsg = "资料审核中，审核通过后才能进行该操作！";
		// Shown instead of the confirm dialog for accounts still under review. Its submit button
		// dials the service-center number read from resources.
		final HdcDialog warnDialog = new HdcDialog(activity, "提示", proMsg, "知道了", "咨询客服");
		warnDialog.setOnSubmitClickListener(new HdcDialog.OnSubmitClickListener() {

			@Override
			public void onSubmitClick() {
				String number = activity.getResources().getString(R.string.service_center_number);
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}
		});
		// The confirm dialog appears when either corpStatus or sourceType equals 2; only when both
		// differ from 2 is the review warning shown.
		if (SessionManager.getInstance().getUser().getCorpStatus().intValue() != 2 && SessionManager.getInstance().getUser().getSourceType() != 2) {
			warnDialog.show();
		} else {
			callDialog.show();
		}
	}

	/**
	 * 获取企业的联系人和电话号码
	 *
	 * @param activity
	 */
	public static void getCorpContact(final Activity activity) {
		// The URL is built on each call, unlike the two static fields, so it follows the current
		// base URL.
		String url = UrlBean.getBaseUrl() + "/My/GetCorpContact";

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
		params.addBodyParameter("v", "" + getVersionCode());
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					if (json.has("s") && "1".equals(json.getString("s"))) {
						JSONArray jsonArray = json.getJSONArray("d");
						for (int i = 0; i < jsonArray.length(); i++) {
							// tp "1" fills the stored goods contact and "2" the vehicle contact;
							// other tp values are skipped. Only non-empty names and phones
							// overwrite stored values, so a blank field keeps the previous one.
							JSONObject job = jsonArray.getJSONObject(i);
							// 货源电话和联系人
							if ("1".equals(job.getString("tp"))) {
								if (!TextUtils.isEmpty(job.getString("un"))) {
									PrivateSharePreference.getInstance().setLastPublishGoodsCn(job.getString("un"));
								}
								if (!TextUtils.isEmpty(job.getString("p"))) {
									PrivateSharePreference.getInstance().setLastPublishGoodsPhone(job.getString("p"));
								}
							}
							// 车源电话和联系人
							else if ("2".equals(job.getString("tp"))) {
								if (!TextUtils.isEmpty(job.getString("un"))) {
									PrivateSharePreference.getInstance().setLastPublishCarCn(job.getString("un"));
								}
								if (!TextUtils.isEmpty(job.getString("p"))) {
									PrivateSharePreference.getInstance().setLastPublishCarPhone(job.getString("p"));
								}
							}
						}
					} else if ("2".equals(json.getString("s"))) {
						InvaliDailog.show(activity);
					}
				} catch (Exception e) {
					// A missing key makes getString throw and lands here. That ends the loop:
					// later entries go unprocessed, while earlier ones stay saved.
					e.printStackTrace();
				}
			}

			// Failures are ignored, leaving the stored contacts unchanged.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * 点击不可用一秒
	 *
	 * @param view
	 */
	public static void loadViewSate(final View view) {
		// Clicks are disabled at once and re-enabled after 1000 ms through a Handler on the
		// calling thread's looper, so repeated taps within that second are dropped.
		view.setClickable(false);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				view.setClickable(true);
			}
		}, 1000);
	}

	/**
	 * Called by callHistory only when the record reply has status "1".
	 */
	public interface CallHistoryCallBack {

		void onCallHistoryOk();
	}

	/**
	 * Receives the reputation value that Evaluation passes to evaluationOk.
	 */
	public interface EvaluationCallBack {

		void onEvaluationOk(int reputation);
	}
}
