/*
 * Lazily created singleton that registers two notification channels and hands out preconfigured
 * notification builders. The holder class creates the instance on the first getInstance call, and
 * its constructor registers the channels then. App.getInstance() must already return the
 * application context at that point. Callers add their own content to the returned builder and
 * post it themselves.
 */
package zhao.fenbei.ceshi.util;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import zhao.fenbei.ceshi.R;

import zhao.fenbei.ceshi.App;

public class NotificationHelper {

  private static class InstanceHolder {
    private static final NotificationHelper INSTANCE = new NotificationHelper();
  }

  public static NotificationHelper getInstance() {
    return InstanceHolder.INSTANCE;
  }

  private NotificationHelper() {
    createChannels();
  }

  private void createChannels() {
    // Channels exist only from Android 8.0. Earlier versions ignore the builder's channel id.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return;
    }

    // "other" uses minimum importance with no launcher badge. "system" uses high importance with a
    // badge. Only these ids are registered here.
    createChannel("other", "其他消息", NotificationManager.IMPORTANCE_MIN, false);
    createChannel("system", "系统通知", NotificationManager.IMPORTANCE_HIGH, true);
  }

  @TargetApi(Build.VERSION_CODES.O)
  private void createChannel(String id, String name, int importance, boolean showBadge) {
    NotificationChannel channel = new NotificationChannel(id, name, importance);
    channel.setShowBadge(showBadge);
    NotificationManager notificationManager = (NotificationManager)
        App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager != null) {
      notificationManager.createNotificationChannel(channel);
    }
  }

  /**
   * On 8.0 and later the channelId should be one registered above. The title is the app name, the
   * time is now, and the launcher icon is used for both the small and the large icon.
   */
  public NotificationCompat.Builder buildNotification(String channelId) {
    Context context = App.getInstance();
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
        .setContentTitle(context.getString(R.string.app_name))
        .setWhen(System.currentTimeMillis())
        .setSmallIcon(R.mipmap.ic_launcher)
        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
    return builder;
  }

  public NotificationCompat.Builder buildSystemNotification() {
    return buildNotification("system");
  }

}
