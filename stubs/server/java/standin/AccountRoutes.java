/* Part of the stand-in backend (see StandInServer): the account area's endpoints. Service accounts,
 * their categories and who follows which (accounts.json "follows", keyed by idhash), and the idhash
 * exchange that hands a service its own ids, 3DES-encrypted both ways with the app's key. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

class AccountRoutes {
    /** The key the app's DesedeUtil callers use: UTF-8 bytes, zero-padded to 24. */
    private static final String APP_KEY = "DESEDE_KEY_PLACEHOLDER";

    static void register(StandInServer s) {
        JsonObject state = s.data("accounts.json");
        s.route("/officialAccountCategory/list", req -> success(state.get("categories")));
        // categoryId (optional) narrows the list; isAttention is the caller's follow state.
        s.route("/officialAccount/list", req -> {
            JsonArray result = new JsonArray();
            synchronized (state) {
                JsonArray follows = follows(state, req.query("idhash"));
                for (JsonElement e : state.getAsJsonArray("accounts")) {
                    JsonObject a = e.getAsJsonObject().deepCopy();
                    String category = req.query("categoryId");
                    if (category != null && !category.equals(a.get("categoryId").getAsString())) continue;
                    a.addProperty("isAttention", follows.contains(a.get("id")));
                    result.add(a);
                }
            }
            return success(result);
        });
        s.route("/officialAccount/getDetail", req -> {
            JsonObject a = account(state, req.query("id"));
            return a == null ? fail("服务号不存在") : success(a);
        });
        s.route("/officialAccount/getMyAttentions", req -> {
            if (isEmpty(req.query("idhash"))) return fail("请先登录");
            JsonArray result = new JsonArray();
            synchronized (state) {
                for (JsonElement id : follows(state, req.query("idhash"))) result.add(account(state, id.getAsString()));
            }
            return success(result);
        });
        s.route("/officialAccount/attention", req -> follow(state, req, true));
        s.route("/officialAccount/cancelAttention", req -> follow(state, req, false));
        // The body is {appId, idhashEzheng, time} encrypted; the answer gives the service its own appeidcode and idhash.
        s.route("/idhash/exchange", req -> {
            JsonObject in;
            try {
                in = JsonParser.parseString(desede(Cipher.DECRYPT_MODE, req.body())).getAsJsonObject();
            } catch (Exception e) {
                return StandInServer.json("{\"code\":1,\"desc\":\"解密失败\"}");
            }
            String appId = in.get("appId").getAsString();
            String own = sha256(appId + ":" + in.get("idhashEzheng").getAsString());
            JsonObject out = new JsonObject();
            out.addProperty("appId", appId);
            out.addProperty("appeidcode", appId + "-" + own.substring(0, 12));
            out.addProperty("idhash", own);
            try {
                return success(new JsonPrimitive(desede(Cipher.ENCRYPT_MODE, out.toString())));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        s.route("/account-logo/", req -> new MockResponse().setHeader("Content-Type", "image/png")
                .setBody(new Buffer().write(Base64.getDecoder().decode(state.get("logo").getAsString()))));
    }

    private static MockResponse follow(JsonObject state, Req req, boolean on) {
        String idhash = req.query("idhash");
        JsonObject a = account(state, req.query("officialAccountId"));
        if (isEmpty(idhash)) return fail("请先登录");
        if (a == null) return fail("服务号不存在");
        synchronized (state) {
            JsonArray follows = follows(state, idhash);
            follows.remove(a.get("id"));
            if (on) follows.add(a.get("id"));
            state.getAsJsonObject("follows").add(idhash, follows);
        }
        return StandInServer.json("{\"code\":0,\"desc\":\"success\"}");
    }

    private static JsonArray follows(JsonObject state, String idhash) {
        JsonElement f = state.getAsJsonObject("follows").get(idhash == null ? "" : idhash);
        return f == null ? new JsonArray() : f.getAsJsonArray();
    }

    private static JsonObject account(JsonObject state, String id) {
        synchronized (state) {
            for (JsonElement e : state.getAsJsonArray("accounts")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static MockResponse success(JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("desc", "success");
        o.add("result", result);
        return StandInServer.json(o.toString());
    }

    private static MockResponse fail(String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("desc", desc);
        return StandInServer.json(o.toString());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String desede(int mode, String text) throws Exception {
        byte[] key = new byte[24];
        byte[] src = APP_KEY.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(src, 0, key, 0, Math.min(src.length, key.length));
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "DESede"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }

    private static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
