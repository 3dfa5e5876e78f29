// Stand-in for the app's backend server, written from the app's callers: posts of the media
// composer (multiuploadUrl, multipart with text fields and files images[0..]) to the class space
// (type 2, CLASS_SPACE items), children's albums (type 3, STUDENT_ALBUM items, one per child of a
// "5,9," list), the school share (type 6, SCHOOL_SHARE) and the fun-home (type 7, SCHOOL_WORKS).
// The files are kept as uploads and served under /upload/b/.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Req;

class RecordApi {

    private final Store store;

    private RecordApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        server.route("multiuploadUrl", new RecordApi(server.store)::multiuploadUrl);
    }

    /** The stored item key of a post type; null for a type the server does not know. */
    static String keyOf(int type) {
        switch (type) {
            case 2: return "CLASS_SPACE";
            case 3: return "STUDENT_ALBUM";
            case 6: return "SCHOOL_SHARE";
            case 7: return "SCHOOL_WORKS";
            default: return null;
        }
    }

    JSONObject multiuploadUrl(Req r) throws JSONException {
        String ctype = r.exchange.getRequestHeaders().getFirst("Content-Type");
        int b = ctype == null ? -1 : ctype.indexOf("boundary=");
        if (b < 0) {
            return refuse(1, "需要 multipart 上传");
        }
        String boundary = ctype.substring(b + 9).replace("\"", "").split(";")[0].trim();
        JSONObject acc = store.accounts.get(number(field(r, boundary, "account_id")));
        if (acc == null) {
            return refuse(4, "账号不存在");
        }
        int type = (int) number(field(r, boundary, "type"));
        String key = keyOf(type);
        if (key == null) {
            return refuse(1, "未知的发布类型");
        }
        int accType = acc.optInt("account_type");
        String ref = field(r, boundary, "reference_id");
        List<JSONObject> targets = new ArrayList<>();
        if (type == 2) {
            JSONObject c = store.classes.get(number(ref));
            if (c == null) {
                return refuse(1, "班级不存在");
            }
            targets.add(new JSONObject().put("class_id", c.optLong("class_id")));
        } else if (type == 3) {
            for (String id : ref.split(",")) {
                JSONObject s = id.trim().isEmpty() ? null : store.students.get(number(id));
                if (s == null) {
                    return refuse(1, "学生不存在");
                }
                if (accType == 3 && !store.childrenOf(acc.optLong("account_id")).contains(s)) {
                    return refuse(1, "只能发布到自己孩子的相册");
                }
                targets.add(new JSONObject().put("student_id", s.optLong("student_id")).put("class_id", s.optLong("class_id")));
            }
            if (targets.isEmpty()) {
                return refuse(1, "请选择学生");
            }
        } else {
            if (number(ref) != store.schoolId()) {
                return refuse(1, "学校不存在");
            }
            targets.add(new JSONObject());
        }
        // images[0..]: pictures, or a video then its cover
        JSONArray pictures = new JSONArray();
        JSONArray videos = new JSONArray();
        for (int i = 0; ; i++) {
            String[] name = new String[1];
            byte[] bytes = UploadApi.part(r.body, boundary, "images[" + i + "]", name);
            if (bytes == null) {
                break;
            }
            if (bytes.length == 0) {
                return refuse(1, "文件为空");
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
        String content = field(r, boundary, "content");
        if (content.isEmpty() && pictures.length() == 0 && videos.length() == 0) {
            return refuse(1, "内容不能为空");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        long id = 0;
        // class-space and album posts share one id space: replies and deletes name them by id alone
        for (String k : type == 2 || type == 3 ? new String[] {"CLASS_SPACE", "STUDENT_ALBUM"} : new String[] {key}) {
            for (JSONObject p : store.itemsOf(k)) {
                id = Math.max(id, p.optLong("id"));
            }
        }
        for (JSONObject t : targets) {
            t.put("id", ++id);
            t.put("type", type);
            t.put("title", field(r, boundary, "title"));
            t.put("content", content);
            t.put("account_id", acc.optLong("account_id"));
            t.put("reference_id", t.has("student_id") ? t.optLong("student_id") : number(ref));
            t.put("picture_ids", pictures);
            t.put("video_ids", videos);
            t.put("publish_time", now);
            t.put("replies", new JSONArray());
            store.itemsOf(key).add(t);
            if (t.has("student_id")) {
                JSONObject s = store.students.get(t.optLong("student_id"));
                s.put("albumn_number", s.optInt("albumn_number") + 1);
                s.put("albumn_time", now);
            }
        }
        return ok(new JSONObject()).put("message", "发布成功");
    }

    /** The composer shows a refusal's "message". */
    private static JSONObject refuse(int code, String text) throws JSONException {
        return fail(code, text).put("message", text);
    }

    /** A text part of the multipart body, trimmed; "" when absent. */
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
