/*
 * Started service that plays the raw start sound once and then stops itself. When the ringer is
 * silent, or the audio mode is MODE_RINGTONE, it stops without playing. Otherwise it creates a
 * MediaPlayer and stops at once if none can be created. Binding returns null, so it is used only
 * through startService.
 */
package com.welvitec.enterprise.main;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.welvitec.enterprise.R;

public class SoundService extends Service {
	private MediaPlayer mediaPlayer;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AudioManager am = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
		if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT || am.getMode() == AudioManager.MODE_RINGTONE) {
			stopSelf();
		}
		else {
			mediaPlayer = MediaPlayer.create(this, R.raw.start);
			//如果音频文件不存在或是格式不支持
			if (mediaPlayer == null) {
				mediaPlayer = MediaPlayer.create(this, R.raw.start);
			}
			if (mediaPlayer != null) {
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// When playback ends, the player is released and the service stops, since
						// it has nothing else to do.
						mp.release();
						stopSelf(); }
				});
			}
			else {
				stopSelf();
			}
		}
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
