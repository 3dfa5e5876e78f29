// Stand-in for the app's backend server, written from the app's callers: the feeds of the media
// composer's posts (class space type 2, child album 3, fun-home 7) with their likes, comments and
// share records, deleting a comment, and a teacher's forward of a class post to the fun-home.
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

class AlbumApi {

    private final Store store;

    private AlbumApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        AlbumApi api = new AlbumApi(server.store);
        // class-space and album posts share one id space (RecordApi), so 10006 finds either
        NoticeApi.BUSINESS_KEYS.put(10006, "CLASS_SPACE,STUDENT_ALBUM");
        NoticeApi.BUSINESS_KEYS.put(10009, "CLASS_SPACE");
        server.route("classalbumnUrl", api::classalbumnUrl);
        server.route("phoneDeleteReply", api::phoneDeleteReply);
        server.route("classSpaceShareToInterestingHome", api::classSpaceShareToInterestingHome);
    }

    /**
     * The posts of a class (type 2), a child (3) or the school (7), newest first: page_size of them
     * from tagid on (forward 1 newer than tagid, 0 older; tagid 0 = the newest).
     */
    JSONObject classalbumnUrl(Req r) throws JSONException {
        int type = (int) r.num("type");
        String key = RecordApi.keyOf(type);
        long ref = r.num("reference_id");
        String field = type == 2 ? "class_id" : type == 3 ? "student_id" : null;
        if (key == null || (type == 2 && !store.classes.containsKey(ref))
                || (type == 3 && !store.students.containsKey(ref)) || (field == null && ref != store.schoolId())) {
            return fail(1, "相册不存在");
        }
        long tagid = r.num("tagid");
        boolean newer = r.num("forward") == 1;
        int size = (int) (r.num("page_size") <= 0 ? 15 : r.num("page_size"));
        List<JSONObject> seen = new ArrayList<>();
        for (JSONObject p : store.itemsOf(key)) {
            long id = p.optLong("id");
            // the school's works (宝宝风采) share the fun-home's key; they are the items with a child_id
            if ((tagid == 0 || (newer ? id > tagid : id < tagid)) && (field == null ? !p.has("child_id") : p.optLong(field) == ref)) {
                seen.add(p);
            }
        }
        seen.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        if (seen.size() > size) {
            seen = tagid != 0 && newer ? seen.subList(seen.size() - size, seen.size()) : seen.subList(0, size);
        }
        JSONArray list = new JSONArray();
        for (JSONObject p : seen) {
            JSONObject author = store.accounts.get(p.optLong("account_id"));
            JSONObject o = new JSONObject();
            o.put("business_id", p.optLong("id"));
            o.put("type", type);
            o.put("title", p.optString("title"));
            o.put("account_id", p.optLong("account_id"));
            o.put("account_name", author == null ? "" : author.optString("name"));
            o.put("account_url", author == null ? "" : author.optString("picture_url"));
            o.put("reference_id", p.optLong("reference_id"));
            o.put("publish_time", p.optString("publish_time"));
            o.put("picture_urls", urls(r, p.optJSONArray("picture_ids")));
            o.put("video_urls", urls(r, p.optJSONArray("video_ids")));
            o.put("replies", p.optJSONArray("replies") == null ? new JSONArray() : p.getJSONArray("replies"));
            list.put(o);
        }
        return ok(list);
    }

    /** Deletes one like or comment, wherever it was written. */
    JSONObject phoneDeleteReply(Req r) throws JSONException {
        long replyId = r.num("reply_id");
        for (String keys : NoticeApi.BUSINESS_KEYS.values()) {
            for (String key : keys.split(",")) {
                for (JSONObject item : store.itemsOf(key)) {
                    JSONArray rs = item.optJSONArray("replies");
                    for (int i = 0; rs != null && i < rs.length(); i++) {
                        if (rs.getJSONObject(i).optLong("reply_id") == replyId) {
                            rs.remove(i);
                            return ok(new JSONObject());
                        }
                    }
                }
            }
        }
        return fail(1, "评论不存在");
    }

    /** A head or teacher posts a copy of a class-space post to the fun-home (type 7). */
    JSONObject classSpaceShareToInterestingHome(Req r) throws JSONException {
        JSONObject acc = store.accounts.get(r.num("account_id"));
        if (acc == null) {
            return fail(4, "账号不存在");
        }
        if (acc.optInt("account_type") == 3 || !"7".equals(r.str("business_type"))) {
            return fail(1, "不能转发");
        }
        JSONObject post = null;
        for (JSONObject p : store.itemsOf("CLASS_SPACE")) {
            if (p.optLong("id") == r.num("business_id")) {
                post = p;
            }
        }
        if (post == null) {
            return fail(1, "记录不存在");
        }
        long id = 0;
        for (JSONObject p : store.itemsOf("SCHOOL_WORKS")) {
            id = Math.max(id, p.optLong("id"));
        }
        JSONObject copy = new JSONObject();
        copy.put("id", id + 1);
        copy.put("type", 7);
        copy.put("title", post.optString("title"));
        copy.put("content", post.optString("content"));
        copy.put("account_id", acc.optLong("account_id"));
        copy.put("reference_id", store.schoolId());
        copy.put("picture_ids", post.optJSONArray("picture_ids") == null ? new JSONArray() : post.getJSONArray("picture_ids"));
        copy.put("video_ids", post.optJSONArray("video_ids") == null ? new JSONArray() : post.getJSONArray("video_ids"));
        copy.put("publish_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        copy.put("from_id", post.optLong("id"));
        copy.put("replies", new JSONArray());
        store.itemsOf("SCHOOL_WORKS").add(copy);
        return ok(new JSONObject());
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
}
