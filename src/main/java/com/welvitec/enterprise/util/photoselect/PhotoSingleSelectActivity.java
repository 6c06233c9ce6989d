/*
 * Shows the photos of one album in a three-column grid and closes as soon as one is tapped. The
 * tapped photo is added to the selection list shared through AlbumData, and a SINGLE_SELECT_OK
 * broadcast carrying the caller's flag is sent. A change_album broadcast reloads the grid from the
 * album AlbumData now holds. Image loading waits on scroll state in the same way as the
 * multi-select screen.
 */
package com.welvitec.enterprise.util.photoselect;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoSingleSelectActivity extends BaseActivity implements View.OnClickListener{
	
	private GridView gv_photo;
	private ImageView img_back;
	private TextView tv_title;
	private View view_bg;
	
	private Activity mActivity;
	private MyAdapter mAdapter;
	
	private String flag;
	private AlbumBean mCurrentAlbum;
	private List<PhotoBean> mData;
	/**
	 * Shared list from AlbumData.getCurrentSelectedPhotos(); it is emptied in initData and
	 * receives the single tapped photo.
	 */
	private List<PhotoBean> mSelectedPhotos;
	private BroadcastReceiver mBroadcast;
	private boolean mIsScroll;
	
	public static void start(Context context, String flag){
		Intent intent = new Intent(context, PhotoSingleSelectActivity.class);
		intent.putExtra("flag", flag);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_single_select);

		mActivity = this;
		
		gv_photo = (GridView) findViewById(R.id.gv_photo);
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		view_bg = findViewById(R.id.view_bg);
		
		tv_title.setOnClickListener(this);
		img_back.setOnClickListener(this);
		
		// Attached before initData and whether or not the album has photos, unlike the
		// multi-select screen.
		gv_photo.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int visibleItemCount;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					mIsScroll = false;
					ImageLoader.getInstance().beginShow(visibleItemCount);
				}else {
					mIsScroll = true;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				this.visibleItemCount = visibleItemCount;
			}
		});
		
		initData();

        // Nothing is ticked on this screen, so switching albums only empties the shared list and
        // refills the grid.
        mBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("change_album".equals(action)){
                    mSelectedPhotos.clear();
                    mCurrentAlbum = AlbumData.getCurrentSelectedAlbum();
                    tv_title.setText(mCurrentAlbum.getName());
                    mData.clear();
                    mData.addAll(mCurrentAlbum.getPhotoList());
                    mAdapter.notifyDataSetChanged();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("change_album");

        registerReceiver(mBroadcast, intentFilter);
	}

    @Override
    protected void onDestroy() {
        if (mBroadcast != null){
            unregisterReceiver(mBroadcast);
        }
        if (mSelectedPhotos != null) {
            // Tapping adds a bean without setting its selected flag, so this loop only clears
            // flags on beans that were marked elsewhere.
            for (PhotoBean photo : mSelectedPhotos) {
                photo.setSelect(false);
            }
        }
        super.onDestroy();
    }

    /**
     * Loads the first album from AlbumData and binds the grid only when that album exists and its
     * count, parsed as a decimal string, is above zero; otherwise only a toast is shown.
     */
    private void initData(){
		flag = getIntent().getStringExtra("flag");
		List<AlbumBean> albumList = AlbumData.getAlbumList(mActivity);
		if (albumList != null && albumList.size() != 0){
			mCurrentAlbum = albumList.get(0);
			if (mCurrentAlbum != null && Integer.parseInt(mCurrentAlbum.getCount()) > 0){
				tv_title.setText(mCurrentAlbum.getName());
				mData = new ArrayList<>();
				mData.addAll(mCurrentAlbum.getPhotoList());
                mSelectedPhotos = AlbumData.getCurrentSelectedPhotos();
                mSelectedPhotos.clear();
				mAdapter = new MyAdapter();
				gv_photo.setAdapter(mAdapter);
			}else{
				ToastUtil.showLongToast("您的相册是空的，去拍照上传吧~");
			}
		}else{
			ToastUtil.showShortToast("您的相册是空的，去拍照上传吧~");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back:
			finish();
			overridePendingTransition(R.anim.empty_anim, R.anim.pop_window_out);
			break;
		case R.id.tv_title:
			if (mCurrentAlbum == null || Integer.parseInt(mCurrentAlbum.getCount()) <= 0){
				ToastUtil.showLongToast("您的相册是空的，去拍照上传吧~");
				return;
			}
			AlbumListWindow asw = new AlbumListWindow(mActivity);
			asw.show(tv_title);
			view_bg.setVisibility(View.VISIBLE);
			asw.getWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					view_bg.setVisibility(View.GONE);
				}
			});
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.empty_anim, R.anim.pop_window_out);
	}
	
	public int getWidthPixels(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	private int dip2px(Context context, int dpValue) {  
        float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }

	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int i) {
			return mData.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder vh;
			if (view == null){
				view = LayoutInflater.from(mActivity).inflate(R.layout.album_photo_item, viewGroup, false);
				vh = new ViewHolder();
				vh.img_photo = (ImageView) view.findViewById(R.id.img_photo);
				vh.view_bg = view.findViewById(R.id.view_bg);
				vh.img_status = (ImageView) view.findViewById(R.id.img_status);
				// The overlay and tick icon from the shared item layout are hidden once when the
				// view is inflated, because one tap ends the screen and there is no tick state to
				// show.
				vh.view_bg.setVisibility(View.GONE);
				vh.img_status.setVisibility(View.GONE);
				
				// Only the photo is sized to a square third of the screen width less 12dp; the
				// overlay keeps its layout size, since it is never shown.
				int width = (getWidthPixels() - dip2px(mActivity, 12)) / 3;
                RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(width, width);
                vh.img_photo.setLayoutParams(rlParams);
				
				view.setTag(vh);
			}else {
				vh = (ViewHolder) view.getTag();
			}
            final PhotoBean bean = mData.get(i);
            vh.img_photo.setTag(bean.getPath());
            // Shows a placeholder in place of the recycled cell's old photo until the cached or
            // loaded bitmap arrives.
            vh.img_photo.setImageResource(R.mipmap.photo_select_default);
            Bitmap bitmap = MemoryCache.getInstance().get(bean.getPath());
            if (bitmap != null) {
                vh.img_photo.setImageBitmap(bitmap);
            } else {
                ImageLoader.getInstance().load(vh.img_photo, bean.getPath(), mIsScroll);
            }
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The photo goes into the shared list before the broadcast, so a receiver
					// handling SINGLE_SELECT_OK finds it there.
					mSelectedPhotos.add(bean);
					sendBroadcast(new Intent("SINGLE_SELECT_OK").putExtra("flag", flag));
					finish();
					overridePendingTransition(R.anim.empty_anim, R.anim.pop_window_out);
				}
			});
			return view;
		}
		
		class ViewHolder{
			ImageView img_photo;
			View view_bg;
			ImageView img_status;
		}
	}

	@Override
	public String getActivityName() {
		return "PhotoSingleSelectActivity";
	}
}
