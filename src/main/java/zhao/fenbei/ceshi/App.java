package zhao.fenbei.ceshi;

import android.app.Application;
import android.util.Log;

import java.io.File;

import com.blankj.utilcode.util.Utils;

import io.reactivex.plugins.RxJavaPlugins;
import org.litepal.LitePal;

import rxhttp.wrapper.param.RxHttp;
import update.UpdateAppUtils;
import zhao.fenbei.ceshi.util.HttpInitializer;

/**
 * The application: set-up that nothing else does, and the folders the app keeps its files in.
 * Each folder getter makes its folder when it is missing.
 */
public class App extends Application {
  public static App instance;

  public static App getInstance() {
    return instance;
  }

  public static App getContext() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    // A request that fails, with the server out of reach, is logged and the app goes on.
    RxJavaPlugins.setErrorHandler(e -> Log.w("App", "request failed", e));
    LitePal.initialize(this);
    Utils.init(this);
    HttpInitializer.initHttp(this);
    RxHttp.setBaseUrl(getString(R.string.server_url));
    UpdateAppUtils.init(this);
  }

  private String dir(String name) {
    File root = getExternalFilesDir(null);
    if (root == null) {
      root = getFilesDir();
    }
    File dir = new File(root, name);
    dir.mkdirs();
    return dir.getAbsolutePath();
  }

  public String getCacheTempPath() {
    return dir("cache/temp");
  }

  public String getCacheRecordPath() {
    return dir("cache/record");
  }

  public String getCachePath() {
    return dir("cache");
  }

  public String getAudioPath() {
    return dir("audio");
  }

  public String getImgPath() {
    return dir("image");
  }

  public String getVideoPath() {
    return dir("video");
  }

  public String getPdfDir() {
    return dir("pdf");
  }

  public String getDbListPath() {
    return dir("dbList");
  }

}
