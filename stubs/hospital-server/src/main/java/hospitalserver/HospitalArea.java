/*
 * Hospital-server stand-in (see HospitalServer): hospitals and what they publish. The hospital list, functions,
 * business config, ads, frequent hospitals, news and stop notices, announcements, the attendance guide,
 * departments, the floor guide, parking, the doctor list and schedules, messages to a doctor, the director's
 * mailbox and the app version.
 */
package hospitalserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static hospitalserver.HospitalServer.*;

final class HospitalArea {

    private HospitalArea() {
    }

    static void routes() {
        route("hospital/list", false, c -> array(all("hospitals")));
        route("hospital/query", false, c -> hospital(c).deepCopy());
        route("hospital/function", false, c -> functions(s(hospital(c), "hospitalId")));
        route("hospital/config", false, c -> config(s(hospital(c), "hospitalId")));
        route("hospital/images", false, c -> list("ads", c));
        route("hospital/change", true, HospitalArea::change);
        route("news/list", false, c -> array(stripped(forHospital("news", s(hospital(c), "hospitalId")), "content")));
        route("news/stop", false, HospitalArea::stops);
        route("announce/list", false, c -> list("announces", c));
        route("announce/detail", false, c -> item("announces", c, "id", "公告不存在"));
        route("guide/list", false, c -> list("guides", c));
        route("department/init", false, HospitalArea::departments);
        route("department/intro", false, c -> department(first("offices", "deptCode", need(c.p, "departmentId", "科室不存在"))));
        route("floor/init", false, c -> array(stripped(forHospital("floors", s(hospital(c), "hospitalId")), "rooms", "imageUrl")));
        route("floor/floor", false, c -> item("floors", c, "floorId", "楼层不存在"));
        route("floor/search", false, HospitalArea::searchFloor);
        route("park/image", false, HospitalArea::parkImage);
        route("park/detail", false, c -> array(stripped(forHospital("parks", s(hospital(c), "hospitalId")), "imageUrl")));
        route("doctor/list", false, HospitalArea::doctors);
        route("doctor/schedule", false, HospitalArea::schedule);
        route("doctor/message", true, HospitalArea::message);
        route("mail/send", true, HospitalArea::mail);
        route("app/version", false, c -> db.getAsJsonObject("appVersion").deepCopy());
    }

    /** Each function without a funImage gets "home_menu_" + the snake case of its activity suffix. */
    static void prepareFunctions() {
        for (JsonObject f : all("functions")) {
            image(f);
            if (f.has("children")) {
                for (JsonElement child : f.getAsJsonArray("children")) {
                    image(child.getAsJsonObject());
                }
            }
        }
    }

    private static void image(JsonObject f) {
        if (!f.has("funImage")) {
            String name = s(f, "activity").replaceAll(".*\\.", "").replaceAll("Activity$", "");
            f.addProperty("funImage", "home_menu_" + name.replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase());
        }
    }

    static JsonArray functions(String hospitalId) {
        return array(stripped(forHospital("functions", hospitalId)));
    }

    /** [{configCode, configValue}]: the shared values, then this hospital's own; values are text. */
    static JsonArray config(String hospitalId) {
        Map<String, String> values = new TreeMap<>();
        for (String key : new String[]{"default", hospitalId}) {
            JsonObject part = db.getAsJsonObject("config").getAsJsonObject(key);
            if (part != null) {
                for (Map.Entry<String, JsonElement> e : part.entrySet()) {
                    values.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> e : values.entrySet()) {
            list.add(obj("configCode", e.getKey(), "configValue", e.getValue()));
        }
        return list;
    }

    static String configValue(String hospitalId, String code) {
        for (JsonElement e : config(hospitalId)) {
            if (code.equals(s(e.getAsJsonObject(), "configCode"))) {
                return s(e.getAsJsonObject(), "configValue");
            }
        }
        return "";
    }

    /** Copies of the items without the given keys. */
    static List<JsonObject> stripped(List<JsonObject> items, String... keys) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : items) {
            list.add(without(o, keys));
        }
        return list;
    }

    private static JsonArray list(String collection, Call c) {
        return array(stripped(forHospital(collection, s(hospital(c), "hospitalId"))));
    }

    private static JsonObject item(String collection, Call c, String key, String missing) {
        JsonObject o = first(collection, key, need(c.p, key, missing));
        if (o == null) {
            throw fail(missing);
        }
        return o.deepCopy();
    }

    private static JsonElement change(Call c) {
        String hospitalId = s(hospital(c), "hospitalId");
        UserArea.addFrequent(c.user, hospitalId);
        return obj("hospitalId", hospitalId);
    }

    static String newsPage(String id) {
        JsonObject n = id == null ? null : first("news", "id", id);
        return n == null ? null : page(s(n, "title"), s(n, "createTime"), s(n, "content"));
    }

    /** Stop notices from today on. */
    private static JsonElement stops(Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : forHospital("stops", s(hospital(c), "hospitalId"))) {
            if (digits(s(o, "stopDate")).compareTo(day(0, "yyyyMMdd")) >= 0) {
                list.add(o.deepCopy());
            }
        }
        return array(list);
    }

    /** [DepartmentInit {typeCode, typeName, departmentList [Department]}]: top offices with their departments. */
    private static JsonElement departments(Call c) {
        List<JsonObject> offices = forHospital("offices", s(hospital(c), "hospitalId"));
        JsonArray list = new JsonArray();
        for (JsonObject top : offices) {
            if (s(top, "parentCode").isEmpty()) {
                JsonArray departments = new JsonArray();
                for (JsonObject o : offices) {
                    if (s(o, "parentCode").equals(s(top, "deptCode"))) {
                        departments.add(department(o));
                    }
                }
                JsonObject init = obj("typeCode", s(top, "deptCode"), "typeName", s(top, "deptName"));
                init.add("departmentList", departments);
                list.add(init);
            }
        }
        return list;
    }

    /** Department {departmentId, departmentName, intro, picUrl, location, tel} of an office. */
    private static JsonObject department(JsonObject office) {
        if (office == null) {
            throw fail("科室不存在");
        }
        JsonObject d = obj("departmentId", s(office, "deptCode"), "departmentName", s(office, "deptName"));
        for (String k : new String[]{"intro", "picUrl", "location", "tel"}) {
            d.addProperty(k, s(office, k));
        }
        return d;
    }

    private static JsonElement searchFloor(Call c) {
        String keyword = need(c.p, "keyword", "请输入搜索内容");
        JsonArray hits = new JsonArray();
        for (JsonObject floor : forHospital("floors", s(hospital(c), "hospitalId"))) {
            for (JsonElement room : floor.getAsJsonArray("rooms")) {
                if (s(room.getAsJsonObject(), "roomName").contains(keyword)) {
                    JsonObject hit = copy(floor, "floorId", "floorName", "buildingName");
                    hit.addProperty("roomName", s(room.getAsJsonObject(), "roomName"));
                    hits.add(hit);
                }
            }
        }
        return hits;
    }

    private static JsonElement parkImage(Call c) {
        for (JsonObject park : forHospital("parks", s(hospital(c), "hospitalId"))) {
            if (!s(park, "imageUrl").isEmpty()) {
                return obj("url", s(park, "imageUrl"));
            }
        }
        throw fail("暂无停车区域查询");
    }

    /** [Professor]: the doctors of the hospital, optionally of one department. */
    private static JsonElement doctors(Call c) {
        String dept = s(c.p, "departmentId");
        JsonArray list = new JsonArray();
        for (JsonObject d : forHospital("doctors", s(hospital(c), "hospitalId"))) {
            if (dept.isEmpty() || AppointArea.inOffice(d, dept)) {
                list.add(obj("doctorNo", s(d, "doctorNo"), "name", s(d, "doctorName"),
                        "departmentName", AppointArea.officeName(d), "levelName", s(d, "levelname"),
                        "photoUrl", s(d, "photourl"), "speciality", s(d, "speciality"), "intro", s(d, "intro"),
                        "KFJE", s(d, "KFJE")));
            }
        }
        return list;
    }

    /** [DoctorSchedule]: one per doctor and half day with slots between startDate and endDate (yyyyMMdd). */
    private static JsonElement schedule(Call c) {
        String hospitalId = s(hospital(c), "hospitalId");
        Map<String, JsonObject> halves = new TreeMap<>();
        for (JsonObject slot : where("slots", "hospitalId", hospitalId)) {
            if (!inRange(s(slot, "date"), c.p)) {
                continue;
            }
            boolean am = s(slot, "start").compareTo("12:00") < 0;
            String key = s(slot, "date") + (am ? "0" : "1") + s(slot, "doctorNo");
            JsonObject d = first("doctors", "doctorNo", s(slot, "doctorNo"));
            JsonObject half = halves.get(key);
            if (half == null) {
                half = obj("doctorNo", s(d, "doctorNo"), "doctorName", s(d, "doctorName"),
                        "outCallOfficeName", AppointArea.officeName(d), "photourl", s(d, "photourl"),
                        "KFJE", s(d, "KFJE"), "registrationType", s(d, "registrationType"),
                        "speciality", s(d, "speciality"), "intro", s(d, "intro"), "outCallDate", s(slot, "date"),
                        "timeFrame", am ? "上午" : "下午", "outCallStartTime", s(slot, "start"), "remainNumber", "0");
                halves.put(key, half);
            }
            half.addProperty("outCallEndTime", s(slot, "end"));
            half.addProperty("remainNumber", String.valueOf(Integer.parseInt(s(half, "remainNumber")) + AppointArea.remain(slot)));
        }
        return array(halves.values());
    }

    private static JsonElement message(Call c) {
        JsonObject d = first("doctors", "doctorNo", need(c.p, "doctorNo", "请选择医生"));
        if (d == null) {
            throw fail("医生不存在");
        }
        JsonObject m = obj("messageId", nextId("M"), "doctorNo", s(d, "doctorNo"), "webUserId", s(c.user, "webUserId"),
                "content", need(c.p, "content", "请输入留言内容"), "createTime", now("yyyy-MM-dd HH:mm:ss"));
        db.getAsJsonArray("messages").add(m);
        return copy(m, "messageId", "createTime");
    }

    /** The director's mailbox: text plus pictures sent as Base64 strings. */
    private static JsonElement mail(Call c) {
        String hospitalId = s(hospital(c), "hospitalId");
        JsonObject m = obj("mailId", nextId("E"), "hospitalId", hospitalId, "webUserId", s(c.user, "webUserId"),
                "content", need(c.p, "content", "输入内容不能为空"), "isOn", s(c.p, "isOn"),
                "createTime", now("yyyy-MM-dd HH:mm:ss"));
        JsonArray sizes = new JsonArray();
        if (c.p.has("pictures")) {
            for (JsonElement picture : c.p.getAsJsonArray("pictures")) {
                try {
                    sizes.add(Base64.getDecoder().decode(picture.getAsString()).length);
                } catch (IllegalArgumentException e) {
                    throw fail("图片格式有误");
                }
            }
        }
        m.add("pictureSizes", sizes);
        db.getAsJsonArray("mails").add(m);
        return obj("mailId", s(m, "mailId"), "pictureCount", String.valueOf(sizes.size()));
    }
}
