/*
 * Hospital-server stand-in (see HospitalServer): cards and money. The hospital's card register ("patients": health
 * cards of one hospital, social security cards filed at some hospitals), binding, default card per hospital, card
 * status, base info with the prepaid balance, insured info, JKT balance, social insurance income; pay platforms,
 * pay orders (unpaid until the payment provider reports them paid, which credits the balance), prepay records;
 * charge records and the settlement of unpaid charges from the balance.
 */
package hospitalserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static hospitalserver.HospitalServer.*;

final class CardArea {

    private CardArea() {
    }

    static void routes() {
        route("card/bind", true, CardArea::bind);
        route("card/setDefault", true, CardArea::setDefault);
        route("card/delete", true, CardArea::delete);
        route("card/status", true, c -> cardJson(ownCard(c), "default", s(hospital(c), "hospitalId")));
        route("card/baseInfo", true, CardArea::baseInfo);
        route("card/insured", true, CardArea::insured);
        route("card/jkt", true, CardArea::jkt);
        route("card/ybIncome", true, CardArea::ybIncome);
        route("pay/platform", true, c -> payTypes(s(hospital(c), "hospitalId")));
        route("pay/addOrder", true, CardArea::addOrder);
        route("pay/orderState", true, CardArea::orderState);
        route("prepay/halfYear", true, CardArea::prepayHalfYear);
        route("prepay/list", true, CardArea::prepayList);
        route("charge/halfYear", true, CardArea::chargeHalfYear);
        route("charge/list", true, CardArea::chargeList);
        route("charge/payoffDetail", true, CardArea::payoffDetail);
        route("charge/payoffCheck", true, CardArea::payoffCheck);
    }

    static JsonObject patient(String cardNo) {
        return first("patients", "cardNo", cardNo);
    }

    static boolean owns(JsonObject user, String cardNo) {
        return user.getAsJsonArray("cards").contains(new JsonPrimitive(cardNo));
    }

    /** The request's card (cardNo), which must be bound to the user. */
    static JsonObject ownCard(Call c) {
        String cardNo = need(c.p, "cardNo", "请先选择就诊卡");
        if (!owns(c.user, cardNo)) {
            throw fail("该卡未绑定");
        }
        return patient(cardNo);
    }

    /** Whether the card is on file at the hospital: a health card at its own hospital, a social security card where filed. */
    static boolean filed(JsonObject card, String hospitalId) {
        return "0".equals(s(card, "cardtype")) ? s(card, "hospitalId").equals(hospitalId)
                : card.getAsJsonArray("filedAt").contains(new JsonPrimitive(hospitalId));
    }

    /** A card as HealthCard ("health"), Sscard ("ss") or DefaultCard ("default", with state at the hospital). */
    static JsonObject cardJson(JsonObject card, String form, String hospitalId) {
        JsonObject o = copy(card, "cardNo", "cardtype", "name", "idCard");
        boolean ss = "1".equals(s(card, "cardtype"));
        if (ss) {
            o.addProperty("sscardNo", s(card, "cardNo"));
        }
        if ("health".equals(form)) {
            o.addProperty("hospitalId", s(card, "hospitalId"));
        } else if ("ss".equals(form)) {
            o.addProperty("siid", s(card, "siid"));
            o.addProperty("branchCode", s(card, "branchCode"));
        } else {
            o.addProperty("hospitalId", ss ? hospitalId : s(card, "hospitalId"));
            o.addProperty("state", filed(card, hospitalId));
        }
        return o;
    }

    /** The card part of the login reply: healthCardList, sscardList, cardFrequentUsedList and (per hospital) defaultCard. */
    static JsonObject cardBundle(JsonObject u, String hospitalId) {
        JsonArray health = new JsonArray();
        JsonArray ss = new JsonArray();
        JsonArray frequent = new JsonArray();
        for (JsonElement no : u.getAsJsonArray("cards")) {
            JsonObject card = patient(no.getAsString());
            boolean isSs = "1".equals(s(card, "cardtype"));
            (isSs ? ss : health).add(cardJson(card, isSs ? "ss" : "health", hospitalId));
            frequent.add(cardJson(card, "default", hospitalId == null ? "" : hospitalId));
        }
        JsonObject e = new JsonObject();
        e.add("healthCardList", health);
        e.add("sscardList", ss);
        e.add("cardFrequentUsedList", frequent);
        if (hospitalId != null) {
            String no = s(u.getAsJsonObject("defaults"), hospitalId);
            e.add("defaultCard", no.isEmpty() ? new JsonObject() : cardJson(patient(no), "default", hospitalId));
        }
        return e;
    }

    /** Binds a card, which becomes the hospital's default: a health card must be in the hospital's register; a new social security card is registered unfiled. */
    private static JsonElement bind(Call c) {
        JsonObject h = hospital(c);
        String cardtype = s(c.p, "cardtype");
        String cardNo = need(c.p, "cardNo", "请输入卡号");
        String name = need(c.p, "name", "请输入姓名");
        String idCard = s(c.p, "idCard");
        JsonObject card = patient(cardNo);
        if (card == null && "1".equals(cardtype)) {
            card = obj("cardNo", cardNo, "cardtype", "1", "name", name, "idCard", idCard, "siid", "",
                    "branchCode", s(h, "areaCode"), "balance", "0.00", "personAccount", "0.00");
            card.add("filedAt", new JsonArray());
            db.getAsJsonArray("patients").add(card);
        } else if (card == null || !cardtype.equals(s(card, "cardtype")) || !name.equals(s(card, "name"))
                || !idCard.isEmpty() && !idCard.equalsIgnoreCase(s(card, "idCard"))) {
            throw fail("卡号与姓名或身份证号不符");
        }
        if (owns(c.user, cardNo)) {
            throw fail("该卡已绑定");
        }
        c.user.getAsJsonArray("cards").add(cardNo);
        c.user.getAsJsonObject("defaults").addProperty(s(h, "hospitalId"), cardNo);
        JsonObject e = cardBundle(c.user, s(h, "hospitalId"));
        e.add("card", cardJson(card, "default", s(h, "hospitalId")));
        return e;
    }

    private static JsonElement setDefault(Call c) {
        String hospitalId = s(hospital(c), "hospitalId");
        c.user.getAsJsonObject("defaults").addProperty(hospitalId, s(ownCard(c), "cardNo"));
        return cardBundle(c.user, hospitalId);
    }

    private static JsonElement delete(Call c) {
        String hospitalId = s(hospital(c), "hospitalId");
        String cardNo = s(ownCard(c), "cardNo");
        c.user.getAsJsonArray("cards").remove(new JsonPrimitive(cardNo));
        JsonObject defaults = c.user.getAsJsonObject("defaults");
        for (Map.Entry<String, JsonElement> e : new ArrayList<>(defaults.entrySet())) {
            if (cardNo.equals(e.getValue().getAsString())) {
                defaults.remove(e.getKey());
            }
        }
        return cardBundle(c.user, hospitalId);
    }

    /** PatientBaseInfo of a card on file at the hospital; prepay is its balance there. */
    private static JsonElement baseInfo(Call c) {
        JsonObject h = hospital(c);
        JsonObject card = ownCard(c);
        if (!s(c.p, "name").isEmpty() && !s(c.p, "name").equals(s(card, "name"))) {
            throw fail("姓名与卡号不符");
        }
        if (!filed(card, s(h, "hospitalId"))) {
            throw fail("该卡暂未在" + s(h, "hospitalName") + "建档");
        }
        return obj("patientName", s(card, "name"), "sexCode", s(card, "sexCode"), "birthday", s(card, "birthday"),
                "phone", s(card, "phone"), "linkTel", s(card, "phone"), "branchCenterNo", s(card, "branchCode"),
                "prepay", s(card, "balance"));
    }

    /** InSureInfo of a social security card of the user (bound, or named in the user's real-name data). */
    private static JsonElement insured(Call c) {
        String cardNo = need(c.p, "cardNo", "请先选择社保卡");
        JsonObject card = patient(cardNo);
        if (card == null || !"1".equals(s(card, "cardtype"))
                || !owns(c.user, cardNo) && !cardNo.equals(s(c.user.getAsJsonObject("userAuth"), "cardNo"))) {
            throw fail("未查询到该社保卡的参保信息");
        }
        return obj("cardNo", cardNo, "name", s(card, "name"), "personAccount", s(card, "personAccount"),
                "branchCode", s(card, "branchCode"));
    }

    private static JsonElement jkt(Call c) {
        JsonObject card = ownCard(c);
        if (s(card, "jkt").isEmpty()) {
            throw fail("该卡未开通健康通");
        }
        return obj("cardNo", s(card, "cardNo"), "amount", s(card, "jkt"));
    }

    /** [YbIncome] of the card with transferDate in startDate..endDate (yyyyMM). */
    private static JsonElement ybIncome(Call c) {
        String cardNo = s(ownCard(c), "cardNo");
        JsonArray list = new JsonArray();
        for (JsonObject o : where("ybIncome", "cardNo", cardNo)) {
            if (inRange(s(o, "transferDate"), c.p)) {
                list.add(o.deepCopy());
            }
        }
        return list;
    }

    static JsonArray payTypes(String hospitalId) {
        JsonObject byHospital = db.getAsJsonObject("payTypes");
        return (byHospital.has(hospitalId) ? byHospital.getAsJsonArray(hospitalId) : byHospital.getAsJsonArray("default")).deepCopy();
    }

    /** A top-up order for the card at the hospital: money, tradeType ("1" outpatient, "2" inpatient), payPlatform. */
    private static JsonElement addOrder(Call c) {
        JsonObject h = hospital(c);
        JsonObject card = ownCard(c);
        if (!filed(card, s(h, "hospitalId"))) {
            throw fail("该卡暂未在" + s(h, "hospitalName") + "建档");
        }
        double money = num(s(c.p, "money"));
        if (money < 0.01 || money > 50000) {
            throw fail("充值金额有误");
        }
        String platform = s(c.p, "payPlatform");
        boolean offered = false;
        for (JsonElement t : payTypes(s(h, "hospitalId"))) {
            offered |= platform.equals(s(t.getAsJsonObject(), "payPlatform"));
        }
        if (!offered) {
            throw fail("该医院不支持此支付方式");
        }
        String no = nextId("PO");
        JsonObject order = obj("orderFormNo", no, "money", money(money), "tradeType", s(c.p, "tradeType"),
                "payPlatform", platform, "payState", "0", "hospitalId", s(h, "hospitalId"), "cardNo", s(card, "cardNo"),
                "createTime", now("yyyy-MM-dd HH:mm:ss"), "payParam", "out_trade_no=" + no + "&total_fee=" + money(money),
                "serialNo", "TN" + no, "userId", s(c.user, "webUserId"), "appid", "wxstandin", "partnerid", "1900000000",
                "prepayid", "wx" + no, "noncestr", code() + code(), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "package", "Sign=WXPay", "sign", Integer.toHexString(no.hashCode()).toUpperCase());
        db.getAsJsonArray("orders").add(order);
        JsonObject reply = order.deepCopy();
        if ("SMXYSFZTC".equals(platform)) {   // the bank's payment page, shown by the app; it pays nothing
            reply.addProperty("userId", "<html><body><h3>兴业收付直通车</h3><p>订单号：" + no + "</p><p>金额：" + money(money)
                    + "元</p><p>医院：" + s(h, "hospitalName") + "</p></body></html>");
        }
        return reply;
    }

    private static JsonElement orderState(Call c) {
        JsonObject order = first("orders", "orderFormNo", need(c.p, "orderFormNo", "缺少订单号"), "userId", s(c.user, "webUserId"));
        if (order == null) {
            throw fail("订单不存在");
        }
        return copy(order, "orderFormNo", "money", "payState", "payTime");
    }

    static boolean paid(String orderFormNo) {
        JsonObject order = first("orders", "orderFormNo", orderFormNo, "payState", "0");
        if (order == null) {
            return false;
        }
        order.addProperty("payState", "1");
        order.addProperty("payTime", now("yyyy-MM-dd HH:mm:ss"));
        JsonObject card = patient(s(order, "cardNo"));
        card.addProperty("balance", money(num(s(card, "balance")) + num(s(order, "money"))));
        db.getAsJsonArray("prepays").add(obj("cardNo", s(card, "cardNo"), "hospitalId", s(order, "hospitalId"),
                "createTime", s(order, "payTime"), "money", s(order, "money"), "payPlatform", s(order, "payPlatform"),
                "balance", s(card, "balance"), "orderFormNo", orderFormNo));
        return true;
    }

    /** Items of the collection for the request's own card at the hospital, with the date key (if any) in the request's range. */
    private static List<JsonObject> ofCard(Call c, String collection, String dateKey) {
        String hospitalId = s(hospital(c), "hospitalId");
        String cardNo = s(ownCard(c), "cardNo");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : where(collection, "cardNo", cardNo, "hospitalId", hospitalId)) {
            if (dateKey == null || inRange(s(o, dateKey), c.p)) {
                list.add(o);
            }
        }
        return list;
    }

    private static List<String> halfYear(List<JsonObject> items, String dateKey) {
        List<String> dates = new ArrayList<>();
        for (JsonObject o : items) {
            if (digits(s(o, dateKey)).substring(0, 6).compareTo(halfYearStart()) >= 0) {
                dates.add(s(o, dateKey));
            }
        }
        return dates;
    }

    /** [{date: "yyyyMM", amount: "n"}] for the last six months with top-ups. */
    private static JsonElement prepayHalfYear(Call c) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : monthCounts(halfYear(ofCard(c, "prepays", "createTime"), "createTime")).entrySet()) {
            list.add(obj("date", e.getKey(), "amount", e.getValue().getAsString()));
        }
        return list;
    }

    /** [PrePayRecord], newest first. */
    private static JsonElement prepayList(Call c) {
        String hospitalName = s(hospital(c), "hospitalName");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : ofCard(c, "prepays", "createTime")) {
            JsonObject r = o.deepCopy();
            r.addProperty("hospitalName", hospitalName);
            list.add(r);
        }
        Collections.sort(list, (a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
        return array(list);
    }

    private static JsonElement chargeHalfYear(Call c) {
        return monthCounts(halfYear(ofCard(c, "charges", "chargeDate"), "chargeDate"));
    }

    /** [SettlementRecord] with chargeDate in the range. */
    private static JsonElement chargeList(Call c) {
        List<JsonObject> list = HospitalArea.stripped(ofCard(c, "charges", "chargeDate"), "doctorNo");
        Collections.sort(list, (a, b) -> s(b, "chargeDate").compareTo(s(a, "chargeDate")));
        return array(list);
    }

    /** [SettlementDetail]: the unpaid items of the card, each with payTotalMoney (all of them) and its office's total. */
    private static JsonElement payoffDetail(Call c) {
        List<JsonObject> pending = ofCard(c, "pending", null);
        double total = 0;
        Map<String, Double> offices = new LinkedHashMap<>();
        for (JsonObject item : pending) {
            double price = num(s(item, "prescriptionPrice"));
            total += price;
            String office = s(item, "outpatientOffice");
            offices.put(office, (offices.containsKey(office) ? offices.get(office) : 0) + price);
        }
        JsonArray list = new JsonArray();
        for (JsonObject item : pending) {
            JsonObject d = copy(item, "prescriptionName", "prescriptionPrice", "outpatientOffice", "doctorName");
            d.addProperty("payTotalMoney", money(total));
            d.addProperty("outpatientTotalMoney", money(offices.get(s(item, "outpatientOffice"))));
            list.add(d);
        }
        return list;
    }

    /** Pays all unpaid items from the balance when payTotalMoney equals their total; each office becomes a charge record. */
    private static JsonElement payoffCheck(Call c) {
        List<JsonObject> pending = ofCard(c, "pending", null);
        if (pending.isEmpty()) {
            throw fail("暂无需结算项");
        }
        JsonObject card = ownCard(c);
        double total = 0;
        Map<String, JsonObject> offices = new LinkedHashMap<>();
        for (JsonObject item : pending) {
            total += num(s(item, "prescriptionPrice"));
            String office = s(item, "outpatientOffice");
            if (!offices.containsKey(office)) {
                offices.put(office, obj("id", nextId("C"), "cardNo", s(card, "cardNo"), "hospitalId", s(item, "hospitalId"),
                        "chargeDate", now("yyyyMMdd"), "doctorName", s(item, "doctorName"), "outpatientOfficeName", office,
                        "totalCharge", "0"));
            }
            JsonObject charge = offices.get(office);
            charge.addProperty("totalCharge", money(num(s(charge, "totalCharge")) + num(s(item, "prescriptionPrice"))));
        }
        if (Math.abs(num(s(c.p, "payTotalMoney")) - total) > 0.005) {
            throw fail("结算金额与待缴费用不符");
        }
        double balance = num(s(card, "balance"));
        if (balance + 0.005 < total) {
            throw fail("预交金余额不足");
        }
        card.addProperty("balance", money(balance - total));
        for (JsonObject charge : offices.values()) {
            db.getAsJsonArray("charges").add(charge);
        }
        db.getAsJsonArray("pending").asList().removeAll(pending);
        return obj("payTotalMoney", money(total), "balance", s(card, "balance"), "chargeDate", now("yyyyMMdd"));
    }
}
