// Stand-in for the app's backend server, written from the app's callers: the school's cameras and
// the server time that their allowed hours are checked against (online video), the forum's
// categories, posts and start page, the parenting-knowledge articles, and the school's enrollment
// applications. The server time is the machine's, or the system property stubserver.time
// ("yyyy-MM-dd HH:mm:ss") when that is set.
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

class CommunityApi {

    static final String CAMERAS = "OL_VIDEO";
    static final String CATEGORIES = "FORUM_CATEGORY";
    static final String POSTS = "FORUM_POST";
    static final String ARTICLES = "SHARE_INFO";
    static final String APPLICATIONS = "APPLICATION";

    private final Store store;

    private CommunityApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        CommunityApi api = new CommunityApi(server.store);
        try {
            api.seed();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        server.route("getOlVideoList", api::getOlVideoList);
        server.route("DEFAULT_WEBURL", r -> ok(now()));
        server.route("getCategory", api::getCategory);
        server.route("forumPost", api::forumPost);
        server.files("forumUrl", path -> api.forumPage());
        server.route("getLatestShareinfoUrl", api::getLatestShareinfoUrl);
        server.files("shareinfo", api::articlePage);
        server.route("get_enrolllist", api::getEnrollList);
        server.route("updateState", api::updateState);
        server.route("addapplication", api::addApplication);
    }

    static String now() {
        String fixed = System.getProperty("stubserver.time");
        return fixed != null ? fixed : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private void seed() throws JSONException {
        // cameras: class_id 0 is a school area every class sees
        camera(1, "大门", "园门口", "07:30-09:00,16:00-18:00", "公共区域", 0, "D0001", 1);
        camera(2, "小一班教室", "教学楼一层", "08:00-11:30,14:00-17:00", "小一班", 11, "D0002", 1);
        camera(3, "中一班教室", "教学楼二层", "", "中一班", 12, "D0002", 2);
        camera(4, "操场", "操场东侧", "", "", 0, "D0003", 1);
        String[] names = {"教学心得", "育儿交流", "园所活动"};
        for (int i = 0; i < names.length; i++) {
            store.itemsOf(CATEGORIES).add(new JSONObject().put("catId", 1).put("categoryId", String.valueOf(i + 1))
                    .put("categoryName", names[i]));
        }
        article(1, 3, "宝宝挑食怎么办", "少零食，多陪伴，餐桌上不催促。", "2024-09-02 10:00:00");
        article(2, 3, "入园焦虑的应对", "提前熟悉环境，告别时简短而坚定。", "2024-09-05 10:00:00");
        article(3, 2, "区角活动的组织", "按兴趣分组，教师观察记录。", "2024-09-06 10:00:00");
        article(4, 3, "秋季预防感冒", "勤洗手，适当增减衣物，保证睡眠。", "2024-09-20 10:00:00");
        application(1, 2, "张晓", 1, "13700000001", 0, "", 1, "2024-09-01 09:00:00");
        application(2, 1, "刘芳", 0, "13700000002", 2, "", 2, "2024-09-03 14:20:00");
        application(3, 3, "赵磊", 1, "13700000003", 6, "下学期再来", 4, "2024-09-04 16:45:00");
    }

    private void camera(long id, String name, String location, String config, String group, long classId,
            String serial, int channel) throws JSONException {
        store.itemsOf(CAMERAS).add(new JSONObject().put("videoid", String.valueOf(id)).put("videoname", name)
                .put("videolocation", location).put("config", config).put("group_name", group)
                .put("class_id", classId).put("hk_deviceserial", serial).put("channel_no", channel)
                .put("hk_accesstoken", "").put("account_no", "").put("account_pwd", ""));
    }

    private void article(long id, int type, String title, String content, String time) throws JSONException {
        store.itemsOf(ARTICLES).add(new JSONObject().put("business_id", id).put("type", type).put("title", title)
                .put("content", content).put("publish_time", time).put("pic_url", "")
                .put("content_url", "shareinfo/" + id));
    }

    private void application(long id, int age, String name, int gender, String phone, int state, String remarks,
            int sourceFrom, String time) throws JSONException {
        store.itemsOf(APPLICATIONS).add(new JSONObject().put("applicationid", id).put("schoolid", store.schoolId())
                .put("age", age).put("name", name).put("gender", gender).put("phone", phone).put("state", state)
                .put("remarks", remarks).put("sourceFrom", sourceFrom).put("create_time", time).put("updateTime", time));
    }

    /** The cameras of the school (business_id = school id, for the head) or of one class plus the school's areas. */
    JSONObject getOlVideoList(Req r) throws JSONException {
        JSONObject account = store.accounts.get(r.num("account_id"));
        if (account == null) {
            return fail(4, "账号不存在");
        }
        boolean school = account.optInt("account_type") == 1;
        long id = r.num("business_id");
        JSONArray list = new JSONArray();
        for (JSONObject c : store.itemsOf(CAMERAS)) {
            long classId = c.optLong("class_id");
            if (school ? id == store.schoolId() : (classId == 0 || classId == id)) {
                list.put(c);
            }
        }
        return ok(list);
    }

    /** The categories under the forum catId. */
    JSONObject getCategory(Req r) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject c : store.itemsOf(CATEGORIES)) {
            if (String.valueOf(c.optLong("catId")).equals(r.str("catId"))) {
                list.put(new JSONObject().put("categoryId", c.optString("categoryId"))
                        .put("categoryName", c.optString("categoryName")));
            }
        }
        return ok(list);
    }

    /** Stores a post of a staff account in one of the forum's categories. */
    JSONObject forumPost(Req r) throws JSONException {
        JSONObject account = store.accounts.get(r.num("account_id"));
        if (account == null || account.optInt("account_type") == 3) {
            return fail(4, "无权发帖");
        }
        JSONObject category = null;
        for (JSONObject c : store.itemsOf(CATEGORIES)) {
            if (String.valueOf(c.optLong("catId")).equals(r.str("catId"))
                    && c.optString("categoryId").equals(r.str("categoryId"))) {
                category = c;
            }
        }
        if (category == null) {
            return fail(1, "分类不存在");
        }
        if (r.str("title").isEmpty() || r.str("content").isEmpty()) {
            return fail(2, "标题和内容不能为空");
        }
        long id = 1;
        for (JSONObject p : store.itemsOf(POSTS)) {
            id = Math.max(id, p.optLong("post_id") + 1);
        }
        store.itemsOf(POSTS).add(new JSONObject().put("post_id", id).put("catId", category.optLong("catId"))
                .put("categoryId", category.optString("categoryId")).put("title", r.str("title"))
                .put("content", r.str("content")).put("account_id", account.optLong("account_id"))
                .put("account_name", account.optString("name")).put("publish_time", now()));
        return ok(new JSONObject().put("post_id", id));
    }

    /** The forum's start page: its posts, newest first, under their categories. */
    byte[] forumPage() {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>教师社区</title></head><body>");
        for (JSONObject c : store.itemsOf(CATEGORIES)) {
            html.append("<h3>").append(escape(c.optString("categoryName"))).append("</h3><ul>");
            List<JSONObject> posts = store.itemsOf(POSTS);
            for (int i = posts.size() - 1; i >= 0; i--) {
                JSONObject p = posts.get(i);
                if (p.optString("categoryId").equals(c.optString("categoryId"))) {
                    html.append("<li><b>").append(escape(p.optString("title"))).append("</b> ")
                            .append(escape(p.optString("account_name"))).append(' ')
                            .append(escape(p.optString("publish_time"))).append("<p>")
                            .append(escape(p.optString("content"))).append("</p></li>");
                }
            }
            html.append("</ul>");
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Articles of a type, newest first, ten a page: newer than tagid (forward 1; 0 = newest) or older. */
    JSONObject getLatestShareinfoUrl(Req r) throws JSONException {
        long tagid = r.num("tagid");
        boolean forward = "1".equals(r.str("forward")) || "true".equals(r.str("forward"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : store.itemsOf(ARTICLES)) {
            long id = a.optLong("business_id");
            if (a.optInt("type") == r.num("type") && (forward ? id > tagid : id < tagid)) {
                list.add(a);
            }
        }
        // the article pages are on this server
        String base = "http://" + r.exchange.getRequestHeaders().getFirst("Host") + "/";
        JSONArray page = page(list, "business_id", forward && tagid != 0, 10);
        for (int i = 0; i < page.length(); i++) {
            JSONObject a = new JSONObject(page.getJSONObject(i).toString());
            page.put(i, a.put("content_url", base + a.optString("content_url")));
        }
        return ok(page);
    }

    /** An article's page (content_url). */
    byte[] articlePage(String path) {
        for (JSONObject a : store.itemsOf(ARTICLES)) {
            if (String.valueOf(a.optLong("business_id")).equals(path)) {
                return ("<html><head><meta charset=\"utf-8\"><title>" + escape(a.optString("title")) + "</title></head><body><p>"
                        + escape(a.optString("content")) + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The school's applications (of one state when given), newest first, by the tagid paging. */
    JSONObject getEnrollList(Req r) throws JSONException {
        long tagid = r.num("tagid");
        boolean forward = "1".equals(r.str("forward"));
        boolean anyState = r.str("state").isEmpty();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : store.itemsOf(APPLICATIONS)) {
            long id = a.optLong("applicationid");
            if (a.optLong("schoolid") == r.num("school_id") && (anyState || a.optLong("state") == r.num("state"))
                    && (tagid == 0 || (forward ? id > tagid : id < tagid))) {
                list.add(a);
            }
        }
        int size = (int) r.num("page_size");
        return ok(page(list, "applicationid", forward && tagid != 0, size > 0 ? size : 15));
    }

    /**
     * Up to size items, newest (largest id) first; when nearest, the size items just above the
     * anchor (a refresh) rather than the newest ones.
     */
    private static JSONArray page(List<JSONObject> list, String idKey, boolean nearest, int size) {
        list.sort((a, b) -> Long.compare(b.optLong(idKey), a.optLong(idKey)));
        int from = nearest ? Math.max(0, list.size() - size) : 0;
        return new JSONArray(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** Sets an application's state (0 to 6), remarks and source (0 to 4); target carries the new updateTime. */
    JSONObject updateState(Req r) throws JSONException {
        JSONObject a = application(r.num("application_id"));
        if (a == null) {
            return fail(1, "报名不存在");
        }
        long state = r.num("state");
        long source = r.num("source_from");
        if (r.str("state").isEmpty() || state < 0 || state > 6 || source < 0 || source > 4) {
            return fail(2, "状态或来源无效");
        }
        String time = now();
        a.put("state", state).put("remarks", r.str("remarks")).put("sourceFrom", source).put("updateTime", time);
        return ok(new JSONObject().put("updateTime", time));
    }

    /** Adds an application to the school: age 1 to 3, gender 0 or 1, a name and a phone number. */
    JSONObject addApplication(Req r) throws JSONException {
        long age = r.num("age");
        long gender = r.num("gender");
        long state = r.num("state");
        long source = r.num("source_from");
        if (r.num("school_id") != store.schoolId()) {
            return fail(1, "学校不存在");
        }
        if (age < 1 || age > 3 || r.str("gender").isEmpty() || gender > 1 || r.str("name").isEmpty()
                || r.str("phone").isEmpty() || state < 0 || state > 6 || source < 0 || source > 4) {
            return fail(2, "报名信息不完整");
        }
        long id = 1;
        for (JSONObject a : store.itemsOf(APPLICATIONS)) {
            id = Math.max(id, a.optLong("applicationid") + 1);
        }
        application(id, (int) age, r.str("name"), (int) gender, r.str("phone"), (int) state, r.str("remarks"),
                (int) source, now());
        return ok(new JSONObject().put("applicationid", id));
    }

    private JSONObject application(long id) {
        for (JSONObject a : store.itemsOf(APPLICATIONS)) {
            if (a.optLong("applicationid") == id) {
                return a;
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
