// Stand-in for the app's backend server, written from the app's callers: children's works
// (宝宝风采) that staff publish for a child (uploaded pictures and a description), kept as
// SCHOOL_WORKS items with a child_id, listed for the school, and each shown as a web page.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Req;

class BabyWorksApi {

    /** Shared with the fun-home posts (RecordApi type 7); works are the items with a child_id. */
    private static final String KEY = "SCHOOL_WORKS";

    private final Store store;

    private BabyWorksApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        BabyWorksApi api = new BabyWorksApi(server.store);
        server.route("getBabyWorks", api::getBabyWorks);
        server.route("uploadBabyWorks", api::uploadBabyWorks);
        server.page("babyWorksPage", api::babyWorksPage);
    }

    /** A page of works, newest first; forward "true" = newer than tagid, "false" = older. */
    JSONObject getBabyWorks(Req r) throws JSONException {
        if (r.num("school_id") != store.schoolId()) {
            return fail(1, "学校不存在");
        }
        long tagid = r.num("tagid");
        boolean newer = !"false".equals(r.str("forward"));
        int size = (int) (r.num("page_size") <= 0 ? 15 : r.num("page_size"));
        List<JSONObject> seen = new ArrayList<>();
        for (JSONObject w : store.itemsOf(KEY)) {
            long id = w.optLong("id");
            if (w.has("child_id") && (tagid == 0 || (newer ? id > tagid : id < tagid))) {
                seen.add(w);
            }
        }
        seen.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        if (seen.size() > size) {
            seen = tagid != 0 && newer ? seen.subList(seen.size() - size, seen.size()) : seen.subList(0, size);
        }
        JSONArray list = new JSONArray();
        for (JSONObject w : seen) {
            JSONObject student = store.students.get(w.optLong("child_id"));
            JSONObject cls = store.classes.get(student.optLong("class_id"));
            List<String> urls = urls(r, w);
            list.put(new JSONObject()
                    .put("business_id", w.optLong("id"))
                    .put("name", student.optString("student_name"))
                    .put("student_icon", student.optString("picture_url"))
                    .put("class_name", cls == null ? "" : cls.optString("class_name"))
                    .put("publish_time", w.optString("publish_time"))
                    .put("cover_url", urls.get(0))
                    .put("cover_urls", String.join(",", urls.subList(0, Math.min(3, urls.size()))))
                    .put("link_url", UploadApi.url(r, "babyWorksPage?id=" + w.optLong("id"))));
        }
        return ok(list);
    }

    /** Staff publish a child's work: img_ids "12,34" of uploaded pictures. */
    JSONObject uploadBabyWorks(Req r) throws JSONException {
        JSONObject acc = store.accounts.get(r.num("account_id"));
        if (acc == null) {
            return fail(4, "账号不存在");
        }
        if (acc.optInt("account_type") == 3) {
            return fail(1, "家长不能发布作品");
        }
        if (r.num("school_id") != store.schoolId()) {
            return fail(1, "学校不存在");
        }
        JSONObject student = store.students.get(r.num("student_id"));
        if (student == null) {
            return fail(1, "学生不存在");
        }
        JSONArray pictures = new JSONArray();
        for (String id : r.str("img_ids").split(",")) {
            long pid = id.trim().isEmpty() ? 0 : Long.parseLong(id.trim());
            if (pid != 0 && !store.uploads.containsKey(pid)) {
                return fail(1, "图片不存在");
            }
            if (pid != 0) {
                pictures.put(pid);
            }
        }
        if (pictures.length() == 0) {
            return fail(1, "请上传图片");
        }
        long id = 0;
        for (JSONObject w : store.itemsOf(KEY)) {
            id = Math.max(id, w.optLong("id"));
        }
        store.itemsOf(KEY).add(new JSONObject()
                .put("id", id + 1)
                .put("child_id", student.optLong("student_id"))
                .put("account_id", acc.optLong("account_id"))
                .put("picture_ids", pictures)
                .put("description", r.str("description"))
                .put("publish_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        return ok(new JSONObject()).put("message", "发布成功");
    }

    /** The work's page: the child, the description and every picture. */
    String babyWorksPage(Req r) {
        for (JSONObject w : store.itemsOf(KEY)) {
            if (w.has("child_id") && w.optLong("id") == r.num("id")) {
                StringBuilder body = new StringBuilder("<p>").append(esc(w.optString("description"))).append("</p>");
                for (String url : urls(r, w)) {
                    body.append("<img style=\"width:100%\" src=\"").append(esc(url)).append("\">");
                }
                return html(store.students.get(w.optLong("child_id")).optString("student_name"), body.toString());
            }
        }
        return html("宝宝风采", "<p>作品不存在</p>");
    }

    private List<String> urls(Req r, JSONObject w) {
        List<String> urls = new ArrayList<>();
        for (Long id : Store.ids(w.optJSONArray("picture_ids"))) {
            urls.add(UploadApi.url(r, store.uploads.get(id).path));
        }
        return urls;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head>"
                + "<body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }
}
