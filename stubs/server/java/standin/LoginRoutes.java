/* Part of the stand-in backend (see StandInServer): the login area's endpoints. */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okio.ByteString;

class LoginRoutes {
    /** The card result fields a sign-in needs (ReadLoginHandler posts them with the device data). */
    private static final String[] CARD_FIELDS = {"eid_sign", "eid_sign_algorithm", "data_to_sign", "eid_issuer",
            "eid_issuer_sn", "eid_sn", "biz_sequence_id"};

    static void register(StandInServer s) {
        // eID sign-in: a well-formed card result makes a session; the card's issuer serial and serial
        // give the idhash, the signed request gives passKey and token. Each session is kept in
        // login.json's "sessions", in arrival order.
        s.route("/eid/login", req -> {
            JsonObject in = JsonParser.parseString(req.body()).getAsJsonObject();
            for (String key : CARD_FIELDS) {
                JsonElement value = in.get(key);
                if (value == null || !value.isJsonPrimitive() || value.getAsString().isEmpty()) {
                    return StandInServer.json("{\"code\":1,\"desc\":\"missing " + key + "\"}");
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("code", 0);
            out.add("result", session(s, idhash(in.get("eid_issuer_sn").getAsString(), in.get("eid_sn").getAsString()),
                    in.get("biz_sequence_id").getAsString() + ":" + in.get("eid_sign").getAsString()));
            return StandInServer.json(out.toString());
        });
        // The idhash exchange: the posted idhash, seen by the posted app_id.
        s.route("/getIdhashnew", req -> {
            JsonObject in = JsonParser.parseString(req.body()).getAsJsonObject();
            JsonElement idhash = in.get("idhash");
            if (idhash == null || idhash.getAsString().isEmpty() || !in.has("app_id")) {
                return StandInServer.json("{\"result_code\":\"01\",\"result_msg\":\"no idhash\"}");
            }
            JsonObject result = new JsonObject();
            result.addProperty("idhash", sha256(in.get("app_id").getAsString() + ":" + idhash.getAsString()));
            JsonObject out = new JsonObject();
            out.addProperty("result_code", "00");
            out.add("result", result);
            return StandInServer.json(out.toString());
        });
    }

    /** The idhash of a card, from its certificate's issuer serial and serial. */
    static String idhash(String issuerSn, String sn) {
        return sha256(issuerSn + ":" + sn);
    }

    /** The appeidcode of the user who signs in with the card of this idhash. */
    static String appeidcode(String idhash) {
        return "EID" + idhash.substring(0, 16).toUpperCase();
    }

    /** A new session of the card for the signed request, kept in login.json's "sessions". */
    static JsonObject session(StandInServer s, String idhash, String request) {
        JsonObject result = new JsonObject();
        result.addProperty("appeidcode", appeidcode(idhash));
        result.addProperty("idhash", idhash);
        result.addProperty("passKey", sha256("passKey:" + request).substring(0, 16));
        result.addProperty("token", sha256("token:" + request));
        JsonObject state = s.data("login.json");
        synchronized (state) {
            state.getAsJsonArray("sessions").add(result);
        }
        return result;
    }

    private static String sha256(String text) {
        return ByteString.encodeUtf8(text).sha256().hex();
    }
}
