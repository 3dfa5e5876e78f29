// Stand-in for the app's backend server, written from the app's callers: the school's weekly menus
// (SCHOOL_COOK items: a date range with text rows as a content JSON string, or pictures), their
// history and deletion, and the 实物展示 meal photo posts kept under each menu.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Req;

class CookApi {

    private static final String KEY = "SCHOOL_COOK";

    private final Store store;

    private CookApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        CookApi api = new CookApi(server.store);
        server.route("cookUrl", api::cookUrl);
        server.route("getDetailCook", api::getDetailCook);
        server.route("deleteCook", api::deleteCook);
        server.route("setCookPic", api::setCookPic);
        server.route("postDetailCookReply", api::postDetailCookReply);
        server.route("postDeleteCookReply", api::postDeleteCookReply);
    }

    /** A page of the school's menus, newest first; forward 1 = newer than tagid, else older. */
    JSONObject cookUrl(Req r) throws JSONException {
        if (r.num("school_id") != store.schoolId()) {
            return fail(1, "学校不存在");
        }
        long tagid = r.num("tagid");
        boolean newer = r.num("forward") == 1;
        int size = (int) (r.num("page_size") <= 0 ? 15 : r.num("page_size"));
        List<JSONObject> seen = new ArrayList<>();
        for (JSONObject c : store.itemsOf(KEY)) {
            long id = c.optLong("id");
            if (tagid == 0 || (newer ? id > tagid : id < tagid)) {
                seen.add(c);
            }
        }
        seen.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        if (seen.size() > size) {
            seen = tagid != 0 && newer ? seen.subList(seen.size() - size, seen.size()) : seen.subList(0, size);
        }
        JSONArray list = new JSONArray();
        for (JSONObject c : seen) {
            JSONObject acc = store.accounts.get(c.optLong("account_id"));
            StringBuilder urls = new StringBuilder();
            for (Long id : Store.ids(c.optJSONArray("picture_ids"))) {
                UploadApi.Upload up = store.uploads.get(id);
                if (up != null) {
                    urls.append(urls.length() == 0 ? "" : ",").append(UploadApi.url(r, up.path));
                }
            }
            list.put(new JSONObject()
                    .put("business_id", c.optLong("id"))
                    .put("content", c.optString("content"))
                    .put("title", c.optString("title"))
                    .put("publish_time", c.optString("publish_time"))
                    .put("account_id", c.optLong("account_id"))
                    .put("account_name", acc == null ? "" : acc.optString("name"))
                    .put("account_url", acc == null ? "" : acc.optString("picture_url"))
                    .put("begin_date", c.optString("begin_date"))
                    .put("end_date", c.optString("end_date"))
                    .put("pic_urls", urls.length() == 0 ? JSONObject.NULL : urls.toString()));
        }
        return ok(list);
    }

    /** Staff post a week's menu: a picture (pic_id) or text rows (content), for begin..end. */
    JSONObject setCookPic(Req r) throws JSONException {
        JSONObject acc = store.accounts.get(r.num("account_id"));
        if (acc == null) {
            return fail(4, "账号不存在");
        }
        if (acc.optInt("account_type") == 3) {
            return fail(1, "家长不能发布食谱");
        }
        Date begin = date(r.str("begin_date"));
        Date end = date(r.str("end_date"));
        if (begin == null || end == null) {
            return fail(1, "请选择食谱周期");
        }
        if (end.before(begin)) {
            return fail(2001, "结束日期早于开始日期");
        }
        JSONArray pictures = new JSONArray();
        if (r.num("pic_id") != 0) {
            if (!store.uploads.containsKey(r.num("pic_id"))) {
                return fail(1, "图片不存在");
            }
            pictures.put(r.num("pic_id"));
        }
        String content = r.str("content");
        if (pictures.length() == 0) {
            try {
                if (new JSONObject(content).optJSONArray("content").length() == 0) {
                    return fail(1, "食谱内容不能为空");
                }
            } catch (JSONException | NullPointerException e) {
                return fail(1, "食谱内容不能为空");
            }
        }
        store.itemsOf(KEY).add(new JSONObject()
                .put("id", nextId(store.itemsOf(KEY), "id"))
                .put("account_id", acc.optLong("account_id"))
                .put("begin_date", r.str("begin_date"))
                .put("end_date", r.str("end_date"))
                .put("content", content)
                .put("picture_ids", pictures)
                .put("replies", new JSONArray())
                .put("publish_time", now()));
        return ok(new JSONObject());
    }

    JSONObject deleteCook(Req r) throws JSONException {
        long id = r.num("cook_id");
        if (!store.itemsOf(KEY).removeIf(c -> c.optLong("id") == id)) {
            return fail(1, "食谱不存在");
        }
        return ok(new JSONObject());
    }

    /** The 实物展示 posts of a menu, newest first. */
    JSONObject getDetailCook(Req r) throws JSONException {
        JSONObject cook = find(r.num("cook_id"));
        if (cook == null) {
            return fail(1, "食谱不存在");
        }
        JSONArray list = new JSONArray();
        JSONArray replies = replies(cook);
        for (int i = replies.length() - 1; i >= 0; i--) {
            JSONObject p = replies.getJSONObject(i);
            JSONObject acc = store.accounts.get(p.optLong("account_id"));
            StringBuilder urls = new StringBuilder();
            for (Long id : Store.ids(p.optJSONArray("res_ids"))) {
                urls.append(urls.length() == 0 ? "" : ",").append(UploadApi.url(r, store.uploads.get(id).path));
            }
            list.put(new JSONObject()
                    .put("reply_id", p.optLong("reply_id"))
                    .put("creator_id", p.optLong("account_id"))
                    .put("creator_name", acc == null ? "" : acc.optString("name"))
                    .put("creator_avatar", acc == null ? "" : acc.optString("picture_url"))
                    .put("reply_time", p.optString("reply_time"))
                    .put("content", p.optString("content"))
                    .put("res_urls", urls.toString()));
        }
        return ok(list);
    }

    /** Staff post meal photos (res_ids "11,12", uploaded first) under a menu. */
    JSONObject postDetailCookReply(Req r) throws JSONException {
        JSONObject acc = store.accounts.get(r.num("account_id"));
        if (acc == null) {
            return fail(4, "账号不存在");
        }
        if (acc.optInt("account_type") == 3) {
            return fail(1, "家长不能发布实物展示");
        }
        JSONObject cook = find(r.num("cook_id"));
        if (cook == null) {
            return fail(1, "食谱不存在");
        }
        JSONArray res = new JSONArray();
        for (String id : r.str("res_ids").split(",")) {
            if (!id.trim().isEmpty()) {
                long pid = Long.parseLong(id.trim());
                if (!store.uploads.containsKey(pid)) {
                    return fail(1, "图片不存在");
                }
                res.put(pid);
            }
        }
        if (res.length() == 0 && r.str("content").isEmpty()) {
            return fail(1, "内容不能为空");
        }
        long replyId = 1;
        for (JSONObject c : store.itemsOf(KEY)) {
            replyId = Math.max(replyId, nextId(replies(c), "reply_id"));
        }
        replies(cook).put(new JSONObject()
                .put("reply_id", replyId)
                .put("account_id", acc.optLong("account_id"))
                .put("content", r.str("content"))
                .put("res_ids", res)
                .put("reply_time", now()));
        return ok(new JSONObject());
    }

    JSONObject postDeleteCookReply(Req r) throws JSONException {
        long id = r.num("reply_id");
        for (JSONObject c : store.itemsOf(KEY)) {
            JSONArray replies = replies(c);
            for (int i = 0; i < replies.length(); i++) {
                if (replies.getJSONObject(i).optLong("reply_id") == id) {
                    replies.remove(i);
                    return ok(new JSONObject());
                }
            }
        }
        return fail(1, "记录不存在");
    }

    private JSONObject find(long id) {
        for (JSONObject c : store.itemsOf(KEY)) {
            if (c.optLong("id") == id) {
                return c;
            }
        }
        return null;
    }

    private static JSONArray replies(JSONObject cook) throws JSONException {
        if (!cook.has("replies")) {
            cook.put("replies", new JSONArray());
        }
        return cook.getJSONArray("replies");
    }

    private static long nextId(Iterable<?> list, String key) {
        long id = 0;
        for (Object o : list) {
            id = Math.max(id, ((JSONObject) o).optLong(key));
        }
        return id + 1;
    }

    private static long nextId(JSONArray list, String key) throws JSONException {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            items.add(list.get(i));
        }
        return nextId(items, key);
    }

    private static Date date(String s) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        try {
            return f.parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
