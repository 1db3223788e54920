/*
 * Stand-in for RxHttp 2.5 (not served): form POST and GET requests over OkHttp, parsed by Gson
 * into RxJava 2 Observables that run on the IO scheduler. Relative paths are resolved against the
 * base URL the app sets. Only the members the app calls.
 */
package rxhttp.wrapper.param;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.parse.Parser;
import rxhttp.wrapper.parse.SimpleParser;

public class RxHttp {
  private static OkHttpClient client = new OkHttpClient();
  private static String baseUrl = "";
  private final boolean post;
  private final String url;
  private final Map<String, Object> params = new LinkedHashMap<>();
  private final Map<String, String> headers = new LinkedHashMap<>();

  private RxHttp(boolean post, String url) {
    this.post = post;
    this.url = url;
  }

  public static void init(OkHttpClient okHttpClient) {
    client = okHttpClient;
  }

  /**
   * Empty here, so nothing is ever logged, while RxHttp's setDebug turns on logging of requests
   * and responses.
   */
  public static void setDebug(boolean debug, boolean segmentPrint) {
  }

  /** The base of every relative path. */
  public static void setBaseUrl(String url) {
    baseUrl = url;
  }

  public static RxHttp postForm(String url) {
    return new RxHttp(true, url);
  }

  public static RxHttp get(String url) {
    return new RxHttp(false, url);
  }

  public RxHttp add(String key, Object value) {
    params.put(key, value);
    return this;
  }

  public RxHttp addHeader(String key, String value) {
    headers.put(key, value);
    return this;
  }

  public <T> Observable<T> asClass(Class<T> type) {
    return asParser(new SimpleParser<T>(type) {});
  }

  public <T> Observable<T> asParser(Parser<T> parser) {
    return Observable.fromCallable(() -> parser.onParse(execute())).subscribeOn(Schedulers.io());
  }

  private String fullUrl() {
    if (url.startsWith("http://") || url.startsWith("https://")) {
      return url;
    }
    String base = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    return base + (url.startsWith("/") ? url.substring(1) : url);
  }

  private Response execute() throws IOException {
    Request.Builder builder = new Request.Builder();
    for (Map.Entry<String, String> h : headers.entrySet()) {
      builder.addHeader(h.getKey(), h.getValue());
    }
    if (post) {
      FormBody.Builder form = new FormBody.Builder();
      for (Map.Entry<String, Object> p : params.entrySet()) {
        form.add(p.getKey(), String.valueOf(p.getValue()));
      }
      builder.url(fullUrl()).post(form.build());
    } else {
      HttpUrl.Builder u = HttpUrl.get(fullUrl()).newBuilder();
      for (Map.Entry<String, Object> p : params.entrySet()) {
        u.addQueryParameter(p.getKey(), String.valueOf(p.getValue()));
      }
      builder.url(u.build()).get();
    }
    return RxHttpPlugins.call(client, builder.build(), fullUrl() + "?" + RxHttpPlugins.cacheParams(params));
  }
}
