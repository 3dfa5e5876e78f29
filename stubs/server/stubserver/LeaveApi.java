// Stand-in for the app's backend server, written from the app's callers: leave of absence.
// Children's leave ("USER_ABSENCE" items, asked for by a guardian or filed by the class's staff)
// and teachers' own leave ("TEACHER_ABSENCE" items): filing (2001 when it ends before it begins,
// 2002 when it overlaps a leave not revoked), the teachers' leave lists, confirming by the head
// (teachers) or the class's staff (children), revoking by whoever may file it, and the leave web
// page (HTML) whose "new leave" button calls the app's JS bridge.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Req;

class LeaveApi {

    static final String STUDENT_KEY = "USER_ABSENCE";
    static final String TEACHER_KEY = "TEACHER_ABSENCE";

    /** Leave states: 0 waiting, 1 confirmed, 2 revoked. */
    static final int WAITING = 0;
    static final int CONFIRMED = 1;
    static final int REVOKED = 2;

    private final Store store;

    private LeaveApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        LeaveApi api = new LeaveApi(server.store);
        server.route("requestAbsence", api::requestAbsence);
        server.route("teaequestAbsence", api::teaequestAbsence);
        server.route("teacherAbsen", api::teacherAbsen);
        server.route("manager_get_teacherAbsence", api::managerGetTeacherAbsence);
        server.route("teacher_get_teacherabsence", api::teacherGetTeacherAbsence);
        server.route("manager_confirm_teacherAbsence", api::managerConfirmTeacherAbsence);
        server.route("revokeLeaveOfTeacjer", api::revokeLeaveOfTeacher);
        server.route("confirmAbsenceUrl", api::confirmAbsenceUrl);
        server.route("revokeconfirm", api::revokeConfirm);
        server.page("absenceWebUrl", api::absenceWebUrl);
    }

    /** A guardian asks for the child's leave. */
    JSONObject requestAbsence(Req r) throws JSONException {
        JSONObject parent = store.accounts.get(r.num("parent_id"));
        JSONObject student = store.students.get(r.num("student_id"));
        if (parent == null || student == null) {
            return fail(4, "账号或学生不存在");
        }
        if (!Store.ids(student.optJSONArray("guardians")).contains(parent.optLong("account_id"))) {
            return fail(1, "不是该学生的监护人");
        }
        JSONObject leave = newLeave(r);
        if (leave == null) {
            return fail(1, "请假信息不完整");
        }
        int code = check(leave, STUDENT_KEY, "student_id", student.optLong("student_id"));
        if (code != 0) {
            return fail(code, code == 2001 ? "结束时间早于开始时间" : "该时段内已请过假");
        }
        store.itemsOf(STUDENT_KEY).add(studentLeave(leave, student, parent));
        return ok(new JSONObject());
    }

    /** Staff file leave for children of their class (the head: any class); student_ids "1,2". */
    JSONObject teaequestAbsence(Req r) throws JSONException {
        JSONObject staff = store.accounts.get(r.num("teacher_id"));
        if (staff == null || staff.optInt("account_type") == 3) {
            return fail(4, "账号不存在");
        }
        List<JSONObject> students = new ArrayList<>();
        for (String id : r.str("student_ids").split(",")) {
            JSONObject s = id.trim().isEmpty() ? null : store.students.get(Long.parseLong(id.trim()));
            if (s == null) {
                return fail(4, "学生不存在");
            }
            if (!store.classIdsOf(staff).contains(s.optLong("class_id"))) {
                return fail(1, "不是本班学生");
            }
            students.add(s);
        }
        JSONObject leave = newLeave(r);
        if (leave == null || students.isEmpty()) {
            return fail(1, "请假信息不完整");
        }
        for (JSONObject s : students) {
            int code = check(leave, STUDENT_KEY, "student_id", s.optLong("student_id"));
            if (code != 0) {
                return fail(code, code == 2001 ? "结束时间早于开始时间" : s.optString("student_name") + "该时段内已请过假");
            }
        }
        for (JSONObject s : students) {
            JSONObject item = studentLeave(new JSONObject(leave.toString()), s, store.firstGuardian(s));
            item.put("teacher_id", staff.optLong("account_id"));
            item.put("teacher_name", staff.optString("name"));
            store.itemsOf(STUDENT_KEY).add(item);
        }
        return ok(new JSONObject());
    }

    /** A teacher asks for own leave. */
    JSONObject teacherAbsen(Req r) throws JSONException {
        JSONObject teacher = store.accounts.get(r.num("teacher_id"));
        if (teacher == null || teacher.optInt("account_type") != 2) {
            return fail(4, "账号不存在");
        }
        JSONObject leave = newLeave(r);
        if (leave == null) {
            return fail(1, "请假信息不完整");
        }
        int code = check(leave, TEACHER_KEY, "teacher_id", teacher.optLong("account_id"));
        if (code != 0) {
            return fail(code, code == 2001 ? "结束时间早于开始时间" : "该时段内已请过假");
        }
        leave.put("id", nextId(TEACHER_KEY));
        leave.put("teacher_id", teacher.optLong("account_id"));
        leave.put("teacher_name", teacher.optString("name"));
        leave.put("teacher_url", teacher.optString("picture_url"));
        leave.put("school_id", store.schoolId());
        store.itemsOf(TEACHER_KEY).add(leave);
        return ok(new JSONObject());
    }

    /** The head: the school's teacher leave, newest first, paged by tagid / forward / page_size. */
    JSONObject managerGetTeacherAbsence(Req r) throws JSONException {
        if (r.num("school_id") != store.schoolId()) {
            return fail(1, "学校不存在");
        }
        return teacherLeaves(r, 0);
    }

    /** A teacher: own leave. */
    JSONObject teacherGetTeacherAbsence(Req r) throws JSONException {
        JSONObject teacher = store.accounts.get(r.num("teacher_id"));
        if (teacher == null || teacher.optInt("account_type") != 2) {
            return fail(4, "账号不存在");
        }
        return teacherLeaves(r, teacher.optLong("account_id"));
    }

    /** The head confirms a teacher's waiting leave. */
    JSONObject managerConfirmTeacherAbsence(Req r) throws JSONException {
        JSONObject head = store.accounts.get(r.num("confirm_id"));
        if (head == null || head.optInt("account_type") != 1) {
            return fail(1, "只有园长能确认老师请假");
        }
        return confirm(find(TEACHER_KEY, r.num("business_id")), head);
    }

    /** The teacher revokes own leave, or the head revokes it. */
    JSONObject revokeLeaveOfTeacher(Req r) throws JSONException {
        JSONObject acc = store.accounts.get(r.num("account_id"));
        JSONObject leave = find(TEACHER_KEY, r.num("absence_id"));
        if (acc == null || leave == null || acc.optInt("account_type") != 1
                && leave.optLong("teacher_id") != acc.optLong("account_id")) {
            return fail(1, "不能撤销该请假");
        }
        return revoke(leave, acc);
    }

    /** The class's staff (or the head) confirm a child's waiting leave. */
    JSONObject confirmAbsenceUrl(Req r) throws JSONException {
        JSONObject staff = store.accounts.get(r.num("teacher_id"));
        JSONObject leave = find(STUDENT_KEY, r.num("business_id"));
        if (staff == null || staff.optInt("account_type") == 3 || leave == null
                || !store.classIdsOf(staff).contains(leave.optLong("class_id"))) {
            return fail(1, "不能确认该请假");
        }
        return confirm(leave, staff);
    }

    /** A guardian, or the class's staff, revokes a child's leave. */
    JSONObject revokeConfirm(Req r) throws JSONException {
        JSONObject acc = store.accounts.get(r.num("accountId"));
        JSONObject leave = find(STUDENT_KEY, r.num("absenceId"));
        if (acc == null || leave == null || !maySee(acc, leave)) {
            return fail(1, "不能撤销该请假");
        }
        return revoke(leave, acc);
    }

    /**
     * The leave page: a guardian sees the child's leave, staff see the class's leave and confirm a
     * waiting one (confirm=id). Its button asks the app for a new leave through the JS bridge.
     */
    String absenceWebUrl(Req r) throws JSONException {
        JSONObject acc = store.accounts.get(r.num("account_id"));
        if (acc == null) {
            return html("请假", "<p>账号不存在</p>");
        }
        boolean parent = acc.optInt("account_type") == 3;
        JSONObject student = store.students.get(r.num("student_id"));
        long classId = r.num("class_id");
        if (parent ? student == null || !Store.ids(student.optJSONArray("guardians")).contains(acc.optLong("account_id"))
                : !store.classIdsOf(acc).contains(classId)) {
            return html("请假", "<p>没有可查看的请假</p>");
        }
        String note = "";
        if (!parent && r.num("confirm") != 0) {
            JSONObject leave = find(STUDENT_KEY, r.num("confirm"));
            boolean done = leave != null && leave.optLong("class_id") == classId
                    && confirm(leave, acc).optInt("code") == 0;
            note = "<p class=\"note\">" + (done ? "已确认" : "确认失败") + "</p>";
        }
        StringBuilder rows = new StringBuilder();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject l : store.itemsOf(STUDENT_KEY)) {
            if (l.has("begin_date") && (parent ? l.optLong("student_id") == student.optLong("student_id")
                    : l.optLong("class_id") == classId)) {
                list.add(l);
            }
        }
        list.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        for (JSONObject l : list) {
            rows.append("<li data-id=\"").append(l.optLong("id")).append("\"><b>")
                    .append(esc(l.optString("student_name"))).append("</b> ")
                    .append(l.optInt("type") == 0 ? "病假" : l.optInt("type") == 1 ? "事假" : "其他").append("<br>")
                    .append(l.optString("begin_date")).append(half(l.optInt("start_condition", 1))).append(" 至 ")
                    .append(l.optString("end_date")).append(half(l.optInt("end_condition", 2))).append("<br>")
                    .append(esc(l.optString("reason"))).append("<br><span class=\"state\">");
            int state = l.optInt("state");
            if (state == CONFIRMED) {
                rows.append(esc(l.optString("confirm_name"))).append("已确认");
            } else if (state == REVOKED) {
                rows.append(esc(l.optString("cancel_user_name"))).append("已取消");
            } else if (parent) {
                rows.append("待审核");
            } else {
                rows.append("<a href=\"?account_id=").append(acc.optLong("account_id")).append("&class_id=")
                        .append(classId).append("&student_id=0&confirm=").append(l.optLong("id")).append("\">确认</a>");
            }
            rows.append("</span></li>");
        }
        String body = note + (list.isEmpty() ? "<p>暂无请假记录</p>" : "<ul>" + rows + "</ul>")
                + "<button id=\"new\" onclick=\"adwebkit.call(JSON.stringify({method:'newAbsence',param:{}}))\">"
                + (parent ? "我要请假" : "代学生请假") + "</button>";
        return html(parent ? esc(student.optString("student_name")) + "的请假" : "班级请假", body);
    }

    // ---- rules ----

    /** The leave fields of a request; null when a date is missing or not a date. */
    private JSONObject newLeave(Req r) throws JSONException {
        String begin = day(r.str("begin_date"));
        String end = day(r.str("end_date"));
        if (begin == null || end == null) {
            return null;
        }
        JSONObject o = new JSONObject();
        o.put("begin_date", begin);
        o.put("end_date", end);
        o.put("start_condition", r.num("start_condition") == 2 ? 2 : 1);
        o.put("end_condition", r.num("end_condition") == 1 ? 1 : 2);
        o.put("type", (int) r.num("type"));
        o.put("reason", r.str("reason"));
        o.put("state", WAITING);
        o.put("publish_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return o;
    }

    /** 2001 when the leave ends before it begins, 2002 when it overlaps who's leave not revoked. */
    private int check(JSONObject leave, String key, String whoKey, long who) {
        long from = halfDay(leave, true);
        long to = halfDay(leave, false);
        if (to < from) {
            return 2001;
        }
        for (JSONObject l : store.itemsOf(key)) {
            if (l.optLong(whoKey) == who && l.has("begin_date") && l.optInt("state") != REVOKED
                    && halfDay(l, true) <= to && from <= halfDay(l, false)) {
                return 2002;
            }
        }
        return 0;
    }

    /** The half day a leave begins or ends on, counted from the epoch (mornings even). */
    private static long halfDay(JSONObject leave, boolean begin) {
        LocalDate date = LocalDate.parse(leave.optString(begin ? "begin_date" : "end_date"));
        int condition = leave.optInt(begin ? "start_condition" : "end_condition", begin ? 1 : 2);
        return date.toEpochDay() * 2 + (condition == 2 ? 1 : 0);
    }

    private JSONObject studentLeave(JSONObject leave, JSONObject student, JSONObject parent) throws JSONException {
        leave.put("id", nextId(STUDENT_KEY));
        leave.put("student_id", student.optLong("student_id"));
        leave.put("student_name", student.optString("student_name"));
        leave.put("student_url", student.optString("picture_url"));
        leave.put("class_id", student.optLong("class_id"));
        leave.put("parent_id", parent == null ? 0 : parent.optLong("account_id"));
        leave.put("parent_name", parent == null ? "" : parent.optString("name"));
        return leave;
    }

    private JSONObject confirm(JSONObject leave, JSONObject by) throws JSONException {
        if (leave == null || leave.optInt("state") != WAITING) {
            return fail(1, "该请假不能确认");
        }
        leave.put("state", CONFIRMED);
        leave.put("confirm_id", by.optLong("account_id"));
        leave.put("confirm_name", by.optString("name"));
        return ok(new JSONObject());
    }

    private JSONObject revoke(JSONObject leave, JSONObject by) throws JSONException {
        if (leave.optInt("state") == REVOKED) {
            return fail(1, "该请假已取消");
        }
        leave.put("state", REVOKED);
        leave.put("cancel_user_name", by.optString("name"));
        return ok(new JSONObject());
    }

    /** A guardian of the child, or staff of the child's class. */
    private boolean maySee(JSONObject acc, JSONObject leave) {
        JSONObject student = store.students.get(leave.optLong("student_id"));
        if (acc.optInt("account_type") == 3) {
            return student != null && Store.ids(student.optJSONArray("guardians")).contains(acc.optLong("account_id"));
        }
        return store.classIdsOf(acc).contains(leave.optLong("class_id"));
    }

    /** Teacher leave of one teacher (0 = all), newest first, one page from tagid on. */
    private JSONObject teacherLeaves(Req r, long teacherId) throws JSONException {
        long tagid = r.num("tagid");
        boolean newer = r.num("forward") == 1;
        int size = (int) Math.max(1, r.num("page_size") == 0 ? 15 : r.num("page_size"));
        List<JSONObject> seen = new ArrayList<>();
        for (JSONObject l : store.itemsOf(TEACHER_KEY)) {
            long id = l.optLong("id");
            if ((teacherId == 0 || l.optLong("teacher_id") == teacherId)
                    && (tagid == 0 || (newer ? id > tagid : id < tagid))) {
                seen.add(l);
            }
        }
        seen.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        if (seen.size() > size) {
            seen = tagid != 0 && newer ? seen.subList(seen.size() - size, seen.size()) : seen.subList(0, size);
        }
        JSONArray list = new JSONArray();
        for (JSONObject l : seen) {
            JSONObject o = new JSONObject();
            o.put("business_id", l.optLong("id"));
            for (String k : new String[] {"teacher_id", "teacher_name", "begin_date", "end_date", "type", "state",
                    "cancel_user_name", "confirm_id", "confirm_name", "teacher_url", "school_id", "reason",
                    "publish_time"}) {
                o.put(k, l.opt(k) == null ? "" : l.opt(k));
            }
            list.put(o);
        }
        return ok(list);
    }

    private JSONObject find(String key, long id) {
        for (JSONObject l : store.itemsOf(key)) {
            if (l.optLong("id") == id && l.has("begin_date")) {
                return l;
            }
        }
        return null;
    }

    private long nextId(String key) {
        long max = 0;
        for (JSONObject l : store.itemsOf(key)) {
            max = Math.max(max, l.optLong("id"));
        }
        return max + 1;
    }

    /** yyyy-MM-dd (a time part is dropped), or null. */
    private static String day(String s) {
        try {
            return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s).toString();
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static String half(int condition) {
        return condition == 1 ? " 上午" : " 下午";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3>" + body + "</body></html>";
    }
}
