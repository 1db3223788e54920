/*
 * Stand-in for RxHttp's SimpleParser (not served): parses the JSON body with Gson into T, read
 * from the subclass's type argument.
 */
package rxhttp.wrapper.parse;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import rxhttp.wrapper.utils.GsonUtil;

public abstract class SimpleParser<T> implements Parser<T> {
  private final Type type;

  protected SimpleParser() {
    type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
  }

  protected SimpleParser(Class<T> type) {
    this.type = type;
  }

  @Override
  public T onParse(Response response) throws IOException {
    try (Response r = response) {
      if (!r.isSuccessful() || r.body() == null) {
        throw new IOException("HTTP " + r.code() + " " + r.request().url());
      }
      return GsonUtil.fromJson(r.body().string(), type);
    }
  }
}
