// Stand-in for the app's backend server, written from the app's callers: login, session check
// and the SMS-code endpoints (Login, FirstEditPswActivity, GetVerificationCodeActivity,
// ActivityForgetPwdActivity, PollSessionStateService).
package stubserver;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Req;

class LoginApi {
    private final Store store;

    private LoginApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        LoginApi api = new LoginApi(server.store);
        server.route("loginUrl", api::loginUrl);
        server.route("UPLOADLOGININFO", api::uploadLoginInfo);
        server.route("sessionValidate", api::sessionValidate);
        server.route("getValidateCode", api::getValidateCode);
        server.route("validatePwdcode", api::validatePwdcode);
        server.route("getNewValidateCode", api::getNewValidateCode);
        server.route("validateNewPwdcode", api::validateNewPwdcode);
        server.route("modifypwdBycode", api::modifypwdBycode);
    }

    /** Codes: 1 wrong password, 2 no class, 3 no child, 4 no account, 22 device not yet confirmed. */
    JSONObject loginUrl(Req r) throws JSONException {
        JSONObject acc = store.accountByNo(r.str("account_no"));
        if (acc == null) {
            return fail(4, "账号不存在");
        }
        if (!acc.optString("password").equalsIgnoreCase(r.str("password"))) {
            return fail(1, "密码错误");
        }
        long id = acc.optLong("account_id");
        int type = acc.optInt("account_type");
        JSONArray targetIds = new JSONArray();
        boolean first = false;
        if (type == 3) {
            for (JSONObject s : store.childrenOf(id)) {
                targetIds.put(s.optLong("student_id"));
                JSONObject guardian = store.firstGuardian(s);
                first |= guardian != null && guardian.optLong("account_id") == id;
            }
            if (targetIds.length() == 0) {
                return fail(3, "账号下没有宝宝信息");
            }
        } else {
            for (Long classId : store.classIdsOf(acc)) {
                targetIds.put(classId);
            }
            if (targetIds.length() == 0) {
                return fail(2, "账号下没有班级信息");
            }
        }
        String token = store.newToken();
        store.tokens.put(id, token);

        JSONObject t = new JSONObject();
        t.put("account_id", id);
        t.put("account_no", acc.optString("account_no"));
        t.put("account_type", type);
        t.put("name", acc.optString("name"));
        t.put("gender", acc.optString("gender"));
        t.put("relation", acc.optString("relation"));
        t.put("picture_id", acc.optLong("picture_id"));
        t.put("picture_url", acc.optString("picture_url"));
        t.put("school_id", store.schoolId());
        t.put("target_id", targetIds);
        t.put("token", token);
        t.put("im_id", acc.optString("im_id"));
        t.put("im_user_sign", store.newToken());
        if (type == 3) {
            t.put("is_first", first);
            t.put("parent_inout", acc.optBoolean("parent_inout"));
        }
        boolean known = !acc.optBoolean("device_check")
                || store.devices.getOrDefault(id, new HashSet<>()).contains(r.str("device_code"));
        return known ? ok(t) : answer(22, t, "新设备登录，请验证手机号");
    }

    JSONObject uploadLoginInfo(Req r) throws JSONException {
        JSONObject info = new JSONObject();
        for (String key : new String[] {"schoolId", "accountId", "studentId", "deviceType", "deviceCode", "description"}) {
            info.put(key, r.str(key));
        }
        store.loginInfos.add(info);
        return ok(new JSONObject());
    }

    /** Code 1 (read as the string "1") when the token is not the account's latest login. */
    JSONObject sessionValidate(Req r) throws JSONException {
        String token = store.tokens.get(r.num("account_id"));
        if (token == null || !token.equals(r.str("token"))) {
            return fail(1, "账号已在其他设备登录");
        }
        return ok(new JSONObject());
    }

    /** Forgot password: the code goes to the account's own number. */
    JSONObject getValidateCode(Req r) throws JSONException {
        String no = r.str("account_no");
        if (store.accountByNo(no) == null) {
            return fail(4, "账号不存在");
        }
        store.sendSms(no);
        return ok(new JSONObject());
    }

    JSONObject validatePwdcode(Req r) throws JSONException {
        String no = r.str("account_no");
        if (store.accountByNo(no) == null) {
            return fail(4, "账号不存在");
        }
        if (!store.checkSms(no, r.str("validate_code"))) {
            return fail(1, "验证码错误");
        }
        store.verified.add(no);
        return ok(new JSONObject());
    }

    /** A parent naming a child gets the code sent to that child's first guardian. */
    JSONObject getNewValidateCode(Req r) throws JSONException {
        JSONObject acc = store.accountByNo(r.str("account_no"));
        if (acc == null) {
            return fail(4, "账号不存在");
        }
        String phone = recipient(acc, r.num("student_id"));
        store.sendSms(phone);
        JSONObject t = new JSONObject();
        t.put("first_account_no", phone);
        return ok(t);
    }

    /** A right code confirms the device_code for the account and allows one password change. */
    JSONObject validateNewPwdcode(Req r) throws JSONException {
        JSONObject acc = store.accountByNo(r.str("account_no"));
        if (acc == null) {
            return fail(4, "账号不存在");
        }
        if (!store.checkSms(recipient(acc, r.num("student_id")), r.str("validate_code"))) {
            return fail(1, "验证码错误");
        }
        store.devices.computeIfAbsent(acc.optLong("account_id"), k -> new HashSet<>()).add(r.str("device_code"));
        store.verified.add(acc.optString("account_no"));
        return ok(new JSONObject());
    }

    /** Only after a right code for the same account (validatePwdcode or validateNewPwdcode). */
    JSONObject modifypwdBycode(Req r) throws JSONException {
        String no = r.str("account_no");
        JSONObject acc = store.accountByNo(no);
        if (acc == null) {
            return fail(4, "账号不存在");
        }
        String password = r.str("new_password");
        if (password.isEmpty()) {
            return fail(1, "新密码为空");
        }
        if (!store.verified.remove(no)) {
            return fail(1, "请先验证验证码");
        }
        acc.put("password", password.toLowerCase());
        return ok(new JSONObject());
    }

    private String recipient(JSONObject acc, long studentId) {
        JSONObject student = store.students.get(studentId);
        if (acc.optInt("account_type") == 3 && student != null) {
            List<Long> guardians = Store.ids(student.optJSONArray("guardians"));
            JSONObject first = store.firstGuardian(student);
            if (guardians.contains(acc.optLong("account_id")) && first != null) {
                return first.optString("account_no");
            }
        }
        return acc.optString("account_no");
    }
}
