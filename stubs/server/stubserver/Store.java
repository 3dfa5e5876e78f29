// Stand-in for the app's backend server, written from the app's callers: the server's in-memory
// state (school, classes, accounts, students, red-dot items, tokens, SMS codes), seeded from
// seed.json, and the JSON views of it that the app's parsers read.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Store {
    /** Stored student fields that StudentItem reads as they are. */
    private static final String[] STUDENT_KEYS = {"student_id", "student_name", "sex", "birthday",
            "picture_id", "picture_url", "class_id", "state", "is_vip", "point_number", "point_time",
            "albumn_number", "albumn_time", "absence_number", "health_number", "health_time",
            "temp_number", "temp_time"};

    private final SecureRandom random = new SecureRandom();

    JSONObject school;
    final Map<Long, JSONObject> classes = new LinkedHashMap<>();
    final Map<Long, JSONObject> accounts = new LinkedHashMap<>();
    final Map<Long, JSONObject> students = new LinkedHashMap<>();
    /** Red-dot business key -> stored items, each with an id and optional class_id / student_id. */
    final Map<String, List<JSONObject>> items = new HashMap<>();

    /** account_id -> the token of its latest login. */
    final Map<Long, String> tokens = new HashMap<>();
    /** phone number -> the code sent to it that is still unused. */
    final Map<String, String> sms = new HashMap<>();
    /** phone number -> the last SMS code sent to it, used or not (what the SMS gateway saw). */
    final Map<String, String> outbox = new HashMap<>();
    /** account_no that passed a code check and may now set a new password once. */
    final Set<String> verified = new HashSet<>();
    /** account_id -> device codes confirmed by SMS. */
    final Map<Long, Set<String>> devices = new HashMap<>();
    /** What UPLOADLOGININFO received. */
    final List<JSONObject> loginInfos = new ArrayList<>();
    /** uploadUrl: picture_id -> the file kept and where it is served. */
    final Map<Long, UploadApi.Upload> uploads = new LinkedHashMap<>();

    static Store load(String resource) {
        try (InputStream in = Store.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("seed not found on the class path: " + resource);
            }
            JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            Store store = new Store();
            store.school = seed.getJSONObject("school");
            putAll(store.classes, seed.getJSONArray("classes"), "class_id");
            putAll(store.accounts, seed.getJSONArray("accounts"), "account_id");
            putAll(store.students, seed.getJSONArray("students"), "student_id");
            JSONObject items = seed.optJSONObject("items");
            if (items != null) {
                for (Iterator<String> it = items.keys(); it.hasNext(); ) {
                    String key = it.next();
                    JSONArray list = items.getJSONArray(key);
                    for (int i = 0; i < list.length(); i++) {
                        store.itemsOf(key).add(list.getJSONObject(i));
                    }
                }
            }
            return store;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read seed " + resource, e);
        }
    }

    private static void putAll(Map<Long, JSONObject> map, JSONArray array, String idKey) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            map.put(o.getLong(idKey), o);
        }
    }

    long schoolId() {
        return school.optLong("school_id");
    }

    JSONObject accountByNo(String accountNo) {
        for (JSONObject a : accounts.values()) {
            if (a.optString("account_no").equals(accountNo)) {
                return a;
            }
        }
        return null;
    }

    List<JSONObject> itemsOf(String businessKey) {
        return items.computeIfAbsent(businessKey, k -> new ArrayList<>());
    }

    /** Students whose guardian list holds the account. */
    List<JSONObject> childrenOf(long accountId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : students.values()) {
            if (ids(s.optJSONArray("guardians")).contains(accountId)) {
                list.add(s);
            }
        }
        return list;
    }

    List<JSONObject> studentsIn(long classId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : students.values()) {
            if (s.optLong("class_id") == classId) {
                list.add(s);
            }
        }
        return list;
    }

    /** Head: every class of the school; teacher: the classes taught; parent: the children's classes. */
    List<Long> classIdsOf(JSONObject account) {
        int type = account.optInt("account_type");
        if (type == 1) {
            return new ArrayList<>(classes.keySet());
        }
        if (type == 2) {
            List<Long> list = new ArrayList<>();
            for (Long id : ids(account.optJSONArray("class_ids"))) {
                if (classes.containsKey(id)) {
                    list.add(id);
                }
            }
            return list;
        }
        List<Long> list = new ArrayList<>();
        for (JSONObject s : childrenOf(account.optLong("account_id"))) {
            if (!list.contains(s.optLong("class_id"))) {
                list.add(s.optLong("class_id"));
            }
        }
        return list;
    }

    List<JSONObject> teachersOf(long classId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : accounts.values()) {
            if (a.optInt("account_type") == 2 && ids(a.optJSONArray("class_ids")).contains(classId)) {
                list.add(a);
            }
        }
        return list;
    }

    /** The first entry of the student's guardian list, or null. */
    JSONObject firstGuardian(JSONObject student) {
        JSONArray guardians = student.optJSONArray("guardians");
        if (guardians == null || guardians.length() == 0) {
            return null;
        }
        return accounts.get(guardians.optLong(0));
    }

    static List<Long> ids(JSONArray array) {
        List<Long> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optLong(i));
            }
        }
        return list;
    }

    /** StudentItem fields (classStudentsUrl, singleStudentsUrl, focusStudentsUrl). */
    JSONObject studentJson(JSONObject s) throws JSONException {
        JSONObject o = new JSONObject();
        for (String key : STUDENT_KEYS) {
            if (s.has(key)) {
                o.put(key, s.get(key));
            }
        }
        JSONObject cls = classes.get(s.optLong("class_id"));
        o.put("class_name", cls == null ? "" : cls.optString("class_name"));
        o.put("school_id", schoolId());
        o.put("school_name", school.optString("school_name"));
        JSONObject first = firstGuardian(s);
        if (first != null) {
            o.put("first_account_id", first.optLong("account_id"));
            o.put("first_account_name", first.optString("name"));
            o.put("first_account_no", first.optString("account_no"));
        }
        return o;
    }

    /** ClassItem fields (classInfoUrl, multyClassInfoUrl). */
    JSONObject classJson(JSONObject c) throws JSONException {
        long classId = c.optLong("class_id");
        List<JSONObject> kids = studentsIn(classId);
        int attended = 0;
        for (JSONObject s : kids) {
            if (s.optInt("state") != 0) {
                attended++;
            }
        }
        List<JSONObject> teachers = teachersOf(classId);
        JSONObject o = new JSONObject();
        o.put("grade_name", c.optString("grade_name"));
        o.put("class_id", classId);
        o.put("class_name", c.optString("class_name"));
        o.put("class_type", c.optInt("class_type"));
        o.put("class_state", c.optInt("class_state"));
        o.put("school_id", String.valueOf(schoolId()));
        o.put("student_number", kids.size());
        o.put("teacher_number", teachers.size());
        o.put("absence_count", c.optInt("absence_count"));
        o.put("attend_school", attended);
        o.put("main_teacher_icon", teachers.isEmpty() ? "" : teachers.get(0).optString("picture_url"));
        return o;
    }

    JSONObject schoolJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("school_id", schoolId());
        o.put("school_name", school.optString("school_name"));
        o.put("school_desc", school.optString("school_desc"));
        o.put("pictures", school.optJSONArray("pictures") == null ? new JSONArray() : school.getJSONArray("pictures"));
        return o;
    }

    /**
     * Highest id among the stored items of a business key that the asker sees: class items only
     * in their class (a head sees all), student items only for that student when a parent asks.
     */
    long maxItemId(String businessKey, int accountType, long targetId, long classId) {
        long max = 0;
        for (JSONObject item : itemsOf(businessKey)) {
            // the works list (宝宝风采) shows the items with a child_id, not the fun-home posts kept beside them
            if ("SCHOOL_WORKS".equals(businessKey) && !item.has("child_id")) {
                continue;
            }
            long itemClass = item.optLong("class_id");
            long itemStudent = item.optLong("student_id");
            if (itemClass != 0 && accountType != 1 && itemClass != classId) {
                continue;
            }
            if (itemStudent != 0 && accountType == 3 && itemStudent != targetId) {
                continue;
            }
            max = Math.max(max, item.optLong("id"));
        }
        return max;
    }

    String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** "Sends" a fresh 6-digit code to the number and returns it. */
    String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, code);
        outbox.put(phone, code);
        return code;
    }

    /** True when the code is the last one sent to the number; a matching code is used up. */
    boolean checkSms(String phone, String code) {
        String sent = sms.get(phone);
        if (sent != null && sent.equals(code)) {
            sms.remove(phone);
            return true;
        }
        return false;
    }
}
