// Stand-in for the app's backend server, written from the app's callers: the baby tab's feed
// (MainStudentFragment's getBabyCenters) of a child's comments, album posts, growth records and
// temperature readings, drawn from the items those areas store.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Req;

class BabyApi {
    private final Store store;

    private BabyApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        BabyApi api = new BabyApi(server.store);
        server.route("getBabyCenters", api::getBabyCenters);
    }

    /**
     * The child's feed, newest first: count entries, all newer than sinceId or all older than maxId
     * (both 0 = the newest). dataId numbers the entries by time, so new entries get higher ones.
     */
    JSONObject getBabyCenters(Req r) throws JSONException {
        long studentId = r.num("studentId");
        if (!store.students.containsKey(studentId)) {
            return fail(1, "学生不存在");
        }
        List<JSONObject> feed = new ArrayList<>();
        for (JSONObject c : store.itemsOf(CommentApi.COMMENTS)) {
            if (c.optLong("student_id") == studentId) {
                feed.add(entry(10003, c, c.optString("publish_time"), c.optLong("account_id"))
                        .put("title", c.optString("title")).put("evaluates", c.optJSONArray("subitems")));
            }
        }
        for (JSONObject p : store.itemsOf(RecordApi.keyOf(3))) {
            // videos first: the app shows a leading video as a play mark on the pictures after it
            JSONArray urls = urls(r, p.optJSONArray("video_ids"), urls(r, p.optJSONArray("picture_ids"), null));
            if (p.optLong("student_id") == studentId && urls.length() > 0) {
                feed.add(entry(10006, p, p.optString("publish_time"), p.optLong("account_id"))
                        .put("title", p.optString("title")).put("resUrls", urls));
            }
        }
        for (JSONObject g : store.itemsOf(GrowthApi.GROWTH)) {
            if (g.optLong("student_id") == studentId) {
                feed.add(entry(10020, g, g.optString("growth_time") + " 00:00:00", g.optLong("operator_id"))
                        .put("stature", g.optDouble("stature")).put("weight", g.optDouble("weight")));
            }
        }
        for (JSONObject t : store.itemsOf(GrowthApi.TEMPERATURE)) {
            if (t.optLong("student_id") == studentId) {
                String time = t.optString("time");
                feed.add(entry(10050, t, time, 0).put("temperature_value", t.optString("temperature") + "℃")
                        .put("day", time.length() >= 10 ? time.substring(0, 10) : time));
            }
        }
        feed.sort((a, b) -> a.optString("businessTime").compareTo(b.optString("businessTime")));
        long sinceId = r.num("sinceId");
        long maxId = r.num("maxId");
        int count = (int) (r.num("count") <= 0 ? 30 : r.num("count"));
        JSONArray list = new JSONArray();
        for (int i = feed.size(); i >= 1 && list.length() < count; i--) {
            if ((sinceId == 0 || i > sinceId) && (maxId == 0 || i < maxId)) {
                list.put(feed.get(i - 1).put("dataId", i));
            }
        }
        return ok(list);
    }

    private JSONObject entry(int type, JSONObject item, String time, long creatorId) throws JSONException {
        JSONObject creator = store.accounts.get(creatorId);
        JSONObject o = new JSONObject();
        o.put("businessType", type);
        o.put("businessId", item.optLong("id"));
        o.put("businessTime", time);
        o.put("creatorId", creatorId);
        o.put("creatorName", creator == null ? "" : creator.optString("name"));
        return o;
    }

    /** The stored uploads' urls, after those already in list. */
    private JSONArray urls(Req r, JSONArray ids, JSONArray list) {
        JSONArray urls = new JSONArray();
        for (Long id : Store.ids(ids)) {
            UploadApi.Upload up = store.uploads.get(id);
            if (up != null) {
                urls.put(UploadApi.url(r, up.path));
            }
        }
        for (int i = 0; list != null && i < list.length(); i++) {
            urls.put(list.opt(i));
        }
        return urls;
    }
}
