// Stand-in for the app's backend server, written from the app's callers: a child's growth records
// (ListGrowth, NewHealth, BabyHealthFragment's delete), temperature readings (ListTemperature and
// the temperature web page), the child's profile (ModifyStudentInfo), the picture of an account
// or child (modifySelfAccountUrl), and which parents use the app (ListClassUsage).
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Req;

class GrowthApi {
    /** Stored item keys: growth records {id, student_id, stature, weight, operator_id, growth_time}. */
    static final String GROWTH = "BABY_HEALTH";
    /** Readings of the gate thermometers {id, student_id, temperature, time}. */
    static final String TEMPERATURE = "TEMPERATURE";

    private final Store store;
    /** Students whose parents were invited by SMS. */
    private final Set<Long> invited = new HashSet<>();

    private GrowthApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        GrowthApi api = new GrowthApi(server.store);
        NoticeApi.BUSINESS_KEYS.put(10020, GROWTH);
        server.route("get_growthList", api::growthList);
        server.route("upload_growth", api::uploadGrowth);
        server.route("getStudentTemperature", api::temperatures);
        server.files("temperatureWebUrl", api::temperaturePage);
        server.route("modify_stuinfo", api::modifyStudent);
        server.route("modifySelfAccountUrl", api::modifyPicture);
        server.route("get_class_usage", api::classUsage);
        server.route("invit_parent", api::inviteParent);
        for (JSONObject t : server.store.itemsOf(TEMPERATURE)) {
            JSONObject s = server.store.students.get(t.optLong("student_id"));
            if (s != null) {
                try {
                    s.put("temp_number", s.optInt("temp_number") + 1);
                    if (t.optString("time").compareTo(s.optString("temp_time")) > 0) {
                        s.put("temp_time", t.optString("time"));
                    }
                } catch (JSONException ignored) {
                }
            }
        }
    }

    private static boolean isDate(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            format.parse(text);
            return text.length() == 10;
        } catch (ParseException e) {
            return false;
        }
    }

    /** The child's records, the latest growth_time first. */
    JSONObject growthList(Req r) throws JSONException {
        long studentId = r.num("student_id");
        if (!store.students.containsKey(studentId)) {
            return fail(1, "学生不存在");
        }
        List<JSONObject> records = new ArrayList<>();
        for (JSONObject g : store.itemsOf(GROWTH)) {
            if (g.optLong("student_id") == studentId) {
                records.add(g);
            }
        }
        records.sort((a, b) -> b.optString("growth_time").compareTo(a.optString("growth_time")));
        JSONArray list = new JSONArray();
        for (JSONObject g : records) {
            JSONObject operator = store.accounts.get(g.optLong("operator_id"));
            JSONObject o = new JSONObject();
            o.put("growth_id", g.optLong("id"));
            o.put("stature", g.optDouble("stature"));
            o.put("weight", g.optDouble("weight"));
            o.put("operator_name", operator == null ? "" : operator.optString("name"));
            o.put("operator_type", operator == null ? "" : String.valueOf(operator.optInt("account_type")));
            o.put("growth_time", g.optString("growth_time"));
            list.put(o);
        }
        return ok(list);
    }

    /** A new record (growth_id -1); the child's record count and time go up. */
    JSONObject uploadGrowth(Req r) throws JSONException {
        JSONObject s = store.students.get(r.num("student_id"));
        if (s == null) {
            return fail(1, "学生不存在");
        }
        if (!store.accounts.containsKey(r.num("operator_id"))) {
            return fail(4, "账号不存在");
        }
        double stature;
        double weight;
        try {
            stature = Double.parseDouble(r.str("stature"));
            weight = Double.parseDouble(r.str("weight"));
        } catch (NumberFormatException e) {
            return fail(1, "身高或体重不正确");
        }
        if (stature <= 0 || weight <= 0 || !isDate(r.str("growth_time"))) {
            return fail(1, "身高、体重或日期不正确");
        }
        long id = 1;
        for (JSONObject g : store.itemsOf(GROWTH)) {
            id = Math.max(id, g.optLong("id") + 1);
        }
        JSONObject g = new JSONObject();
        g.put("id", id);
        g.put("student_id", s.optLong("student_id"));
        g.put("stature", stature);
        g.put("weight", weight);
        g.put("operator_id", r.num("operator_id"));
        g.put("growth_time", r.str("growth_time"));
        store.itemsOf(GROWTH).add(g);
        s.put("health_number", s.optInt("health_number") + 1);
        s.put("health_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return ok(new JSONObject().put("growth_id", id));
    }

    /** The child's readings newest first: page_size of them newer (forward 1) or older (0) than tagid (0 = the newest). */
    JSONObject temperatures(Req r) throws JSONException {
        long studentId = r.num("student_id");
        if (!store.students.containsKey(studentId)) {
            return fail(1, "学生不存在");
        }
        long tagid = r.num("tagid");
        boolean newer = r.num("forward") == 1;
        int size = (int) Math.max(1, r.num("page_size") == 0 ? 5 : r.num("page_size"));
        List<JSONObject> readings = readingsOf(studentId);
        JSONArray list = new JSONArray();
        for (JSONObject t : readings) {
            long id = t.optLong("id");
            if (tagid != 0 && (newer ? id <= tagid : id >= tagid)) {
                continue;
            }
            if (list.length() == size) {
                break;
            }
            JSONObject o = new JSONObject();
            o.put("temperatureid", id);
            o.put("temperature", t.optString("temperature"));
            o.put("temperatureTime", t.optString("time"));
            list.put(o);
        }
        return ok(list);
    }

    private List<JSONObject> readingsOf(long studentId) {
        List<JSONObject> readings = new ArrayList<>();
        for (JSONObject t : store.itemsOf(TEMPERATURE)) {
            if (t.optLong("student_id") == studentId) {
                readings.add(t);
            }
        }
        readings.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        return readings;
    }

    /** "1001": the HTML page of that child's readings, newest first. */
    byte[] temperaturePage(String path) {
        JSONObject s;
        try {
            s = store.students.get(Long.parseLong(path));
        } catch (NumberFormatException e) {
            return null;
        }
        if (s == null) {
            return null;
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
                .append(s.optString("student_name")).append(" 体温</h3><table>");
        List<JSONObject> readings = readingsOf(s.optLong("student_id"));
        for (JSONObject t : readings) {
            html.append("<tr><td>").append(t.optString("time")).append("</td><td>")
                    .append(t.optString("temperature")).append("℃</td></tr>");
        }
        html.append("</table>").append(readings.isEmpty() ? "<p>暂无体温记录</p>" : "").append("</body></html>");
        return html.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Name, sex and birthday of the child; name and phone of its first guardian. */
    JSONObject modifyStudent(Req r) throws JSONException {
        JSONObject s = store.students.get(r.num("student_id"));
        if (s == null) {
            return fail(1, "学生不存在");
        }
        String sex = r.str("sex");
        if (r.str("student_name").isEmpty() || !(sex.equals("0") || sex.equals("1")) || !isDate(r.str("birthday"))) {
            return fail(1, "姓名、性别或生日不正确");
        }
        JSONObject guardian = store.firstGuardian(s);
        String phone = r.str("first_account_no");
        if (guardian != null && !phone.isEmpty() && !phone.equals(guardian.optString("account_no"))) {
            if (store.accountByNo(phone) != null) {
                return fail(2, "手机号已被使用");
            }
            guardian.put("account_no", phone);
        }
        if (guardian != null && !r.str("first_account_name").isEmpty()) {
            guardian.put("name", r.str("first_account_name"));
        }
        s.put("student_name", r.str("student_name"));
        s.put("sex", Integer.parseInt(sex));
        s.put("birthday", r.str("birthday"));
        return ok(new JSONObject());
    }

    /** Type 1: an account's picture (and name, sex 1 男 / 0 女 when given); type 2: a child's picture. */
    JSONObject modifyPicture(Req r) throws JSONException {
        int type = (int) r.num("type");
        JSONObject target = type == 1 ? store.accounts.get(r.num("account_id"))
                : type == 2 ? store.students.get(r.num("account_id")) : null;
        if (target == null) {
            return fail(1, "账号不存在");
        }
        if (r.num("picture_id") != 0) {
            UploadApi.Upload up = store.uploads.get(r.num("picture_id"));
            if (up == null) {
                return fail(1, "图片不存在");
            }
            target.put("picture_id", up.id);
            target.put("picture_url", UploadApi.url(r, up.path));
        }
        if (type == 1 && !r.str("name").isEmpty()) {
            target.put("name", r.str("name"));
        }
        if (type == 1 && (r.str("sex").equals("1") || r.str("sex").equals("0"))) {
            target.put("gender", r.str("sex").equals("1") ? "男" : "女");
        }
        return ok(new JSONObject());
    }

    /** A child counts as using the app once one of its guardians has signed in. */
    private boolean uses(JSONObject student) {
        for (Long id : Store.ids(student.optJSONArray("guardians"))) {
            if (store.tokens.containsKey(id)) {
                return true;
            }
        }
        return false;
    }

    /** The class's figures, and the children whose parents do not use the app (state 1 = invited). */
    JSONObject classUsage(Req r) throws JSONException {
        long classId = r.num("class_id");
        if (!store.classes.containsKey(classId)) {
            return fail(1, "班级不存在");
        }
        List<JSONObject> students = store.studentsIn(classId);
        JSONArray others = new JSONArray();
        int used = 0;
        for (JSONObject s : students) {
            if (uses(s)) {
                used++;
            } else {
                JSONObject o = new JSONObject();
                o.put("student_id", s.optLong("student_id"));
                o.put("student_name", s.optString("student_name"));
                o.put("state", invited.contains(s.optLong("student_id")) ? 1 : 0);
                others.put(o);
            }
        }
        JSONObject t = new JSONObject();
        t.put("used_pct", (students.isEmpty() ? 0 : used * 100 / students.size()) + "%");
        t.put("used_number", used);
        t.put("non_used_number", students.size() - used);
        t.put("student_array", others);
        return ok(t);
    }

    /** "Sends" the invite SMS to the child's first guardian. */
    JSONObject inviteParent(Req r) throws JSONException {
        JSONObject s = store.students.get(r.num("student_id"));
        if (s == null || store.firstGuardian(s) == null) {
            return fail(1, "学生或家长不存在");
        }
        if (uses(s)) {
            return fail(2, "家长已在使用");
        }
        invited.add(s.optLong("student_id"));
        return ok(new JSONObject());
    }
}
