package zhao.fenbei.ceshi.util;

import android.media.MediaPlayer;

public class MediaPlayerHelper {

    private MediaPlayer player;

    /**
     * Reuses one player, reset before each source. prepare() is synchronous. The listener gets the
     * duration in milliseconds from onPrepared, or 0 if any step throws.
     */
    public void prepare(String dataSource, DurationListener listener) {
        if (player == null)
            player = new MediaPlayer();
        player.reset();
        try {
            player.setDataSource(dataSource);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onDuration(player.getDuration());
                    }
                }
            });
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.onDuration(0);
        }
    }

    public interface DurationListener {
        public void onDuration(long duration);
    }
}
