/*
 * Lets the user pick one vehicle length and one vehicle type from two grids filled by a GET
 * request, or type a custom length, and returns both picks to the caller as the result.
 * lenghtmodel and typemodel hold the current picks; isEnable turns on btn_sure only when both are
 * set. The "isAddCar" extra leaves out the leading "不限" entries. Each list is handed to its
 * adapter in init, and every change to a list is followed by notifyDataSetChanged. The activity
 * registers with ActivityCollector in onCreate and removes itself in onDestroy.
 */
package com.welvitec.enterprise.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.adapter.VehicleLeaderChoiceAdapter;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.model.vehicleleader.Model;
import com.welvitec.enterprise.model.vehicleleader.VehicleLeaderModel;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.util.request.CommonCallback.ResponseCallBack;
import com.welvitec.enterprise.util.request.XUtil;
import com.welvitec.enterprise.view.CustomGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_vehiceleader_choice)
public class VehicleLeaderChoiceActivity extends BaseActivity {

	@ViewInject(R.id.listview_lenght)
	private CustomGridView listview_lenght;
	@ViewInject(R.id.listview_cartype)
	private CustomGridView listview_cartype;
	@ViewInject(R.id.et_input)
	EditText et_input;
	@ViewInject(R.id.tv_sure)
	TextView tv_sure;
	// 顶部导航
	@ViewInject(R.id.toolbar)
	Toolbar toolbar;
	// 底部按钮
	@ViewInject(R.id.btn_sure)
	Button btn_sure;

	/**
	 * List handed to lenghtAdapter; it is cleared and refilled from the response, and may gain one
	 * custom entry at its end.
	 */
	private ArrayList<Model> lenghtList;
	private VehicleLeaderChoiceAdapter lenghtAdapter;
	/**
	 * Current length pick; it stays null until the user picks, and btn_sure stays disabled while
	 * it is null.
	 */
	private Model lenghtmodel;

	private ArrayList<Model> typeList;
	private VehicleLeaderChoiceAdapter typeAdapter;
	private Model typemodel;
	/**
	 * 添加车辆时不显示“不限”选项
	 */
	private boolean isAddCar;

	/**
	 * 是否有插入自定义车长
	 */
	private boolean isAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.put(this);
		// Read before getHttp, whose callback uses it to decide whether "不限" entries are added.
		isAddCar = getIntent().getBooleanExtra("isAddCar", false);
		init();
		getHttp();
	}


	private void init() {
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lenghtList = new ArrayList<>();
		lenghtAdapter = new VehicleLeaderChoiceAdapter(this);
		lenghtAdapter.setType(1);
		lenghtAdapter.setmList(lenghtList);
		listview_lenght.setAdapter(lenghtAdapter);

		typeList = new ArrayList<>();
		typeAdapter = new VehicleLeaderChoiceAdapter(this);
		typeAdapter.setType(2);
		typeAdapter.setmList(typeList);
		listview_cartype.setAdapter(typeAdapter);

		listview_lenght.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Single selection: clear every flag, then set the clicked one.
				for (Model model : lenghtList) {
					model.setSelect(false);
				}
				lenghtList.get(position).setSelect(true);
				lenghtmodel = lenghtList.get(position);
				lenghtAdapter.notifyDataSetChanged();
				isEnable();
			}
		});

		listview_cartype.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (Model model : typeList) {
					model.setSelect(false);
				}
				typeList.get(position).setSelect(true);
				typemodel = typeList.get(position);
				typeAdapter.notifyDataSetChanged();
				isEnable();
			}
		});
		et_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Shown for any non-empty text, even spaces only; the click handler trims and
				// ignores blank input.
				if (s.length() > 0) {
					tv_sure.setVisibility(View.VISIBLE);
				} else {
					tv_sure.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing alone never sets lenghtmodel, so this keeps the button state but cannot
				// enable it by itself.
				isEnable();
			}
		});
	}

	@Event({R.id.btn_sure, R.id.tv_sure})
	private void getE(View view) {
		switch (view.getId()) {
			case R.id.btn_sure:
				Intent intent = new Intent();
				// Either pick may be a "不限" entry whose value is empty.
				intent.putExtra("lenghtmodel", lenghtmodel);
				intent.putExtra("typemodel", typemodel);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.tv_sure:
				String input = et_input.getText().toString().trim();
				if (TextUtils.isEmpty(input)) {
					return;
				}
				//是否有相同车长
				boolean contains = false;
				//选中的项
				int position = 0;
				// Case-insensitive match on value. Example: input "9.6" with an existing value
				// "9.6" selects that entry instead of adding one.
				for (int i = 0; i < lenghtList.size(); i++) {
					if (lenghtList.get(i).getValue().equalsIgnoreCase(input)) {
						contains = true;
						position = i;
						break;
					}
				}
				if (contains) {
					for (Model model : lenghtList) {
						model.setSelect(false);
					}
					lenghtList.get(position).setSelect(true);
					lenghtmodel = lenghtList.get(position);
					lenghtAdapter.notifyDataSetChanged();
				} else {
					// Only one custom entry is kept, always at the end. Example: entering "5"
					// appends "5米"; entering "7" later renames that same last entry to "7米".
					if (isAdd) {
						lenghtList.get(lenghtList.size() - 1).setName(input + "米");
						lenghtList.get(lenghtList.size() - 1).setValue(input);
						for (Model model : lenghtList) {
							model.setSelect(false);
						}
						lenghtList.get(lenghtList.size() - 1).setSelect(true);
					} else {
						for (Model model : lenghtList) {
							model.setSelect(false);
						}
						lenghtList.add(lenghtList.size(), new Model(input + "米", input));
						lenghtList.get(lenghtList.size() - 1).setSelect(true);
					}
					isAdd = true;
					lenghtmodel = lenghtList.get(lenghtList.size() - 1);
					lenghtAdapter.notifyDataSetChanged();
				}
				isEnable();
				break;
		}
	}

	private void isEnable() {
		if (lenghtmodel != null
				&& typemodel != null) {
			btn_sure.setEnabled(true);
		} else {
			btn_sure.setEnabled(false);
		}
	}

	private void getHttp() {
		final LoadingDialog loadingDialog = new LoadingDialog(this, "获取车型车长...", false);
		loadingDialog.show();
		XUtil.GET(UrlBean.VEHICLE_GETVEHICLETYPELIST, null, new ResponseCallBack<VehicleLeaderModel>() {

			@Override
			public void onSuccess(VehicleLeaderModel result) {
				super.onSuccess(result);
				loadingDialog.close();
				// S of 2 shows InvaliDailog and leaves both lists untouched.
				if (result.getS() == 2) {
					InvaliDailog.show(VehicleLeaderChoiceActivity.this);
					return;
				}
				// The rebuilt list has no custom entry, so the next custom input must append one
				// rather than overwrite.
				isAdd = false;
				if (result.getStatus() == 1) {
					// Its empty value never matches the trimmed, non-empty custom input.
					Model model = new Model();
					model.setName("不限");
					model.setSelect(false);
					model.setValue("");
					// Cleared before refilling, so items are not duplicated.
					lenghtList.clear();
					if (!isAddCar) {
						lenghtList.add(model);
					}
					lenghtList.addAll(result.getData().getVehicleLengthList());
					lenghtAdapter.notifyDataSetChanged();

					typeList.clear();
					if (!isAddCar) {
						typeList.add(new Model("不限", ""));
					}
					typeList.addAll(result.getData().getVehicleTypeList());
					typeAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// On error only the dialog closes; the lists stay as they were and btn_sure stays
				// disabled until both picks exist.
				loadingDialog.close();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking; it is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.remove(this);
	}

	@Override
	public String getActivityName() {
		return "VehicleLeaderChoiceActivity";
	}

}
