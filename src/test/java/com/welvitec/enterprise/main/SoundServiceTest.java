/*
 * Checks that the sound service started at app launch plays one clip and then stops itself, and
 * that it stays silent when the ringer is off or a call is ringing. The start helper installs a
 * media-info provider on Robolectric's shadow player, and that provider records every data source
 * the service asks for in the played list. Assertions then count plays from that list and ask the
 * service shadow whether it called stopSelf.
 */
package com.welvitec.enterprise.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.welvitec.enterprise.AppTestBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class SoundServiceTest extends AppTestBase {

    /**
     * Each entry is one data source the service handed to the shadow player; JUnit makes a new
     * test instance per method, so each test starts with an empty list.
     */
    private final List<DataSource> played = new ArrayList<>();

    private SoundService start(Intent intent) {
        // MediaInfo(800, 0) gives every source an 800 ms duration and no preparation delay, so
        // playback completes 800 ms of main-looper time after it starts.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(800, 0);
        });
        // create() then startCommand(0, 1) runs onCreate and onStartCommand with flags 0 and start
        // id 1, the way the system would deliver the start.
        return Robolectric.buildService(SoundService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void startPlaysTheSoundOnceThenStops() {
        launchApp();
        // Launching the app must already have queued this service start; reusing that exact intent
        // tests the service as the app starts it.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(SoundService.class.getName(), intent.getComponent().getClassName());
        SoundService sound = start(intent);
        assertEquals(1, played.size());
        // The 800 ms clip is still playing at this point, so the service must not have stopped
        // yet.
        assertFalse(shadowOf(sound).isStoppedBySelf());
        // Idling one second passes the 800 ms duration, so the completion callback runs and the
        // service stops itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(sound).isStoppedBySelf());
    }

    @Test
    public void silentRingerOrRingingCallKeepsItQuiet() {
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertTrue(shadowOf(start(new Intent(app, SoundService.class))).isStoppedBySelf());
        // The ringer goes back to normal so that only the ringtone audio mode keeps the second
        // start quiet.
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        am.setMode(AudioManager.MODE_RINGTONE);
        assertTrue(shadowOf(start(new Intent(app, SoundService.class))).isStoppedBySelf());
        // The list spans both starts, so zero proves that neither start prepared any sound.
        assertEquals(0, played.size());
    }
}
