// 应用服务端的替身（stand-in for the app's server）：HTTP 服务、路由、表单/multipart 解析、上传文件、短信网关和后台操作。
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 只监听 127.0.0.1。app 的每个接口是 POST /app/&lt;方法名&gt;（表单或 multipart，字段名同 ApiService 的 @Field/@Part），
 * 回复信封 {code, message, object}；上传的图片留在内存里，由 GET /upload/&lt;文件名&gt; 取回。
 * 后台的决定走 POST /operator/reviewCompany（companyId, approved=true|false）和
 * POST /operator/answerFeedback（feedbackId, text），也可直接调用同名的 Java 方法。
 * 短信不真发：每个验证码写到标准输出（"[sms] 手机号 regIndex=.. code=.."），smsCode() 取回最后一个。
 */
public class Backend {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final Api api;

    private Backend(HttpServer server) {
        this.server = server;
        this.api = new Api("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** 在 127.0.0.1:port 上启动（0 = 任选空闲端口）。 */
    public static Backend start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        final Backend b = new Backend(server);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    b.handle(ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    b.send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** 最后一次发给该手机号、该用途（regIndex）的验证码；没有则为 null。 */
    public synchronized String smsCode(String phone, String regIndex) {
        return api.codes.get(phone + "|" + regIndex);
    }

    /** 后台审核公司资料（只对审核中的公司有效）：通过 = 2，不通过 = 3，并给管理员发系统消息。 */
    public synchronized boolean reviewCompany(String companyId, boolean approved) {
        return api.reviewCompany(companyId, approved);
    }

    /** 后台审核时看到的公司营业执照（三个位置，没有的为 null）。 */
    public synchronized String[] licences(String companyId) {
        return api.companies.get(companyId).licences.clone();
    }

    /** 后台回复一条意见反馈，并给反馈人发系统消息。 */
    public synchronized boolean answerFeedback(String feedbackId, String text) {
        return api.answerFeedback(feedbackId, text);
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in listening on " + b.baseUrl() + " (seed user phone " + Api.SEED_PHONE + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if (method.equals("GET") && path.startsWith("/upload/")) {
            Api.Upload up;
            synchronized (this) {
                up = api.uploads.get(path.substring("/upload/".length()));
            }
            if (up == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, contentType(path), up.data);
            }
            return;
        }
        if (!method.equals("POST") || !(path.startsWith("/app/") || path.startsWith("/operator/"))) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> fields = new HashMap<>();
        Map<String, Api.Upload> files = new HashMap<>();
        parseBody(ex, fields, files);
        Map<String, Object> reply;
        synchronized (this) {
            if (path.startsWith("/operator/")) {
                boolean done;
                if (name.equals("reviewCompany")) {
                    String a = Api.p(fields, "approved");
                    done = api.reviewCompany(Api.p(fields, "companyId"), a.equals("true") || a.equals("1"));
                } else if (name.equals("answerFeedback")) {
                    done = api.answerFeedback(Api.p(fields, "feedbackId"), Api.p(fields, "text"));
                } else {
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
                reply = Api.env(done ? 1 : 0, done ? "ok" : "not found or not pending", null);
            } else {
                reply = api.call(name, fields, files);
            }
        }
        if (reply == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".webp")) return "image/webp";
        return p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    private static void parseBody(HttpExchange ex, Map<String, String> fields, Map<String, Api.Upload> files) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (type != null && type.toLowerCase().startsWith("multipart/") && bm.find()) {
            parseMultipart(body, bm.group(1), fields, files);
        } else if (body.length > 0) {
            for (String kv : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                }
            }
        }
    }

    /** multipart/form-data：有 filename 的部分是文件，其余是 UTF-8 文本字段。 */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, Api.Upload> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    files.put(name, new Api.Upload(fileName, data));
                } else {
                    fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
