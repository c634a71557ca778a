/* Part of the stand-in backend (see StandInServer): the main area's endpoints. State: main.json
 * (the home and all-services lists, users by appeidcode, versions oldest first; a non-empty
 * "maintenance" text makes the list endpoints answer code 1 with it as desc). */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

class MainRoutes {
    static void register(StandInServer s) {
        list(s, "/carouselFigure/list", "carousel");
        list(s, "/recommendService/list", "recommend");
        list(s, "/pictureService/list", "picture");
        list(s, "/hotService/list", "hot");
        list(s, "/allService/list", "all");

        // A user first seen gets an empty profile; what the profile area saves into it is read back here.
        s.route("/eid/getUserInfo", req -> {
            String code = req.form("appeidcode");
            if (code == null || code.isEmpty()) return answer(1, "appeidcode为空", null);
            JsonObject state = s.data("main.json");
            synchronized (state) {
                JsonObject users = state.getAsJsonObject("users");
                if (!users.has(code)) users.add(code, new JsonObject());
                return answer(0, "success", users.getAsJsonObject(code).deepCopy());
            }
        });

        // NO_UPDATE when the posted version is the newest held; MUST_UPDATE when any newer one is marked "must".
        s.route("/versionResult", req -> {
            String posted = req.form("version");
            JsonObject state = s.data("main.json");
            JsonArray versions;
            synchronized (state) {
                versions = state.getAsJsonArray("versions").deepCopy();
            }
            String newest = versions.get(versions.size() - 1).getAsJsonObject().get("version").getAsString();
            JsonObject result = new JsonObject();
            result.addProperty("newVersion", newest);
            if (newest.equals(posted)) return answer(0, "NO_UPDATE", result);
            boolean must = false;
            boolean newer = true;
            for (int i = versions.size() - 1; i >= 0 && newer; i--) {
                JsonObject v = versions.get(i).getAsJsonObject();
                newer = !v.get("version").getAsString().equals(posted);
                must |= newer && v.has("must") && v.get("must").getAsBoolean();
            }
            result.addProperty("downloadUrl", "https://updates.example/apk/myeid-V" + newest + ".apk");
            return answer(0, must ? "MUST_UPDATE" : "UPDATE", result);
        });

        // The update file: a stand-in archive, not a signed APK (the app's package/signature check rejects it).
        s.route("/apk/", req -> new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                .setBody("stand-in update " + req.path()));

        // Icons and pictures the lists name: a small PNG whose colour comes from the file name.
        s.route("/icon/", req -> {
            BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            Color c = Color.getHSBColor((req.path().hashCode() * 2654435761L >>> 8 & 0xff) / 255f, 0.6f, 0.85f);
            for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) img.setRGB(x, y, c.getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
        });
    }

    private static void list(StandInServer s, String path, String key) {
        s.route(path, req -> {
            JsonObject state = s.data("main.json");
            synchronized (state) {
                JsonElement maintenance = state.get("maintenance");
                if (maintenance != null && !maintenance.getAsString().isEmpty()) {
                    return answer(1, maintenance.getAsString(), null);
                }
                return answer(0, "success", state.getAsJsonArray(key).deepCopy());
            }
        });
    }

    private static MockResponse answer(int code, String desc, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("desc", desc);
        if (result != null) o.add("result", result);
        return StandInServer.json(o.toString());
    }
}
