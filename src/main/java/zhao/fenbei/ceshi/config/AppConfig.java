package zhao.fenbei.ceshi.config;

import zhao.fenbei.ceshi.App;
import zhao.fenbei.ceshi.R;

/**
 * The app's fixed settings.
 */
public class AppConfig {
  public static String appId = App.getInstance().getString(R.string.app_id);
  /** The app id's MD5, which the report page request names it by. */
  public static String APP_ID_MD5 = HashUtils.md5Upper(appId);
  public static boolean debugEnabled = false;
  public static String serviceQq = "";

  /** The text for a Huawei sign-in status code. */
  public static String getErrorMessage(int statusCode) {
    return "错误码 " + statusCode;
  }
}
