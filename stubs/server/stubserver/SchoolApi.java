// Stand-in for the app's backend server, written from the app's callers: the school tab's banner
// ads with their pages, the staff portrait grid with a page per staff member, and fun-home posts
// (type 7) as a business type (10014) for likes, comments and deletion.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Req;

class SchoolApi {

    private final Store store;
    /** The school's ads: title and page text; ad i's picture and page are served by this server. */
    private static final String[][] ADS = {
        {"春季亲子运动会", "四月十二日上午，全园亲子运动会，欢迎家长参加。"},
        {"秋季招生开始啦", "小班、中班秋季招生，报名请到园办公室。"},
    };

    private SchoolApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        SchoolApi api = new SchoolApi(server.store);
        NoticeApi.BUSINESS_KEYS.put(10014, RecordApi.keyOf(7));
        server.route("get_adcontent", api::get_adcontent);
        server.route("getStaffInfo", api::getStaffInfo);
        server.page("schoolAd", api::schoolAd);
        server.page("staffPage", api::staffPage);
    }

    /** The school's banner ads: {pic, title, link}. */
    JSONObject get_adcontent(Req r) throws JSONException {
        if (r.num("school_id") != store.schoolId()) {
            return fail(1, "学校不存在");
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < ADS.length; i++) {
            JSONObject o = new JSONObject();
            o.put("pic", UploadApi.url(r, "upload/ad_" + i + ".png"));
            o.put("title", ADS[i][0]);
            o.put("link", UploadApi.url(r, "schoolAd?id=" + i));
            list.put(o);
        }
        return ok(list);
    }

    /** The school's head and teachers: {name, portrait_url, link_url}. */
    JSONObject getStaffInfo(Req r) throws JSONException {
        if (r.num("school_id") != store.schoolId()) {
            return fail(1, "学校不存在");
        }
        JSONArray list = new JSONArray();
        for (JSONObject a : store.accounts.values()) {
            if (a.optInt("account_type") == 1 || a.optInt("account_type") == 2) {
                JSONObject o = new JSONObject();
                o.put("name", a.optString("name"));
                o.put("portrait_url", a.optString("picture_url"));
                o.put("link_url", UploadApi.url(r, "staffPage?account_id=" + a.optLong("account_id")));
                list.put(o);
            }
        }
        return ok(list);
    }

    String schoolAd(Req r) {
        int i = (int) r.num("id");
        if (i < 0 || i >= ADS.length) {
            return html("广告", "<p>广告不存在</p>");
        }
        return html(ADS[i][0], "<p>" + ADS[i][1] + "</p>");
    }

    /** A staff member's page: name, post and the classes taught. */
    String staffPage(Req r) {
        JSONObject a = store.accounts.get(r.num("account_id"));
        if (a == null || a.optInt("account_type") == 3) {
            return html("教姿师容", "<p>没有这位老师</p>");
        }
        StringBuilder classes = new StringBuilder();
        for (Long classId : store.classIdsOf(a)) {
            classes.append(store.classes.get(classId).optString("class_name")).append(' ');
        }
        return html(a.optString("name"), "<p>" + a.optString("relation") + "</p><p>" + classes.toString().trim() + "</p>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3>" + body + "</body></html>";
    }
}
