// Stand-in for the app's backend server, written from the app's callers: attendance (today's
// in/out state of children and teachers, signing them in or out by hand, the card reader's roster
// and swipes, the attendance history pages) and attendance cards (list, bind, edit, enable or
// disable). Cards live in the "CARD" items, every in/out event in the "ATTENDANCE" items.
package stubserver;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Req;

/**
 * register binds route names and file prefixes to these handlers, which all share one Store. sign
 * and uploadLatestAttendence add events to the ATTENDANCE items through record, and page and
 * masterPage read those same items back to build HTML. The card handlers change CARD items in
 * place.
 */
class AttendanceApi {
    private final Store store;

    private AttendanceApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        AttendanceApi api = new AttendanceApi(server.store);
        server.route("getClassesReport", api::getClassesReport);
        server.route("getTeacherAttendanceToday", api::getTeacherAttendanceToday);
        server.route("sign", api::sign);
        server.route("allstudentsUrl", api::allstudentsUrl);
        server.route("uploadLatestAttendence", api::uploadLatestAttendence);
        server.route("getCradList", api::getCradList);
        server.route("enable_or_disable", api::enableOrDisable);
        server.route("bangdingCard", api::bangdingCard);
        server.route("modify_card", api::modifyCard);
        server.files("phone", api::page);
        server.files("teacher", path -> api.page("class_attendance?" + query(path)));
        server.files("master", api::masterPage);
    }

    // ---- today's attendance ----

    /** School totals and one row per class, counted from the children's state (0 not in, 1 in, 2 left, 3 stay). */
    JSONObject getClassesReport(Req r) throws JSONException {
        if (r.num("school_id") != store.schoolId()) {
            return fail(1, "学校不存在");
        }
        JSONArray rows = new JSONArray();
        int[] total = new int[4];
        int sort = 0;
        for (JSONObject c : store.classes.values()) {
            int[] n = new int[4];
            for (JSONObject s : store.studentsIn(c.optLong("class_id"))) {
                n[s.optInt("state") & 3]++;
            }
            List<JSONObject> teachers = store.teachersOf(c.optLong("class_id"));
            JSONObject row = counts(new JSONObject(), n);
            row.put("class_id", c.optLong("class_id"));
            row.put("class_type", c.optInt("class_type"));
            row.put("class_name", c.optString("class_name"));
            row.put("teacher_name", teachers.isEmpty() ? "" : teachers.get(0).optString("name"));
            row.put("teacher_url", teachers.isEmpty() ? "" : teachers.get(0).optString("picture_url"));
            row.put("sort", sort++);
            rows.put(row);
            for (int i = 0; i < 4; i++) {
                total[i] += n[i];
            }
        }
        return ok(counts(new JSONObject(), total).put("class_rooms", rows));
    }

    private static JSONObject counts(JSONObject o, int[] n) throws JSONException {
        o.put("student_number", n[0] + n[1] + n[2] + n[3]);
        o.put("attend_school", n[1] + n[2] + n[3]);
        o.put("leave_school", n[2]);
        o.put("current_inschool", n[1] + n[3]);
        o.put("absence_count", n[0]);
        return o;
    }

    JSONObject getTeacherAttendanceToday(Req r) throws JSONException {
        if (r.num("schoolId") != store.schoolId()) {
            return fail(1, "学校不存在");
        }
        JSONArray list = new JSONArray();
        for (JSONObject a : store.accounts.values()) {
            if (a.optInt("account_type") == 2) {
                list.put(new JSONObject().put("userId", a.optLong("account_id")).put("name", a.optString("name"))
                        .put("state", a.optInt("state")).put("pictureUrl", a.optString("picture_url")));
            }
        }
        return ok(list);
    }

    /** relationIds "12,15,", relationType 1 children / 2 teachers, state 1 in / 2 out. */
    JSONObject sign(Req r) throws JSONException {
        int type = (int) r.num("relationType");
        int state = (int) r.num("state");
        if (r.num("schoolId") != store.schoolId() || (type != 1 && type != 2) || (state != 1 && state != 2)) {
            return fail(1, "参数错误");
        }
        List<JSONObject> who = new ArrayList<>();
        for (String id : r.str("relationIds").split(",")) {
            JSONObject o = id.trim().isEmpty() ? null
                    : type == 1 ? store.students.get(Long.parseLong(id.trim())) : store.accounts.get(Long.parseLong(id.trim()));
            if (o == null || (type == 2 && o.optInt("account_type") != 2)) {
                return fail(1, "人员不存在: " + id);
            }
            who.add(o);
        }
        if (who.isEmpty()) {
            return fail(1, "未选择人员");
        }
        for (JSONObject o : who) {
            o.put("state", state);
            record(type, o.optLong(type == 1 ? "student_id" : "account_id"), state, now(), "签到:" + r.num("creatorId"));
        }
        return ok(new JSONObject());
    }

    // ---- the card reader ----

    /** Every child of the school with the cards bound to it. */
    JSONObject allstudentsUrl(Req r) throws JSONException {
        if (r.num("school_id") != store.schoolId()) {
            return fail(1, "学校不存在");
        }
        JSONArray list = new JSONArray();
        for (JSONObject s : store.students.values()) {
            JSONArray cards = new JSONArray();
            for (JSONObject c : cardsOf(s.optLong("student_id"), 2)) {
                cards.put(new JSONObject().put("card_number", c.optString("card_number")).put("card_state", c.optInt("card_state")));
            }
            JSONObject cls = store.classes.get(s.optLong("class_id"));
            list.put(new JSONObject().put("student_id", s.optLong("student_id")).put("student_name", s.optString("student_name"))
                    .put("picture_url", s.optString("picture_url")).put("sex", s.optInt("sex"))
                    .put("class_name", cls == null ? "" : cls.optString("class_name")).put("cards", cards));
        }
        return ok(list);
    }

    /** records = [{device_attendenceid, card_no, card_type, ownerid, owner_name, attendance_time}]. */
    JSONObject uploadLatestAttendence(Req r) throws JSONException {
        if (r.num("school_id") != store.schoolId()) {
            return fail(1, "学校不存在");
        }
        JSONArray records = new JSONArray(r.str("records").isEmpty() ? "[]" : r.str("records"));
        for (int i = 0; i < records.length(); i++) {
            JSONObject rec = records.getJSONObject(i);
            record(rec.optInt("card_type") == 2 ? 1 : 2, rec.optLong("ownerid"), 0, rec.optString("attendance_time"),
                    "刷卡:" + rec.optString("card_no"));
        }
        return ok(new JSONObject());
    }

    private void record(int relationType, long relationId, int state, String time, String how) throws JSONException {
        List<JSONObject> log = store.itemsOf("ATTENDANCE");
        log.add(new JSONObject().put("id", log.size() + 1).put("relation_type", relationType).put("relation_id", relationId)
                .put("state", state).put("time", time).put("how", how));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- cards ----

    private JSONObject card(String number) {
        for (JSONObject c : store.itemsOf("CARD")) {
            if (c.optString("card_number").equals(number)) {
                return c;
            }
        }
        return null;
    }

    /** type 2: a child's cards, type 1: an account's. */
    private List<JSONObject> cardsOf(long relationId, long type) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : store.itemsOf("CARD")) {
            if (c.optLong("relation_id") == relationId && c.optLong("type") == type && relationId != 0) {
                list.add(c);
            }
        }
        return list;
    }

    JSONObject getCradList(Req r) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject c : cardsOf(r.num("relation_id"), r.num("type"))) {
            list.put(new JSONObject().put("card_number", c.optString("card_number")).put("card_name", c.optString("card_name"))
                    .put("card_state", c.optInt("card_state")).put("business_id", c.optLong("id"))
                    .put("portrait_id", c.optLong("portrait_id")).put("picture_url", c.optString("picture_url")));
        }
        return ok(list);
    }

    JSONObject enableOrDisable(Req r) throws JSONException {
        JSONObject c = card(r.str("card_number"));
        int state = (int) r.num("card_state");
        if (c == null || !cardsOf(r.num("relation_id"), r.num("type")).contains(c) || (state != 1 && state != 2)) {
            return fail(1, "设置失败");
        }
        c.put("card_state", state);
        return ok(new JSONObject());
    }

    /** -1 no such card issued, 1 already bound. */
    JSONObject bangdingCard(Req r) throws JSONException {
        JSONObject c = card(r.str("card_number"));
        if (c == null) {
            return answer(-1, new JSONObject(), "卡号不存在");
        }
        if (c.optLong("relation_id") != 0) {
            return answer(1, new JSONObject(), "该卡已被绑定");
        }
        c.put("relation_id", r.num("relation_id")).put("type", r.num("type")).put("card_state", 1);
        name(c, r);
        return ok(new JSONObject());
    }

    JSONObject modifyCard(Req r) throws JSONException {
        for (JSONObject c : store.itemsOf("CARD")) {
            if (c.optLong("id") == r.num("business_id") && c.optLong("relation_id") != 0) {
                name(c, r);
                return ok(new JSONObject());
            }
        }
        return answer(1, new JSONObject(), "考勤卡不存在");
    }

    private void name(JSONObject c, Req r) throws JSONException {
        c.put("card_name", r.str("card_name"));
        UploadApi.Upload up = store.uploads.get(r.num("portrait_id"));
        c.put("portrait_id", up == null ? 0 : up.id).put("picture_url", up == null ? "" : UploadApi.url(r, up.path));
    }

    // ---- history pages (HTML) ----

    private static String query(String path) {
        return path.indexOf('?') < 0 ? "" : path.substring(path.indexOf('?') + 1);
    }

    private static String param(String path, String key) {
        for (String pair : query(path).split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        return "";
    }

    /** master/phone/get_class_attendance and get_teacher_attendance: the school's children or teachers. */
    byte[] masterPage(String path) {
        String id = param(path, "school_id");
        return page(path.contains("teacher") ? "get_attendance_list?type=5&id=" + id : "get_attendance_list?type=3&id=" + id);
    }

    /**
     * get_attendance_month (type 1 teacher, 2 class, 3 school, 4 child, 5 school teachers): days
     * with events; get_attendance_list (type 0 teacher, 1 child) and the class page: every event.
     */
    byte[] page(String path) {
        long id = param(path, "id").matches("-?\\d+") ? Long.parseLong(param(path, "id"))
                : param(path, "class_id").matches("\\d+") ? Long.parseLong(param(path, "class_id")) : 0;
        int type = path.startsWith("class_attendance") ? 2 : param(path, "type").matches("\\d") ? Integer.parseInt(param(path, "type")) : -1;
        boolean list = !path.startsWith("get_attendance_month");
        if (list && path.startsWith("get_attendance_list") && type <= 1) {
            type = type == 0 ? 1 : 4;
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>考勤记录</h3><table>");
        Map<String, Integer> days = new TreeMap<>();
        for (JSONObject e : store.itemsOf("ATTENDANCE")) {
            if (!matches(e, type, id)) {
                continue;
            }
            String time = e.optString("time");
            if (list) {
                html.append("<tr><td>").append(time).append("</td><td>").append(who(e)).append("</td><td>")
                        .append(e.optInt("state") == 1 ? "入园" : e.optInt("state") == 2 ? "出园" : "刷卡").append("</td></tr>");
            } else {
                days.merge(time.length() >= 10 ? time.substring(0, 10) : time, 1, Integer::sum);
            }
        }
        for (Map.Entry<String, Integer> d : days.entrySet()) {
            html.append("<tr><td>").append(d.getKey()).append("</td><td>").append(d.getValue()).append("</td></tr>");
        }
        return html.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private boolean matches(JSONObject e, int type, long id) {
        long rid = e.optLong("relation_id");
        boolean child = e.optInt("relation_type") == 1;
        JSONObject s = child ? store.students.get(rid) : null;
        switch (type) {
            case 1: return !child && rid == id;
            case 2: return s != null && s.optLong("class_id") == id;
            case 3: return child && id == store.schoolId();
            case 4: return child && rid == id;
            case 5: return !child && id == store.schoolId();
            default: return false;
        }
    }

    private String who(JSONObject e) {
        JSONObject o = e.optInt("relation_type") == 1 ? store.students.get(e.optLong("relation_id"))
                : store.accounts.get(e.optLong("relation_id"));
        return o == null ? "" : o.optString(e.optInt("relation_type") == 1 ? "student_name" : "name");
    }
}
