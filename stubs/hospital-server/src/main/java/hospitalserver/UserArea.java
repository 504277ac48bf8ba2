/*
 * Hospital-server stand-in (see HospitalServer): accounts. Login, registration and forgotten passwords with the
 * verification codes it generates (printed here and readable by tests), password changes, real-name data, logout
 * and the push device token.
 */
package hospitalserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Iterator;
import java.util.Map;

import static hospitalserver.HospitalServer.*;

final class UserArea {

    private UserArea() {
    }

    static void routes() {
        route("user/login", false, UserArea::login);
        route("user/registerCode", false, c -> sendCode(c, "register"));
        route("user/register", false, UserArea::register);
        route("user/forgetPwdCode", false, c -> sendCode(c, "forget"));
        route("user/cardTail", false, UserArea::cardTail);
        route("user/checkForgetPwd", false, UserArea::checkForgetPwd);
        route("user/resetPwd", false, UserArea::resetPwd);
        route("user/changePwd", true, UserArea::changePwd);
        route("user/auth", true, UserArea::auth);
        route("user/logout", true, UserArea::logout);
        route("user/deviceToken", true, UserArea::deviceToken);
    }

    static JsonObject user(String phone) {
        return first("users", "telMobile", phone);
    }

    /** The User bean's fields; the password, cards and settings stay on the server. */
    static JsonObject publicUser(JsonObject u) {
        return copy(u, "webUserId", "_username", "username", "telMobile", "patientId", "userStatusCode",
                "userOriginCode", "registerTime", "createDate", "logonTime", "lastLogonTime");
    }

    private static JsonElement login(Call c) {
        JsonObject u = user(s(c.p, "username"));
        if (u == null || !s(c.p, "password").equalsIgnoreCase(s(u, "password"))) {
            throw fail("用户名或密码错误");
        }
        String hospitalId = s(c.p, "hospitalId");
        if (!hospitalId.isEmpty()) {
            hospital(hospitalId);
            addFrequent(u, hospitalId);
        }
        c.user = u;
        c.token = issueToken(u);
        String deviceToken = s(c.p, "deviceToken");
        if (!deviceToken.isEmpty() && !"null".equals(deviceToken)) {
            u.addProperty("deviceToken", deviceToken);
        }
        u.addProperty("lastLogonTime", s(u, "logonTime"));
        u.addProperty("logonTime", now("yyyy-MM-dd HH:mm:ss"));

        JsonObject e = CardArea.cardBundle(u, hospitalId.isEmpty() ? null : hospitalId);
        e.add("user", publicUser(u));
        e.add("userAuth", u.has("userAuth") ? u.get("userAuth").deepCopy() : new JsonObject());
        JsonArray frequent = new JsonArray();
        for (JsonElement id : u.getAsJsonArray("frequentHospitals")) {
            frequent.add(obj("hospitalId", id.getAsString()));
        }
        e.add("hospitalFrequentUsedList", frequent);
        if (!hospitalId.isEmpty()) {
            e.add("hospitalFunctionList", HospitalArea.functions(hospitalId));
            e.add("businessConfigList", HospitalArea.config(hospitalId));
        }
        return e;
    }

    static void addFrequent(JsonObject u, String hospitalId) {
        JsonArray frequent = u.getAsJsonArray("frequentHospitals");
        if (!frequent.contains(new JsonPrimitive(hospitalId))) {
            frequent.add(hospitalId);
        }
    }

    private static JsonElement sendCode(Call c, String purpose) {
        String phone = need(c.p, "phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw fail("手机号格式有误");
        }
        if ("register".equals(purpose) && user(phone) != null) {
            throw fail("该手机号已注册");
        }
        if ("forget".equals(purpose) && user(phone) == null) {
            throw fail("该手机号未注册");
        }
        String code = code();
        codes.put(purpose + phone, code);
        lastCodes.put(phone, code);
        System.out.println("[hospital-server] verification code for " + phone + ": " + code);
        return new JsonObject();
    }

    private static void checkCode(Call c, String purpose, String phone) {
        String code = codes.get(purpose + phone);
        if (code == null || !code.equals(s(c.p, "verificationCode").trim())) {
            throw fail("验证码错误");
        }
        codes.remove(purpose + phone);
    }

    private static JsonElement register(Call c) {
        String phone = need(c.p, "telMobile", "请输入手机号");
        String password = need(c.p, "password", "请输入密码");
        if (user(phone) != null) {
            throw fail("该手机号已注册");
        }
        checkCode(c, "register", phone);
        JsonObject u = obj("webUserId", "U" + (1000 + db.getAsJsonArray("users").size() + 1),
                "_username", phone, "username", s(c.p, "username").isEmpty() ? phone : s(c.p, "username"),
                "telMobile", phone, "email", s(c.p, "email"), "password", password.toLowerCase(),
                "patientId", "P" + phone, "userStatusCode", "1", "userOriginCode", "android",
                "registerTime", now("yyyy-MM-dd HH:mm:ss"), "createDate", now("yyyy-MM-dd"));
        u.add("cards", new JsonArray());
        u.add("defaults", new JsonObject());
        u.add("frequentHospitals", new JsonArray());
        db.getAsJsonArray("users").add(u);
        JsonObject e = new JsonObject();
        e.add("user", publicUser(u));
        return e;
    }

    /** The last four digits of the user's first card, asked for before a forgotten password is reset. */
    private static JsonElement cardTail(Call c) {
        JsonObject u = user(need(c.p, "phone", "请输入手机号"));
        if (u == null) {
            throw fail("该手机号未注册");
        }
        JsonArray cards = u.getAsJsonArray("cards");
        if (cards.size() == 0) {
            return new JsonObject();
        }
        JsonObject card = CardArea.patient(cards.get(0).getAsString());
        String no = s(card, "cardNo");
        return obj("cardNoSort", no.substring(Math.max(0, no.length() - 4)), "cardtype", s(card, "cardtype"));
    }

    private static JsonElement checkForgetPwd(Call c) {
        String phone = need(c.p, "phone", "请输入手机号");
        JsonObject u = user(phone);
        if (u == null) {
            throw fail("该手机号未注册");
        }
        String tail = s(c.p, "shortCardNo");
        if (!tail.isEmpty()) {
            String idCard = need(c.p, "idCard", "请输入身份证号码");
            boolean match = false;
            for (JsonElement no : u.getAsJsonArray("cards")) {
                JsonObject card = CardArea.patient(no.getAsString());
                match |= s(card, "cardNo").endsWith(tail) && s(card, "cardtype").equals(s(c.p, "cardtype"))
                        && s(card, "idCard").equalsIgnoreCase(idCard);
            }
            if (!match) {
                throw fail("身份证号码与持卡人不符");
            }
        }
        checkCode(c, "forget", phone);
        String vCode = code() + code();
        codes.put("reset" + phone, vCode);
        return obj("vCode", vCode);
    }

    private static JsonElement resetPwd(Call c) {
        String phone = need(c.p, "phone", "请输入手机号");
        String password = need(c.p, "password", "请输入新密码");
        JsonObject u = user(phone);
        if (u == null) {
            throw fail("该手机号未注册");
        }
        checkCode(c, "reset", phone);
        u.addProperty("password", password.toLowerCase());
        for (Iterator<Map.Entry<String, String>> it = tokens.entrySet().iterator(); it.hasNext(); ) {
            if (phone.equals(it.next().getValue())) {
                it.remove();
            }
        }
        return new JsonObject();
    }

    private static JsonElement changePwd(Call c) {
        if (!s(c.p, "oldPassword").equalsIgnoreCase(s(c.user, "password"))) {
            throw fail("原密码错误");
        }
        c.user.addProperty("password", need(c.p, "password", "请输入新密码").toLowerCase());
        return new JsonObject();
    }

    /** Real-name data (UserAuth): name, ID number, area "省-市[-区]" and a social security card number. */
    private static JsonElement auth(Call c) {
        String idCard = need(c.p, "idCard", "请输入身份证号码");
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            throw fail("身份证号码格式有误");
        }
        JsonObject auth = obj("name", need(c.p, "name", "请输入姓名"), "idCard", idCard,
                "area", need(c.p, "area", "请选择地区"), "cardNo", s(c.p, "cardNo"));
        c.user.add("userAuth", auth);
        return auth.deepCopy();
    }

    private static JsonElement logout(Call c) {
        tokens.remove(c.headerToken);
        return new JsonObject();
    }

    private static JsonElement deviceToken(Call c) {
        c.user.addProperty("deviceToken", need(c.p, "deviceToken", "缺少设备号"));
        return new JsonObject();
    }
}
