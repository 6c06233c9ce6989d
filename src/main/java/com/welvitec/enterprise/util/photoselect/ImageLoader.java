/*
 * Loads image files into ImageViews on a background thread pool. Finished bitmaps go to the thread
 * that created the loader, where they are shown and stored in MemoryCache. Callers either run each
 * load at once or queue it with isDeferred and later start only the newest ones via beginShow.
 * cancelAll drops whatever is still queued, and queue access is synchronized on the single shared
 * instance.
 */
package com.welvitec.enterprise.util.photoselect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.welvitec.enterprise.util.BitmapUtil;
import com.welvitec.enterprise.util.HdcUtil;

import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {

	private static final int DEFAULT_POOL_SIZE = 3;
    private static final int MAXIMUM_POOL_SIZE = 6;
    private static final int KEEP_ALIVE_TIME = 1;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    
    private static ImageLoader sInstance;
    
    private final ThreadPoolExecutor mThreadPool;
    private LinkedList<Runnable> mWorkList = new LinkedList<Runnable>();
    private Handler mUiHandler;
    
    @SuppressLint("NewApi")
	private ImageLoader() {
        // With an unbounded queue the executor never grows past its 3 core threads, so the maximum
        // of 6 is not reached.
        BlockingQueue<Runnable> pool = new LinkedBlockingDeque<Runnable>();
        mThreadPool = new ThreadPoolExecutor(DEFAULT_POOL_SIZE, MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, pool);
        // Lets idle core threads end after the one-second keep-alive, so an unused loader holds no
        // threads.
        mThreadPool.allowCoreThreadTimeOut(true); // 允许核心线程超时
        // Handler() binds to the current thread's Looper, so the first getInstance call must come
        // from the UI thread for results to be posted there.
        mUiHandler = new Handler();
    }
    
    public static ImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (ImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoader();
                }
            }
        }
        return sInstance;
    }
    
    public static void cancelAll() {
        if (sInstance == null) {
            return ;
        }
        ImageLoader imageLoader = sInstance;
        // Locks the same monitor as the synchronized load and beginShow. Only tasks still queued
        // are dropped; tasks already handed to the pool keep running.
        synchronized (imageLoader) {
            sInstance.mWorkList.clear();
        }
    }
    
    public synchronized void load(ImageView img, String path, boolean isDeferred) {
        mWorkList.add(new LoadTask(img, path));
        if (!isDeferred) {
            // removeFirst takes the oldest queued task, which is the one just added only when no
            // deferred tasks are waiting.
            mThreadPool.execute(mWorkList.removeFirst());
        }
    }
	
    /**
     * Start show image
     * @param count
     */
    public synchronized void beginShow(int count) {
        // Runs up to count of the most recently queued tasks, newest first, then discards the
        // rest; e.g. with 10 queued and count 4, the last 4 run and 6 are dropped.
        for (int i = 0; mWorkList.size() > 0 && i < count; i++) {
            mThreadPool.execute(mWorkList.removeLast());
        }
        mWorkList.clear();
    }
	
	 private class LoadTask implements Runnable {
	        
	        private Thread mThread = null;
	        private ImageView img;
	        private String path;
	        
	        public LoadTask(ImageView i, String p) {
	            this.img = i;
	            this.path = p;
	        }
	        
	        @Override
	        public void run() {
	            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
	            mThread = Thread.currentThread();
	            if (Thread.interrupted()) {
	                return ;
	            }
	            // The target size is the screen width in pixels minus HdcUtil.dp2px(12), halved
	            // and used for both dimensions; e.g. 1080 and 36 give 522 by 522. The ImageView's
	            // context must be an Activity for this cast.
	            final int width = HdcUtil.getWidthPixels((Activity)img.getContext()) - HdcUtil.dp2px(12.0F);
	            final Bitmap bm = BitmapUtil.getBitmap(path, width / 2, width / 2);	            
	            mUiHandler.post(new Runnable() { 
	            	@Override
	                public void run() {
	                    // Shows and caches the bitmap only if the view still carries this path as
	                    // its tag, so a row recycled for another image keeps its new content.
	                    if (bm != null && path.equals(img.getTag())) {
		                    img.setImageBitmap(bm);
		                    MemoryCache.getInstance().put(img.getTag().toString(), bm);	 
	                    }
	                }
	            });
	        }
	        
	        public Thread getThread() {
	            return mThread;
	        }
	        
	    }

}
