package zhao.fenbei.ceshi.base;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks every request for JSON, the form all the server's answers take.
 */
public class BaseInterceptor implements Interceptor {
  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request().newBuilder().header("Accept", "application/json").build();
    return chain.proceed(request);
  }
}
