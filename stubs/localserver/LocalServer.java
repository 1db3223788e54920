/*
 * A small working replacement for the app's own server, which can't be had (JDK HttpServer +
 * Gson). It answers every endpoint the app calls, from what each request carries, and keeps its
 * state while it runs. Sign-in and the SMS sender are plain sign-in stand-ins: users are
 * registered and signed in by what is sent, and the SMS sender hands back the code it made.
 * Orders and VIP always answer unpaid. Run it alone with: java -cp ... localserver.LocalServer [port]
 */
package localserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class LocalServer {
  public static final int DEFAULT_PORT = 18080;
  private final Gson gson = new Gson();
  private final Random random = new Random();
  private final HttpServer server;
  /** Users by username: each a map of the fields the app's User model reads, plus its password. */
  public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
  private final Map<String, Integer> reportUses = new ConcurrentHashMap<>();
  private final List<Map<String, Object>> reports = Collections.synchronizedList(new ArrayList<>());
  private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
  /** Every path asked for, in order. */
  public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
  /** The newest version this server knows of: a client below it is offered the update. */
  public volatile int latestVersionCode = 302;
  public volatile String latestVersionName = "3.0.2";
  public volatile String renewContent = "";
  /** The pay methods the switches offer: 1 both, 2 WeChat only, 3 Alipay only. */
  public volatile int payMethod = 1;
  /** Free noise reports each user gets. */
  public volatile int freeReports = 1;

  public LocalServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", this::handle);
  }

  public static void main(String[] args) throws IOException {
    LocalServer s = new LocalServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
    s.start();
    System.out.println("LocalServer on http://127.0.0.1:" + s.port() + "/");
  }

  public void start() {
    server.start();
  }

  /** The HTTP server underneath, for a test that answers an endpoint itself. */
  public HttpServer http() {
    return server;
  }

  public void stop() {
    server.stop(0);
  }

  public int port() {
    return server.getAddress().getPort();
  }

  private void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
    requests.add(path);
    Map<String, String> p = params(ex);
    Object answer;
    switch (path) {
      case "api/switch/getSwitchValueByParam":
        answer = map("code", 200, "msg", "", "data", map("if_need_vip", false, "payReferer", "", "payMethod", payMethod, "wxPayMethod", 1));
        break;
      case "api/appIsRenew":
        answer = appIsRenew(p);
        break;
      case "api/vip/queryVipCardConfig":
        answer = map("code", 200, "msg", "", "obj", map("imageUrl", base(ex) + "m/vip_card.png"));
        break;
      case "api/getPolicyInfo":
        answer = map("code", 200, "msg", "", "obj", map("id", 1, "pageUrl", "privacy_policy.html"));
        break;
      case "api/doRegisterOnNew":
        answer = register(p);
        break;
      case "api/doLoginOnNew":
        answer = login(p);
        break;
      case "api/userIsVip": {
        Map<String, Object> user = userById(p.get("userId"));
        answer = user == null ? map("code", -1, "msg", "用户不存在") : map("code", 200, "msg", "", "obj", user);
        break;
      }
      case "api/queryVipPriceByKey":
        answer = map("code", 200, "msg", "", "isWechatAppPay", 1, "isAliAppPay", 1, "isOpen", 1, "obj", goods());
        break;
      case "sms/sendcode.action":
        answer = sendCode(p);
        break;
      case "featureUse/getUserCountOnPaiPanReport":
        answer = map("code", 200, "msg", "", "object", reportCount(p.get("userId")));
        break;
      case "api/bsServerConfigApi/getAppServerConfig":
        answer = map("code", 200, "msg", "", "data", map("id", "1", "normalPrice", "9.90", "memberPrice", "6.90",
            "serverName", "噪声检测报告", "serverType", "1", "status", "1", "serverTypeName", "噪声报告"));
        break;
      case "api/noise/assess":
        answer = assess(p);
        break;
      case "api/noise/getReportList":
        answer = reportList(p);
        break;
      case "api/noise/getReport":
        answer = report(p.get("measureId"));
        break;
      case "upload":
        answer = upload(ex, p);
        break;
      case "wxPayOnConfig/createServerOrderOnPackageName":
        answer = map("code", 200, "msg", "", "data", map("orderCode", p.getOrDefault("orderCode", ""),
            "payUrl", base(ex) + "m/pay.html"));
        break;
      case "wxPayOnConfig/queryOrderStatusOnPackageName":
      case "orderApi/getOrderStatus":
        // Billing stand-in: no order is ever paid.
        answer = map("code", 200, "msg", "未支付", "data", 0);
        break;
      case "m/vip_card.png":
        send(ex, 200, "image/png", png());
        return;
      default:
        if (path.startsWith("m/")) {
          send(ex, 200, "text/html; charset=utf-8", page(path.substring(2)).getBytes(StandardCharsets.UTF_8));
        } else {
          send(ex, 404, "application/json", gson.toJson(map("code", 404, "msg", "no such endpoint")).getBytes(StandardCharsets.UTF_8));
        }
        return;
    }
    send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
  }

  private Object appIsRenew(Map<String, String> p) {
    int client = Integer.parseInt(p.getOrDefault("versionCode", "0"));
    if (latestVersionCode <= client) {
      return map("code", 201, "msg", "已是最新版本");
    }
    return map("code", 200, "msg", "", "obj", map("appName", "分贝仪", "apkUrl", "http://127.0.0.1/app.apk",
        "isRenew", 0, "renewContent", renewContent, "versionName", latestVersionName));
  }

  private Object register(Map<String, String> p) {
    String username = p.getOrDefault("username", "");
    if (username.isEmpty()) {
      return map("code", 0, "msg", "账号不能为空");
    }
    if (users.containsKey(username)) {
      return map("code", 1, "msg", "用户已存在");
    }
    Map<String, Object> user = new LinkedHashMap<>();
    user.put("id", String.valueOf(100000 + users.size() + 1));
    user.put("username", username);
    user.put("nickName", p.getOrDefault("nickName", username));
    user.put("loginType", p.getOrDefault("loginType", "1"));
    user.put("isVip", 0);
    user.put("vipType", "");
    user.put("vipDay", "");
    user.put("password", p.getOrDefault("pwd", ""));
    user.put("appid", p.getOrDefault("appid", ""));
    users.put(username, user);
    return map("code", 200, "msg", "", "obj", user);
  }

  private Object login(Map<String, String> p) {
    Map<String, Object> user = users.get(p.getOrDefault("username", ""));
    if (user == null || !user.get("password").equals(p.getOrDefault("pwd", ""))) {
      return map("code", 0, "msg", "账号或密码错误");
    }
    return map("code", 200, "msg", "", "obj", user);
  }

  private Map<String, Object> userById(String id) {
    for (Map<String, Object> u : users.values()) {
      if (u.get("id").equals(id)) {
        return u;
      }
    }
    return null;
  }

  private Object sendCode(Map<String, String> p) {
    String mobile = p.getOrDefault("mobile", "");
    if (!mobile.matches("1\\d{10}")) {
      return map("code", 414, "msg", "手机号码有误", "desc", "手机号码有误");
    }
    int length = Integer.parseInt(p.getOrDefault("codeLen", "6"));
    StringBuilder code = new StringBuilder();
    for (int i = 0; i < length; i++) {
      code.append(random.nextInt(10));
    }
    return map("code", 200, "msg", "", "obj", code.toString(), "desc", "");
  }

  private List<Object> goods() {
    List<Object> list = new ArrayList<>();
    list.add(map("productName", "月度会员", "productKey", "vip_month", "productPrice", "18.00", "productOriginalPrice", "30.00", "cardDayNum", "30", "isSelect", 0));
    list.add(map("productName", "年度会员", "productKey", "vip_year", "productPrice", "68.00", "productOriginalPrice", "120.00", "cardDayNum", "365", "isSelect", 1));
    list.add(map("productName", "永久会员", "productKey", "vip_forever", "productPrice", "98.00", "productOriginalPrice", "198.00", "cardDayNum", "0", "isSelect", 0));
    return list;
  }

  private Map<String, Object> reportCount(String userId) {
    int used = reportUses.getOrDefault(String.valueOf(userId), 0);
    return map("freeCount", freeReports, "useNumber", used, "remainCount", Math.max(0, freeReports - used), "haveNumber", freeReports);
  }

  /** Builds a report from the measurement it is sent: its LAeq against the limit of its area. */
  private Object assess(Map<String, String> p) {
    String userId = String.valueOf(p.get("userId"));
    if ((int) reportCount(userId).get("remainCount") <= 0) {
      return map("code", 0, "msg", "报告次数不足");
    }
    reportUses.merge(userId, 1, Integer::sum);
    double laeq = number(p.get("calculatedLaeq"));
    String area = p.getOrDefault("soundFunctionAreaType", "");
    int limit = areaLimit(area);
    String measureId = String.valueOf(System.currentTimeMillis() * 1000 + random.nextInt(1000));
    Map<String, Object> report = map("id", reports.size() + 1, "measurementId", measureId, "serialNum", String.valueOf(reports.size() + 1),
        "calculatedLaeq", String.format("%.1f", laeq), "standardLimit", String.valueOf(limit),
        "maxData", p.getOrDefault("maxData", ""), "minData", p.getOrDefault("minData", ""), "avgData", p.getOrDefault("avgData", ""),
        "evaluationResult", laeq <= limit ? "合格" : "不合格", "reportDetails", p.getOrDefault("measurementType", ""),
        "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
        "rawDecibelData", p.getOrDefault("rawDecibelData", ""), "durationSeconds", p.getOrDefault("durationSeconds", ""),
        "timeSegment", "昼间", "measurementType", p.getOrDefault("measurementType", ""),
        "soundFunctionAreaType", area, "location", p.getOrDefault("location", ""), "roomTypeForIndoor", p.getOrDefault("roomTypeForIndoor", ""),
        "measurementTime", (long) number(p.get("measurementTime")), "suggestion", laeq <= limit ? "噪声未超过限值" : "噪声超过限值，建议采取降噪措施",
        "reportName", p.getOrDefault("name", "噪声报告"), "userId", userId, "audioUrl", p.getOrDefault("audioUrl", ""));
    reports.add(report);
    return map("code", 200, "msg", "", "data", report);
  }

  private static int areaLimit(String area) {
    if (area.startsWith("0")) {
      return 50;
    } else if (area.startsWith("1")) {
      return 55;
    } else if (area.startsWith("2")) {
      return 60;
    } else if (area.startsWith("3")) {
      return 65;
    }
    return 70;
  }

  private Object reportList(Map<String, String> p) {
    String userId = String.valueOf(p.get("userId"));
    int page = Math.max(1, (int) number(p.getOrDefault("pageNumber", "1")));
    int size = Math.max(1, (int) number(p.getOrDefault("limit", "10")));
    List<Object> mine = new ArrayList<>();
    synchronized (reports) {
      for (int i = reports.size() - 1; i >= 0; i--) {
        Map<String, Object> r = reports.get(i);
        if (userId.equals(r.get("userId"))) {
          mine.add(map("measureId", r.get("measurementId"), "reportName", r.get("reportName"), "location", r.get("location"),
              "createTime", r.get("createTime")));
        }
      }
    }
    int from = Math.min(mine.size(), (page - 1) * size);
    int to = Math.min(mine.size(), from + size);
    return map("code", 200, "msg", "", "count", mine.size(), "pageCount", (mine.size() + size - 1) / size,
        "data", new ArrayList<>(mine.subList(from, to)));
  }

  private Object report(String measureId) {
    synchronized (reports) {
      for (Map<String, Object> r : reports) {
        if (r.get("measurementId").equals(measureId)) {
          return map("code", 200, "msg", "", "data", r);
        }
      }
    }
    return map("code", 0, "msg", "报告不存在");
  }

  private Object upload(HttpExchange ex, Map<String, String> p) throws IOException {
    String name = "f" + System.currentTimeMillis() + "_" + p.getOrDefault("name", "file");
    uploads.put(name, body(ex));
    return map("code", 200, "msg", "", "data", base(ex) + "files/" + name);
  }

  private static String page(String name) {
    if (name.startsWith("pay") || name.startsWith("wxPayOnConfig/")) {
      return "<html><body><h3>支付</h3><p>本地服务不收款：订单保持未支付。</p></body></html>";
    }
    return "<html><body><h3>隐私政策</h3><p>本应用仅在测量、取证和保存记录时使用麦克风、相机和存储。</p></body></html>";
  }

  private static byte[] png() throws IOException {
    BufferedImage image = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < 60; x++) {
      for (int y = 0; y < 80; y++) {
        image.setRGB(x, y, 0xE8B04A);
      }
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, "png", out);
    return out.toByteArray();
  }

  private static String base(HttpExchange ex) {
    return "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
  }

  private static double number(String s) {
    try {
      return Double.parseDouble(s);
    } catch (RuntimeException e) {
      return 0;
    }
  }

  private byte[] body(HttpExchange ex) throws IOException {
    try (InputStream in = ex.getRequestBody()) {
      return in.readAllBytes();
    }
  }

  private Map<String, String> params(HttpExchange ex) throws IOException {
    Map<String, String> p = new HashMap<>();
    parse(ex.getRequestURI().getRawQuery(), p);
    String type = ex.getRequestHeaders().getFirst("Content-Type");
    if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
      parse(new String(body(ex), StandardCharsets.UTF_8), p);
    }
    return p;
  }

  private static void parse(String s, Map<String, String> into) {
    if (s == null || s.isEmpty()) {
      return;
    }
    for (String pair : s.split("&")) {
      int i = pair.indexOf('=');
      String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
      into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
    }
  }

  private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, body.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(body);
    }
  }

  private static Map<String, Object> map(Object... kv) {
    Map<String, Object> m = new LinkedHashMap<>();
    for (int i = 0; i < kv.length; i += 2) {
      m.put((String) kv[i], kv[i + 1]);
    }
    return m;
  }
}
