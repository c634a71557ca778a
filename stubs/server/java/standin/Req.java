/* Part of the stand-in backend (see StandInServer): one received request, read-only. */
package standin;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

public final class Req {
    public final RecordedRequest raw;
    private final HttpUrl url;
    private final String body;
    private final Map<String, String> form = new LinkedHashMap<>();

    Req(RecordedRequest raw) {
        this.raw = raw;
        String target = raw.getRequestLine().split(" ")[1];
        // A plain http request through the proxy names the whole URL; otherwise only the path.
        url = HttpUrl.get(target.startsWith("/") ? "http://standin" + target : target);
        body = raw.getBody().clone().readUtf8();
        String type = raw.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded") && !body.isEmpty()) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String method() {
        return raw.getMethod();
    }

    /** Path without query, e.g. "/eid/login". */
    public String path() {
        return url.encodedPath();
    }

    /** Query parameter, or null. */
    public String query(String name) {
        return url.queryParameter(name);
    }

    /** x-www-form-urlencoded body parameter, or null. */
    public String form(String name) {
        return form.get(name);
    }

    public Map<String, String> form() {
        return form;
    }

    /** The whole body as UTF-8 text (JSON, plain text, multipart...). */
    public String body() {
        return body;
    }

    public String header(String name) {
        return raw.getHeader(name);
    }

    /** The caller's address: clients reach the stand-in over the loopback interface only. */
    public String remoteAddress() {
        return InetAddress.getLoopbackAddress().getHostAddress();
    }
}
