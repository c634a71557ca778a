/* Part of the stand-in backend (see StandInServer): the wallet area's endpoints. One wallet in
 * wallet.json: balance, bound cards, transaction details (newest first), the SMS codes issued
 * for binding ("codes", by verificationId) and the top-up orders made by the pay page ("orders",
 * by orderNo): unpaid until the payment side marks one "paid" (no stand-in does; only a test may),
 * "credited" once charged. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Random;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

class WalletRoutes {
    // A 1×1 PNG for the bank logos and card backgrounds.
    private static final byte[] ART = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPQy74BAAI8AXIpksXLAAAAAElFTkSuQmCC");

    static void register(StandInServer s) {
        s.route("/wallet/getBalance", req -> {
            JsonObject w = s.data("wallet.json");
            synchronized (w) {
                return ok(obj("totalBalance", w.get("balance").getAsString()));
            }
        });
        s.route("/wallet/getTranDetail", req -> {
            JsonObject w = s.data("wallet.json");
            int page = Integer.parseInt(req.form("pageNum")), size = Integer.parseInt(req.form("pageSize"));
            synchronized (w) {
                JsonArray all = w.getAsJsonArray("details"), rows = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(page * size, all.size()); i++) {
                    rows.add(all.get(i));
                }
                boolean more = page * size < all.size();
                JsonObject result = new JsonObject();
                result.addProperty("hasNextPage", more);
                result.addProperty("nextPage", more ? page + 1 : 0);
                result.add("rows", rows);
                return ok(result);
            }
        });
        s.route("/wallet/getBankcardList", req -> {
            JsonObject w = s.data("wallet.json");
            synchronized (w) {
                return ok(w.get("cards"));
            }
        });
        s.route("/wallet/availableBindBankList", req -> {
            JsonObject w = s.data("wallet.json");
            synchronized (w) {
                return ok(w.get("banks"));
            }
        });
        s.route("/wallet/unbindBankcard", req -> {
            JsonObject w = s.data("wallet.json");
            synchronized (w) {
                JsonArray cards = w.getAsJsonArray("cards");
                for (JsonElement card : cards) {
                    if (card.getAsJsonObject().get("id").getAsString().equals(req.form("id"))) {
                        cards.remove(card);
                        return ok(null);
                    }
                }
                return fail("没有这张银行卡");
            }
        });
        // Issues a 6-digit code for the card and phone; a run reads it from "codes".
        s.route("/wallet/sendBankVerificationCode", req -> {
            JsonObject w = s.data("wallet.json");
            synchronized (w) {
                JsonObject bank = bank(w, req.form("bankId"));
                String cardNo = req.form("bankcardNo");
                if (bank == null || cardNo == null || cardNo.length() < 12 || req.form("mobilePhone") == null) {
                    return fail("银行卡信息不正确");
                }
                JsonObject card = obj("id", "");
                card.addProperty("bankName", bank.get("bankName").getAsString());
                card.addProperty("cardNo", cardNo);
                card.addProperty("cardType", Integer.parseInt(req.form("cardType")));
                card.add("logo", bank.get("logo"));
                card.add("background", bank.get("background"));
                JsonObject issued = obj("code", String.format("%06d", new Random().nextInt(1000000)));
                issued.add("card", card);
                String verificationId = "V" + (w.getAsJsonObject("codes").size() + 1);
                w.getAsJsonObject("codes").add(verificationId, issued);
                return ok(obj("verificationId", verificationId));
            }
        });
        // Binds the card once the code matches the one issued for that verificationId.
        s.route("/wallet/bindBankcard", req -> {
            JsonObject w = s.data("wallet.json");
            synchronized (w) {
                JsonElement issued = w.getAsJsonObject("codes").get(String.valueOf(req.form("verificationId")));
                if (issued == null || !issued.getAsJsonObject().get("code").getAsString().equals(req.form("verificationCode"))) {
                    return fail("验证码错误");
                }
                w.getAsJsonObject("codes").remove(req.form("verificationId"));
                JsonObject card = issued.getAsJsonObject().getAsJsonObject("card");
                int id = w.get("nextCardId").getAsInt();
                w.addProperty("nextCardId", id + 1);
                card.addProperty("id", String.valueOf(id));
                w.getAsJsonArray("cards").add(card);
                return ok(null);
            }
        });
        // The top-up page: makes an order for the amount and hands its WeChat pay parameters to
        // the app's "pay" bridge (WeiXinPay.callWxpay) when the button is pressed.
        s.route("/wallet/pay", req -> {
            JsonObject w = s.data("wallet.json");
            synchronized (w) {
                JsonObject orders = w.getAsJsonObject("orders");
                String orderNo = "CZ" + (orders.size() + 1);
                JsonObject order = obj("money", new BigDecimal(req.query("money")).setScale(2).toPlainString());
                order.addProperty("paid", false);
                orders.add(orderNo, order);
                JsonObject p = obj("requestLogId", "RL" + orderNo);
                p.addProperty("orderNo", orderNo);
                p.addProperty("package", "Sign=WXPay");
                p.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                p.addProperty("noncestr", Integer.toHexString(new Random().nextInt()));
                // The prepay id here is made up from the order number; WeChat Pay issues a real
                // prepay id through its unified-order call, and the app's WeChat SDK rejects a
                // made-up one.
                p.addProperty("prepayid", "wx" + orderNo);
                // The sign here is the uppercased hex of the parameter JSON's Java hash code.
                // WeChat Pay instead expects an MD5 or HMAC-SHA256 signature over the sorted
                // parameters and the merchant key, so these parameters pass no real signature
                // check.
                p.addProperty("sign", Integer.toHexString(p.toString().hashCode()).toUpperCase());
                return StandInServer.text("<html><body><p>充值 ¥" + order.get("money").getAsString()
                        + "</p><button onclick=\"pay.callWxpay(order)\">微信支付</button><script>var order='" + p
                        + "';</script></body></html>").setHeader("Content-Type", "text/html; charset=utf-8");
            }
        });
        // After WeChat answered paid: credits an order made by the pay page once, and only once the
        // payment side has marked it paid.
        s.route("/wallet/chargeMoney", req -> {
            JsonObject w = s.data("wallet.json");
            synchronized (w) {
                JsonElement order = w.getAsJsonObject("orders").get(String.valueOf(req.form("orderNo")));
                if (order == null || !order.getAsJsonObject().get("paid").getAsBoolean()
                        || order.getAsJsonObject().has("credited")) {
                    return ok(obj("memo", "充值失败"));
                }
                order.getAsJsonObject().addProperty("credited", true);
                String money = order.getAsJsonObject().get("money").getAsString();
                String balance = new BigDecimal(w.get("balance").getAsString()).add(new BigDecimal(money)).toPlainString();
                w.addProperty("balance", balance);
                JsonObject row = new JsonObject();
                row.addProperty("tranFlag", 2);
                row.addProperty("money", money);
                row.addProperty("type", "充值");
                row.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                row.addProperty("tranNo", req.form("orderNo"));
                row.addProperty("balance", balance);
                row.addProperty("memo", "微信充值");
                JsonArray details = new JsonArray();
                details.add(row);
                details.addAll(w.getAsJsonArray("details"));
                w.add("details", details);
                return ok(obj("memo", "充值成功"));
            }
        });
        // Asked after WeChat answered paid: the order's own state, "00" once the payment side marked it paid.
        s.route("/order/getPayStatus", req -> {
            JsonObject w = s.data("wallet.json");
            synchronized (w) {
                JsonElement order = w.getAsJsonObject("orders").get(String.valueOf(req.query("orderNo")));
                boolean paid = order != null && order.getAsJsonObject().get("paid").getAsBoolean();
                JsonObject result = obj("payResult", paid ? "00" : "01");
                result.addProperty("msg", paid ? "" : order == null ? "订单不存在" : "订单未支付");
                return StandInServer.json(result);
            }
        });
        s.route("/wallet/art/", req -> StandInServer.text("").setHeader("Content-Type", "image/png").setBody(new Buffer().write(ART)));
    }

    private static JsonObject bank(JsonObject w, String id) {
        for (JsonElement bank : w.getAsJsonArray("banks")) {
            if (bank.getAsJsonObject().get("id").getAsString().equals(id)) {
                return bank.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static MockResponse ok(JsonElement result) {
        JsonObject answer = obj("desc", "success");
        answer.addProperty("code", 0);
        if (result != null) {
            answer.add("result", result.deepCopy());
        }
        return StandInServer.json(answer);
    }

    private static MockResponse fail(String desc) {
        JsonObject answer = obj("desc", desc);
        answer.addProperty("code", 1);
        return StandInServer.json(answer);
    }
}
