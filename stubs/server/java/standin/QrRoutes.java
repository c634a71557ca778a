/* Part of the stand-in backend (see StandInServer): the qr area's endpoints. qr.json holds the
 * relying parties ("apps") and the QR sessions by busi_seq_id ("sessions"). A QR's text is
 * QR_PREFIX + busi_seq_id. /qr/getQrcodeUrl opens a login session (120 s) and serves its image;
 * /qr/analysis answers 0 (valid), -1 (invalid) or -2 (expired, or past NEW) for a QR text; the
 * appnotice path records SCAN/ACCEPT/CANCEL/TIMEOUT in the session's "notices", and for a login
 * session makes the push message to its registrationId ("pushes", by registration id); the relying
 * parties' verify URL checks the card's answer (data signed = the session's dts, PKI signature by
 * the stand-in card's key or HMAC with it, the card bound to the relying party's account if it
 * names one). */
package standin;

import cn.eid.standin.StandInCard;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;
import java.util.UUID;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

class QrRoutes {
    static final String QR_PREFIX = "https://qr.qrservice.example/qr_service/q/";

    static void register(StandInServer s) {
        s.route("/qr/getQrcodeUrl", req -> {
            String bsi = "LOGIN-" + UUID.randomUUID();
            JsonObject session = new JsonObject();
            session.addProperty("app", "EIDLOGIN");
            session.addProperty("dts", "EIDLOGIN:" + bsi + ":login");
            session.addProperty("expires", System.currentTimeMillis() + 120000);
            session.addProperty("registrationId", req.form("registrationId"));
            session.addProperty("state", "NEW");
            session.add("notices", new JsonArray());
            JsonObject state = s.data("qr.json");
            synchronized (state) {
                sessions(s).add(bsi, session);
            }
            return StandInServer.json("{\"code\":0,\"desc\":\"success\",\"result\":{\"url\":"
                    + "\"https://static.qrservice.example/qr/code/" + bsi + ".png\"}}");
        });
        // The QR of a session, and the relying parties' icons (one colour each).
        s.route("/qr/code/", req -> png(qrImage(QR_PREFIX + name(req.path()))));
        s.route("/qr/icon/", req -> {
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 48 * 48; i++) image.setRGB(i % 48, i / 48, 0x2A7BE4);
            return png(image);
        });
        s.route("/qr/analysis", req -> {
            String qr = req.form("qr");
            String bsi = qr != null && qr.startsWith(QR_PREFIX) ? qr.substring(QR_PREFIX.length()) : "";
            JsonObject session = sessions(s).getAsJsonObject(bsi);
            if (session == null) return StandInServer.json("{\"code\":-1,\"desc\":\"无效的二维码\"}");
            // Once scanned, granted, cancelled or timed out, a QR is no longer valid.
            if (expired(session) || !"NEW".equals(session.get("state").getAsString())) {
                return StandInServer.json("{\"code\":-2,\"desc\":\"二维码已失效\"}");
            }
            JsonObject app = app(s, session);
            JsonObject data = new JsonObject();
            data.addProperty("APP_ID", session.get("app").getAsString());
            data.addProperty("BSI", bsi);
            data.addProperty("T", app.get("T").getAsString());
            data.addProperty("DTS", Base64.getEncoder().encodeToString(
                    session.get("dts").getAsString().getBytes(StandardCharsets.UTF_8)));
            data.addProperty("URL", encode(app.get("verify").getAsString()));
            JsonObject result = new JsonObject();
            result.add("qr", data);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("desc", "success");
            answer.add("result", result);
            return StandInServer.json(answer);
        });
        // 0201000 done, 0202001 expired, 0202002 no such session (or ACCEPT before a verify).
        s.route("/qr_service/appnotice", req -> {
            JsonObject body = JsonParser.parseString(req.body()).getAsJsonObject();
            String bsi = body.has("busi_seq_id") ? body.get("busi_seq_id").getAsString() : "";
            JsonObject session = sessions(s).getAsJsonObject(bsi);
            if (session == null) return result("0202002");
            String type = body.get("msg_type").getAsString();
            synchronized (session) {
                if (expired(session)) return result("0202001");
                if ("ACCEPT".equals(type) && !"VERIFIED".equals(session.get("state").getAsString())) {
                    return result("0202002");
                }
                session.getAsJsonArray("notices").add(type);
                session.addProperty("state", type);
            }
            JsonObject card = session.getAsJsonObject("card");
            String idhash = "ACCEPT".equals(type) ? cardIdhash(card) : null;   // of the granting card
            if (idhash != null) {   // a grant becomes an authorisation record of the card's user
                JsonObject record = new JsonObject();
                record.addProperty("targetName", app(s, session).get("name").getAsString());
                record.addProperty("authTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
                synchronized (s.data("profile.json")) {
                    JsonObject records = s.data("profile.json").getAsJsonObject("authRecords");
                    if (!records.has(idhash)) records.add(idhash, new JsonArray());
                    records.getAsJsonArray(idhash).add(record);
                }
            }
            // A login QR: the push service carries the new state to the phone showing it, and for
            // ACCEPT the session of the card that verified it.
            JsonElement registrationId = session.get("registrationId");
            if (registrationId != null && registrationId.isJsonPrimitive()) {
                JsonObject extras = idhash != null ? LoginRoutes.session(s, idhash,
                        bsi + ":" + card.get("eid_sign").getAsString()).deepCopy() : new JsonObject();
                extras.addProperty("state", type);
                JsonObject state = s.data("qr.json");
                synchronized (state) {
                    JsonObject pushes = state.getAsJsonObject("pushes");
                    if (!pushes.has(registrationId.getAsString())) pushes.add(registrationId.getAsString(), new JsonArray());
                    pushes.getAsJsonArray(registrationId.getAsString()).add(extras.toString());
                }
            }
            return result("0201000");
        });
        // 0201000 with the relying party's name and icon; 0202003 when the card's answer is refused.
        s.route("/qr_service/verify", req -> {
            JsonObject body = JsonParser.parseString(req.body()).getAsJsonObject();
            JsonObject info = body.getAsJsonObject("info_package");
            JsonObject session = sessions(s).getAsJsonObject(body.get("busi_seq_id").getAsString());
            if (session == null || !"SCAN".equals(session.get("state").getAsString())) return result("0202002");
            if (expired(session)) return result("0202001");
            JsonObject app = app(s, session);
            if (!verified(session, app, info)) return result("0202003");
            synchronized (session) {
                session.addProperty("state", "VERIFIED");
                session.add("card", info);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("result", "0201000");
            answer.addProperty("target_name", app.get("name").getAsString());
            answer.addProperty("target_icon", "https://static.qrservice.example/qr/icon/" + session.get("app").getAsString() + ".png");
            return StandInServer.json(answer);
        });
    }

    private static boolean verified(JsonObject session, JsonObject app, JsonObject info) {
        try {
            byte[] data = Base64.getDecoder().decode(info.get("data_to_sign").getAsString());
            if (!session.get("dts").getAsString().equals(new String(data, StandardCharsets.UTF_8))) return false;
            if (app.has("bound") && !app.get("bound").getAsString().equals(
                    info.has("idcarrier") ? info.get("idcarrier").getAsString() : info.get("eid_sn").getAsString())) {
                return false;
            }
            if (!"PKI".equals(app.get("T").getAsString())) {
                // HMAC: only the stand-in card's key is known here; its HMAC over the data must match.
                return Base64.getEncoder().encodeToString(StandInCard.ID_CARRIER).equals(info.get("idcarrier").getAsString())
                        && MessageDigest.isEqual(StandInCard.mac("Hmac" + info.get("eid_sign_algorithm").getAsString(), data),
                        Base64.getDecoder().decode(info.get("eid_sign").getAsString()));
            }
            Signature signature = Signature.getInstance(info.get("eid_sign_algorithm").getAsString());
            signature.initVerify(StandInCard.publicKey());
            signature.update(data);
            return signature.verify(Base64.getDecoder().decode(info.get("eid_sign").getAsString()));
        } catch (Exception e) {
            return false;
        }
    }

    /** The idhash of the card that answered: its certificate names it (PKI); by its carrier id (HMAC) it is the stand-in card. */
    private static String cardIdhash(JsonObject info) {
        return info.has("eid_sn") ? LoginRoutes.idhash(info.get("eid_issuer_sn").getAsString(), info.get("eid_sn").getAsString())
                : LoginRoutes.idhash(StandInCard.ISSUER_SN, StandInCard.SN);
    }

    private static JsonObject sessions(StandInServer s) {
        return s.data("qr.json").getAsJsonObject("sessions");
    }

    private static JsonObject app(StandInServer s, JsonObject session) {
        return s.data("qr.json").getAsJsonObject("apps").getAsJsonObject(session.get("app").getAsString());
    }

    private static boolean expired(JsonObject session) {
        return session.get("expires").getAsLong() < System.currentTimeMillis();
    }

    private static MockResponse result(String code) {
        return StandInServer.json("{\"result\":\"" + code + "\"}");
    }

    private static String name(String path) {
        String file = path.substring(path.lastIndexOf('/') + 1);
        return file.endsWith(".png") ? file.substring(0, file.length() - 4) : file;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "utf-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Black modules on white, 4 pixels a module. */
    private static BufferedImage qrImage(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
            int scale = 4, w = m.getWidth() * scale, h = m.getHeight() * scale;
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) image.setRGB(x, y, m.get(x / scale, y / scale) ? 0 : 0xFFFFFF);
            }
            return image;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static MockResponse png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
