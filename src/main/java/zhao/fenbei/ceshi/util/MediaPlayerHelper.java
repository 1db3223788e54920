package zhao.fenbei.ceshi.util;

import android.media.MediaPlayer;

public class MediaPlayerHelper {

    private MediaPlayer player;

    /**
     * Reuses one player. prepare() is synchronous. The listener gets the duration in milliseconds
     * from onPrepared, or 0 if any step throws. That includes setDataSource on a player that is no
     * longer idle after an earlier call.
     */
    public void prepare(String dataSource, DurationListener listener) {
        if (player == null)
            player = new MediaPlayer();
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
