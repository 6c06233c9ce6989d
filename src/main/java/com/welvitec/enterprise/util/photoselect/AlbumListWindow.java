/*
 * Shows the album list as a full-screen popup under a given view, with one row per album from
 * AlbumData showing a thumbnail and a "name ( count )" label. Picking a row stores that album as
 * AlbumData's current album, sends a "change_album" broadcast for listeners to reload, and closes
 * the popup. Tapping the outer layout also closes it. Thumbnails come from MemoryCache when
 * present, otherwise from ImageLoader, which fills the view asynchronously.
 */
package com.welvitec.enterprise.util.photoselect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvitec.enterprise.R;

import java.util.List;

public class AlbumListWindow {
	
	private static  List<AlbumBean> mData;
	private PopupWindow mWindow;
	private Activity mActivity;
	
	public AlbumListWindow(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * Builds a new PopupWindow on every call; getWindow returns the most recently built one, or
	 * null before the first show.
	 */
	public void show(View parent) {
		View rootView = LayoutInflater.from(mActivity).inflate(R.layout.window_photo_album_list, null);
    	mWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	mWindow.setAnimationStyle(R.style.popwin_anim_style);
    	mWindow.setFocusable(true);
    	mWindow.setOutsideTouchable(true);
    	// A background drawable is set together with outside-touch so that touching outside the
    	// popup can dismiss it.
    	mWindow.setBackgroundDrawable(new ColorDrawable(0x0));
    	LinearLayout linear_pop = (LinearLayout) rootView.findViewById(R.id.linear_pop);
    	ListView lv_album_list = (ListView) rootView.findViewById(R.id.lv_album_list);
		linear_pop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mWindow != null && mWindow.isShowing()){
					mWindow.dismiss();
				}
			}
		});
		
		// Reads the cached album list, which queries the store only on the first call after
		// AlbumData.clear().
		mData = AlbumData.getAlbumList(mActivity);
		lv_album_list.setAdapter(new MyAdapter());
        mWindow.showAsDropDown(parent);
	}
	
	public PopupWindow getWindow(){
		return mWindow;
	}
	
	private class MyAdapter extends BaseAdapter {
		
		class ViewHolder{
			ImageView img_thumbnail;
			TextView tv_album_name;
        }

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.album_list_item, parent, false);	
				holder = new ViewHolder();
				holder.img_thumbnail = (ImageView) convertView.findViewById(R.id.img_thumbnail);
				holder.tv_album_name = (TextView) convertView.findViewById(R.id.tv_album_name);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			final AlbumBean bean = mData.get(position);			
			// The tag records which path this recycled row now shows; ImageLoader applies a
			// finished bitmap only if its path still matches, so a late load cannot land on a
			// reused row.
			holder.img_thumbnail.setTag(bean.getPhotoPath());
			// Clears the previous row's image so a recycled view doesn't show a stale thumbnail
			// while the new one loads.
			holder.img_thumbnail.setImageBitmap(null);
			
			Bitmap bitmap = MemoryCache.getInstance().get(bean.getPhotoPath());
			if (bitmap != null) {
				holder.img_thumbnail.setImageBitmap(bitmap);
			} else {  
				// isDeferred false makes ImageLoader run the task right away rather than waiting
				// for beginShow.
				ImageLoader.getInstance().load(holder.img_thumbnail, bean.getPhotoPath(), false);
			}  
			holder.tv_album_name.setText(bean.getName() + " ( " +  bean.getCount() + " )");

			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {					
					AlbumData.setCurrentSelectedAlbum(bean);
					Intent intent = new Intent("change_album");
					mActivity.sendBroadcast(intent);
			    	if(mWindow != null && mWindow.isShowing()){
			    		mWindow.dismiss();
			    	}
				}
			});
						
			return convertView;
		}

	}

}
