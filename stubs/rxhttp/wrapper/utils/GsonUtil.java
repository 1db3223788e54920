/* Stand-in for RxHttp's GsonUtil (not served). */
package rxhttp.wrapper.utils;

import java.lang.reflect.Type;

import com.google.gson.Gson;

public class GsonUtil {
  /**
   * Unlike RxHttp's, no custom type adapters.
   */
  private static final Gson gson = new Gson();

  public static String toJson(Object value) {
    return gson.toJson(value);
  }

  public static <T> T fromJson(String json, Type type) {
    return gson.fromJson(json, type);
  }
}
