// Stand-in for the app's backend server, written from the app's callers: the system announcements
// of the message screen (ImConversation) and the contact lists (ListConnetctTeacher,
// DetailTeacherInfo, ListContactStinglPearent). Chat itself runs over IM, not this server.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Req;

class ImApi {
    private final Store store;

    private ImApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        ImApi api = new ImApi(server.store);
        server.route("getSystemAnnounce", api::getSystemAnnounce);
        server.files("announce", api::announcePage);
        server.route("getTeacherByClassUrl", api::getTeacherByClassUrl);
        server.route("getDetailTeacher", api::getDetailTeacher);
        server.route("getStudentParentsUrl", api::getStudentParentsUrl);
    }

    /** forward=1: the announcements above tagid, otherwise those below it; newest first. */
    JSONObject getSystemAnnounce(Req r) throws JSONException {
        long tagid = r.num("tagid");
        boolean newer = r.num("forward") == 1;
        List<JSONObject> seen = new ArrayList<>();
        for (JSONObject a : store.itemsOf("SYSTEM_ANNOUNCE")) {
            long id = a.optLong("id");
            if (tagid == 0 || (newer ? id > tagid : id < tagid)) {
                seen.add(a);
            }
        }
        seen.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        JSONArray list = new JSONArray();
        for (JSONObject a : seen) {
            JSONObject o = new JSONObject();
            o.put("business_id", a.optLong("id"));
            o.put("title", a.optString("title"));
            o.put("content", a.optString("content"));
            o.put("content_url", UploadApi.url(r, "announce/" + a.optLong("id")));
            o.put("pic_url", a.optString("pic_url"));
            o.put("publish_time", a.optString("publish_time"));
            list.put(o);
        }
        return ok(list);
    }

    /** The page content_url points at: the announcement's title and text as HTML. */
    byte[] announcePage(String path) {
        for (JSONObject a : store.itemsOf("SYSTEM_ANNOUNCE")) {
            if (String.valueOf(a.optLong("id")).equals(path)) {
                String html = "<html><head><meta charset=\"utf-8\"><title>" + a.optString("title") + "</title></head><body><h3>"
                        + a.optString("title") + "</h3><p>" + a.optString("content") + "</p></body></html>";
                return html.getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The teachers of the class, as schoolTeachersUrl lists staff. */
    JSONObject getTeacherByClassUrl(Req r) throws JSONException {
        long classId = r.num("class_id");
        if (!store.classes.containsKey(classId)) {
            return fail(1, "班级不存在");
        }
        JSONArray list = new JSONArray();
        for (JSONObject a : store.teachersOf(classId)) {
            JSONObject o = new JSONObject();
            o.put("class_id", classId);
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

    /** A staff member's record; fields the seed does not hold come back empty. */
    JSONObject getDetailTeacher(Req r) throws JSONException {
        JSONObject a = store.accounts.get(r.num("teacher_id"));
        if (a == null || a.optInt("account_type") == 3) {
            return fail(1, "职工不存在");
        }
        JSONObject o = new JSONObject();
        o.put("account_name", a.optString("name"));
        o.put("account_id", a.optLong("account_id"));
        o.put("picture_id", a.optLong("picture_id"));
        o.put("picture_url", a.optString("picture_url"));
        o.put("account_no", a.optString("account_no"));
        o.put("position", a.optString("relation"));
        o.put("sex", "男".equals(a.optString("gender")) ? 1 : 0);
        for (String key : new String[] {"employ_date", "birth", "salary", "address", "note"}) {
            o.put(key, a.optString(key));
        }
        return ok(o);
    }

    /** The student's guardians; the first of the list is the first guardian. */
    JSONObject getStudentParentsUrl(Req r) throws JSONException {
        long studentId = r.num("student_id");
        JSONObject s = store.students.get(studentId);
        if (s == null) {
            return fail(1, "学生不存在");
        }
        JSONArray list = new JSONArray();
        List<Long> guardians = Store.ids(s.optJSONArray("guardians"));
        for (int i = 0; i < guardians.size(); i++) {
            JSONObject a = store.accounts.get(guardians.get(i));
            if (a == null) {
                continue;
            }
            JSONObject o = new JSONObject();
            o.put("student_id", studentId);
            o.put("account_name", a.optString("name"));
            o.put("account_id", a.optLong("account_id"));
            o.put("picture_id", a.optLong("picture_id"));
            o.put("picture_url", a.optString("picture_url"));
            o.put("account_no", a.optString("account_no"));
            o.put("is_first", i == 0);
            o.put("relation", a.optString("relation"));
            o.put("parent_inout", a.optBoolean("parent_inout"));
            o.put("im_id", a.optString("im_id"));
            list.put(o);
        }
        return ok(list);
    }
}
