/*
 * Shows the photos of one album in a three-column grid and lets the user tick several of them, up
 * to nine counting those chosen before this screen opened. initData loads the first album and
 * binds MyAdapter, and each tap updates both the photo bean and a selection list shared through
 * AlbumData. A change_album broadcast swaps in the album held by AlbumData and resets the picks.
 * Confirming sends MULTI_SELECT_OK with the caller's flag and closes the screen. onDestroy
 * unregisters the receiver and clears the selected flags on the picked beans.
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
import android.widget.Toast;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 该页面是进行相册中图片的多选操作
 * 启动该页面需要传递两个值：一个是标记（因为使用多选的地方可能不止一个，需要区分开发送广播，各个使用地方进行注册，这里标记发送），另一个是选中的数目
 */
public class PhotoMultiSelectActivity extends BaseActivity implements View.OnClickListener{

	private GridView gv_photo;//相册中的所有照片使用GridView展示
	private ImageView img_back;//返回按钮
	private TextView tv_title;//标题栏
	private TextView tv_ok;//确认按钮
	private View view_bg;

	private Activity mActivity;//上下文引用
	private MyAdapter mAdapter;//适配器

    private String flag;//发送select广播的标记
	private AlbumBean mCurrentAlbum;//当前相册的引用
	private List<PhotoBean> mData;//当前相册中所有的照片数据源
	/**
	 * This is the list returned by AlbumData.getCurrentSelectedPhotos(), not a private copy, so
	 * other code holding it sees every add and remove made here.
	 */
	private List<PhotoBean> mSelectedPhotos;//选中的照片集合
    private BroadcastReceiver mBroadcast;//接受更改相册时的广播
    /**
     * Starts at the "selectedNum" extra, not at zero, so it counts photos picked before plus those
     * picked here; with selectedNum 3 it ranges from 3 to 9.
     */
    private int mSelectedPhotosNum;//选中的照片数目
    /**
     * Set by the scroll listener and passed to ImageLoader.load in getView for each cell bound
     * while the grid moves.
     */
    private boolean mIsScroll;//标记当前是否是滑动状态

    /**
     * Packs the two extras this screen reads back: "flag" is echoed in the confirm broadcast, and
     * "selectedNum" is the number of photos the caller already holds.
     */
    public static void start(Context context, int selectedNum, String flag){
        Intent intent = new Intent(context, PhotoMultiSelectActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("selectedNum", selectedNum);
        context.startActivity(intent);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_multi_select);

		mActivity = this;
		
		gv_photo = (GridView) findViewById(R.id.gv_photo);
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		view_bg = findViewById(R.id.view_bg);//用于切换相册时的灰色蒙层
		
		img_back.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		
		// Runs after the views are looked up, because it writes the title and attaches the adapter
		// to the grid.
		initData();

        //广播接受器用于接受选择其他相册
        mBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("change_album".equals(action)){
                    // Flags are cleared before the list is emptied, because afterwards nothing
                    // refers to which beans were ticked and they would stay marked in AlbumData.
                    for (PhotoBean photo : mSelectedPhotos) {
                        photo.setSelect(false);
                    }
                    tv_ok.setText("确定");
                    mSelectedPhotos.clear();
                    // Restores the count to the caller's baseline so the nine-photo cap and the
                    // confirm check start over for the new album.
                    mSelectedPhotosNum = getIntent().getIntExtra("selectedNum", 0);
                    mCurrentAlbum = AlbumData.getCurrentSelectedAlbum();//更改当前相册数据
                    tv_title.setText(mCurrentAlbum.getName());//更改相册标题
                    mData.clear();
                    mData.addAll(mCurrentAlbum.getPhotoList());//重新填充数据源
                    mAdapter.notifyDataSetChanged();//重新刷新列表数据
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("change_album");

        // Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
        // long as this screen.
        registerReceiver(mBroadcast, intentFilter);
	}

    @Override
    protected void onDestroy() {
        if (mBroadcast != null){
            unregisterReceiver(mBroadcast);
        }
        // Resets the shared beans so that the next time this screen opens they do not show as
        // ticked; the shared list itself is not emptied here.
        if (mSelectedPhotos != null) {
            for (PhotoBean photo : mSelectedPhotos) {
                photo.setSelect(false);
            }
        }

        super.onDestroy();
    }

    /**
     * Reads the extras and shows the first album from AlbumData. The grid, adapter, shared list
     * and scroll listener are set up only when that album exists and its count, parsed as a
     * decimal string, is above zero; otherwise only a toast is shown.
     */
    private void initData(){
        flag = getIntent().getStringExtra("flag");
        mSelectedPhotosNum = getIntent().getIntExtra("selectedNum", 0);
		List<AlbumBean> albumList = AlbumData.getAlbumList(mActivity);
		if (albumList != null && albumList.size() != 0){
			mCurrentAlbum = albumList.get(0);
			if (mCurrentAlbum != null && Integer.parseInt(mCurrentAlbum.getCount()) > 0){
				tv_title.setText(mCurrentAlbum.getName());
				mData = new ArrayList<>();
				mData.addAll(mCurrentAlbum.getPhotoList());
                mSelectedPhotos = AlbumData.getCurrentSelectedPhotos();
                // Clears selections left in the shared list by an earlier use, so this screen
                // starts with none picked.
                mSelectedPhotos.clear();
				mAdapter = new MyAdapter();
				gv_photo.setAdapter(mAdapter);
                gv_photo.setOnScrollListener(new AbsListView.OnScrollListener() {
                    private int visibleItemCount;
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // While the grid is moving, mIsScroll tells load() about the motion; once
                        // it settles, the loader is given the number of cells last reported as
                        // visible.
                        if (scrollState == SCROLL_STATE_IDLE) {
                            mIsScroll = false;
                            //停止滑动后将当前可视的item数目交给图片加载器进行显示
                            ImageLoader.getInstance().beginShow(visibleItemCount);
                        } else {
                            mIsScroll = true;
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        this.visibleItemCount = visibleItemCount;//将当前可视item数目记录下来
                    }
                });
			}else{
				ToastUtil.showShortToast("您的相册是空的，去拍照上传吧~");
			}
		}else{
			ToastUtil.showLongToast("您的相册是空的，去拍照上传吧~");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back://返回按钮
			finish();
			overridePendingTransition(R.anim.empty_anim, R.anim.pop_window_out);
			break;
		case R.id.tv_title://选择不同相册弹窗
			// Same emptiness test as initData, so the album popup never opens when the grid was
			// not set up.
			if (mCurrentAlbum == null || Integer.parseInt(mCurrentAlbum.getCount()) <= 0){
				ToastUtil.showLongToast("您的相册是空的，去拍照上传吧~");
				return;
			}
			AlbumListWindow asw = new AlbumListWindow(mActivity);
			asw.show(tv_title);
			// The dim overlay stays visible while the popup is open, and the dismiss listener
			// below hides it again.
			view_bg.setVisibility(View.VISIBLE);//弹窗显示后将view_bg设置可见
			asw.getWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					view_bg.setVisibility(View.GONE);//弹窗取消时，view_bg不可见
				}
			});
			break;
		case R.id.tv_ok://确认
            // The count includes the "selectedNum" extra, so compare against it to require a pick
            // made on this screen.
            if (mSelectedPhotosNum > getIntent().getIntExtra("selectedNum", 0)) {
                // The intent carries only the flag; the picked photos stay in the shared AlbumData
                // list for whoever receives it.
                sendBroadcast(new Intent("MULTI_SELECT_OK").putExtra("flag", flag));
                finish();
                overridePendingTransition(R.anim.empty_anim, R.anim.pop_window_out);
            }else {
                Toast.makeText(PhotoMultiSelectActivity.this, "您还没有选择图片呢！", Toast.LENGTH_LONG).show();
            }
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.empty_anim, R.anim.pop_window_out);
	}

    public int getWidthPixels() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Rounds to the nearest pixel, for example 12dp at density 3.0 gives (int)(36 + 0.5) = 36.
     */
    public int dip2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

	/**
	 * Reads mData, so the broadcast receiver only needs to refill that list and call
	 * notifyDataSetChanged.
	 */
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

                // Splits the screen width, less 12dp, into three square cells; on a 1080px screen
                // at density 3.0 that is (1080 - 36) / 3 = 348px.
                int width = (getWidthPixels() - dip2px(mActivity, 12)) / 3;
                RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(width, width);

                vh.img_photo.setLayoutParams(rlParams);
                vh.view_bg.setLayoutParams(rlParams);
				view.setTag(vh);
			}else {
				vh = (ViewHolder) view.getTag();
			}
            final PhotoBean bean = mData.get(i);
            // Tags the view with the path it is about to show and clears the old bitmap, so a
            // recycled cell never briefly shows the previous photo.
            vh.img_photo.setTag(bean.getPath());
            vh.img_photo.setImageBitmap(null);
            Bitmap bitmap = MemoryCache.getInstance().get(bean.getPath());
            if (bitmap != null) {
                vh.img_photo.setImageBitmap(bitmap);
            } else {//加载图片
                ImageLoader.getInstance().load(vh.img_photo, bean.getPath(), mIsScroll);
            }
			final View view_bg = vh.view_bg;//灰色蒙层
			final ImageView img = vh.img_status;//选中状态图片
			// The tick state is read from the bean, not from the view, so it survives cell
			// recycling.
			final boolean select = bean.isSelect();//选中状态记录
			if (select) {
				img.setImageResource(R.mipmap.select);
				view_bg.setVisibility(View.VISIBLE);
			} else {
                img.setImageResource(R.mipmap.unselect);
				view_bg.setVisibility(View.GONE);
			}
			view.setOnClickListener(new View.OnClickListener() {
                // A new listener is attached on every bind, so this copy starts from the bean's
                // current state.
                private boolean isSelect = select;
				@Override
				public void onClick(View view) {
                    if (isSelect) {
                        view_bg.setVisibility(View.GONE);
                        img.setImageResource(R.mipmap.unselect);
                        mSelectedPhotos.remove(bean);
                        mSelectedPhotosNum--;
                    }else {
                        // The cap counts the caller's earlier picks: with selectedNum 3, six more
                        // photos can be ticked here before the toast appears.
                        if (mSelectedPhotosNum >= 9){
                            ToastUtil.showShortToast("最多可以选取9张图片~");
                            return;
                        }else{
                            view_bg.setVisibility(View.VISIBLE);
                            img.setImageResource(R.mipmap.select);
                            mSelectedPhotos.add(bean);
                            mSelectedPhotosNum++;
                        }
                    }
                    isSelect = !isSelect;//改变选中状态
                    bean.setSelect(isSelect);//该变数据源选中状态
                    if (mSelectedPhotosNum == 0){
                        tv_ok.setText("确定");
                    }else {
                        // Shows only the picks made on this screen; for example, a count of 5 with
                        // selectedNum 3 reads "确定(2)".
                        tv_ok.setText("确定(" + (mSelectedPhotosNum - getIntent().getIntExtra("selectedNum", 0)) + ")");
                    }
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
		return "PhotoMultiSelectActivity";
	}
}
