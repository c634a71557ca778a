/* Part of the stand-in backend (see StandInServer): the partner area's endpoints. */
package standin;

class PartnerRoutes {
    static void register(StandInServer s) {
        // The hot-service page the app's WebViews post the session to (HotServiceActivity, FlowActivity):
        // a page for the posted service whose buttons use the app's JS bridges.
        s.route("/hotService/getDetail", req -> {
            String appId = esc(req.form("serviceAppId"));
            boolean signedIn = req.form("token") != null && !req.form("token").isEmpty();
            return StandInServer.text("<html><head><title>" + (signedIn ? appId : "未登录") + "</title></head><body>"
                    + "<p id='ad'></p><img id='photo'/>"
                    + "<button onclick=\"ad.textContent=window.jsInterface?jsInterface.getAdData():''\">ad</button>"
                    + "<button onclick='takePhoto.invokeMethod()'>photo</button>"
                    + "<script>function Callback(o){photo.src='data:image/jpeg;base64,'+o.img}</script>"
                    + "</body></html>").setHeader("Content-Type", "text/html; charset=utf-8");
        });
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;");
    }
}
