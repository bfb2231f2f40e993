// Stand-in for the app's backend server (HttpUrl: SERVER_URL api/*, IMAGE_URL images, WEB_URL H5 pages gy/*):
// signed-JSON api calls answered by Store, multipart upload, generated images and QR codes, on loopback.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves HTTP on the loopback address with one handler that routes by path: POSTs under /api/ are
 * checked for a signature and passed to Store (upload is parsed from multipart instead), the two
 * gy pages are rendered as HTML, and anything else is looked up as an uploaded file, a QR code for
 * a known user, or a placeholder PNG drawn at startup for each static image path found in
 * /seed.json. Answered api calls come back with status 200 and a JSON envelope holding code and
 * msg. Uploads are kept in a temporary directory that stop empties and removes.
 */
public final class BackendServer {
    static final String API_SECRET = "YOUR_API_SECRET";

    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Gson gson = new Gson();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Store store;
    private final Path uploads;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 1218);
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private BackendServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        store = new Store(this::log);
        uploads = Files.createTempDirectory("guanyun-uploads");
        // the seed's image paths (static/...) are drawn here, not fetched
        try (InputStream in = BackendServer.class.getResourceAsStream("/seed.json")) {
            Matcher m = Pattern.compile("\"(static/[^\"]+\\.png)\"").matcher(new String(readAll(in), StandardCharsets.UTF_8));
            while (m.find()) images.computeIfAbsent(m.group(1), BackendServer::picture);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        log("backend stand-in listening on http://127.0.0.1:" + port() + "/");
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try (java.util.stream.Stream<Path> files = Files.list(uploads)) {
            for (Path f : (Iterable<Path>) files::iterator) Files.deleteIfExists(f);
            Files.deleteIfExists(uploads);
        } catch (IOException ignored) {
        }
    }

    /** Every line logged so far (also printed to System.out). */
    public List<String> log() {
        synchronized (log) { return new ArrayList<>(log); }
    }

    private void log(String line) {
        log.add(line);
        System.out.println(line);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        try {
            if (path.startsWith("/api/")) {
                api(ex, path.substring(5));
            } else if (path.equals("/gy/index.html")) {
                Map<String, String> form = method.equals("POST") ? query(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)) : null;
                send(ex, 200, "text/html; charset=utf-8", store.scanPage(query(ex.getRequestURI().getRawQuery()), form).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/gy/rule.html")) {
                String type = query(ex.getRequestURI().getRawQuery()).getOrDefault("type", "");
                String title = type.equals("2") ? "隐私政策" : "用户协议";
                send(ex, 200, "text/html; charset=utf-8", Store.html(title, "<h3>" + title + "</h3><p>本服务用于社区疫情防控登记。"
                        + "您提交的实名、健康、体温与出行信息仅用于防疫核验，由所属社区及街道工作人员查看。</p>").getBytes(StandardCharsets.UTF_8));
            } else {
                file(ex, path.substring(1));
            }
        } catch (RuntimeException e) {
            log("ERROR " + method + " " + path + " " + e);
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name) throws IOException {
        if (!ex.getRequestMethod().equals("POST")) {
            send(ex, 405, "text/plain", new byte[0]);
            return;
        }
        byte[] body = readAll(ex.getRequestBody());
        Map<String, Object> env;
        if (!name.equals("upload") && !store.api.containsKey(name)) {
            log("POST /api/" + name + " 404");
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        if (name.equals("upload")) {
            env = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
        } else {
            Map<String, String> p = new TreeMap<>();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8);
            if (type.startsWith("application/x-www-form-urlencoded")) {
                p.putAll(query(text));
            } else if (!text.trim().isEmpty()) {
                for (Map.Entry<String, JsonElement> e : gson.fromJson(text, JsonObject.class).entrySet())
                    p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
            env = signed(p) ? store.call(name, p) : error(400, "签名错误");
        }
        log("POST /api/" + name + " " + env.get("code") + " " + env.get("msg"));
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    /** RequestInterceptor: sign = md5 of the values in key order (api_secret included); a body without fields is signed md5(""). */
    private static boolean signed(Map<String, String> p) {
        String sign = p.remove("sign");
        if (!API_SECRET.equals(p.get("api_secret")) || sign == null) return false;
        StringBuilder all = new StringBuilder();
        for (String v : p.values()) all.append(v);
        p.remove("api_secret");
        return sign.equalsIgnoreCase(md5(all.toString())) || p.isEmpty() && sign.equalsIgnoreCase(md5(""));
    }

    private Map<String, Object> upload(String contentType, byte[] body) throws IOException {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(String.valueOf(contentType));
        byte[] data = null;
        if (bm.find()) {
            byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            for (int at = indexOf(body, delim, 0); at >= 0; ) {
                int start = at + delim.length + 2, next = indexOf(body, delim, start);
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                if (head.matches("(?is).*content-disposition:[^\r\n]*name=\"image\".*")) {
                    data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                    break;
                }
                at = next;
            }
        }
        if (data == null || data.length == 0) return error(400, "请选择要上传的图片");
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
        if (img == null) return error(400, "图片格式不支持");
        String ext = data[0] == (byte) 0xFF ? "jpg" : data[0] == 'G' ? "gif" : "png";
        String rel = "upload/" + UUID.randomUUID().toString().replace("-", "") + "." + ext;
        Files.write(uploads.resolve(rel.substring(7)), data);
        log("UPLOAD " + rel + " " + img.getWidth() + "x" + img.getHeight());
        Map<String, Object> env = error(200, "上传成功");
        env.put("data", rel);
        return env;
    }

    private void file(HttpExchange ex, String rel) throws IOException {
        byte[] data = null;
        String type = "image/png";
        if (rel.startsWith("upload/") && rel.indexOf('/', 7) < 0 && !rel.contains("..") && Files.isRegularFile(uploads.resolve(rel.substring(7)))) {
            data = Files.readAllBytes(uploads.resolve(rel.substring(7)));
            type = rel.endsWith(".jpg") ? "image/jpeg" : rel.endsWith(".gif") ? "image/gif" : "image/png";
        } else if (rel.matches("qrcode/\\d+\\.png") && store.hasUser(rel.substring(7, rel.length() - 4))) {
            data = qr(base(ex) + "gy/index.html?pid=" + rel.substring(7, rel.length() - 4));
        } else if (images.containsKey(rel)) {
            data = images.get(rel);
        }
        log(ex.getRequestMethod() + " /" + rel + " " + (data == null ? 404 : 200));
        if (data == null) send(ex, 404, "text/plain", new byte[0]);
        else send(ex, 200, type, data);
    }

    /** The resident's QR code: the scan URL without the checker's id, which the checking app appends as &id=. */
    private static byte[] qr(String text) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400, hints);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++)
                for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            return png(img);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A drawn placeholder picture for a seed image path (banner-shaped when the name says banner). */
    private static byte[] picture(String name) {
        boolean banner = name.contains("banner");
        int w = banner ? 750 : 300, h = 300, hash = name.hashCode();
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Color c = Color.getHSBColor((hash & 0xff) / 255f, 0.55f, 0.85f);
        g.setPaint(new GradientPaint(0, 0, c, w, h, c.darker()));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(255, 255, 255, 110));
        Random r = new Random(hash);
        for (int i = 0; i < 6; i++) {
            int d = 40 + r.nextInt(h / 2);
            g.fillOval(r.nextInt(w), r.nextInt(h), d, d);
        }
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/";
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", code);
        env.put("msg", msg);
        return env;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) ex.getResponseBody().write(data);
    }

    private static Map<String, String> query(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        if (q == null || q.isEmpty()) return m;
        for (String kv : q.split("&")) {
            int eq = kv.indexOf('=');
            try {
                m.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return m;
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
