/* Part of the stand-in backend (see StandInServer): statistics upload and the public-IP lookup. */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class NetworkRoutes {
    static void register(StandInServer s) {
        // Each upload is kept in statistics.json's "uploads", in arrival order.
        s.route("/statistics/upload", req -> {
            JsonObject state = s.data("statistics.json");
            synchronized (state) {
                state.getAsJsonArray("uploads").add(JsonParser.parseString(req.body()));
            }
            return StandInServer.json("{\"code\":0,\"desc\":\"success\"}");
        });
        s.route("/ip", req -> StandInServer.text(req.remoteAddress()));
    }
}
