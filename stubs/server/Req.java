// Stand-in of the app's REST server: one parsed HTTP request (query, form, JSON or multipart body, token header).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Req {
    /** One part of a multipart/form-data body. */
    static final class Part {
        String name, fileName, contentType;
        byte[] data;
    }

    final String method, path, baseUrl;
    final Map<String, String> params = new HashMap<>();
    final Map<String, JsonElement> json = new HashMap<>();
    final List<Part> parts = new ArrayList<>();
    final String token;
    final String remoteIp;
    Store.User user;

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod().toUpperCase();
        String p = ex.getRequestURI().getRawPath();
        path = p.replaceAll("/+", "/").replaceAll("^/|/$", "");
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        baseUrl = "http://" + host + "/";
        token = ex.getRequestHeaders().getFirst("token");
        remoteIp = ex.getRemoteAddress().getAddress().getHostAddress();
        parseUrlEncoded(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (body.length == 0) return;
        if (type.startsWith("multipart/")) {
            parseMultipart(body, boundary(ex.getRequestHeaders().getFirst("Content-Type")));
        } else if (type.contains("x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        } else {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                JsonElement e;
                try {
                    e = new JsonParser().parse(text);
                } catch (RuntimeException bad) {
                    throw ApiError.bad("请求体不是合法的JSON");
                }
                if (!e.isJsonObject()) throw ApiError.bad("请求体应为JSON对象");
                for (Map.Entry<String, JsonElement> en : ((JsonObject) e).entrySet()) {
                    json.put(en.getKey(), en.getValue());
                    if (en.getValue().isJsonPrimitive()) params.put(en.getKey(), en.getValue().getAsString());
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void parseUrlEncoded(String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
                params.put(k, v);
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                throw ApiError.bad("参数编码错误");
            }
        }
    }

    private static String boundary(String contentType) {
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase().startsWith("boundary=")) return piece.substring(9).replace("\"", "");
        }
        throw ApiError.bad("multipart缺少boundary");
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) throw ApiError.bad("multipart格式错误");
            Part part = new Part();
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = attr(line, "name");
                    part.fileName = attr(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            int dataEnd = next - 2; // CRLF before the next delimiter
            part.data = new byte[Math.max(0, dataEnd - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, part.data, 0, part.data.length);
            if (part.fileName == null && part.name != null)
                params.put(part.name, new String(part.data, StandardCharsets.UTF_8));
            parts.add(part);
            pos = next;
        }
    }

    private static String attr(String header, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + name + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    Part file() {
        for (Part p : parts) if (p.fileName != null) return p;
        return null;
    }

    boolean has(String name) {
        String v = params.get(name);
        return v != null && !v.isEmpty();
    }

    String str(String name) {
        String v = params.get(name);
        return v == null ? null : v.trim();
    }

    String required(String name) {
        if (!has(name)) throw ApiError.bad("缺少参数" + name);
        return str(name);
    }

    int integer(String name, int def) {
        if (!has(name)) return def;
        try {
            return (int) Double.parseDouble(str(name));
        } catch (NumberFormatException e) {
            throw ApiError.bad("参数" + name + "不是数字");
        }
    }

    int requiredInt(String name) {
        required(name);
        return integer(name, 0);
    }

    double dbl(String name, double def) {
        if (!has(name)) return def;
        try {
            return Double.parseDouble(str(name));
        } catch (NumberFormatException e) {
            throw ApiError.bad("参数" + name + "不是数字");
        }
    }

    /** A list parameter: a JSON array, or a comma separated string. */
    List<String> list(String name) {
        List<String> out = new ArrayList<>();
        JsonElement e = json.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) out.add(x.getAsString());
        } else if (has(name)) {
            for (String s : str(name).split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    int pageNumber() {
        return Math.max(1, integer("pageNumber", 1));
    }

    int pageSize() {
        return Math.min(100, Math.max(1, integer("pageSize", 10)));
    }
}
