// Stand-in for the app's backend server, written from the app's callers: VIP prices and the
// upgrade difference, tuition plans, pay orders (DES-wrapped, as the app sends them) and the
// installment applications (PubVIPPay, PubTermPay, ActivityPayView, PayTuition, NewJDCommit,
// TongLianMoney). No payment service is behind it: every order it makes stays unpaid.
package stubserver;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Req;

class PayApi {
    /** The key both ends wrap pay orders with (the app's DES_KEY). */
    private static final String DES_KEY = "CHANGEME";

    private final Store store;

    private PayApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        PayApi api = new PayApi(server.store);
        server.route("getVipDifference", api::getVipDifference);
        server.route("getPlansForPay", api::getPlansForPay);
        server.route("payUrl", api::payUrl);
        server.route("get_jd_apply_infos", api::getJdApplyInfos);
        server.route("get_local_id_infos", api::getLocalIdInfos);
        server.route("get_jd_update_infos", api::getJdUpdateInfos);
        server.route("gettlbasicinfo", api::getTlBasicInfo);
        server.route("jd_apply_infos", api::tlApply);
        server.page("baidu_get_desc", api::baiduDesc);
        server.page("get_jd_query_infos", api::jdQuery);
        server.page("jd_apply_page", api::jdApplyPage);
        server.page("xiongyongka", r -> "<html><body><h3>信用卡分期</h3><p>使用信用卡额度按月分期缴纳学费。</p></body></html>");
    }

    private JSONObject rightsOf(JSONObject student) throws JSONException {
        JSONObject rights = new JSONObject(store.school.getJSONObject("student_rights").toString());
        JSONObject own = student.optJSONObject("rights");
        for (Iterator<String> it = own == null ? null : own.keys(); it != null && it.hasNext(); ) {
            String name = it.next();
            rights.put(name, own.get(name));
        }
        return rights;
    }

    /** Days a grade-1 membership still runs and, in cents, what grade 2 costs more for them. */
    private long[] difference(JSONObject s) throws JSONException {
        if (!s.optBoolean("is_vip") || s.optInt("vip_grade") != 1 || s.optString("vip_expire_date").isEmpty()) {
            return new long[]{0, 0};
        }
        long days = Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(s.getString("vip_expire_date"))));
        JSONObject rights = rightsOf(s);
        double perDay = (rights.optDouble("vip2_month_price") - rights.optDouble("vip_month_price")) / 30;
        return new long[]{days, Math.round(days * perDay * 100)};
    }

    JSONObject getVipDifference(Req r) throws JSONException {
        JSONObject s = store.students.get(r.num("student_id"));
        if (s == null) {
            return fail(1, "学生不存在");
        }
        long[] d = difference(s);
        return ok(new JSONObject().put("date", d[0]).put("price", d[1]));
    }

    private JSONObject plan(long planId) {
        for (JSONObject p : store.itemsOf("PAY_PLAN")) {
            if (p.optLong("plan_id") == planId) {
                return p;
            }
        }
        return null;
    }

    private boolean guardianOf(long accountId, JSONObject student) {
        return student != null && Store.ids(student.optJSONArray("guardians")).contains(accountId);
    }

    /** The open tuition plans of the child's class. */
    JSONObject getPlansForPay(Req r) throws JSONException {
        JSONObject s = store.students.get(r.num("student_id"));
        if (!guardianOf(r.num("account_id"), s) || r.num("school_id") != store.schoolId()) {
            return fail(1, "无权查看");
        }
        JSONArray list = new JSONArray();
        for (JSONObject p : store.itemsOf("PAY_PLAN")) {
            if (p.optLong("class_id") == s.optLong("class_id")) {
                list.put(new JSONObject(p.toString()));
            }
        }
        return ok(list);
    }

    private static Cipher des(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }

    /**
     * An order from the DES-wrapped request: a tuition plan (plan_id) or a membership (products
     * [{product_id = grade, product_num = months, or terms when extra is "term"}], or the upgrade
     * difference when extra is "upgrade"). The order is kept unpaid and goes back, wrapped the same
     * way, as Alipay order info or as the one-net bank's form.
     */
    JSONObject payUrl(Req r) throws Exception {
        // data is URL-encoded once by the app and once more as a form field
        String json = new String(des(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(URLDecoder.decode(r.str("data"), "UTF-8"))), StandardCharsets.UTF_8);
        JSONObject req = new JSONObject(URLDecoder.decode(json, "UTF-8"));
        JSONObject s = store.students.get(req.optLong("student_id"));
        if (!guardianOf(req.optLong("buyer_id"), s)) {
            return fail(1, "无权购买");
        }
        long fee;
        String subject;
        long planId = req.optLong("plan_id");
        if (planId != 0) {
            JSONObject plan = plan(planId);
            if (plan == null || plan.optLong("class_id") != s.optLong("class_id")) {
                return fail(10021, "学校未配置学费");
            }
            fee = plan.optLong("charge");
            subject = plan.optString("plan_name");
        } else {
            JSONObject product = req.getJSONArray("products").getJSONObject(0);
            int grade = product.optInt("product_id");
            int num = product.optInt("product_num");
            JSONObject rights = rightsOf(s);
            String prefix = grade == 2 ? "vip2_" : "vip_";
            String extra = req.optString("extra");
            if ("upgrade".equals(extra)) {
                fee = difference(s)[1];
            } else if ("term".equals(extra)) {
                fee = Math.round(num * 6 * rights.optDouble(prefix + "month_price") * 100);
            } else {
                fee = Math.round(num * rights.optDouble(prefix + (num >= 12 ? "year_price" : "month_price")) * 100);
            }
            subject = (grade == 2 ? "视频会员" : "高级会员") + ("upgrade".equals(extra) ? "升级" : num + ("term".equals(extra) ? "学期" : "个月"));
        }
        if (fee <= 0 || (planId == 0 && !"alipay".equals(req.optString("channel")))) {
            return fail(2, "订单无效");
        }
        List<JSONObject> orders = store.itemsOf("PAY_ORDER");
        long orderId = 9000 + orders.size() + 1;
        orders.add(new JSONObject(req.toString()).put("id", orderId).put("total_fee", fee).put("subject", subject).put("paid", false));

        JSONObject pay = new JSONObject().put("channel", req.optString("channel"));
        if ("ywt_pay".equals(req.optString("channel"))) {
            pay.put("requestUrl", "http://" + r.exchange.getRequestHeaders().getFirst("Host") + "/baidu_get_desc");
            pay.put("jsonRequestData", "planId=" + planId + "&studentId=" + s.optLong("student_id") + "&orderId=" + orderId);
        } else {
            pay.put("order_info", "out_trade_no=\"" + orderId + "\"&subject=\"" + subject + "\"&total_fee=\""
                    + String.format("%.2f", fee / 100.0) + "\"");
        }
        String data = Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE).doFinal(
                URLEncoder.encode(pay.toString(), "UTF-8").getBytes(StandardCharsets.UTF_8)));
        return ok(new JSONObject().put("data", data));
    }

    /** The pay page of a tuition plan (Baidu wallet's H5 page, and the one-net bank's form). */
    String baiduDesc(Req r) throws JSONException {
        long planId = r.num("planId");
        JSONObject plan = plan(planId);
        if (plan == null) {
            return "<html><body>缴费方案不存在</body></html>";
        }
        return "<html><body><h3>" + plan.optString("plan_name") + "</h3><p>应缴 " + String.format("%.2f", plan.optLong("charge") / 100.0)
                + " 元，截止 " + plan.optString("deadline") + "</p></body></html>";
    }

    private JSONObject jdApplication(long studentId) {
        for (JSONObject a : store.itemsOf("JD_APPLY")) {
            if (a.optLong("student_id") == studentId) {
                return a;
            }
        }
        return null;
    }

    /** The applicant's last application, or what the school knows of the child and the parent. */
    JSONObject getJdApplyInfos(Req r) throws JSONException {
        JSONObject s = store.students.get(r.num("student_id"));
        JSONObject acc = store.accounts.get(r.num("account_id"));
        if (!guardianOf(r.num("account_id"), s)) {
            return fail(1, "无权查看");
        }
        JSONObject last = jdApplication(s.optLong("student_id"));
        if (last != null) {
            return ok(new JSONObject(last.toString()));
        }
        return ok(new JSONObject().put("baby_name", s.optString("student_name")).put("baby_sex", s.optInt("sex"))
                .put("baby_birthday", s.optString("birthday")).put("parent_name", acc.optString("name"))
                .put("parent_sex", "男".equals(acc.optString("gender")) ? 1 : 0).put("parent_idcard", ""));
    }

    JSONObject getLocalIdInfos(Req r) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("code", 0);
        o.put("data", new JSONObject().put("ip", r.exchange.getRemoteAddress().getAddress().getHostAddress()));
        return o;
    }

    /** Keeps the application and hands the app the installment page to post it to. */
    JSONObject getJdUpdateInfos(Req r) throws Exception {
        JSONObject s = store.students.get(r.num("student_id"));
        if (!guardianOf(r.num("account_id"), s)) {
            return fail(1, "无权申请");
        }
        JSONObject plan = plan(r.num("plan_id"));
        if (plan == null || plan.optLong("class_id") != s.optLong("class_id")) {
            return fail(10021, "学校未配置学费");
        }
        if (plan.optInt("plan_type") != 1) {
            return fail(10022, "相关配置不完整");
        }
        List<JSONObject> list = store.itemsOf("JD_APPLY");
        list.remove(jdApplication(s.optLong("student_id")));
        JSONObject a = new JSONObject().put("id", list.size() + 1).put("student_id", s.optLong("student_id"));
        for (String k : new String[]{"account_id", "baby_name", "baby_birthday", "parent_name", "parent_idcard", "client_ip", "plan_id"}) {
            a.put(k, r.str(k));
        }
        a.put("baby_sex", r.num("baby_sex")).put("parent_sex", r.num("parent_sex")).put("amount", plan.optLong("charge"));
        list.add(a);
        String data = "applyId=" + a.getLong("id") + "&amount=" + plan.optLong("charge") + "&name=" + URLEncoder.encode(r.str("parent_name"), "UTF-8");
        return ok(new JSONObject().put("url", "http://" + r.exchange.getRequestHeaders().getFirst("Host") + "/jd_apply_page").put("data", data));
    }

    /** The installment page the application is posted to. */
    String jdApplyPage(Req r) {
        return "<html><body><h3>教育白条申请</h3><p>申请人 " + r.str("name") + "，分期金额 "
                + String.format("%.2f", r.num("amount") / 100.0) + " 元，等待审核。</p></body></html>";
    }

    String jdQuery(Req r) {
        StringBuilder sb = new StringBuilder("<html><body><h3>还款查询</h3>");
        for (JSONObject a : store.itemsOf("JD_APPLY")) {
            sb.append("<p>").append(a.optString("baby_name")).append(" ")
                    .append(String.format("%.2f", a.optLong("amount") / 100.0)).append(" 元 审核中</p>");
        }
        return sb.append("</body></html>").toString();
    }

    /** The plan's amount and the child's name for the Xiaotong installment form. */
    JSONObject getTlBasicInfo(Req r) throws JSONException {
        JSONObject s = store.students.get(r.num("studentId"));
        JSONObject plan = plan(r.num("planId"));
        if (!guardianOf(r.num("accountId"), s)) {
            return fail(1, "无权查看");
        }
        if (plan == null || plan.optLong("class_id") != s.optLong("class_id")) {
            return fail(10021, "学校未配置学费");
        }
        return ok(new JSONObject().put("amount", plan.optLong("charge")).put("name", s.optString("student_name")));
    }

    /** A Xiaotong installment application: its repayment plan as a page. */
    JSONObject tlApply(Req r) throws JSONException {
        JSONObject s = store.students.get(r.num("studentId"));
        JSONObject plan = plan(r.num("planId"));
        if (!guardianOf(r.num("accountId"), s)) {
            return fail(1, "无权申请");
        }
        if (plan == null || plan.optLong("class_id") != s.optLong("class_id")) {
            return fail(10021, "学校未配置学费");
        }
        long nper = r.num("nper");
        if (nper != 6 && nper != 12 && nper != 24) {
            return fail(10022, "分期期数无效");
        }
        store.itemsOf("TL_APPLY").add(new JSONObject().put("student_id", s.optLong("student_id")).put("name", r.str("name"))
                .put("nper", nper).put("plan_id", plan.optLong("plan_id")).put("client_ip", r.str("clientIp")));
        return answer(0, "<html><body><h3>小通分期申请</h3><p>" + r.str("name") + " 的 " + plan.optString("plan_name") + "，共 "
                + String.format("%.2f", plan.optLong("charge") / 100.0) + " 元，分 " + nper + " 期，每期 "
                + String.format("%.2f", plan.optLong("charge") / 100.0 / nper) + " 元。</p></body></html>", "");
    }
}
