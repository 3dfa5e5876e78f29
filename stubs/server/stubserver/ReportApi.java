// Stand-in for the app's backend server, written from the app's callers: the head's monthly
// reports, counted from what the server stores: use of the app by class or by teacher (the stored
// items and their replies), parents' ratings of teachers, staff by position or class, the
// attendance rate of each class and today's clock-in and clock-out of each teacher (the
// "ATTENDANCE" events: relation_type 1 child / 2 teacher, relation_id, state 1 in / 2 out / 0 a
// card swipe, time "yyyy-MM-dd HH:mm:ss").
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Req;

class ReportApi {

    /** What each stored item key is called in the use report; other keys show as they are. */
    private static final Map<String, String> LABELS = new HashMap<>();
    /** A teacher who clocks in after this is late; one who clocks out before WORK_END leaves early. */
    static final String WORK_START = "08:30:00";
    static final String WORK_END = "17:00:00";

    static {
        LABELS.put("NOTICE", "通知");
        LABELS.put("CLASS_SPACE", "班级相册");
        LABELS.put("CLASS_HOMEWORK", "作业");
        LABELS.put("CLASS_PLAN", "教学计划");
        LABELS.put(CommentApi.COMMENTS, "宝宝点评");
        LABELS.put(CommentApi.MAIL, "园长信箱");
        LABELS.put(CommentApi.TEACHER_COMMENTS, "老师评价");
        LABELS.put("USER_ABSENCE", "请假");
    }

    private final Store store;

    private ReportApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        ReportApi api = new ReportApi(server.store);
        server.route("getBusinessReport", api::getBusinessReport);
        server.route("getCommentsReport", api::getCommentsReport);
        server.route("getSingleTeacherComment", api::getSingleTeacherComment);
        server.route("getTeachersReport", api::getTeachersReport);
        server.route("getAttentceReport", api::getAttentceReport);
        server.route("getTeacherAttendances", api::getTeacherAttendances);
    }

    /**
     * type 1: one row per class, type 2: one per teacher; what was published and replied in the
     * month, counted by kind, ranked by total (number = the rank).
     */
    JSONObject getBusinessReport(Req r) throws JSONException {
        if (r.num("school_id") != store.schoolId()) {
            return fail(1, "学校不存在");
        }
        int type = (int) r.num("type");
        if (type != 1 && type != 2) {
            return fail(1, "统计类型不对");
        }
        String month = month(r);
        Map<Long, String> names = new LinkedHashMap<>();
        if (type == 1) {
            for (JSONObject c : store.classes.values()) {
                names.put(c.optLong("class_id"), c.optString("class_name"));
            }
        } else {
            for (JSONObject a : store.accounts.values()) {
                if (a.optInt("account_type") == 2) {
                    names.put(a.optLong("account_id"), a.optString("name"));
                }
            }
        }
        Map<Long, Map<String, Integer>> counts = new HashMap<>();
        for (Long id : names.keySet()) {
            counts.put(id, new LinkedHashMap<>());
        }
        for (String key : new TreeSet<>(store.items.keySet())) {
            for (JSONObject item : store.itemsOf(key)) {
                long classId = classOf(item);
                if (item.optString("publish_time").startsWith(month)) {
                    count(counts, type == 1 ? classId : item.optLong("account_id"), label(key));
                }
                JSONArray replies = item.optJSONArray("replies");
                for (int i = 0; replies != null && i < replies.length(); i++) {
                    JSONObject reply = replies.getJSONObject(i);
                    if (reply.optString("reply_time").startsWith(month)) {
                        int kind = reply.optInt("reply_type");
                        count(counts, type == 1 ? classId : reply.optLong("sender_id"),
                                kind == 1 ? "点赞" : kind == 2 ? "回复" : "分享");
                    }
                }
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<Long, String> e : names.entrySet()) {
            JSONArray detail = new JSONArray();
            int total = 0;
            for (Map.Entry<String, Integer> c : counts.get(e.getKey()).entrySet()) {
                detail.put(new JSONObject().put("name", c.getKey()).put("value", c.getValue()));
                total += c.getValue();
            }
            rows.add(new JSONObject().put("business_id", e.getKey()).put("business_name", e.getValue())
                    .put("total", total).put("detail", detail));
        }
        rows.sort((a, b) -> Integer.compare(b.optInt("total"), a.optInt("total")));
        JSONArray list = new JSONArray();
        for (JSONObject row : rows) {
            list.put(row.put("number", list.length() + 1));
        }
        return ok(list);
    }

    private static void count(Map<Long, Map<String, Integer>> counts, long id, String label) {
        Map<String, Integer> row = counts.get(id);
        if (row != null) {
            row.merge(label, 1, Integer::sum);
        }
    }

    private static String label(String key) {
        return LABELS.getOrDefault(key, key);
    }

    /** The class of an item: its own class_id, else its student's class; 0 for none. */
    private long classOf(JSONObject item) {
        if (item.optLong("class_id") != 0) {
            return item.optLong("class_id");
        }
        JSONObject student = store.students.get(item.optLong("student_id"));
        return student == null ? 0 : student.optLong("class_id");
    }

    /** Each teacher's ratings in the month: the share of 很满意 and 满意 in percent, and each count. */
    JSONObject getCommentsReport(Req r) throws JSONException {
        if (r.num("school_id") != store.schoolId()) {
            return fail(1, "学校不存在");
        }
        String month = month(r);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : store.accounts.values()) {
            if (a.optInt("account_type") != 2) {
                continue;
            }
            int[] n = new int[CommentApi.RATINGS.size()];
            for (JSONObject c : ratings(a.optLong("account_id"), month)) {
                n[CommentApi.RATINGS.indexOf(c.optString("type"))]++;
            }
            int all = n[0] + n[1] + n[2];
            rows.add(new JSONObject().put("account_id", a.optLong("account_id")).put("account_name", a.optString("name"))
                    .put("picture_url", a.optString("picture_url"))
                    .put("satisfaction", all == 0 ? 0 : Math.round((n[0] + n[1]) * 100f / all))
                    .put("full_satisfy", n[0]).put("basic_satisfy", n[1]).put("no_satisfy", n[2]));
        }
        rows.sort((a, b) -> Integer.compare(b.optInt("satisfaction"), a.optInt("satisfaction")));
        return ok(new JSONArray(rows));
    }

    /** One teacher's ratings in the month, newest first, with who gave them. */
    JSONObject getSingleTeacherComment(Req r) throws JSONException {
        JSONObject teacher = store.accounts.get(r.num("teacher_id"));
        if (teacher == null || teacher.optInt("account_type") != 2) {
            return fail(1, "老师不存在");
        }
        List<JSONObject> list = ratings(teacher.optLong("account_id"), month(r));
        list.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        JSONArray rows = new JSONArray();
        for (JSONObject c : list) {
            JSONObject parent = store.accounts.get(c.optLong("parent_id"));
            JSONObject student = store.students.get(c.optLong("student_id"));
            rows.put(new JSONObject().put("teacher_name", teacher.optString("name"))
                    .put("teacher_url", teacher.optString("picture_url")).put("type", c.optString("type"))
                    .put("content", c.optString("content"))
                    .put("account_name", parent == null ? "" : parent.optString("name"))
                    .put("picture_url", parent == null ? "" : parent.optString("picture_url"))
                    .put("student_name", student == null ? "" : student.optString("student_name"))
                    .put("publish_time", c.optString("publish_time"))
                    .put("business_id", String.valueOf(c.optLong("id"))));
        }
        return ok(rows);
    }

    private List<JSONObject> ratings(long teacherId, String month) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : store.itemsOf(CommentApi.TEACHER_COMMENTS)) {
            if (c.optLong("teacher_id") == teacherId && c.optString("publish_time").startsWith(month)
                    && CommentApi.RATINGS.contains(c.optString("type"))) {
                list.add(c);
            }
        }
        return list;
    }

    /** The school's staff counted by position (type 1) or by the class they teach (type 2). */
    JSONObject getTeachersReport(Req r) throws JSONException {
        if (r.num("school_id") != store.schoolId()) {
            return fail(1, "学校不存在");
        }
        long type = r.num("type");
        if (type != 1 && type != 2) {
            return fail(1, "统计类型不对");
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JSONObject a : store.accounts.values()) {
            int role = a.optInt("account_type");
            if (role == 1 || role == 2) {
                if (type == 1) {
                    counts.merge(a.optString("relation"), 1, Integer::sum);
                } else if (role == 2) {
                    List<Long> classes = store.classIdsOf(a);
                    for (Long id : classes) {
                        counts.merge(store.classes.get(id).optString("class_name"), 1, Integer::sum);
                    }
                    if (classes.isEmpty()) {
                        counts.merge("未分班", 1, Integer::sum);
                    }
                }
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            list.put(new JSONObject().put("name", e.getKey()).put("value", String.valueOf(e.getValue()))
                    .put("sort", list.length() + 1));
        }
        return ok(list);
    }

    /**
     * Each class's attendance rate in the month (yyyy-MM), in percent: the children seen on a day
     * the school had any child in, over the class size times those days.
     */
    JSONObject getAttentceReport(Req r) throws JSONException {
        if (r.num("school_id") != store.schoolId()) {
            return fail(1, "学校不存在");
        }
        String month = r.str("month");
        if (!month.matches("\\d{4}-\\d{2}")) {
            return fail(1, "月份不对");
        }
        Set<String> days = new HashSet<>();
        Set<String> seen = new HashSet<>();
        for (JSONObject e : store.itemsOf("ATTENDANCE")) {
            String time = e.optString("time");
            if (e.optInt("relation_type") == 1 && time.startsWith(month) && time.length() >= 10) {
                days.add(time.substring(0, 10));
                seen.add(e.optLong("relation_id") + " " + time.substring(0, 10));
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject c : store.classes.values()) {
            List<JSONObject> kids = store.studentsIn(c.optLong("class_id"));
            int present = 0;
            for (JSONObject s : kids) {
                for (String day : days) {
                    if (seen.contains(s.optLong("student_id") + " " + day)) {
                        present++;
                    }
                }
            }
            double rate = kids.isEmpty() || days.isEmpty() ? 0 : present * 100.0 / (kids.size() * days.size());
            list.put(new JSONObject().put("class_type", c.optInt("class_type")).put("class_name", c.optString("class_name"))
                    .put("attendance_rate", String.format(Locale.ROOT, "%.1f", rate)));
        }
        return ok(list);
    }

    /**
     * Each teacher's first coming in and last going out on the date (yyyy-MM-dd); state 0 none,
     * 1 in time, 2 late (in) or early (out).
     */
    JSONObject getTeacherAttendances(Req r) throws JSONException {
        if (r.num("school_id") != store.schoolId()) {
            return fail(1, "学校不存在");
        }
        String date = r.str("date");
        if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return fail(1, "日期不对");
        }
        JSONArray list = new JSONArray();
        for (JSONObject a : store.accounts.values()) {
            if (a.optInt("account_type") != 2) {
                continue;
            }
            TreeSet<String> in = new TreeSet<>();
            TreeSet<String> out = new TreeSet<>();
            for (JSONObject e : store.itemsOf("ATTENDANCE")) {
                String time = e.optString("time");
                if (e.optInt("relation_type") == 2 && e.optLong("relation_id") == a.optLong("account_id")
                        && time.startsWith(date) && time.length() >= 19) {
                    (e.optInt("state") == 2 ? out : in).add(time.substring(11, 19));
                    if (e.optInt("state") == 0) {
                        out.add(time.substring(11, 19));
                    }
                }
            }
            String start = in.isEmpty() ? null : in.first();
            // the going out that counts comes after the coming in
            String end = out.isEmpty() || (start != null && out.last().compareTo(start) <= 0) ? null : out.last();
            list.put(new JSONObject().put("teacher_id", a.optLong("account_id")).put("teacher_name", a.optString("name"))
                    .put("pic_url", a.optString("picture_url"))
                    .put("work_time", start == null ? "" : start.substring(0, 5))
                    .put("work_state", start == null ? 0 : start.compareTo(WORK_START) <= 0 ? 1 : 2)
                    .put("off_work_time", end == null ? "" : end.substring(0, 5))
                    .put("off_work_state", end == null ? 0 : end.compareTo(WORK_END) >= 0 ? 1 : 2));
        }
        return ok(list);
    }

    /** The month asked for, "" = this month. */
    private static String month(Req r) {
        return r.str("month").isEmpty() ? new SimpleDateFormat("yyyy-MM").format(new Date()) : r.str("month");
    }
}
