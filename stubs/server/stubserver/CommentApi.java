// Stand-in for the app's backend server, written from the app's callers: comments on children
// (list, write; rated categories), likes and replies on a business item, parents' ratings of their
// child's teachers, and the principal mailbox (letters from parents, the school's and one's own).
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Req;

class CommentApi {

    /** Stored item keys: comments on children (the red-dot key), letters, ratings of teachers. */
    static final String COMMENTS = "BABY_POINT";
    static final String MAIL = "MANAGER_MAIL";
    static final String TEACHER_COMMENTS = "TEACHER_COMMENT";
    /** A letter's type 1..3 as the mailbox shows it. */
    static final List<String> MAIL_TYPES = Arrays.asList("感谢", "建议", "投诉");
    static final List<String> RATINGS = Arrays.asList("很满意", "满意", "待改进");

    private final Store store;

    private CommentApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        CommentApi api = new CommentApi(server.store);
        NoticeApi.BUSINESS_KEYS.put(10003, COMMENTS);
        NoticeApi.BUSINESS_KEYS.put(10010, MAIL);
        server.route("getCommentUrl", api::getCommentUrl);
        server.route("commentStudentUrl", api::commentStudentUrl);
        server.route("replyMessageUrl", api::replyMessageUrl);
        server.route("getAllTeacherByStudentid", api::getAllTeacherByStudentid);
        server.route("commentTeacher", api::commentTeacher);
        server.route("feedLeaveMessage", api::feedLeaveMessage);
        server.route("getParentFeed", api::getParentFeed);
        server.route("getParentSelfFeed", api::getParentSelfFeed);
    }

    /** A child's comments, newest first, paged by tagid and forward. */
    JSONObject getCommentUrl(Req r) throws JSONException {
        JSONObject student = store.students.get(r.num("student_id"));
        if (student == null) {
            return fail(1, "学生不存在");
        }
        long studentId = student.optLong("student_id");
        JSONArray list = new JSONArray();
        for (JSONObject c : page(r, COMMENTS, c -> c.optLong("student_id") == studentId)) {
            JSONObject author = store.accounts.get(c.optLong("account_id"));
            JSONObject o = new JSONObject();
            o.put("business_id", c.optLong("id"));
            o.put("business_type", 10003);
            o.put("title", c.optString("title"));
            o.put("content", c.optString("content"));
            o.put("account_name", author == null ? "" : author.optString("name"));
            o.put("account_url", author == null ? "" : author.optString("picture_url"));
            o.put("student_name", student.optString("student_name"));
            o.put("pic_url", student.optString("picture_url"));
            o.put("publish_time", c.optString("publish_time"));
            o.put("subitems", c.getJSONArray("subitems"));
            o.put("replies", c.getJSONArray("replies"));
            list.put(o);
        }
        return ok(list);
    }

    /**
     * A comment on one child by a head, a teacher of the child's class or the child's guardian;
     * content = {"content":[{"name":1..9,"value":1..5}]}, or plain text without ratings.
     */
    JSONObject commentStudentUrl(Req r) throws JSONException {
        JSONObject author = store.accounts.get(r.num("teacher_id"));
        JSONObject student = store.students.get(r.num("student_id"));
        if (author == null || student == null) {
            return fail(1, "账号或学生不存在");
        }
        if (!mayComment(author, student)) {
            return fail(1, "无权点评该学生");
        }
        JSONArray subitems = new JSONArray();
        String text = "";
        if (r.str("content").startsWith("{")) {
            try {
                JSONArray rated = new JSONObject(r.str("content")).getJSONArray("content");
                for (int i = 0; i < rated.length(); i++) {
                    int name = rated.getJSONObject(i).getInt("name");
                    int value = rated.getJSONObject(i).getInt("value");
                    if (name < 1 || name > 9 || value < 1 || value > 5) {
                        return fail(1, "点评项不对");
                    }
                    subitems.put(new JSONObject().put("name", name).put("value", value));
                }
            } catch (JSONException e) {
                return fail(1, "点评内容格式不对");
            }
        } else {
            text = r.str("content");
        }
        JSONObject c = newItem(COMMENTS);
        c.put("student_id", student.optLong("student_id"));
        c.put("class_id", student.optLong("class_id"));
        c.put("account_id", author.optLong("account_id"));
        c.put("title", r.str("title"));
        c.put("content", text);
        c.put("subitems", subitems);
        return ok(new JSONObject().put("business_id", c.optLong("id")));
    }

    private boolean mayComment(JSONObject author, JSONObject student) {
        int type = author.optInt("account_type");
        if (type == 1) {
            return true;
        }
        if (type == 2) {
            return Store.ids(author.optJSONArray("class_ids")).contains(student.optLong("class_id"));
        }
        return Store.ids(student.optJSONArray("guardians")).contains(author.optLong("account_id"));
    }

    /**
     * A like (reply_type 1, once per sender), comment (2) or share record (3) on a stored item of
     * the business type; receiver_id 0 = on the item itself.
     */
    JSONObject replyMessageUrl(Req r) throws JSONException {
        String key = NoticeApi.BUSINESS_KEYS.get((int) r.num("business_type"));
        JSONObject item = null;
        for (String k : key == null ? new String[0] : key.split(",")) {
            for (JSONObject i : store.itemsOf(k)) {
                if (i.optLong("id") == r.num("business_id")) {
                    item = i;
                }
            }
        }
        if (item == null) {
            return fail(1, "记录不存在");
        }
        JSONObject sender = store.accounts.get(r.num("sender_id"));
        if (sender == null) {
            return fail(4, "账号不存在");
        }
        int replyType = (int) r.num("reply_type");
        if (replyType < 1 || replyType > 3) {
            return fail(1, "回复类型不对");
        }
        if (replyType == 2 && r.str("content").isEmpty()) {
            return fail(1, "回复内容不能为空");
        }
        JSONArray replies = item.getJSONArray("replies");
        for (int i = 0; i < replies.length(); i++) {
            JSONObject old = replies.getJSONObject(i);
            if (replyType == 1 && old.optInt("reply_type") == 1 && old.optLong("sender_id") == sender.optLong("account_id")) {
                return fail(1, "已经赞过了");
            }
        }
        JSONObject receiver = store.accounts.get(r.num("receiver_id"));
        long replyId = 0;
        for (String k : String.join(",", NoticeApi.BUSINESS_KEYS.values()).split(",")) {
            for (JSONObject i : store.itemsOf(k)) {
                JSONArray rs = i.optJSONArray("replies");
                for (int j = 0; rs != null && j < rs.length(); j++) {
                    replyId = Math.max(replyId, rs.getJSONObject(j).optLong("reply_id"));
                }
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("reply_id", replyId + 1);
        reply.put("reply_type", replyType);
        reply.put("content", r.str("content"));
        reply.put("sender_id", sender.optLong("account_id"));
        reply.put("sender_name", sender.optString("name"));
        reply.put("sender_picture_url", sender.optString("picture_url"));
        reply.put("receiver_id", receiver == null ? 0 : receiver.optLong("account_id"));
        reply.put("receiver_name", receiver == null ? "" : receiver.optString("name"));
        reply.put("receiver_picture_url", receiver == null ? "" : receiver.optString("picture_url"));
        reply.put("reply_time", now());
        replies.put(reply);
        return ok(new JSONObject().put("reply_id", replyId + 1));
    }

    /** The teachers of the child's class, as the school's staff list gives them. */
    JSONObject getAllTeacherByStudentid(Req r) throws JSONException {
        JSONObject student = store.students.get(r.num("student_id"));
        if (student == null) {
            return fail(1, "学生不存在");
        }
        JSONArray list = new JSONArray();
        for (JSONObject a : store.teachersOf(student.optLong("class_id"))) {
            JSONObject o = new JSONObject();
            o.put("class_id", student.optLong("class_id"));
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

    /** A guardian's rating (很满意 / 满意 / 待改进) and comment on a teacher of the child's class. */
    JSONObject commentTeacher(Req r) throws JSONException {
        JSONObject student = store.students.get(r.num("student_id"));
        JSONObject parent = store.accounts.get(r.num("parent_id"));
        JSONObject teacher = store.accounts.get(r.num("teacher_id"));
        if (student == null || parent == null || teacher == null) {
            return fail(1, "账号或学生不存在");
        }
        if (!Store.ids(student.optJSONArray("guardians")).contains(parent.optLong("account_id"))) {
            return fail(1, "不是该学生的家长");
        }
        if (!store.teachersOf(student.optLong("class_id")).contains(teacher)) {
            return fail(1, "不是该学生的老师");
        }
        if (!RATINGS.contains(r.str("type"))) {
            return fail(1, "请选择满意度");
        }
        if (r.str("content").isEmpty()) {
            return fail(1, "评价内容不能为空");
        }
        JSONObject c = newItem(TEACHER_COMMENTS);
        c.put("teacher_id", teacher.optLong("account_id"));
        c.put("parent_id", parent.optLong("account_id"));
        c.put("student_id", student.optLong("student_id"));
        c.put("type", r.str("type"));
        c.put("content", r.str("content"));
        return ok(new JSONObject());
    }

    /** A guardian's letter to the head: type 1 praise, 2 advice, 3 complaint. */
    JSONObject feedLeaveMessage(Req r) throws JSONException {
        JSONObject parent = store.accounts.get(r.num("parent_id"));
        JSONObject student = store.students.get(r.num("student_id"));
        if (parent == null || student == null || r.num("school_id") != store.schoolId()) {
            return fail(1, "账号、学生或学校不存在");
        }
        if (!Store.ids(student.optJSONArray("guardians")).contains(parent.optLong("account_id"))) {
            return fail(1, "不是该学生的家长");
        }
        if (r.str("content").isEmpty()) {
            return fail(1, "留言内容不能为空");
        }
        int type = (int) r.num("type");
        if (type < 1 || type > MAIL_TYPES.size()) {
            return fail(1, "留言类型不对");
        }
        JSONObject letter = newItem(MAIL);
        letter.put("account_id", parent.optLong("account_id"));
        letter.put("student_id", student.optLong("student_id"));
        letter.put("class_id", student.optLong("class_id"));
        letter.put("content", r.str("content"));
        letter.put("type", type);
        return ok(new JSONObject().put("business_id", letter.optLong("id")));
    }

    /** All the school's letters (the head's mailbox). */
    JSONObject getParentFeed(Req r) throws JSONException {
        if (r.num("school_id") != store.schoolId()) {
            return fail(1, "学校不存在");
        }
        return letters(page(r, MAIL, l -> true));
    }

    /** The letters a parent wrote. */
    JSONObject getParentSelfFeed(Req r) throws JSONException {
        long parentId = r.num("parent_id");
        if (!store.accounts.containsKey(parentId)) {
            return fail(4, "账号不存在");
        }
        return letters(page(r, MAIL, l -> l.optLong("account_id") == parentId));
    }

    private JSONObject letters(List<JSONObject> page) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject l : page) {
            JSONObject parent = store.accounts.get(l.optLong("account_id"));
            JSONObject student = store.students.get(l.optLong("student_id"));
            JSONObject cls = store.classes.get(l.optLong("class_id"));
            JSONObject o = new JSONObject();
            o.put("business_id", l.optLong("id"));
            o.put("business_type", 10010);
            o.put("content", l.optString("content"));
            o.put("message_type", MAIL_TYPES.get(l.optInt("type") - 1));
            o.put("account_name", parent == null ? "" : parent.optString("name"));
            o.put("picture_url", parent == null ? "" : parent.optString("picture_url"));
            o.put("relation", parent == null ? "" : parent.optString("relation"));
            o.put("student_name", student == null ? "" : student.optString("student_name"));
            o.put("class_name", cls == null ? "" : cls.optString("class_name"));
            o.put("publish_time", l.optString("publish_time"));
            o.put("replies", l.getJSONArray("replies"));
            list.put(o);
        }
        return ok(list);
    }

    /**
     * The stored items that pass, newest first: page_size of them from tagid on (forward 1 newer
     * than tagid, 0 older; tagid 0 = the newest).
     */
    private List<JSONObject> page(Req r, String key, Predicate<JSONObject> keep) {
        long tagid = r.num("tagid");
        boolean newer = r.num("forward") == 1;
        int size = (int) (r.num("page_size") <= 0 ? 15 : r.num("page_size"));
        List<JSONObject> seen = new ArrayList<>();
        for (JSONObject i : store.itemsOf(key)) {
            long id = i.optLong("id");
            if (tagid != 0 && (newer ? id <= tagid : id >= tagid)) {
                continue;
            }
            if (keep.test(i)) {
                seen.add(i);
            }
        }
        seen.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        if (seen.size() > size) {
            seen = tagid != 0 && newer ? seen.subList(seen.size() - size, seen.size()) : seen.subList(0, size);
        }
        return seen;
    }

    /** A new stored item under key with the next id, the time now and no replies yet. */
    private JSONObject newItem(String key) throws JSONException {
        long id = 0;
        for (JSONObject i : store.itemsOf(key)) {
            id = Math.max(id, i.optLong("id"));
        }
        JSONObject item = new JSONObject();
        item.put("id", id + 1);
        item.put("publish_time", now());
        item.put("replies", new JSONArray());
        store.itemsOf(key).add(item);
        return item;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
