/*
 * Builds and caches, in static fields, the list of photo albums read from the device's external
 * image store. It also holds the album and photos the user has currently picked. getAlbumList
 * queries the store once, groups rows by bucket into AlbumBean objects with a leading combined
 * album, and keeps the result until clear() runs. The getters create empty objects lazily, so
 * callers never get null. clear() also cancels queued thumbnail loads and drops the shared bitmap
 * cache, so it is the teardown step once photo picking ends.
 */
package com.welvitec.enterprise.util.photoselect;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlbumData {
	
    /**
     * Projection for the query; the loop reads columns by index, so DATA (1, the file path), _ID
     * (3), BUCKET_ID (4) and BUCKET_DISPLAY_NAME (5) must stay in these positions.
     */
    private static final String[] STORE_IMAGES = {
    	MediaStore.Images.Media.DISPLAY_NAME,
    	MediaStore.Images.Media.DATA,
    	MediaStore.Images.Media.DATE_ADDED,
    	MediaStore.Images.Media._ID,
        MediaStore.Images.Media.BUCKET_ID,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };  
    
    private static List<PhotoBean> currentSelectedPhotos;
    private static AlbumBean currentSelectedAlbum;
    private static List<AlbumBean> albumList;
    
    public static AlbumBean getCurrentSelectedAlbum(){
    	if(currentSelectedAlbum == null){
    		currentSelectedAlbum = new AlbumBean();
    	}
		return currentSelectedAlbum;
    }
    
    public static void setCurrentSelectedAlbum(AlbumBean bean){
    	currentSelectedAlbum = bean;
    }
     
    @SuppressWarnings("deprecation")
	public static List<AlbumBean> getAlbumList(Context c){
    	if(albumList == null){
    		albumList = new ArrayList<AlbumBean>();
    		
    		try{    			               
    			// Rows come newest first, so the first row seen for a bucket, which sets that
    			// album's cover, is its most recently added image.
    			Cursor cursor = MediaStore.Images.Media.query(c.getContentResolver(),
    					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES, null, null, MediaStore.MediaColumns.DATE_ADDED + " desc");
    			
    			Map<String, AlbumBean> albumMap = new HashMap<String, AlbumBean>(); 
    					
    			AlbumBean allAlbum = new AlbumBean();
    			allAlbum.setName("全部照片");
    			allAlbum.setCount("0");
    			// The combined album shares this map with the bucket IDs under the key "all", and
    			// the second loop below tells it apart by that key.
    			albumMap.put("all", allAlbum);
    			
    			while (cursor.moveToNext()) {  
    				// name holds column 1, the DATA file path; it becomes both the cover path and
    				// each PhotoBean's path.
    				String name =  cursor.getString(1);  
    				String photoId = cursor.getString(3);  
    				String bucketId = cursor.getString(4);  
    				String bucketName = cursor.getString(5);  
    				
    				if(!albumMap.containsKey(bucketId)){
    					AlbumBean album = new AlbumBean();
    					album.setName(bucketName);
    					album.setPhotoId(Integer.parseInt(photoId));
    					album.setPhotoPath(name);
    					album.setCount("1");		
    					album.getPhotoList().add(new PhotoBean(Integer.parseInt(photoId), name));
    					albumMap.put(bucketId, album);   					
    				}else{
    					AlbumBean album = albumMap.get(bucketId);
    					// Counts are kept as strings, so each increment parses and re-formats
    					// them; e.g. "4" becomes "5".
    					album.setCount(String.valueOf(Integer.parseInt(album.getCount()) + 1));
    					album.getPhotoList().add(new PhotoBean(Integer.parseInt(photoId), name));   					
    				} 
    				
    				AlbumBean allTemp = albumMap.get("all");
    				int allCount = Integer.parseInt(allTemp.getCount());
    				// A zero count means this is the first row overall, the newest photo, which
    				// becomes the combined album's cover.
    				if(allCount == 0){
    					allTemp.setPhotoId(Integer.parseInt(photoId));
    					allTemp.setPhotoPath(name);
    				} 				
    				allTemp.setCount(String.valueOf(allCount + 1));
    				allTemp.getPhotoList().add(new PhotoBean(Integer.parseInt(photoId), name));
    			}  
                cursor.close();
                
                AlbumBean album = null;
                String albumName = "";
                int index = 0;
                
                // HashMap order is unspecified, so apart from the placement rules below, albums
                // come out in no fixed order.
                Iterator<String> i = albumMap.keySet().iterator();
                while(i.hasNext()){
                	String key = i.next();
                	album = albumMap.get(key);
                	albumName = album.getName();
                	
                	if(key.toLowerCase().contains("all")){
                		if(Integer.parseInt(album.getCount()) > 0){
                			allAlbum = album;
                		}
                		else{
                			allAlbum = null;
                		}
                	}
                	else{
                		// Camera albums go to the front and index counts them, so a screenshots
                		// album is inserted after the camera albums added so far; sdcard and other
                		// albums are appended.
                		if(albumName.toLowerCase().contains("camera")){
                			album.setName("相册");
                			albumList.add(0, album);
                			++index;
                		}
                		else if(albumName.toLowerCase().contains("screenshots")){
                			album.setName("截图");
                			albumList.add(index, album);
                		}
                		else if(albumName.toLowerCase().contains("sdcard")){
                			album.setName("存储卡根目录");
                			albumList.add(album);
                		}
                		else{
                			albumList.add(album);                			
                		}
                	}
                }
                // The combined album is inserted at position 0 after all others so it ends up
                // first; it is left out when no photos were found.
                if(allAlbum != null){
                	albumList.add(0, allAlbum);
                }
            } catch(Exception e) { 
            	// On any failure the cache is reset to null so the next call queries again, and
            	// this caller gets a fresh empty list.
            	albumList.clear();
            	albumList = null;
            	return new ArrayList<AlbumBean>();
            }
    	}  	
    	return albumList;
    }    
    
    public static List<PhotoBean> getCurrentSelectedPhotos(){
    	if(currentSelectedPhotos == null){
    		currentSelectedPhotos = new ArrayList<PhotoBean>();
    	}
		return currentSelectedPhotos;
    }
    
    /**
     * After this, getAlbumList re-queries the store and the getters start from new empty objects.
     */
    public static void clear(){
    	ImageLoader.cancelAll();
    	MemoryCache.destroyInstance();
    	
    	if(currentSelectedPhotos != null){
    		currentSelectedPhotos.clear();
    		currentSelectedPhotos = null;
    	}
    	if(currentSelectedAlbum != null){
			currentSelectedAlbum = null;
		}
    	if(albumList != null){
    		albumList.clear();
    		albumList = null;
    	}
    }    

}
