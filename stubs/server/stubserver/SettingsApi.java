// Stand-in for the app's backend server, written from the app's callers: the settings and account
// endpoints (ActivityModifyPwdActivity, PushSettingActivity, DetailSettingFeedActivity,
// SetOnActivity's update check, NewAccountActivity and the deletions of
// DetailSettingAccountinfoActivity, whose list comes from ImApi's getStudentParentsUrl; the
// account picture is GrowthApi's modifySelfAccountUrl) and the help
// page (HelpWebViewActivity). Releases of the app are published by the operator (publishRelease) as
// a file uploaded through uploadUrl.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Req;

class SettingsApi {
    private final Store store;
    /** account_id -> push key -> on. */
    private final Map<Long, Map<String, Boolean>> push = new HashMap<>();

    private SettingsApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        SettingsApi api = new SettingsApi(server.store);
        server.route("chPasswordUrl", api::chPassword);
        server.route("getPushConfig", api::pushConfig);
        server.route("feedBackUrl", api::feedBack);
        server.route("publishRelease", api::publishRelease);
        server.route("versionUrlv1", api::version);
        server.route("addParents", r -> api.saveParents(r, true));
        server.route("modifyParents", r -> api.saveParents(r, false));
        server.route("deleteParents", api::deleteParents);
        server.files("help", path -> ("<html><head><meta charset=\"utf-8\"><title>帮助</title></head><body>"
                + "<h3>" + server.store.school.optString("school_name") + "</h3>"
                + "<p>忘记密码：在登录页点“忘记密码”，用短信验证码设置新密码。</p>"
                + "<p>邀请亲友：第一监护人在“宝宝”页打开邀请亲友，填写姓名、关系和手机号。</p>"
                + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** Code 14 when the old password is wrong. */
    JSONObject chPassword(Req r) throws JSONException {
        JSONObject acc = store.accounts.get(r.num("account_id"));
        if (acc == null) {
            return fail(4, "账号不存在");
        }
        if (!acc.optString("password").equalsIgnoreCase(r.str("old_password"))) {
            return fail(14, "原密码错误");
        }
        if (r.str("new_password").isEmpty()) {
            return fail(1, "新密码为空");
        }
        acc.put("password", r.str("new_password").toLowerCase());
        return ok(new JSONObject());
    }

    /** The push categories the server sends; a switch never set is on. */
    private static final String[] PUSH_KEYS = {"push_msg", "self_announce", "self_attendance",
            "parent_student_homework", "parent_student_attendance", "parent_absence_confirm",
            "parent_student_temperature", "teacher_student_absence", "master_mailbox", "master_teacher_comment"};

    /** GET: every category once one is set (none set = an empty list, all on); POST: stores one. */
    JSONObject pushConfig(Req r) throws JSONException {
        Map<String, Boolean> mine = push.computeIfAbsent(r.num("accountId"), k -> new LinkedHashMap<>());
        if ("POST".equals(r.exchange.getRequestMethod())) {
            if (r.str("pushKey").isEmpty()) {
                return fail(1, "缺少 pushKey");
            }
            mine.put(r.str("pushKey"), Boolean.parseBoolean(r.str("isPush")));
            return ok(new JSONObject());
        }
        JSONArray list = new JSONArray();
        for (String key : mine.isEmpty() ? new String[0] : PUSH_KEYS) {
            list.put(new JSONObject().put("push_key", key).put("push", mine.getOrDefault(key, true)));
        }
        return ok(list);
    }

    JSONObject feedBack(Req r) throws JSONException {
        if (r.str("content").isEmpty()) {
            return fail(1, "内容为空");
        }
        List<JSONObject> list = store.itemsOf("FEEDBACK");
        list.add(new JSONObject().put("id", list.size() + 1).put("account_id", r.num("account_id"))
                .put("content", r.str("content")));
        return ok(new JSONObject());
    }

    /** The operator publishes a release: version_num, release_note and the uploaded APK's file_id. */
    JSONObject publishRelease(Req r) throws JSONException {
        UploadApi.Upload up = store.uploads.get(r.num("file_id"));
        if (up == null || r.num("version_num") <= 0) {
            return fail(1, "需要版本号和已上传的安装包");
        }
        store.itemsOf("RELEASE").add(new JSONObject().put("version_num", r.num("version_num"))
                .put("release_note", r.str("release_note")).put("path", up.path));
        return ok(new JSONObject());
    }

    /** The newest published release; with none, the asker's own version (no download). */
    JSONObject version(Req r) throws JSONException {
        JSONObject newest = null;
        for (JSONObject rel : store.itemsOf("RELEASE")) {
            if (newest == null || rel.optLong("version_num") > newest.optLong("version_num")) {
                newest = rel;
            }
        }
        JSONObject t = new JSONObject();
        JSONArray downloads = new JSONArray();
        if (newest == null) {
            t.put("version_num", r.num("version_num"));
            t.put("release_note", "");
            downloads.put(new JSONObject().put("downloadurl", ""));
        } else {
            t.put("version_num", newest.optLong("version_num"));
            t.put("release_note", newest.optString("release_note"));
            downloads.put(new JSONObject().put("downloadurl", UploadApi.url(r, newest.optString("path"))));
        }
        t.put("download_list", downloads);
        return ok(t);
    }

    /**
     * Only the child's first guardian may add or change relatives. A new phone number gets a parent
     * account whose password is its last eight digits.
     */
    JSONObject saveParents(Req r, boolean add) throws Exception {
        JSONObject student = store.students.get(r.num("student_id"));
        if (student == null) {
            return fail(3, "没有该学生");
        }
        JSONObject first = store.firstGuardian(student);
        if (first == null || first.optLong("account_id") != r.num("first_account_id")) {
            return fail(5, "只有第一监护人可以邀请亲友");
        }
        JSONArray guardians = student.getJSONArray("guardians");
        JSONArray parents = new JSONObject(r.str("parents")).getJSONArray("parents");
        for (int i = 0; i < parents.length(); i++) {
            JSONObject p = parents.getJSONObject(i);
            String no = p.optString("account_no");
            JSONObject acc = add ? store.accountByNo(no) : store.accounts.get(p.optLong("account_id"));
            if (!add && (acc == null || !Store.ids(guardians).contains(acc.optLong("account_id")))) {
                return fail(4, "该亲友不是这个宝宝的监护人");
            }
            if (add && acc != null && acc.optInt("account_type") != 3) {
                return fail(6, "该手机号不是家长账号");
            }
            if (add && acc != null && Store.ids(guardians).contains(acc.optLong("account_id"))) {
                return fail(7, "账号已经邀请");
            }
            if (acc == null) {
                long id = 1;
                for (Long used : store.accounts.keySet()) {
                    id = Math.max(id, used + 1);
                }
                acc = new JSONObject().put("account_id", id).put("account_no", no).put("account_type", 3)
                        .put("password", md5(no.length() > 8 ? no.substring(no.length() - 8) : no))
                        .put("gender", "").put("picture_id", 0).put("picture_url", "").put("im_id", "nv" + id);
                store.accounts.put(id, acc);
            }
            if (add) {
                guardians.put(acc.optLong("account_id"));
            }
            acc.put("name", p.optString("account_name"));
            acc.put("relation", p.optString("relation"));
            acc.put("parent_inout", p.optInt("parent_inout") == 1);
            UploadApi.Upload up = store.uploads.get(p.optLong("picture_id"));
            if (up != null) {
                acc.put("picture_id", up.id);
                acc.put("picture_url", UploadApi.url(r, up.path));
            }
        }
        return ok(new JSONObject());
    }

    /** The first guardian stays. */
    JSONObject deleteParents(Req r) throws JSONException {
        JSONObject student = store.students.get(r.num("student_id"));
        if (student == null) {
            return fail(3, "没有该学生");
        }
        JSONArray guardians = student.getJSONArray("guardians");
        for (int i = 1; i < guardians.length(); i++) {
            if (guardians.optLong(i) == r.num("account_id")) {
                guardians.remove(i);
                return ok(new JSONObject());
            }
        }
        return fail(4, "该亲友不是这个宝宝的监护人");
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
