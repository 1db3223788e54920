/*
 * Stand-in for RxHttp's RxHttpPlugins (not served): the response cache. With
 * REQUEST_NETWORK_FAILED_READ_CACHE a request goes to the network, its body is kept on disk, and
 * the kept body answers only when the network fails.
 */
package rxhttp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.wrapper.cahce.CacheMode;

public class RxHttpPlugins {
  private static File cacheDir;
  private static CacheMode cacheMode = CacheMode.ONLY_NETWORK;
  private static final Set<String> excludeKeys = new HashSet<>();

  public static void setCache(File dir, long maxSize, CacheMode mode) {
    cacheDir = dir;
    cacheMode = mode;
  }

  public static void setExcludeCacheKeys(String... keys) {
    excludeKeys.addAll(Arrays.asList(keys));
  }

  /** The parameters that make up a cache key, without the excluded ones. */
  public static String cacheParams(Map<String, Object> params) {
    Map<String, Object> kept = new TreeMap<>(params);
    kept.keySet().removeAll(excludeKeys);
    return kept.toString();
  }

  public static Response call(OkHttpClient client, Request request, String cacheKey) throws IOException {
    boolean useCache = cacheDir != null && cacheMode == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE;
    File file = useCache ? new File(cacheDir, Integer.toHexString(cacheKey.hashCode())) : null;
    try {
      Response response = client.newCall(request).execute();
      if (!useCache || !response.isSuccessful() || response.body() == null) {
        return response;
      }
      byte[] body = response.body().bytes();
      cacheDir.mkdirs();
      Files.write(file.toPath(), body);
      return response.newBuilder().body(ResponseBody.create(body, response.body().contentType())).build();
    } catch (IOException e) {
      if (file == null || !file.exists()) {
        throw e;
      }
      byte[] body = Files.readAllBytes(file.toPath());
      return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("cache")
          .body(ResponseBody.create(new String(body, StandardCharsets.UTF_8), MediaType.get("application/json")))
          .build();
    }
  }
}
