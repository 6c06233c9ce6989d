package com.welvitec.enterprise.application;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvitec.enterprise.util.ToastUtil;

import org.xutils.x;

/**
 * Base of the @ContentView fragments. loadData() runs whenever the fragment is visible and its
 * view exists: once when the view is created while visible (a fragment outside a ViewPager is
 * always visible), then each time a ViewPager makes it the current page. The first call comes
 * from onActivityCreated before the subclass's own setup there has run.
 */
public abstract class BaseFragment extends Fragment {

	protected boolean isVisibleToUser = true;
	private boolean isPrepared;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return x.view().inject(this, inflater, container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isPrepared = true;
		if (isVisibleToUser) {
			loadData();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isPrepared = false;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		if (isVisibleToUser && isPrepared) {
			loadData();
		}
	}

	protected abstract void loadData();

	public void showToast(String msg) {
		ToastUtil.showShortToast(msg);
	}

	/** The system settings page of this app. */
	protected Intent getAppDetailSettingIntent() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
		return intent;
	}
}
