// Stand-in for the app's backend server, written from the app's callers: the paradise tab's baby
// shows (BABY_SHOW items: the latest in pages, the TOP shows by plays, a child's shows by day;
// delete; upload of a recorded show) and kids' media (PARADISE_RES items of res_type 1 songs,
// 2 stories, 3 cartoons, 4 English, 5 poems, in pages), with their play and like counts.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Req;

class ParadiseApi {

    private static final int TOP_SIZE = 10;

    private final Store store;

    private ParadiseApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        ParadiseApi api = new ParadiseApi(server.store);
        server.route("getLatestShow", api::getLatestShow);
        server.route("getTopShow", api::getTopShow);
        server.route("getParadiseRes", api::getParadiseRes);
        server.route("getPersonalShow", api::getPersonalShow);
        server.route("delBabyShow", api::delBabyShow);
        server.route("countParadiseLikeOrPlay", api::countParadiseLikeOrPlay);
        server.route("uploadBabyShow", api::uploadBabyShow);
        server.page("shareShowUrl", api::sharePage);
    }

    /** The shared link shareShowUrl/<show id>?school_id=: the show's page, with its player. */
    String sharePage(Req r) throws JSONException {
        String path = r.exchange.getRequestURI().getPath();
        long id = 0;
        try {
            id = Long.parseLong(path.substring(path.lastIndexOf('/') + 1));
        } catch (NumberFormatException e) {
            // no such show
        }
        for (JSONObject show : store.itemsOf("BABY_SHOW")) {
            if (show.optLong("id") == id && r.num("school_id") == store.schoolId()) {
                JSONObject o = showJson(r, show);
                String tag = o.getString("media_url").endsWith("mp4") ? "video" : "audio";
                return "<html><head><meta charset=\"utf-8\"><title>" + o.getString("publish_name") + "的宝贝秀</title></head><body><h3>"
                        + o.getString("show_name") + "</h3><" + tag + " controls src=\"" + o.getString("media_url") + "\"></" + tag
                        + "></body></html>";
            }
        }
        return "<html><head><meta charset=\"utf-8\"></head><body><p>宝贝秀不存在</p></body></html>";
    }

    /** Newest first; tagid 0 = the newest page, else the page above (forward) or below it. */
    private static List<JSONObject> page(List<JSONObject> items, Req r) {
        long tagid = r.num("tagid");
        boolean forward = Boolean.parseBoolean(r.str("forward"));
        int size = (int) Math.max(1, r.num("page_size"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject item : items) {
            long id = item.optLong("id");
            if (tagid == 0 || (forward ? id > tagid : id < tagid)) {
                list.add(item);
            }
        }
        list.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("id")).reversed());
        if (forward && tagid != 0) {
            // the page just above the anchor
            return list.subList(Math.max(0, list.size() - size), list.size());
        }
        return list.subList(0, Math.min(size, list.size()));
    }

    private JSONObject showJson(Req r, JSONObject show) throws JSONException {
        JSONObject s = store.students.get(show.optLong("student_id"));
        JSONObject o = new JSONObject();
        o.put("business_id", show.optLong("id"));
        o.put("student_id", show.optLong("student_id"));
        o.put("publish_name", s == null ? "" : s.optString("student_name"));
        o.put("picture_url", s == null ? "" : s.optString("picture_url"));
        o.put("show_name", show.optString("show_name"));
        o.put("media_url", UploadApi.url(r, show.optString("media_path")));
        o.put("bg_img_url", show.optString("bg_path").isEmpty() ? "" : UploadApi.url(r, show.optString("bg_path")));
        o.put("play_count", show.optInt("play_count"));
        o.put("praise_count", show.optInt("praise_count"));
        o.put("publish_time", show.optString("publish_time"));
        o.put("show_type", show.optInt("show_type"));
        return o;
    }

    JSONObject getLatestShow(Req r) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject show : page(store.itemsOf("BABY_SHOW"), r)) {
            list.put(showJson(r, show));
        }
        return ok(list);
    }

    /** The most played shows. */
    JSONObject getTopShow(Req r) throws JSONException {
        List<JSONObject> shows = new ArrayList<>(store.itemsOf("BABY_SHOW"));
        shows.sort(Comparator.comparingInt((JSONObject o) -> o.optInt("play_count")).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject show : shows.subList(0, Math.min(TOP_SIZE, shows.size()))) {
            list.put(showJson(r, show));
        }
        return ok(list);
    }

    JSONObject getParadiseRes(Req r) throws JSONException {
        long resType = r.num("res_type");
        if (resType < 1 || resType > 5) {
            return fail(1, "未知的资源类型");
        }
        List<JSONObject> ofType = new ArrayList<>();
        for (JSONObject res : store.itemsOf("PARADISE_RES")) {
            if (res.optLong("res_type") == resType) {
                ofType.add(res);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject res : page(ofType, r)) {
            JSONObject o = new JSONObject();
            o.put("business_id", res.optLong("id"));
            o.put("media_name", res.optString("media_name"));
            o.put("media_url", UploadApi.url(r, res.optString("media_path")));
            o.put("picture_url", res.optString("picture_path").isEmpty() ? "" : UploadApi.url(r, res.optString("picture_path")));
            o.put("play_count", res.optInt("play_count"));
            o.put("praise_count", res.optInt("praise_count"));
            o.put("reference", res.optString("reference"));
            list.put(o);
        }
        return ok(list);
    }

    /** A child's shows, newest day first, each day as {publish_time "yyyy-MM-dd 00:00:00", shows}. */
    JSONObject getPersonalShow(Req r) throws JSONException {
        long studentId = r.num("student_id");
        if (!store.students.containsKey(studentId)) {
            return fail(1, "学生不存在");
        }
        List<JSONObject> shows = new ArrayList<>();
        for (JSONObject show : store.itemsOf("BABY_SHOW")) {
            if (show.optLong("student_id") == studentId) {
                shows.add(show);
            }
        }
        shows.sort(Comparator.comparing((JSONObject o) -> o.optString("publish_time")).reversed());
        JSONArray days = new JSONArray();
        JSONObject day = null;
        for (JSONObject show : shows) {
            String date = show.optString("publish_time").substring(0, 10) + " 00:00:00";
            if (day == null || !day.optString("publish_time").equals(date)) {
                day = new JSONObject().put("publish_time", date).put("shows", new JSONArray());
                days.put(day);
            }
            day.getJSONArray("shows").put(showJson(r, show));
        }
        return ok(days);
    }

    JSONObject delBabyShow(Req r) throws JSONException {
        long id = r.num("show_id");
        if (!store.itemsOf("BABY_SHOW").removeIf(s -> s.optLong("id") == id)) {
            return fail(1, "宝宝秀不存在");
        }
        return ok(new JSONObject());
    }

    /** business_type 10015 media, 10016 show; type 1 a play, 0 a like. */
    JSONObject countParadiseLikeOrPlay(Req r) throws JSONException {
        String key = r.num("business_type") == 10015 ? "PARADISE_RES"
                : r.num("business_type") == 10016 ? "BABY_SHOW" : null;
        if (key == null) {
            return fail(1, "未知业务类型");
        }
        String field = r.num("type") == 1 ? "play_count" : "praise_count";
        long id = r.num("business_id");
        for (JSONObject item : store.itemsOf(key)) {
            if (item.optLong("id") == id) {
                item.put(field, item.optInt(field) + 1);
                return ok(new JSONObject());
            }
        }
        return fail(1, "记录不存在");
    }

    /** A guardian posts a show of the child from an uploaded file (and an optional picture). */
    JSONObject uploadBabyShow(Req r) throws JSONException {
        JSONObject acc = store.accounts.get(r.num("account_id"));
        if (acc == null) {
            return fail(4, "账号不存在");
        }
        JSONObject student = store.students.get(r.num("student_id"));
        if (student == null || !store.childrenOf(acc.optLong("account_id")).contains(student)) {
            return fail(1, "只能发布自己孩子的秀");
        }
        UploadApi.Upload media = store.uploads.get(r.num("media_id"));
        if (media == null) {
            return fail(1, "文件不存在");
        }
        if (r.str("show_name").isEmpty()) {
            return fail(1, "请设置标题");
        }
        UploadApi.Upload bg = store.uploads.get(r.num("bg_img_id"));
        long id = 0;
        for (JSONObject show : store.itemsOf("BABY_SHOW")) {
            id = Math.max(id, show.optLong("id"));
        }
        JSONObject show = new JSONObject();
        show.put("id", id + 1);
        show.put("student_id", student.optLong("student_id"));
        show.put("show_name", r.str("show_name"));
        show.put("media_path", media.path);
        show.put("bg_path", bg == null ? "" : bg.path);
        show.put("show_type", r.num("show_type"));
        show.put("play_count", 0);
        show.put("praise_count", 0);
        show.put("publish_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store.itemsOf("BABY_SHOW").add(show);
        return ok(new JSONObject().put("business_id", id + 1));
    }
}
