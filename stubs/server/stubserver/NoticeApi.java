// Stand-in for the app's backend server, written from the app's callers: school notices (the
// notice list, publish, delete), read confirmations and who has not read (notice detail), and the
// recipient lists of the notice composer (students by class, the school's staff).
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Req;

class NoticeApi {

    /** The students a confirmable business is addressed to; null when there is no such business. */
    interface Audience {
        List<JSONObject> of(Store store, long businessId) throws JSONException;
    }

    /** Confirmable business types (parentConfirmNotice, fetchUnconfirmNames): 10001 notice. */
    static final Map<Integer, Audience> AUDIENCES = new HashMap<>();
    /** deleteBusiness: business_type -> the stored item key (or keys, comma-separated, sharing one id space). */
    static final Map<Integer, String> BUSINESS_KEYS = new HashMap<>();

    static {
        AUDIENCES.put(10001, NoticeApi::noticeAudience);
        BUSINESS_KEYS.put(10001, "NOTICE");
    }

    private final Store store;
    /** "type:business_id" -> the students confirmed. */
    private final Map<String, Set<Long>> confirmed = new HashMap<>();

    private NoticeApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        NoticeApi api = new NoticeApi(server.store);
        server.route("announceURL", api::announceURL);
        server.route("publishannounceURL", api::publishannounceURL);
        server.route("deleteBusiness", api::deleteBusiness);
        server.route("parentConfirmNotice", api::parentConfirmNotice);
        server.route("fetchUnconfirmNames", api::fetchUnconfirmNames);
        server.route("getAllPartent", api::getAllPartent);
        server.route("schoolTeachersUrl", api::schoolTeachersUrl);
    }

    /**
     * The notices the account sees, newest first: page_size of them from tagid on (forward 1 newer
     * than tagid, 0 older; tagid 0 = the newest).
     */
    JSONObject announceURL(Req r) throws JSONException {
        JSONObject acc = store.accounts.get(r.num("account_id"));
        if (acc == null) {
            return fail(4, "账号不存在");
        }
        if (r.num("school_id") != store.schoolId()) {
            return fail(1, "学校不存在");
        }
        long tagid = r.num("tagid");
        boolean newer = r.num("forward") == 1;
        int size = (int) Math.max(1, r.num("page_size") == 0 ? 15 : r.num("page_size"));
        List<JSONObject> seen = new ArrayList<>();
        for (JSONObject n : store.itemsOf("NOTICE")) {
            long id = n.optLong("id");
            if (tagid != 0 && (newer ? id <= tagid : id >= tagid)) {
                continue;
            }
            if (sees(acc, n)) {
                seen.add(n);
            }
        }
        seen.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        if (seen.size() > size) {
            // newer pages end next to the anchor, older pages start next to it
            seen = tagid != 0 && newer ? seen.subList(seen.size() - size, seen.size()) : seen.subList(0, size);
        }
        JSONArray list = new JSONArray();
        for (JSONObject n : seen) {
            list.put(noticeJson(r, n));
        }
        return ok(list);
    }

    /** type 1 all, 2 classes, 4 students, 5 teachers; relation_ids name them. */
    JSONObject publishannounceURL(Req r) throws JSONException {
        JSONObject acc = store.accounts.get(r.num("account_id"));
        if (acc == null) {
            return fail(4, "账号不存在");
        }
        int accType = acc.optInt("account_type");
        if (accType == 3) {
            return fail(1, "家长不能发布通知");
        }
        if (r.num("school_id") != store.schoolId()) {
            return fail(1, "学校不存在");
        }
        if (r.str("title").isEmpty() || r.str("content").isEmpty()) {
            return fail(1, "标题和内容不能为空");
        }
        int type = (int) r.num("type");
        List<Long> relations = idList(r.str("relation_ids"));
        if (type == 1) {
            if (accType != 1) {
                return fail(1, "只有园长能发给全员");
            }
        } else if (type == 2 || type == 4 || type == 5) {
            if (relations.isEmpty()) {
                return fail(1, "请选择接收者");
            }
            for (Long id : relations) {
                if (!relationExists(type, id)) {
                    return fail(1, "接收者不存在: " + id);
                }
            }
        } else {
            return fail(1, "通知类型不对");
        }
        JSONArray pictures = new JSONArray();
        for (Long id : idList(r.str("picture_ids"))) {
            if (!store.uploads.containsKey(id)) {
                return fail(1, "图片不存在: " + id);
            }
            pictures.put(id);
        }
        boolean sms = "1".equals(r.str("send_sms"));
        if (sms && !"1".equals(store.school.getJSONObject("privileges").optString("send_sms"))) {
            return fail(1, "学校未开通短信");
        }
        long id = 0;
        for (JSONObject n : store.itemsOf("NOTICE")) {
            id = Math.max(id, n.optLong("id"));
        }
        id++;
        JSONObject n = new JSONObject();
        n.put("id", id);
        n.put("title", r.str("title"));
        n.put("content", r.str("content"));
        n.put("type", type);
        n.put("account_id", acc.optLong("account_id"));
        n.put("reference_id", r.num("reference_id"));
        n.put("relation_ids", type == 1 ? new JSONArray() : new JSONArray(relations));
        n.put("picture_ids", pictures);
        n.put("publish_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        n.put("send_sms", sms);
        if (sms) {
            // the text goes to the first guardian of every student the notice is for
            JSONArray to = new JSONArray();
            for (JSONObject s : noticeAudience(store, n)) {
                JSONObject g = store.firstGuardian(s);
                if (g != null) {
                    to.put(g.optString("account_no"));
                }
            }
            n.put("sms_to", to);
        }
        store.itemsOf("NOTICE").add(n);
        return ok(new JSONObject().put("business_id", id));
    }

    /** Removes the stored item of that type; the callers ignore the body. */
    JSONObject deleteBusiness(Req r) throws JSONException {
        String key = BUSINESS_KEYS.get((int) r.num("business_type"));
        if (key == null) {
            return fail(1, "未知业务类型");
        }
        long id = r.num("business_id");
        boolean removed = false;
        for (String k : key.split(",")) {
            removed |= store.itemsOf(k).removeIf(n -> n.optLong("id") == id);
        }
        if (!removed) {
            return fail(1, "记录不存在");
        }
        confirmed.remove(r.num("business_type") + ":" + id);
        return ok(new JSONObject());
    }

    /** A guardian confirms that the child has seen the business. */
    JSONObject parentConfirmNotice(Req r) throws JSONException {
        int type = (int) r.num("type");
        Audience audience = AUDIENCES.get(type);
        if (audience == null) {
            return fail(1, "未知业务类型");
        }
        long businessId = r.num("business_id");
        List<JSONObject> students = audience.of(store, businessId);
        if (students == null) {
            return fail(1, "记录不存在");
        }
        long studentId = r.num("student_id");
        JSONObject student = store.students.get(studentId);
        if (student == null || !Store.ids(student.optJSONArray("guardians")).contains(r.num("confirm_id"))) {
            return fail(1, "不是该学生的家长");
        }
        if (!students.contains(student)) {
            return fail(1, "该学生不是接收者");
        }
        confirmed.computeIfAbsent(type + ":" + businessId, k -> new HashSet<>()).add(studentId);
        return ok(new JSONObject());
    }

    /** The students the business is for who have not confirmed: [{name, value = student_id}]. */
    JSONObject fetchUnconfirmNames(Req r) throws JSONException {
        int type = (int) r.num("type");
        Audience audience = AUDIENCES.get(type);
        if (audience == null) {
            return fail(1, "未知业务类型");
        }
        long businessId = r.num("business_id");
        List<JSONObject> students = audience.of(store, businessId);
        if (students == null) {
            return fail(1, "记录不存在");
        }
        Set<Long> done = confirmed.getOrDefault(type + ":" + businessId, new HashSet<>());
        JSONArray list = new JSONArray();
        for (JSONObject s : students) {
            if (!done.contains(s.optLong("student_id"))) {
                list.put(new JSONObject().put("name", s.optString("student_name")).put("value", s.optLong("student_id")));
            }
        }
        return ok(list);
    }

    /** The students of the classes the account sees, by class. */
    JSONObject getAllPartent(Req r) throws JSONException {
        JSONObject acc = store.accounts.get(r.num("account_id"));
        if (acc == null) {
            return fail(4, "账号不存在");
        }
        if (r.num("school_id") != store.schoolId()) {
            return fail(1, "学校不存在");
        }
        JSONArray list = new JSONArray();
        for (Long classId : store.classIdsOf(acc)) {
            JSONArray students = new JSONArray();
            for (JSONObject s : store.studentsIn(classId)) {
                JSONObject o = new JSONObject();
                o.put("student_id", s.optLong("student_id"));
                o.put("student_name", s.optString("student_name"));
                o.put("picture_url", s.optString("picture_url"));
                o.put("is_vip", s.optBoolean("is_vip"));
                students.put(o);
            }
            list.put(new JSONObject().put("className", store.classes.get(classId).optString("class_name"))
                    .put("studentList", students));
        }
        return ok(list);
    }

    /** The school's staff (head and teachers). */
    JSONObject schoolTeachersUrl(Req r) throws JSONException {
        if (r.num("school_id") != store.schoolId()) {
            return fail(1, "学校不存在");
        }
        JSONArray list = new JSONArray();
        for (JSONObject a : store.accounts.values()) {
            int type = a.optInt("account_type");
            if (type != 1 && type != 2) {
                continue;
            }
            List<Long> classIds = Store.ids(a.optJSONArray("class_ids"));
            JSONObject o = new JSONObject();
            o.put("class_id", classIds.isEmpty() ? 0 : classIds.get(0));
            o.put("account_name", a.optString("name"));
            o.put("picture_url", a.optString("picture_url"));
            o.put("im_id", a.optString("im_id"));
            o.put("account_id", a.optLong("account_id"));
            o.put("picture_id", a.optLong("picture_id"));
            o.put("account_no", a.optString("account_no"));
            o.put("position", a.optString("relation"));
            list.put(o);
        }
        return ok(list);
    }

    private static List<JSONObject> noticeAudience(Store store, long businessId) throws JSONException {
        for (JSONObject n : store.itemsOf("NOTICE")) {
            if (n.optLong("id") == businessId) {
                return noticeAudience(store, n);
            }
        }
        return null;
    }

    /** The students a notice is for: all, those of its classes, or those named; none for staff. */
    private static List<JSONObject> noticeAudience(Store store, JSONObject n) {
        List<Long> relations = Store.ids(n.optJSONArray("relation_ids"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : store.students.values()) {
            int type = n.optInt("type");
            if (type == 1 || (type == 2 && relations.contains(s.optLong("class_id")))
                    || (type == 4 && relations.contains(s.optLong("student_id")))) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * A head sees every notice; staff see theirs, those for all, for a class they teach or naming
     * them; a guardian those for all, for a child's class or naming a child.
     */
    private boolean sees(JSONObject acc, JSONObject n) {
        long accountId = acc.optLong("account_id");
        int accType = acc.optInt("account_type");
        int type = n.optInt("type");
        if (accType == 1 || type == 1 || n.optLong("account_id") == accountId) {
            return true;
        }
        if (accType == 2 && type == 5) {
            return Store.ids(n.optJSONArray("relation_ids")).contains(accountId);
        }
        List<Long> classIds = store.classIdsOf(acc);
        for (JSONObject s : noticeAudience(store, n)) {
            if (accType == 2 ? classIds.contains(s.optLong("class_id"))
                    : Store.ids(s.optJSONArray("guardians")).contains(accountId)) {
                return true;
            }
        }
        return false;
    }

    private boolean relationExists(int type, long id) {
        if (type == 2) {
            return store.classes.containsKey(id);
        }
        if (type == 4) {
            return store.students.containsKey(id);
        }
        JSONObject a = store.accounts.get(id);
        return a != null && a.optInt("account_type") != 3;
    }

    /** NoticeListData's fields; receivers names who the notice is for. */
    private JSONObject noticeJson(Req r, JSONObject n) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("business_id", n.optLong("id"));
        o.put("title", n.optString("title"));
        o.put("type", n.optInt("type"));
        o.put("content", n.optString("content"));
        o.put("account_id", n.optLong("account_id"));
        JSONObject publisher = store.accounts.get(n.optLong("account_id"));
        o.put("account_name", publisher == null ? "" : publisher.optString("name"));
        o.put("publish_time", n.optString("publish_time"));
        JSONArray urls = new JSONArray();
        for (Long id : Store.ids(n.optJSONArray("picture_ids"))) {
            UploadApi.Upload up = store.uploads.get(id);
            if (up != null) {
                urls.put(UploadApi.url(r, up.path));
            }
        }
        o.put("picture_urls", urls);
        StringBuilder names = new StringBuilder();
        for (Long id : Store.ids(n.optJSONArray("relation_ids"))) {
            JSONObject named = n.optInt("type") == 2 ? store.classes.get(id)
                    : n.optInt("type") == 4 ? store.students.get(id) : store.accounts.get(id);
            if (named != null) {
                names.append(names.length() == 0 ? "" : ",").append(named.optString(
                        n.optInt("type") == 2 ? "class_name" : n.optInt("type") == 4 ? "student_name" : "name"));
            }
        }
        o.put("receivers", n.optInt("type") == 1 ? "全员" : names.toString());
        return o;
    }

    private static List<Long> idList(String csv) {
        List<Long> list = new ArrayList<>();
        for (String part : csv.split(",")) {
            try {
                if (!part.trim().isEmpty()) {
                    list.add(Long.parseLong(part.trim()));
                }
            } catch (NumberFormatException e) {
                // not an id: left out
            }
        }
        return list;
    }
}
