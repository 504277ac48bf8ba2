/*
 * Hospital-server stand-in (see HospitalServer): what the hospital recorded about a card. Test and image reports
 * (month counts, lists by date range, detail, photos, QR), health examination reports, and the daily charge lists
 * (outpatient and inpatient, and the summary variant of hospital 350402) built from the recorded visits' items.
 */
package hospitalserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static hospitalserver.HospitalServer.*;

final class ReportArea {

    /** Hospital whose daily list is the summary variant (DailyListingSMActivity). */
    static final String SM_HOSPITAL = "350402";

    private ReportArea() {
    }

    static void routes() {
        route("report/testLast", true, c -> monthCounts(dates(reports(c, false))));
        route("report/testList", true, c -> list(c, false));
        route("report/testDetail", true, c -> report(c).get("details").deepCopy());
        route("report/testQR", true, c -> obj("scanCode", s(report(c), "scanCode")));
        route("report/imageLast", true, c -> monthCounts(dates(reports(c, true))));
        route("report/imageList", true, c -> list(c, true));
        route("report/imageDetail", true, c -> report(c).get("detail").deepCopy());
        route("report/imageQR", true, c -> obj("scanCode", s(report(c), "scanCode")));
        route("report/imagePhotos", true, c -> report(c).get("photos").deepCopy());
        route("report/examList", true, ReportArea::exams);
        route("report/examDetail", true, ReportArea::exam);
        route("daily/halfYear", true, ReportArea::halfYear);
        route("daily/menZhen", true, c -> menZhen(items(visits(c)), false));
        route("daily/zhuYuan", true, c -> zhuYuan(items(visits(c))));
        route("daily/menZhenSM", true, c -> menZhen(items(visits(c)), true));
        route("daily/zhuYuanSM", true, ReportArea::zhuYuanSM);
    }

    /** Reports of the request's card at the hospital: images (inspectionType "3") or tests. */
    private static List<JsonObject> reports(Call c, boolean images) {
        String cardNo = s(CardArea.ownCard(c), "cardNo");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : where("reports", "cardNo", cardNo, "hospitalId", s(hospital(c), "hospitalId"))) {
            if (images == "3".equals(s(r, "inspectionType"))) {
                list.add(r);
            }
        }
        return list;
    }

    private static List<String> dates(List<JsonObject> reports) {
        List<String> dates = new ArrayList<>();
        for (JsonObject r : reports) {
            dates.add(s(r, "imageCheckDate"));
        }
        return dates;
    }

    /** [Report] with imageCheckDate in startDate..endDate; details, photos and QR stay for their own calls. */
    private static JsonElement list(Call c, boolean images) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : reports(c, images)) {
            if (inRange(s(r, "imageCheckDate"), c.p)) {
                list.add(without(r, "details", "detail", "photos", "scanCode"));
            }
        }
        return array(list);
    }

    /** The report named by reportId (from the list item), if it belongs to one of the user's cards. */
    private static JsonObject report(Call c) {
        JsonObject r = first("reports", "reportId", need(c.p, "reportId", "请选择报告"));
        if (r == null || !CardArea.owns(c.user, s(r, "cardNo"))) {
            throw fail("报告不存在");
        }
        return r;
    }

    /** [HealthExaminationReport] of the person with this name and phone. */
    private static JsonElement exams(Call c) {
        String name = need(c.p, "name", "请输入姓名");
        String phone = need(c.p, "phone", "请输入手机号");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : where("exams", "name", name, "phone", phone)) {
            JsonObject item = copy(e, "reportNo", "name", "examDate", "packageName", "hospitalId");
            item.addProperty("hospitalName", s(first("hospitals", "hospitalId", s(e, "hospitalId")), "hospitalName"));
            list.add(item);
        }
        return array(list);
    }

    private static JsonElement exam(Call c) {
        JsonObject e = first("exams", "reportNo", need(c.p, "reportNo", "请选择体检报告"));
        if (e == null) {
            throw fail("体检报告不存在");
        }
        return without(e, "phone");
    }

    // ---- daily lists ----

    /** Visits of the request's card at the hospital; with chargeSerialNo (comma-joined) only those. */
    private static List<JsonObject> visits(Call c) {
        String cardNo = s(CardArea.ownCard(c), "cardNo");
        List<String> serials = Arrays.asList(s(c.p, "chargeSerialNo").split(","));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : where("daily", "cardNo", cardNo, "hospitalId", s(hospital(c), "hospitalId"))) {
            if (s(c.p, "chargeSerialNo").isEmpty() || serials.contains(s(v, "serialNo"))) {
                list.add(v);
            }
        }
        return list;
    }

    private static List<JsonObject> items(List<JsonObject> visits) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject v : visits) {
            for (JsonElement i : v.getAsJsonArray("items")) {
                items.add(i.getAsJsonObject());
            }
        }
        return items;
    }

    private static double total(JsonObject item) {
        return num(s(item, "amount")) * num(s(item, "price"));
    }

    /** [self, insured] money of the items. */
    private static double[] split(List<JsonObject> items) {
        double[] m = new double[2];
        for (JsonObject i : items) {
            m[0] += total(i) * num(s(i, "self"));
            m[1] += total(i) * (1 - num(s(i, "self")));
        }
        return m;
    }

    /**
     * Visits of the last six months, by day: categoryTag "outpatient" or "hospital" (inpatient days). For hospital
     * 350402 in the summary shape: an outpatient visit is one entry with its totals; an inpatient day is an entry of
     * type "hospitalized" holding the stay (zyh, rydate, cydate, totals so far).
     */
    private static JsonElement halfYear(Call c) {
        boolean outpatient = "outpatient".equals(s(c.p, "categoryTag"));
        boolean sm = SM_HOSPITAL.equals(s(hospital(c), "hospitalId"));
        Map<String, JsonObject> days = new TreeMap<>();
        for (JsonObject v : visits(c)) {
            if (outpatient != "outpatient".equals(s(v, "type")) || digits(s(v, "date")).substring(0, 6).compareTo(halfYearStart()) < 0) {
                continue;
            }
            double[] money = split(items(Collections.singletonList(v)));
            JsonObject head = obj("type", s(v, "type"), "sortTime", s(v, "date") + " " + s(v, "time"),
                    "doctorName", s(v, "doctorName"), "outpatientOfficeName", s(v, "officeName"), "officeName", s(v, "officeName"),
                    "jssjh", s(v, "jssjh"), "chargeSerialNo", s(v, "serialNo"));
            if (sm && outpatient) {
                JsonObject entry = copy(head, "type", "officeName", "doctorName");
                entry.addProperty("chargeDate", s(v, "date"));
                entry.addProperty("selfTotal", money(money[0]));
                entry.addProperty("ybTotal", money(money[1]));
                JsonArray daylist = new JsonArray();
                daylist.add(copy(head, "type", "jssjh", "chargeSerialNo"));
                entry.add("daylist", daylist);
                days.put(s(v, "date") + s(v, "serialNo"), entry);
                continue;
            }
            if (sm) {
                double[] stay = split(items(stayUntil(v)));
                for (String k : new String[]{"zyh", "rydate", "cydate"}) {
                    head.addProperty(k, s(v, k));
                }
                head.addProperty("selfTotal", money(money[0]));
                head.addProperty("ybTotal", money(money[1]));
                head.addProperty("totalSelfMoney", money(stay[0]));
                head.addProperty("totalMedMoney", money(stay[1]));
            }
            JsonObject day = days.get(s(v, "date"));
            if (day == null) {
                day = obj("chargeDate", s(v, "date"), "type", outpatient ? "outpatient" : "hospitalized");
                day.add("daylist", new JsonArray());
                days.put(s(v, "date"), day);
            }
            day.getAsJsonArray("daylist").add(head);
        }
        return array(days.values());
    }

    /** The days of the visit's inpatient stay up to and including the visit's day. */
    private static List<JsonObject> stayUntil(JsonObject visit) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : where("daily", "cardNo", s(visit, "cardNo"), "zyh", s(visit, "zyh"))) {
            if (s(v, "date").compareTo(s(visit, "date")) <= 0) {
                list.add(v);
            }
        }
        return list;
    }

    /** [DailyListingMenZhen], or with sm [DailyListingSMMenZhen] (adds selfMoney, ybMoney). */
    private static JsonElement menZhen(List<JsonObject> items, boolean sm) {
        JsonArray list = new JsonArray();
        for (JsonObject i : items) {
            JsonObject row = obj("itemName", s(i, "name"), "itemAmount", s(i, "amount"), "itemUnit", s(i, "unit"),
                    "itemUnitPrice", s(i, "price"), "totalCharge", money(total(i)), "selfProportion", s(i, "self"));
            if (sm) {
                double[] m = split(Collections.singletonList(i));
                row.addProperty("selfMoney", money(m[0]));
                row.addProperty("ybMoney", money(m[1]));
            }
            list.add(row);
        }
        return list;
    }

    /** [DailyListingZhuYuan]: the items grouped by charge type, each group with its total and detailList. */
    private static JsonElement zhuYuan(List<JsonObject> items) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject i : items) {
            JsonObject g = groups.get(s(i, "type"));
            if (g == null) {
                g = obj("typeName", s(i, "type"), "total", "0");
                g.add("detailList", new JsonArray());
                groups.put(s(i, "type"), g);
            }
            g.addProperty("total", money(num(s(g, "total")) + total(i)));
            g.getAsJsonArray("detailList").add(obj("itemName", s(i, "name"), "itemUnit", s(i, "spec"), "ypdm", s(i, "code"),
                    "amount", s(i, "amount"), "mxdw", s(i, "unit"), "unitPrice", s(i, "price"),
                    "sumMoney", money(total(i)), "selfProportion", s(i, "self")));
        }
        return array(groups.values());
    }

    /** Inpatient items of the day (categoryTag "hospital") or of the whole stay so far ("hospitalhz"). */
    private static JsonElement zhuYuanSM(Call c) {
        List<JsonObject> visits = visits(c);
        if ("hospitalhz".equals(s(c.p, "categoryTag")) && !visits.isEmpty()) {
            visits = stayUntil(visits.get(visits.size() - 1));
        }
        return zhuYuan(items(visits));
    }
}
