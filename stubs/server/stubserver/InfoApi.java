// Stand-in for the app's backend server, written from the app's callers: school, class and
// student information, rights and red dots (Login, ActivitySwitchStudent, RedData, the tab
// fragments).
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Req;

class InfoApi {
    private final Store store;

    private InfoApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        InfoApi api = new InfoApi(server.store);
        server.route("schoolInfoUrl", api::schoolInfoUrl);
        server.route("classInfoUrl", api::classInfoUrl);
        server.route("multyClassInfoUrl", api::multyClassInfoUrl);
        server.route("classStudentsUrl", api::classStudentsUrl);
        server.route("singleStudentsUrl", api::singleStudentsUrl);
        server.route("focusStudentsUrl", api::focusStudentsUrl);
        server.route("getStudentPrivileges", api::getStudentPrivileges);
        server.route("getPrivileges", api::getPrivileges);
        server.route("getRedPoint", api::getRedPoint);
    }

    JSONObject schoolInfoUrl(Req r) throws JSONException {
        if (r.num("school_id") != store.schoolId()) {
            return fail(1, "学校不存在");
        }
        return ok(store.schoolJson());
    }

    JSONObject classInfoUrl(Req r) throws JSONException {
        JSONObject c = store.classes.get(r.num("class_id"));
        if (c == null) {
            return fail(1, "班级不存在");
        }
        return ok(store.classJson(c));
    }

    /** The classes the account sees: all for a head, the taught ones for a teacher. */
    JSONObject multyClassInfoUrl(Req r) throws JSONException {
        JSONObject acc = store.accounts.get(r.num("account_id"));
        if (acc == null) {
            return fail(4, "账号不存在");
        }
        JSONArray list = new JSONArray();
        for (Long classId : store.classIdsOf(acc)) {
            list.put(store.classJson(store.classes.get(classId)));
        }
        return ok(list);
    }

    JSONObject classStudentsUrl(Req r) throws JSONException {
        long classId = r.num("class_id");
        if (!store.classes.containsKey(classId)) {
            return fail(1, "班级不存在");
        }
        JSONArray list = new JSONArray();
        for (JSONObject s : store.studentsIn(classId)) {
            list.put(store.studentJson(s));
        }
        return ok(list);
    }

    JSONObject singleStudentsUrl(Req r) throws JSONException {
        JSONObject s = store.students.get(r.num("student_id"));
        if (s == null) {
            return fail(1, "学生不存在");
        }
        return ok(store.studentJson(s));
    }

    /** The parent's children, each with the parent's relation to it. */
    JSONObject focusStudentsUrl(Req r) throws JSONException {
        JSONObject acc = store.accounts.get(r.num("account_id"));
        if (acc == null) {
            return fail(4, "账号不存在");
        }
        JSONArray list = new JSONArray();
        for (JSONObject s : store.childrenOf(acc.optLong("account_id"))) {
            list.put(store.studentJson(s).put("relation_name", acc.optString("relation")));
        }
        return ok(list);
    }

    /** The school's rights for parents, with the child's own VIP state and own rights. */
    JSONObject getStudentPrivileges(Req r) throws JSONException {
        JSONObject s = store.students.get(r.num("student_id"));
        if (s == null) {
            return fail(1, "学生不存在");
        }
        JSONObject rights = new JSONObject(store.school.getJSONObject("student_rights").toString());
        rights.put("is_vip", s.optBoolean("is_vip"));
        rights.put("vip_grade", s.optInt("vip_grade"));
        rights.put("vip_expire_date", s.optString("vip_expire_date"));
        JSONObject own = s.optJSONObject("rights");
        for (Iterator<String> it = own == null ? null : own.keys(); it != null && it.hasNext(); ) {
            String name = it.next();
            rights.put(name, own.get(name));
        }
        return ok(rights);
    }

    /** The school's rights for staff as [{name, value}]. */
    JSONObject getPrivileges(Req r) throws JSONException {
        if (r.num("school_id") != store.schoolId()) {
            return fail(1, "学校不存在");
        }
        JSONObject privileges = store.school.getJSONObject("privileges");
        JSONArray list = new JSONArray();
        for (Iterator<String> it = privileges.keys(); it.hasNext(); ) {
            String name = it.next();
            list.put(new JSONObject().put("name", name).put("value", privileges.getString(name)));
        }
        return ok(list);
    }

    /**
     * businesses = {"businesses":[{business_key, maxid}]}: each key comes back with the highest
     * stored id the asker sees and whether it is above the client's maxid.
     */
    JSONObject getRedPoint(Req r) throws JSONException {
        int accountType = (int) r.num("account_type");
        long targetId = r.num("target_id");
        long classId = r.num("class_id");
        String businesses = r.str("businesses");
        JSONArray asked = businesses.isEmpty() ? null : new JSONObject(businesses).optJSONArray("businesses");
        if (asked == null) {
            return fail(1, "缺少 businesses");
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < asked.length(); i++) {
            JSONObject b = asked.getJSONObject(i);
            String key = b.optString("business_key");
            long max = store.maxItemId(key, accountType, targetId, classId);
            JSONObject o = new JSONObject();
            o.put("business_key", key);
            o.put("update", max > b.optLong("maxid"));
            o.put("max_id", max);
            list.put(o);
        }
        return ok(list);
    }
}
