/*
 * Builds the single OkHttpClient that RxHttp sends all requests through, then sets RxHttp's cache.
 * The cookie jar and the cache both live under the external cache directory. initHttp must run
 * once, at application start, before any RxHttp request is made.
 */
package zhao.fenbei.ceshi.util;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.OkHttpClient;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.cookie.CookieStore;
import rxhttp.wrapper.param.RxHttp;

import zhao.fenbei.ceshi.base.BaseInterceptor;
import zhao.fenbei.ceshi.base.CommonInterceptor;

public class HttpInitializer {

  public HttpInitializer() {
  }

  static {
    new OkHttpClient.Builder().build();
  }

  public static void initHttp(Application application){
    File cookieStore = new File(application.getExternalCacheDir(), "RxHttpCookie");
    // Every timeout is 10 seconds. BaseInterceptor runs before CommonInterceptor because
    // interceptors apply in the order they are added.
    OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .cookieJar(new CookieStore(cookieStore))
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
            .addInterceptor(new BaseInterceptor())
            .addInterceptor(new CommonInterceptor())
            .build();
    RxHttp.init(okHttpClient);
    RxHttp.setDebug(true, true);
    File cacheDir = new File(application.getExternalCacheDir(), "RxHttpCache");
    long maxSize = 100000L;
    // Requests go to the network first and read the cache only when the network request fails.
    CacheMode cacheMode = CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE;
    RxHttpPlugins.setCache(cacheDir, maxSize, cacheMode);
    // A parameter named "time" is left out of cache keys. Requests that differ only in that value
    // therefore share one cache entry.
    RxHttpPlugins.setExcludeCacheKeys("time");
  }
}
