package zhao.fenbei.ceshi.base;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import zhao.fenbei.ceshi.App;

/**
 * Adds what every request of the app has in common: the package it comes from.
 */
public class CommonInterceptor implements Interceptor {
  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request().newBuilder()
        .header("packageName", App.getInstance().getPackageName())
        .build();
    return chain.proceed(request);
  }
}
