/*
 * Stand-in for RxHttp's CookieStore (not served): keeps the cookies the server sets, per host,
 * in memory and in a file, and sends them back with later requests.
 */
package rxhttp.wrapper.cookie;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieStore implements CookieJar {
  private final File file;
  private final List<Cookie> cookies = new ArrayList<>();
  private boolean loaded;

  public CookieStore(File file) {
    this.file = file;
  }

  @Override
  public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
    load(url);
    for (Cookie c : list) {
      cookies.removeIf(old -> old.name().equals(c.name()) && old.domain().equals(c.domain()));
      cookies.add(c);
    }
    List<String> lines = new ArrayList<>();
    for (Cookie c : cookies) {
      lines.add("https://" + c.domain() + "/\t" + c);
    }
    try {
      file.getParentFile().mkdirs();
      Files.write(file.toPath(), lines);
    } catch (IOException | NullPointerException ignored) {
      // The cookies stay in memory.
    }
  }

  @Override
  public synchronized List<Cookie> loadForRequest(HttpUrl url) {
    load(url);
    List<Cookie> result = new ArrayList<>();
    long now = System.currentTimeMillis();
    cookies.removeIf(c -> c.expiresAt() < now);
    for (Cookie c : cookies) {
      if (c.matches(url)) {
        result.add(c);
      }
    }
    return result;
  }

  private void load(HttpUrl url) {
    if (loaded) {
      return;
    }
    loaded = true;
    try {
      for (String line : Files.readAllLines(file.toPath())) {
        String[] parts = line.split("\t", 2);
        Cookie c = Cookie.parse(HttpUrl.get(parts[0]), parts[1]);
        if (c != null) {
          cookies.add(c);
        }
      }
    } catch (IOException | RuntimeException ignored) {
      // No cookies kept yet.
    }
  }
}
