/*
 * Reads and sets the music stream volume through AudioManager. Creating an instance also requests
 * permanent audio focus for that stream. Each method returns 0, or does nothing, when no
 * AudioManager was obtained.
 */
package zhao.fenbei.ceshi.util;

import android.content.Context;
import android.media.AudioManager;

public class VolumeController {
    private AudioManager audioManager;

    public VolumeController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The focus request has no listener, so focus loss is never reported back.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public int getMaxVolume() {
        if (audioManager != null) {
            return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return 0;
    }

    public int getCurrentVolume() {
        if (audioManager != null) {
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return 0;
    }

    /**
     * Valid values run from 0 to getMaxVolume(). Flags 0 means no volume UI is shown and no sound
     * is played.
     */
    public void setVolume(int volume){
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

}
