// Stand-in for the app's backend server, written from the app's callers: a class's parent-child
// tasks (list, publish as multipart with images[0..] = photos, or a video then its cover; read
// confirmations and deletion go through NoticeApi as business type 10004) and its weekly teaching
// plans (list, text or picture plan, delete). Tasks are CLASS_HOMEWORK items, plans CLASS_PLAN
// items, the red-point keys of the class tab.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Req;

class HomeworkApi {

    private final Store store;

    private HomeworkApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        HomeworkApi api = new HomeworkApi(server.store);
        server.route("classalhomeworkUrl", api::classalhomeworkUrl);
        server.route("publicPicHomework", api::publicPicHomework);
        server.route("courseUrl", api::courseUrl);
        server.route("uploadTeachUrl", api::uploadTeachUrl);
        server.route("deletecourse", api::deletecourse);
        NoticeApi.AUDIENCES.put(10004, HomeworkApi::taskAudience);
        NoticeApi.BUSINESS_KEYS.put(10004, "CLASS_HOMEWORK");
    }

    /** The class's tasks, newest first, paged as the notices are. */
    JSONObject classalhomeworkUrl(Req r) throws JSONException {
        if (!store.classes.containsKey(r.num("class_id"))) {
            return fail(1, "班级不存在");
        }
        JSONArray list = new JSONArray();
        for (JSONObject t : page(r, "CLASS_HOMEWORK")) {
            JSONObject o = new JSONObject();
            o.put("business_id", t.optLong("id"));
            o.put("title", t.optString("title"));
            o.put("content", t.optString("content"));
            o.put("class_id", t.optLong("class_id"));
            o.put("publish_time", t.optString("publish_time"));
            publisher(o, t);
            o.put("picture_urls", urls(r, t.optJSONArray("picture_ids")));
            o.put("video_urls", urls(r, t.optJSONArray("video_ids")));
            list.put(o);
        }
        return ok(list);
    }

    /** A teacher of the class, or the head, publishes a task; a refusal carries a "message". */
    JSONObject publicPicHomework(Req r) throws JSONException {
        String ctype = r.exchange.getRequestHeaders().getFirst("Content-Type");
        int b = ctype == null ? -1 : ctype.indexOf("boundary=");
        if (b < 0) {
            return refuse("需要 multipart 上传");
        }
        String boundary = ctype.substring(b + 9).replace("\"", "").split(";")[0].trim();
        JSONObject acc = store.accounts.get(number(field(r, boundary, "teacher_id")));
        if (acc == null || acc.optInt("account_type") == 3) {
            return refuse("只有老师能发布任务");
        }
        long classId = number(field(r, boundary, "class_id"));
        if (!store.classes.containsKey(classId)) {
            return refuse("班级不存在");
        }
        if (!store.classIdsOf(acc).contains(classId)) {
            return refuse("不是该班的老师");
        }
        String title = field(r, boundary, "title");
        if (title.isEmpty()) {
            return refuse("标题不能为空");
        }
        JSONArray pictures = new JSONArray();
        JSONArray videos = new JSONArray();
        for (int i = 0; ; i++) {
            String[] name = new String[1];
            byte[] bytes = UploadApi.part(r.body, boundary, "images[" + i + "]", name);
            if (bytes == null) {
                break;
            }
            if (bytes.length == 0) {
                return refuse("文件为空");
            }
            String ext = name[0] != null && name[0].lastIndexOf('.') > 0
                    ? name[0].substring(name[0].lastIndexOf('.') + 1).toLowerCase() : "jpg";
            long id = 1;
            for (Long used : store.uploads.keySet()) {
                id = Math.max(id, used + 1);
            }
            store.uploads.put(id, new UploadApi.Upload(id, "upload/b/" + id + "." + ext, "", bytes));
            (ext.equals("mp4") ? videos : pictures).put(id);
        }
        JSONObject t = new JSONObject();
        t.put("id", nextId("CLASS_HOMEWORK"));
        t.put("class_id", classId);
        t.put("title", title);
        t.put("content", field(r, boundary, "content"));
        t.put("account_id", acc.optLong("account_id"));
        t.put("picture_ids", pictures);
        t.put("video_ids", videos);
        t.put("publish_time", now());
        store.itemsOf("CLASS_HOMEWORK").add(t);
        return ok(new JSONObject()).put("message", "发布成功");
    }

    /** The class's plans, newest first; content is the text plan's JSON string. */
    JSONObject courseUrl(Req r) throws JSONException {
        if (!store.classes.containsKey(r.num("class_id"))) {
            return fail(1, "班级不存在");
        }
        JSONArray list = new JSONArray();
        for (JSONObject p : page(r, "CLASS_PLAN")) {
            JSONObject o = new JSONObject();
            o.put("business_id", p.optLong("id"));
            o.put("publish_time", p.optString("publish_time"));
            o.put("begin_date", p.optString("begin_date"));
            o.put("end_date", p.optString("end_date"));
            publisher(o, p);
            UploadApi.Upload up = store.uploads.get(p.optLong("pic_id"));
            o.put("pic_url", up == null ? "" : UploadApi.url(r, up.path.replace("/b/", "/s/")));
            o.put("content", p.optString("content"));
            list.put(o);
        }
        return ok(list);
    }

    /** A text plan (content) or a picture plan (pic_id) for the class over begin_date..end_date. */
    JSONObject uploadTeachUrl(Req r) throws JSONException {
        JSONObject acc = store.accounts.get(r.num("account_id"));
        if (acc == null || acc.optInt("account_type") == 3) {
            return fail(1, "只有老师能发布教学计划");
        }
        long classId = r.num("class_id");
        if (!store.classes.containsKey(classId) || !store.classIdsOf(acc).contains(classId)) {
            return fail(1, "不是该班的老师");
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setLenient(false);
        try {
            if (day.parse(r.str("end_date")).before(day.parse(r.str("begin_date")))) {
                return fail(1, "结束日期早于开始日期");
            }
        } catch (ParseException e) {
            return fail(1, "日期格式不对");
        }
        JSONObject p = new JSONObject();
        if (!r.str("pic_id").isEmpty()) {
            if (!store.uploads.containsKey(r.num("pic_id"))) {
                return fail(1, "图片不存在");
            }
            p.put("pic_id", r.num("pic_id"));
        } else {
            JSONArray days;
            try {
                days = new JSONObject(r.str("content")).optJSONArray("content");
            } catch (JSONException e) {
                days = null;
            }
            if (days == null || days.length() == 0) {
                return fail(1, "计划内容不能为空");
            }
            p.put("content", r.str("content"));
        }
        p.put("id", nextId("CLASS_PLAN"));
        p.put("class_id", classId);
        p.put("account_id", acc.optLong("account_id"));
        p.put("begin_date", r.str("begin_date"));
        p.put("end_date", r.str("end_date"));
        p.put("publish_time", now());
        store.itemsOf("CLASS_PLAN").add(p);
        return ok(new JSONObject().put("business_id", p.optLong("id")));
    }

    JSONObject deletecourse(Req r) throws JSONException {
        long id = r.num("course_id");
        if (!store.itemsOf("CLASS_PLAN").removeIf(p -> p.optLong("id") == id)) {
            return fail(1, "记录不存在");
        }
        return ok(new JSONObject());
    }

    /** A task is for the students of its class; null when there is no such task. */
    private static List<JSONObject> taskAudience(Store store, long businessId) {
        for (JSONObject t : store.itemsOf("CLASS_HOMEWORK")) {
            if (t.optLong("id") == businessId) {
                return store.studentsIn(t.optLong("class_id"));
            }
        }
        return null;
    }

    /**
     * The class's items of that key, newest first: page_size of them from tagid on (forward 1
     * newer than tagid, 0 older; tagid 0 = the newest).
     */
    private List<JSONObject> page(Req r, String key) {
        long classId = r.num("class_id");
        long tagid = r.num("tagid");
        boolean newer = r.num("forward") == 1;
        int size = (int) Math.max(1, r.num("page_size") == 0 ? 15 : r.num("page_size"));
        List<JSONObject> seen = new ArrayList<>();
        for (JSONObject t : store.itemsOf(key)) {
            long id = t.optLong("id");
            if (t.optLong("class_id") == classId && (tagid == 0 || (newer ? id > tagid : id < tagid))) {
                seen.add(t);
            }
        }
        seen.sort((a, c) -> Long.compare(c.optLong("id"), a.optLong("id")));
        if (seen.size() > size) {
            seen = tagid != 0 && newer ? seen.subList(seen.size() - size, seen.size()) : seen.subList(0, size);
        }
        return seen;
    }

    private void publisher(JSONObject o, JSONObject item) throws JSONException {
        JSONObject acc = store.accounts.get(item.optLong("account_id"));
        o.put("account_id", item.optLong("account_id"));
        o.put("account_name", acc == null ? "" : acc.optString("name"));
        o.put("account_url", acc == null ? "" : acc.optString("picture_url"));
    }

    private JSONArray urls(Req r, JSONArray ids) {
        JSONArray urls = new JSONArray();
        for (Long id : Store.ids(ids)) {
            UploadApi.Upload up = store.uploads.get(id);
            if (up != null) {
                urls.put(UploadApi.url(r, up.path));
            }
        }
        return urls;
    }

    private long nextId(String key) {
        long id = 0;
        for (JSONObject t : store.itemsOf(key)) {
            id = Math.max(id, t.optLong("id"));
        }
        return id + 1;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JSONObject refuse(String text) throws JSONException {
        return fail(1, text).put("message", text);
    }

    private static String field(Req r, String boundary, String name) {
        byte[] bytes = UploadApi.part(r.body, boundary, name, new String[1]);
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8).trim();
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
