/*
 * Hospital-server stand-in (see HospitalServer): appointments and doctor evaluations. Offices, doctors, dates and
 * time slots over the coming 14 days (made at load from each doctor's working days), booking with a card or
 * without one (taking a number of the slot; a full slot is refused), records, cancelling (freeing the number),
 * the appointment channels, examination appointments, and evaluations of past visits.
 */
package hospitalserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static hospitalserver.HospitalServer.*;

final class AppointArea {

    private static final String[] AM = {"08:00", "09:00", "10:00", "11:00", "12:00"};
    private static final String[] PM = {"14:00", "15:00", "16:00", "17:00"};
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private AppointArea() {
    }

    static void routes() {
        route("appoint/office", true, AppointArea::offices);
        route("appoint/doctor", true, AppointArea::doctors);
        route("appoint/date", true, AppointArea::dates);
        route("appoint/time", true, AppointArea::times);
        route("appoint/register", true, c -> register(c, true));
        route("appoint/noCard", true, c -> register(c, false));
        route("appoint/record", true, AppointArea::records);
        route("appoint/cancel", true, AppointArea::cancel);
        route("appoint/approach", false, c -> array(HospitalArea.stripped(forHospital("approaches", s(hospital(c), "hospitalId")))));
        route("appoint/check", true, AppointArea::checks);
        route("evaluation/need", true, c -> evaluations(c, false));
        route("evaluation/have", true, c -> evaluations(c, true));
        route("evaluation/submit", true, AppointArea::evaluate);
    }

    /** Hourly slots for each doctor on their working days (1 = Monday .. 7 = Sunday), today and the next 13 days. */
    static void makeSlots() {
        JsonArray slots = new JsonArray();
        for (JsonObject h : all("hospitals")) {
            String hospitalId = s(h, "hospitalId");
            for (JsonObject d : forHospital("doctors", hospitalId)) {
                for (int offset = 0; offset < 14; offset++) {
                    String weekday = day(offset, "u");
                    if (!("," + s(d, "days") + ",").contains("," + weekday + ",")) {
                        continue;
                    }
                    int first = 1;
                    for (String[] half : new String[][]{AM, PM}) {
                        int capacity = d.get(half == AM ? "am" : "pm").getAsInt();
                        for (int i = 0; capacity > 0 && i < half.length - 1; i++) {
                            String date = day(offset, "yyyyMMdd");
                            JsonObject slot = obj("timeId", hospitalId + "-" + s(d, "doctorNo") + "-" + date + "-" + half[i].replace(":", ""),
                                    "hospitalId", hospitalId, "doctorNo", s(d, "doctorNo"), "deptCode", s(d, "deptCode"),
                                    "date", date, "start", half[i], "end", half[i + 1]);
                            slot.addProperty("firstNumber", first);
                            slot.addProperty("capacity", capacity);
                            slot.add("taken", new JsonArray());
                            slots.add(slot);
                            first += capacity;
                        }
                    }
                }
            }
        }
        db.add("slots", slots);
    }

    static int remain(JsonObject slot) {
        return slot.get("capacity").getAsInt() - slot.getAsJsonArray("taken").size();
    }

    /** Whether the doctor works in this office or in one of its sub-offices. */
    static boolean inOffice(JsonObject doctor, String code) {
        JsonObject office = first("offices", "deptCode", s(doctor, "deptCode"));
        return code.equals(s(doctor, "deptCode")) || code.equals(s(office, "parentCode"));
    }

    static String officeName(JsonObject doctor) {
        return s(first("offices", "deptCode", s(doctor, "deptCode")), "deptName");
    }

    /** [AppointOffice]: the top offices, or the sub-offices of parentCode; after a chosen date or slot (flow 1) those that have it. */
    private static JsonElement offices(Call c) {
        String parent = s(c.p, "parentCode");
        boolean bySlot = !s(c.p, "appointmentDate").isEmpty() || !s(c.p, "timeId").isEmpty();
        List<JsonObject> slots = bySlot ? slots(c) : new ArrayList<JsonObject>();
        List<JsonObject> offices = forHospital("offices", s(hospital(c), "hospitalId"));
        JsonArray list = new JsonArray();
        for (JsonObject o : offices) {
            boolean open = !bySlot;
            for (JsonObject slot : slots) {
                open |= inOffice(first("doctors", "doctorNo", s(slot, "doctorNo")), s(o, "deptCode"));
            }
            if (s(o, "parentCode").equals(parent) && open) {
                boolean hasChild = false;
                for (JsonObject child : offices) {
                    hasChild |= s(child, "parentCode").equals(s(o, "deptCode"));
                }
                list.add(obj("officeCode", s(o, "deptCode"), "outpatientOfficeName", s(o, "deptName"),
                        "parentCode", parent, "hasChild", hasChild ? "1" : "0"));
            }
        }
        return list;
    }

    /** The slots of the hospital from today on that match the request's officeCode, doctorNo, appointmentDate and timeId. */
    private static List<JsonObject> slots(Call c) {
        String hospitalId = s(hospital(c), "hospitalId");
        String office = s(c.p, "officeCode");
        String doctor = s(c.p, "doctorNo");
        String date = s(c.p, "appointmentDate");
        String timeId = s(c.p, "timeId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject slot : where("slots", "hospitalId", hospitalId)) {
            JsonObject d = first("doctors", "doctorNo", s(slot, "doctorNo"));
            if ((office.isEmpty() || inOffice(d, office)) && (doctor.isEmpty() || doctor.equals(s(slot, "doctorNo")))
                    && (date.isEmpty() || date.equals(s(slot, "date"))) && (timeId.isEmpty() || timeId.equals(s(slot, "timeId")))
                    && s(slot, "date").compareTo(day(0, "yyyyMMdd")) >= 0) {
                list.add(slot);
            }
        }
        return list;
    }

    /** [AppointDoctor] of the office (and of the date or slot, when the request has them). */
    private static JsonElement doctors(Call c) {
        boolean bySlot = !s(c.p, "appointmentDate").isEmpty() || !s(c.p, "timeId").isEmpty();
        List<String> withSlots = new ArrayList<>();
        for (JsonObject slot : slots(c)) {
            withSlots.add(s(slot, "doctorNo"));
        }
        String office = s(c.p, "officeCode");
        JsonArray list = new JsonArray();
        for (JsonObject d : forHospital("doctors", s(hospital(c), "hospitalId"))) {
            if ((office.isEmpty() || inOffice(d, office)) && (!bySlot || withSlots.contains(s(d, "doctorNo")))) {
                StringBuilder week = new StringBuilder();
                for (String w : s(d, "days").split(",")) {
                    week.append(week.length() == 0 ? "" : ",").append(WEEK[Integer.parseInt(w.trim()) % 7]);
                }
                JsonObject doctor = copy(d, "doctorName", "doctorNo", "levelname", "photourl", "speciality", "intro", "KFJE", "moneyRemark");
                doctor.addProperty("weekindex", week.toString());
                list.add(doctor);
            }
        }
        return list;
    }

    /** [AppointDate]: the days with free numbers. */
    private static JsonElement dates(Call c) {
        Map<String, Integer> free = new TreeMap<>();
        for (JsonObject slot : slots(c)) {
            String date = s(slot, "date");
            free.put(date, (free.containsKey(date) ? free.get(date) : 0) + remain(slot));
        }
        JsonArray list = new JsonArray();
        String doctorNo = s(c.p, "doctorNo");
        JsonObject d = first("doctors", "doctorNo", doctorNo);
        for (Map.Entry<String, Integer> e : free.entrySet()) {
            if (e.getValue() > 0) {
                list.add(obj("appointmentDate", e.getKey(), "week", week(e.getKey()),
                        "regType", d == null ? "普通号" : s(d, "registrationType"),
                        "scheduleId", (doctorNo.isEmpty() ? s(c.p, "officeCode") : doctorNo) + "-" + e.getKey(),
                        "timeFrameCode", "0", "timeFrame", "全天", "numberSD", String.valueOf(e.getValue()), "yyjzsj", "0"));
            }
        }
        return list;
    }

    /** "1".."7", Monday..Sunday. */
    private static String week(String date) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new SimpleDateFormat("yyyyMMdd").parse(date));
            return String.valueOf((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
        } catch (ParseException e) {
            return "";
        }
    }

    /** [AppointTime]: the free slots of appointmentDate, each with the next number it would give. */
    private static JsonElement times(Call c) {
        need(c.p, "appointmentDate", "请选择预约日期");
        JsonArray list = new JsonArray();
        for (JsonObject slot : slots(c)) {
            if (remain(slot) > 0) {
                JsonObject d = first("doctors", "doctorNo", s(slot, "doctorNo"));
                list.add(obj("timeId", s(slot, "timeId"), "doctorNo", s(slot, "doctorNo"), "waitTime", s(slot, "start"),
                        "timeFrameStart", s(slot, "start"), "timeFrameEnd", s(slot, "end"),
                        "waitNumber", String.valueOf(nextNumber(slot)), "nowNumber", "", "KFJE", s(d, "KFJE"),
                        "remainNumber", String.valueOf(remain(slot))));
            }
        }
        return list;
    }

    private static int nextNumber(JsonObject slot) {
        int n = slot.get("firstNumber").getAsInt();
        while (slot.getAsJsonArray("taken").contains(new JsonPrimitive(n))) {
            n++;
        }
        return n;
    }

    /** Books timeId for the default card (cardNo, cardtype) or, without a card, for name and phone. */
    private static JsonElement register(Call c, boolean withCard) {
        JsonObject h = hospital(c);
        List<JsonObject> found = where("slots", "timeId", need(c.p, "timeId", "请选择预约时段"), "hospitalId", s(h, "hospitalId"));
        if (found.isEmpty() || s(found.get(0), "date").compareTo(day(0, "yyyyMMdd")) < 0) {
            throw fail("该时段不可预约");
        }
        JsonObject slot = found.get(0);
        String cardNo = "";
        String name;
        if (withCard) {
            JsonObject card = CardArea.ownCard(c);
            if (!CardArea.filed(card, s(h, "hospitalId"))) {
                throw fail("该卡暂未在" + s(h, "hospitalName") + "建档");
            }
            cardNo = s(card, "cardNo");
            name = s(card, "name");
        } else {
            name = need(c.p, "name", "请输入就诊人姓名");
        }
        String phone = need(c.p, "phone", "请输入手机号");
        for (JsonObject a : where("appointments", "state", "1", "doctorNo", s(slot, "doctorNo"), "appointmentDate", s(slot, "date"))) {
            if (withCard ? cardNo.equals(s(a, "cardNo")) : s(a, "cardNo").isEmpty() && name.equals(s(a, "name")) && phone.equals(s(a, "phone"))) {
                throw fail("您已预约该医生当天的号");
            }
        }
        if (remain(slot) <= 0) {
            throw fail("该时段号源已满");
        }
        int number = nextNumber(slot);
        slot.getAsJsonArray("taken").add(number);
        JsonObject d = first("doctors", "doctorNo", s(slot, "doctorNo"));
        JsonObject a = obj("appointId", nextId("A"), "hospitalId", s(h, "hospitalId"), "hospitalName", s(h, "hospitalName"),
                "appointmentDate", s(slot, "date"), "commendTime", s(slot, "start") + "-" + s(slot, "end"),
                "doctorNo", s(d, "doctorNo"), "doctorName", s(d, "doctorName"), "outpatientOfficeName", officeName(d),
                "photourl", s(d, "photourl"), "waitNumber", String.valueOf(number), "KFJE", s(d, "KFJE"),
                "cardNo", cardNo, "name", name, "idCard", s(c.p, "idCard"), "phone", phone, "timeId", s(slot, "timeId"),
                "webUserId", s(c.user, "webUserId"), "state", "1", "createTime", now("yyyy-MM-dd HH:mm:ss"));
        db.getAsJsonArray("appointments").add(a);
        return without(a, "webUserId", "timeId");
    }

    /** [AppointRecord]: booked (not cancelled) appointments of the card, or the no-card ones of the phone, in the date range. */
    private static JsonElement records(Call c) {
        String hospitalId = s(hospital(c), "hospitalId");
        String cardNo = s(c.p, "cardNo");
        if (!cardNo.isEmpty()) {
            CardArea.ownCard(c);
        }
        JsonArray list = new JsonArray();
        for (JsonObject a : where("appointments", "state", "1", "hospitalId", hospitalId, "webUserId", s(c.user, "webUserId"))) {
            boolean mine = cardNo.isEmpty() ? s(a, "phone").equals(s(c.p, "phone")) : cardNo.equals(s(a, "cardNo"));
            if (mine && inRange(s(a, "appointmentDate"), c.p)) {
                list.add(without(a, "webUserId", "timeId"));
            }
        }
        return list;
    }

    private static JsonElement cancel(Call c) {
        JsonObject a = first("appointments", "appointId", need(c.p, "appointId", "请选择预约记录"), "webUserId", s(c.user, "webUserId"));
        if (a == null || !"1".equals(s(a, "state"))) {
            throw fail("预约记录不存在或已取消");
        }
        if (s(a, "appointmentDate").compareTo(day(0, "yyyyMMdd")) < 0) {
            throw fail("已过就诊日期，不能取消");
        }
        a.addProperty("state", "0");
        JsonObject slot = first("slots", "timeId", s(a, "timeId"));
        if (slot != null) {
            slot.getAsJsonArray("taken").remove(new JsonPrimitive(Integer.parseInt(s(a, "waitNumber"))));
        }
        return without(a, "webUserId", "timeId");
    }

    /** [CheckAppoint]: examination appointments of the user's cards at the hospital. */
    private static JsonElement checks(Call c) {
        String hospitalId = s(hospital(c), "hospitalId");
        JsonArray list = new JsonArray();
        for (JsonObject o : where("checkAppoints", "hospitalId", hospitalId)) {
            if (CardArea.owns(c.user, s(o, "cardNo"))) {
                list.add(o.deepCopy());
            }
        }
        return list;
    }

    /** Visits (settled charges) of the user's cards at the hospital: to evaluate, or evaluated. */
    private static JsonElement evaluations(Call c, boolean done) {
        String hospitalId = s(hospital(c), "hospitalId");
        JsonArray list = new JsonArray();
        for (JsonObject charge : where("charges", "hospitalId", hospitalId)) {
            JsonObject e = first("evaluations", "id", s(charge, "id"));
            if (CardArea.owns(c.user, s(charge, "cardNo")) && done == (e != null)) {
                JsonObject d = first("doctors", "doctorName", s(charge, "doctorName"));
                JsonObject item = obj("id", s(charge, "id"), "doctorName", s(charge, "doctorName"),
                        "outpatientOfficeName", s(charge, "outpatientOfficeName"), "photourl", s(d, "photourl"));
                item.addProperty(done ? "clinicDate" : "chargeDate", s(charge, "chargeDate"));
                if (done) {
                    for (String k : new String[]{"attitude", "efficiency", "effect", "comments"}) {
                        item.addProperty(k, s(e, k));
                    }
                }
                list.add(item);
            }
        }
        return list;
    }

    private static JsonElement evaluate(Call c) {
        JsonObject charge = first("charges", "id", need(c.p, "id", "请选择就诊记录"));
        if (charge == null || !CardArea.owns(c.user, s(charge, "cardNo"))) {
            throw fail("就诊记录不存在");
        }
        if (first("evaluations", "id", s(charge, "id")) != null) {
            throw fail("该次就诊已评价");
        }
        JsonObject e = obj("id", s(charge, "id"), "webUserId", s(c.user, "webUserId"), "comments", s(c.p, "comments"),
                "createTime", now("yyyy-MM-dd HH:mm:ss"));
        for (String k : new String[]{"attitude", "efficiency", "effect"}) {
            if (!s(c.p, k).matches("[1-5]")) {
                throw fail("请为每一项打分(1-5)");
            }
            e.addProperty(k, s(c.p, k));
        }
        db.getAsJsonArray("evaluations").add(e);
        return without(e, "webUserId");
    }
}
