/*
 * Part of the portal server stand-in (see PortalServer): the new app's web pages under /wap/ (plain
 * HTML built from the Store, holding the links the app intercepts and the element ids clean,
 * version and xiazai it fills in) and the main screen's POST paths: the user's tags, the
 * certification state, Ping++ charges for orders, share contents, the latest version and the
 * user's downloads. Contents (type "3" report, "1" article, "2" media piece) live in "contents", the
 * videos are the classroom's lessons ("lives", see ClassroomApi), tags
 * in "tags", versions in "versions", orders in "orders", downloads in "downloads", the
 * /mebgywm pages in "infoPages"; a user's "tags" (tag ids) and "certified" sit on the user.
 * Nothing pays an order (the payment stand-ins answer unpaid), so a priced report stays locked.
 */
package stub.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import static stub.portal.Store.all;
import static stub.portal.Store.str;

public class WapApi {
    private static final String[] SHARES = {"微信好友", "微信朋友圈", "QQ", "新浪微博", "QQ空间"};
    private static final String[] PAYS = {"支付宝", "微信支付", "银联"};

    static void register() {
        PortalServer.route("/wap/index.jsonx", WapApi::index);
        PortalServer.route("/wap/member/perfectinfo.jsonx", WapApi::perfectinfo);
        PortalServer.route("/wap/member/atlas.jsonx", WapApi::atlas);
        PortalServer.route("/wap/viewcontent/bglist.jsonx", WapApi::bglist);
        PortalServer.route("/wap/member/mebhome.jsonx", WapApi::mebhome);
        PortalServer.route("/wap/search/search.jsonx", WapApi::search);
        PortalServer.route("/wap/member/meborder.jsonx", WapApi::meborder);
        PortalServer.route("/wap/member/mebgywm.jsonx", WapApi::mebgywm);
        PortalServer.route("/wap/viewcontent/shareInfo.jsonx", WapApi::shareInfo);
        PortalServer.route("/wap/viewcontent/shareXZ.jsonx", r -> page("下载专家讲堂",
                "<p>最新版本 v" + latestVersion() + "</p><p>在应用市场搜索\"专家讲堂\"安装</p>"));
        PortalServer.route("/wap/viewcontent/videoInfo.jsonx", WapApi::video);
        PortalServer.route("/wap/viewcontent/appVideo.jsonx", WapApi::video);
        PortalServer.route("/wap/viewcontent/bgdetail.jsonx", WapApi::bgdetail);
        PortalServer.route("/wap/viewcontent/contentinfo.jsonx", WapApi::contentinfo);
        PortalServer.route("/wap/member/getUserTags.jsonx", WapApi::getUserTags);
        PortalServer.route("/wap/member/iscertification.jsonx", WapApi::iscertification);
        PortalServer.route("/wap/pay/createCharge.jsonx", WapApi::createCharge);
        PortalServer.route("/wap/viewcontent/share_content.jsonx", WapApi::shareContent);
        PortalServer.route("/wap/member/edition.jsonx", r -> latestVersion() == null
                ? Store.json("code", "-100", "msg", "暂无版本") : Store.json("code", "200", "data", latestVersion()));
        PortalServer.route("/wap/member/wodownload.jsonx", WapApi::wodownload);
    }

    // ---- pages ----

    private static Object index(Request r) {
        JsonObject user = AccountApi.userByToken(r.get("token"));
        StringBuilder b = new StringBuilder(user == null ? link("/wap/member/login.jsonx", "登录 / 注册")
                : "<p>欢迎, " + esc(str(user, "realname")) + "</p>");
        b.append(link("/wap/live/jiangtang.jsonx", "专家讲堂"));
        b.append("<h4>直播</h4>");
        for (JsonObject live : all("lives", o -> true)) {
            b.append(link("/showdetail?id=" + str(live, "id") + "&status=" + str(live, "status"), str(live, "title")));
        }
        b.append("<h4>大咖</h4>");
        for (JsonObject expert : all("users", u -> u.has("certified") && u.get("certified").getAsBoolean())) {
            b.append(link("/wap/live/dakainfo?id=" + str(expert, "id"), str(expert, "realname") + " " + str(expert, "positions")));
        }
        b.append("<h4>最新内容</h4>");
        for (JsonObject content : all("contents", o -> true)) {
            b.append(contentLink(content));
        }
        b.append(link("/toAdvert?url=http://www.research-portal.example/yjzxjs.htm", "最新调研"));
        return page("首页", b);
    }

    /** The profile form; posted back with realname, company and positions it saves them. */
    private static Object perfectinfo(Request r) {
        JsonObject user = AccountApi.userByToken(r.get("token"));
        if (user == null) {
            return loginFirst();
        }
        String saved = "";
        if (!r.get("realname").isEmpty()) {
            for (String field : new String[]{"realname", "company", "positions"}) {
                user.addProperty(field, r.get(field));
            }
            saved = "<p>已保存</p>";
        }
        StringBuilder b = new StringBuilder(saved + "<form method=\"post\" action=\"/wap/member/perfectinfo.jsonx\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + esc(r.get("token")) + "\">");
        String[][] fields = {{"realname", "姓名"}, {"company", "单位"}, {"positions", "职位"}};
        for (String[] f : fields) {
            b.append("<p>").append(f[1]).append(" <input name=\"").append(f[0]).append("\" value=\"")
                    .append(esc(str(user, f[0]))).append("\"></p>");
        }
        return page("完善个人信息", b.append("<input type=\"submit\" value=\"保存\"></form>"));
    }

    private static Object atlas(Request r) {
        StringBuilder b = new StringBuilder();
        for (JsonObject tag : all("tags", o -> true)) {
            b.append("<h4>").append(esc(str(tag, "name"))).append("</h4>");
            for (JsonObject content : all("contents", c -> str(c, "tagId").equals(str(tag, "id")))) {
                b.append(contentLink(content));
            }
        }
        return page("产业图谱", b);
    }

    private static Object bglist(Request r) {
        JsonObject user = AccountApi.userByToken(r.get("token"));
        StringBuilder b = new StringBuilder();
        for (JsonObject report : all("contents", c -> str(c, "type").equals("3"))) {
            String mark = user != null && downloaded(user, str(report, "id"), "3") ? " (已下载)"
                    : price(report) > 0 ? " ¥" + str(report, "price") : " 免费";
            b.append(link("/wap/viewcontent/bgdetail.jsonx?id=" + str(report, "id"), str(report, "title") + mark));
        }
        return page("研究报告", b);
    }

    private static Object mebhome(Request r) {
        JsonObject user = AccountApi.userByToken(r.get("token"));
        StringBuilder b = new StringBuilder();
        if (user == null) {
            b.append(link("/wap/member/login.jsonx", "登录 / 注册"));
        } else {
            b.append("<p>").append(esc(str(user, "realname") + " " + str(user, "company"))).append("</p>")
                    .append(link("/wap/member/perfectinfo.jsonx", "完善个人信息"))
                    .append(link("/wap/member/meborder.jsonx", "我的订单"))
                    .append(link("/wap/live/myLive.jsonx", "我的直播"))
                    .append("<h4>我的下载</h4>");
            for (JsonObject d : all("downloads", o -> str(o, "userId").equals(str(user, "id")))) {
                b.append(link("/todownloadview?id=" + str(d, "contentId") + "&type=" + str(d, "type"),
                        str(downloadable(str(d, "contentId"), str(d, "type")), "title")));
            }
        }
        b.append("<p><a href=\"/wap/member/cleanR\">清除缓存 <span id=\"clean\"></span></a></p>")
                .append(link("/wap/member/openMsg", "消息通知"))
                .append("<p><a href=\"/wap/member/newV\">检查更新 <span id=\"version\"></span></a></p>")
                .append(link("/wap/share?type=1&ctype=3", "推荐给微信好友"))
                .append(link("/wap/member/mebgywm.jsonx?id=855", "常见问题"))
                .append(link("/wap/member/mebgywm.jsonx?id=451", "个人信息保护政策"));
        if (user != null) {
            b.append(link("/wap/member/signout.jsonx", "退出登录"));
        }
        return page("我的", b);
    }

    private static Object search(Request r) {
        String key = r.get("key");
        StringBuilder b = new StringBuilder("<form action=\"/wap/search/search.jsonx\"><input name=\"key\" value=\""
                + esc(key) + "\"><input type=\"submit\" value=\"搜索\"></form>");
        if (!key.isEmpty()) {
            int found = 0;
            for (JsonObject content : all("contents", o -> true)) {
                if (str(content, "title").contains(key) || str(content, "desc").contains(key)) {
                    b.append(contentLink(content));
                    found++;
                }
            }
            b.append("<p>共 ").append(found).append(" 条结果</p>");
        }
        return page("搜索", b);
    }

    private static Object meborder(Request r) {
        JsonObject user = AccountApi.userByToken(r.get("token"));
        if (user == null) {
            return loginFirst();
        }
        StringBuilder b = new StringBuilder();
        for (JsonObject order : all("orders", o -> str(o, "userId").equals(str(user, "id")))) {
            JsonObject content = Store.find("contents", "id", str(order, "contentId"));
            b.append("<p>").append(str(order, "orderNum")).append(" ").append(esc(str(content, "title")))
                    .append(" ¥").append(str(order, "price")).append(" 待支付</p>");
        }
        return page("我的订单", b.length() == 0 ? "<p>暂无订单</p>" : b);
    }

    private static Object mebgywm(Request r) {
        JsonObject info = Store.find("infoPages", "id", r.get("id"));
        return info == null ? page("页面不存在", "") : page(str(info, "title"), "<p>" + esc(str(info, "body")) + "</p>");
    }

    private static Object shareInfo(Request r) {
        JsonObject content = Store.find("contents", "id", r.get("id"));
        return content == null ? page("内容不存在", "") : page(str(content, "title"),
                "<p>" + esc(str(content, "desc")) + "</p>" + link("/wap/viewcontent/shareXZ.jsonx", "下载专家讲堂 App 查看全文"));
    }

    /** A lesson's video page; the app opens and shares it by the lesson's id. */
    private static Object video(Request r) {
        JsonObject lesson = Store.find("lives", "id", r.get("id"));
        if (lesson == null) {
            return page("视频不存在", "");
        }
        return page(str(lesson, "title"), "<video src=\"" + str(lesson, "videourl") + "\" controls></video><p>"
                + esc(str(lesson, "intro")) + "</p>");
    }

    /** A report: download and view when it is free, otherwise the pay links of the user's order (never paid). */
    private static Object bgdetail(Request r) {
        JsonObject report = content(r.get("id"), "3");
        if (report == null) {
            return page("报告不存在", "");
        }
        JsonObject user = AccountApi.userByToken(r.get("token"));
        StringBuilder b = new StringBuilder("<p>" + esc(str(report, "desc")) + "</p>");
        if (price(report) == 0) {
            b.append("<p><a href=\"/todownloadbg?url=").append(str(report, "file")).append("&id=").append(str(report, "id"))
                    .append("\"><span id=\"xiazai\">下载</span></a></p>")
                    .append(link("/todownloadview?id=" + str(report, "id") + "&type=3", "查看已下载"));
        } else {
            JsonObject order = user == null ? null : order(user, report);
            b.append("<p>价格 ¥").append(str(report, "price")).append("</p>");
            for (int i = 0; i < PAYS.length; i++) {
                b.append(link("/topay?orderNum=" + (order == null ? "" : str(order, "orderNum")) + "&price="
                        + str(report, "price") + "&paytype=" + (i + 1), PAYS[i]));
            }
        }
        JsonObject author = Store.find("users", "id", str(report, "userId"));
        if (author != null) {
            b.append(link("/wap/viewcontent/bgtel?number=" + str(author, "username"), "电话咨询作者"));
        }
        return page(str(report, "title"), b.append(shareLinks(report)));
    }

    private static Object contentinfo(Request r) {
        JsonObject content = Store.find("contents", "id", r.get("id"));
        if (content == null) {
            return page("内容不存在", "");
        }
        StringBuilder b = new StringBuilder("<p>" + esc(str(content, "desc")) + "</p>");
        JsonObject author = Store.find("users", "id", str(content, "userId"));
        if (author != null) {
            b.append(link("tel:" + str(author, "username"), "致电作者")).append(link("sms:" + str(author, "username"), "短信作者"));
        }
        return page(str(content, "title"), b.append(shareLinks(content)));
    }

    // ---- POST paths ----

    /** The user's chosen tags; a visitor or a user who chose none gets every tag. */
    private static Object getUserTags(Request r) {
        JsonObject user = AccountApi.userByToken(r.get("token"));
        JsonArray tags = new JsonArray();
        for (JsonObject tag : all("tags", o -> true)) {
            if (user == null || !user.has("tags") || user.getAsJsonArray("tags").contains(tag.get("id"))) {
                tags.add(tag);
            }
        }
        return Store.json("code", "200", "tags", tags);
    }

    private static Object iscertification(Request r) {
        JsonObject user = AccountApi.userByToken(r.get("token"));
        if (user == null) {
            return Store.json("code", "-100", "msg", "请先登录");
        }
        return user.has("certified") && user.get("certified").getAsBoolean()
                ? Store.json("code", "200", "msg", "已认证") : Store.json("code", "-103", "msg", "您还没有实名认证");
    }

    /** A Ping++ charge for the user's unpaid order through the chosen channel. */
    private static Object createCharge(Request r) {
        JsonObject user = AccountApi.userByToken(r.get("token"));
        if (user == null) {
            return Store.json("code", "-100", "msg", "请先登录");
        }
        JsonObject order = Store.find("orders", "orderNum", r.get("orderNum"));
        if (order == null || !str(order, "userId").equals(str(user, "id"))) {
            return Store.json("code", "-101", "msg", "订单不存在");
        }
        if (!r.get("payState").matches("alipay|wx|upacp")) {
            return Store.json("code", "-103", "msg", "不支持的支付方式");
        }
        // Ping++ counts a charge's amount in the currency's smallest unit, here fen, so an order
        // price of "9.9" is sent as 990. A charge that Ping++ itself creates also carries fields
        // such as an id and the credential its client SDK pays with. This stub builds only
        // order_no, channel and amount.
        JsonObject charge = new JsonObject();
        charge.addProperty("order_no", str(order, "orderNum"));
        charge.addProperty("channel", r.get("payState"));
        charge.addProperty("amount", Math.round(Double.parseDouble(str(order, "price")) * 100));
        return Store.json("code", "200", "charge", charge);
    }

    private static Object shareContent(Request r) {
        JsonObject content = Store.find("contents", "id", r.get("id"));
        return content == null ? Store.json("code", "-101", "msg", "内容不存在") : Store.json("code", "200",
                "title", str(content, "title"), "desc", str(content, "desc"), "imgurl", str(content, "imgurl"));
    }

    /** Records that the user downloaded a report (type "3") or a video (type "5"). */
    private static Object wodownload(Request r) {
        JsonObject user = AccountApi.userByToken(r.get("token"));
        String id = r.get("contentId");
        String type = r.get("type");
        if (user == null) {
            return Store.json("code", "-100", "msg", "请先登录");
        }
        if (downloadable(id, type) == null) {
            return Store.json("code", "-101", "msg", "内容不存在");
        }
        if (!downloaded(user, id, type)) {
            JsonObject d = new JsonObject();
            d.addProperty("userId", str(user, "id"));
            d.addProperty("contentId", id);
            d.addProperty("type", type);
            Store.list("downloads").add(d);
        }
        return Store.json("code", "200", "msg", "下载成功, 已保存到我的下载");
    }

    // ---- helpers ----

    private static String latestVersion() {
        String latest = null;
        for (JsonObject v : all("versions", o -> true)) {
            String name = str(v, "versionName");
            if (latest == null || newer(name, latest)) {
                latest = name;
            }
        }
        return latest;
    }

    private static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    /** The user's order for a priced report, made when there is none yet. */
    private static JsonObject order(JsonObject user, JsonObject report) {
        for (JsonObject order : all("orders", o -> str(o, "userId").equals(str(user, "id"))
                && str(o, "contentId").equals(str(report, "id")))) {
            return order;
        }
        JsonObject order = new JsonObject();
        int id = Store.nextId("orders");
        order.addProperty("id", id);
        order.addProperty("orderNum", String.format("GW%08d", id));
        order.addProperty("userId", str(user, "id"));
        order.addProperty("contentId", str(report, "id"));
        order.addProperty("price", str(report, "price"));
        Store.list("orders").add(order);
        return order;
    }

    private static boolean downloaded(JsonObject user, String contentId, String type) {
        return !all("downloads", d -> str(d, "userId").equals(str(user, "id")) && str(d, "contentId").equals(contentId)
                && str(d, "type").equals(type)).isEmpty();
    }

    /** A report (type "3") or a lesson's video (type "5") by id, or null. */
    private static JsonObject downloadable(String id, String type) {
        return type.equals("3") ? content(id, "3") : type.equals("5") ? Store.find("lives", "id", id) : null;
    }

    private static JsonObject content(String id, String type) {
        JsonObject content = Store.find("contents", "id", id);
        return content != null && str(content, "type").equals(type) ? content : null;
    }


    private static double price(JsonObject content) {
        return str(content, "price").isEmpty() ? 0 : Double.parseDouble(str(content, "price"));
    }

    private static String contentLink(JsonObject content) {
        String page = str(content, "type").equals("3") ? "bgdetail" : "contentinfo";
        return link("/wap/viewcontent/" + page + ".jsonx?id=" + str(content, "id"), str(content, "title"));
    }

    private static String shareLinks(JsonObject content) {
        StringBuilder b = new StringBuilder("<h4>分享</h4>");
        for (int i = 0; i < SHARES.length; i++) {
            b.append(link("/wap/share?id=" + str(content, "id") + "&type=" + (i + 1) + "&ctype=1", SHARES[i]));
        }
        return b.toString();
    }

    private static String link(String href, String text) {
        return "<p><a href=\"" + href + "\">" + esc(text) + "</a></p>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Object loginFirst() {
        return page("请先登录", link("/wap/member/login.jsonx", "登录 / 注册"));
    }

    /** An HTML page with this title over this body. */
    static PortalServer.Reply page(String title, CharSequence body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
        return new PortalServer.Reply("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
