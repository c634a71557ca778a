/* Part of the stand-in backend (see StandInServer): the profile area's endpoints. What is saved goes
 * into the user's record in main.json "users" by appeidcode (nickname, phoneNumber, headPicture,
 * name, idcard), which MainRoutes' /eid/getUserInfo reads back; profile.json holds the card holder
 * the real-name check compares with, the authorisation records by the idhash of the card that
 * granted them, and the about page. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.eid.standin.StandInCard;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

class ProfileRoutes {
    private static final String OK = "{\"code\":0,\"desc\":\"success\"}";

    static void register(StandInServer s) {
        s.route("/eid/saveNickname", req -> save(s, req.form("appeidcode"), "nickname", req.form("nickname")));
        s.route("/eid/savePhoneNumber", req -> save(s, req.form("appeidcode"), "phoneNumber", req.form("phoneNumber")));

        // The name and ID number must be the card holder's (the one who signed in).
        s.route("/eid/validateIdCard", req -> StandInServer.json(isHolder(s, req.form("name"), req.form("idCard"))
                ? OK : "{\"code\":1,\"desc\":\"姓名或身份证号与持卡人不符\"}"));

        // Card-signed real-name confirmation: holder's name and ID, and a signature of data_to_sign
        // that the card's key verifies.
        s.route("/eid/saveNameAndIdcard", req -> {
            JsonObject in = JsonParser.parseString(req.body()).getAsJsonObject();
            String name = in.get("name").getAsString(), idNum = in.get("idNum").getAsString();
            boolean signed;
            try {
                signed = StandInCard.verify(in.get("eid_sign_algorithm").getAsString(),
                        Base64.getDecoder().decode(in.get("data_to_sign").getAsString()),
                        Base64.getDecoder().decode(in.get("eid_sign").getAsString()));
            } catch (Exception e) {
                signed = false;
            }
            if (!signed || !isHolder(s, name, idNum)) {
                return StandInServer.json("{\"code\":1,\"desc\":\"认证失败\"}");
            }
            // The user is the one who signs in with the card that signed (its certificate names it).
            String user = LoginRoutes.appeidcode(LoginRoutes.idhash(in.get("eid_issuer_sn").getAsString(), in.get("eid_sn").getAsString()));
            save(s, user, "name", name);
            return save(s, user, "idcard", idNum);
        });

        // Multipart upload: the "file" part is kept and served at the headPicture URL.
        Map<String, byte[]> pictures = new ConcurrentHashMap<>();
        s.route("/eid/uploadHeadPicture", req -> {
            byte[] picture = part(req, "file"), code = part(req, "appeidcode");
            if (picture == null || code == null) {
                return StandInServer.json("{\"code\":1,\"desc\":\"缺少参数\"}");
            }
            String name = pictures.size() + 1 + ".jpg";
            pictures.put(name, picture);
            return save(s, new String(code, StandardCharsets.UTF_8), "headPicture", "https://service.example/eid/headPicture/" + name);
        });
        s.route("/eid/headPicture/", req -> {
            byte[] picture = pictures.get(req.path().substring("/eid/headPicture/".length()));
            return picture == null ? StandInServer.text("").setResponseCode(404)
                    : new MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new Buffer().write(picture));
        });

        s.route("/eid/authRecord", req -> {
            JsonObject answer = JsonParser.parseString(OK).getAsJsonObject();
            JsonObject records = s.data("profile.json").getAsJsonObject("authRecords");
            synchronized (s.data("profile.json")) {
                JsonElement mine = records.get(String.valueOf(req.form("idhash")));
                answer.add("result", mine == null ? new JsonArray() : mine.deepCopy());
            }
            return StandInServer.json(answer);
        });
        s.route("/static/about.json", req -> StandInServer.json(s.data("profile.json").get("about")));
    }

    /** Sets one field of the user's record (made when first seen, as /eid/getUserInfo does). */
    private static MockResponse save(StandInServer s, String appeidcode, String field, String value) {
        if (appeidcode == null || appeidcode.isEmpty() || value == null) {
            return StandInServer.json("{\"code\":1,\"desc\":\"缺少参数\"}");
        }
        JsonObject state = s.data("main.json");
        synchronized (state) {
            JsonObject users = state.getAsJsonObject("users");
            if (!users.has(appeidcode)) users.add(appeidcode, new JsonObject());
            users.getAsJsonObject(appeidcode).addProperty(field, value);
        }
        return StandInServer.json(OK);
    }

    private static boolean isHolder(StandInServer s, String name, String idcard) {
        JsonObject holder = s.data("profile.json").getAsJsonObject("holder");
        return holder.get("name").getAsString().equals(name) && holder.get("idcard").getAsString().equals(idcard);
    }

    /** The bytes of the multipart part with this name, or null. */
    private static byte[] part(Req req, String name) {
        String type = req.header("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        byte[] body = req.raw.getBody().clone().readByteArray();
        String text = new String(body, StandardCharsets.ISO_8859_1);   // one char per byte
        int header = text.indexOf("name=\"" + name + "\"");
        int start = header < 0 ? -1 : text.indexOf("\r\n\r\n", header);
        int end = start < 0 ? -1 : text.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start);
        return end < 0 ? null : Arrays.copyOfRange(body, start + 4, end);
    }
}
