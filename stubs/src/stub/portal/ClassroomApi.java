/*
 * Part of the portal server stand-in (see PortalServer): the classroom's /wap/ paths. Lessons live
 * in the Store's "lives" (status "2" recorded, "1" live, "0" upcoming; type "2" a web video; tagid;
 * userid the teacher, a user), an expert's profile beyond his user's name and post in "experts"
 * (id = user id), his articles, media pieces and reports in "contents" (type 1/2/3, userId),
 * comments in "liveComments", likes and follows in "thumbups" (type 0 a comment like, 1 an expert
 * like, 2 a follow; one per user, a second one takes it back), ads in "adverts", certifications
 * in "certifications" (and the user's "certified"), uploads in "files". Success is code "200",
 * but "0" for Upload and certification. Lists come newest first, a page at a time.
 */
package stub.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import static stub.portal.Store.str;

public class ClassroomApi {
    static void register() {
        PortalServer.route("/wap/advert/adverlist.jsonx", ClassroomApi::adverlist);
        PortalServer.route("/wap/live/getvideo.jsonx", r -> lessons(r, l -> is(l, "status", "2")));
        PortalServer.route("/wap/live/getLive.jsonx", r -> lessons(r, l -> is(l, "status", r.get("status"))));
        PortalServer.route("/wap/live/getUserLive.jsonx", ClassroomApi::getUserLive);
        PortalServer.route("/wap/live/addLive.jsonx", ClassroomApi::addLive);
        PortalServer.route("/wap/live/liveinfo.jsonx", ClassroomApi::liveinfo);
        PortalServer.route("/wap/live/dakainfo.jsonx", ClassroomApi::dakainfo);
        PortalServer.route("/wap/comment/commentlist.jsonx", ClassroomApi::commentlist);
        PortalServer.route("/wap/comment/comment.jsonx", ClassroomApi::comment);
        PortalServer.route("/wap/thumbup/thumbup.jsonx", ClassroomApi::thumbup);
        PortalServer.route("/wap/upload/Upload.jsonx", ClassroomApi::upload);
        PortalServer.route("/wap/member/certification.jsonx", ClassroomApi::certification);
    }

    private static Object adverlist(Request r) {
        JsonArray adver = new JsonArray();
        for (JsonObject ad : newest("adverts", a -> true)) {
            JsonObject item = ad.deepCopy();
            item.addProperty("imgurl", url(r, str(ad, "imgurl")));
            adver.add(item);
        }
        return Store.json("code", "200", "msg", "", "adver", adver);
    }

    /** A page of lessons, of a tag when tagid is sent. */
    private static Object lessons(Request r, Predicate<JsonObject> which) {
        String tag = r.get("tagid");
        List<JsonObject> lives = newest("lives", l -> which.test(l) && (tag.isEmpty() || is(l, "tagid", tag)));
        return Store.json("code", "200", "msg", "", "data", rows(r, lives, 10));
    }

    private static Object getUserLive(Request r) {
        JsonObject user = AccountApi.userByToken(r.get("token"));
        return user == null ? Store.json("code", "-1", "msg", "请先登录", "data", new JsonArray())
                : Store.json("code", "200", "msg", "", "data",
                rows(r, newest("lives", l -> is(l, "userid", str(user, "id")) && is(l, "status", "0")), 10));
    }

    /** A new upcoming live of the user, with its own room. */
    private static Object addLive(Request r) {
        JsonObject user = AccountApi.userByToken(r.get("token"));
        if (user == null) {
            return Store.json("code", "-1", "msg", "请先登录");
        }
        if (r.get("title").isEmpty() || r.get("startime").isEmpty()) {
            return Store.json("code", "-1", "msg", "请填写直播标题和开播时间");
        }
        int id = Store.nextId("lives");
        JsonObject live = new JsonObject();
        live.addProperty("id", id);
        live.addProperty("userid", str(user, "id"));
        live.addProperty("status", "0");
        live.addProperty("type", "1");
        live.addProperty("roomid", "room" + id);
        for (String field : new String[]{"title", "intro", "startime"}) {
            live.addProperty(field, r.get(field));
        }
        live.addProperty("content", r.get("intro"));
        Store.list("lives").add(live);
        return Store.json("code", "200", "msg", "提交成功");
    }

    private static Object liveinfo(Request r) {
        JsonObject live = Store.find("lives", "id", r.get("liveid"));
        if (live == null) {
            return Store.json("code", "-1", "msg", "该课程不存在");
        }
        JsonObject teacher = teacher(str(live, "userid"));
        JsonObject data = new JsonObject();
        data.addProperty("id", live.get("id").getAsInt());
        data.addProperty("userid", Integer.parseInt(str(live, "userid")));
        for (String field : new String[]{"roomid", "content", "title", "startime", "intro"}) {
            data.addProperty(field, str(live, field));
        }
        data.addProperty("videourl", url(r, str(live, "videourl")));
        data.addProperty("imgurl", url(r, str(live, "imgurl")));
        data.addProperty("name", str(teacher, "name"));
        data.addProperty("userimg", url(r, str(teacher, "userimg")));
        // the likes its comments have
        int thumbup = 0;
        for (JsonObject c : newest("liveComments", c -> is(c, "contentId", str(live, "id")))) {
            thumbup += Store.all("thumbups", t -> is(t, "type", "0") && is(t, "targetId", str(c, "id"))).size();
        }
        data.addProperty("thumbup", thumbup);
        JsonArray relist = new JsonArray();
        for (JsonObject other : newest("lives", l -> is(l, "status", "2") && is(l, "type", "1")
                && is(l, "tagid", str(live, "tagid")) && !l.equals(live))) {
            JsonObject item = new JsonObject();
            item.addProperty("liveid", other.get("id").getAsInt());
            item.addProperty("uname", str(teacher(str(other, "userid")), "name"));
            item.addProperty("positions", str(teacher(str(other, "userid")), "positions"));
            item.addProperty("title", str(other, "title"));
            item.addProperty("imgurl", url(r, str(other, "imgurl")));
            relist.add(item);
        }
        data.add("relist", relist);
        return Store.json("code", "200", "msg", "", "data", data);
    }

    /** An expert's profile, whether the user likes and follows him, and a page of his pieces of one type. */
    private static Object dakainfo(Request r) {
        JsonObject teacher = teacher(r.get("dakaid"));
        JsonObject user = AccountApi.userByToken(r.get("token"));
        JsonObject data = new JsonObject();
        for (String field : new String[]{"name", "positions", "intro", "honor", "direction", "achievements"}) {
            data.addProperty(field, str(teacher, field));
        }
        data.addProperty("userimg", url(r, str(teacher, "userimg")));
        data.addProperty("isFollow", user != null && mark("2", r.get("dakaid"), user) != null ? 1 : 0);
        data.addProperty("isThumbup", user != null && mark("1", r.get("dakaid"), user) != null ? 1 : 0);
        List<JsonObject> pieces = newest("contents", c -> is(c, "userId", r.get("dakaid")) && is(c, "type", r.get("type")));
        JsonArray contents = new JsonArray();
        for (JsonObject c : page(r, pieces, 8)) {
            JsonObject piece = new JsonObject();
            piece.addProperty("id", c.get("id").getAsInt());
            piece.addProperty("imgurl", url(r, str(c, "imgurl")));
            piece.addProperty("origin", c.has("origin") ? str(c, "origin") : str(teacher, "company"));
            piece.addProperty("title", str(c, "title"));
            piece.addProperty("releaseDate", str(c, "releaseDate"));
            contents.add(piece);
        }
        data.add("contents", contents);
        return teacher.size() == 0 ? Store.json("code", "-1", "msg", "该专家不存在", "data", data)
                : Store.json("code", "200", "msg", "", "data", data);
    }

    /** A page of a lesson's comments; data "" when there are none. */
    private static Object commentlist(Request r) {
        JsonObject user = AccountApi.userByToken(r.get("token"));
        JsonArray data = new JsonArray();
        for (JsonObject c : page(r, newest("liveComments", c -> is(c, "contentId", r.get("contentId"))), 10)) {
            JsonObject writer = Store.find("users", "id", str(c, "userid"));
            JsonObject item = new JsonObject();
            item.addProperty("id", c.get("id").getAsInt());
            item.addProperty("userImg", url(r, str(writer, "userImg")));
            item.addProperty("username", str(writer, "realname").isEmpty() ? str(writer, "username") : str(writer, "realname"));
            item.addProperty("releaseTime", str(c, "releaseTime"));
            item.addProperty("comment", str(c, "comment"));
            item.addProperty("count", Store.all("thumbups", t -> is(t, "type", "0") && is(t, "targetId", str(c, "id"))).size());
            item.addProperty("isThumbup", user != null && mark("0", str(c, "id"), user) != null ? 1 : 0);
            data.add(item);
        }
        return Store.json("code", "200", "msg", "", "data", data.size() == 0 ? "" : data);
    }

    private static Object comment(Request r) {
        JsonObject user = AccountApi.userByToken(r.get("token"));
        if (user == null) {
            return Store.json("code", "-1", "msg", "请先登录");
        }
        if (r.get("text").trim().isEmpty()) {
            return Store.json("code", "-1", "msg", "评论不能为空");
        }
        if (Store.find("lives", "id", r.get("contentId")) == null) {
            return Store.json("code", "-1", "msg", "该课程不存在");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", Store.nextId("liveComments"));
        c.addProperty("contentId", r.get("contentId"));
        c.addProperty("userid", str(user, "id"));
        c.addProperty("comment", r.get("text"));
        c.addProperty("releaseTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        Store.list("liveComments").add(c);
        return Store.json("code", "200", "msg", "评论成功");
    }

    /**
     * Like (type 0 a comment, 1 an expert) or follow (2 an expert), or take it back when the user
     * already did. The comment list reads the new state under "data", the expert page under "state".
     */
    private static Object thumbup(Request r) {
        String type = r.get("type");
        String target = r.get("commentId");
        JsonObject user = AccountApi.userByToken(r.get("token"));
        boolean known = type.equals("0") ? Store.find("liveComments", "id", target) != null
                : (type.equals("1") || type.equals("2")) && teacher(target).size() > 0;
        String code = "-1";
        String msg;
        String state = "0";
        if (user == null) {
            msg = "请先登录";
        } else if (!known) {
            msg = "点赞对象不存在";
        } else {
            JsonObject mark = mark(type, target, user);
            if (mark != null) {
                Store.list("thumbups").remove(mark);
            } else {
                mark = new JsonObject();
                mark.addProperty("type", type);
                mark.addProperty("targetId", target);
                mark.addProperty("userid", str(user, "id"));
                Store.list("thumbups").add(mark);
                state = "1";
            }
            String what = type.equals("2") ? "关注" : "点赞";
            code = "200";
            msg = state.equals("1") ? what + "成功" : "已取消" + what;
        }
        return Store.json("code", code, "msg", msg, type.equals("0") ? "data" : "state", state);
    }

    /** Stores the multipart part "Filedata" and answers where the server now serves it. */
    private static Object upload(Request r) {
        byte[] bytes = r.files.get("Filedata");
        if (bytes == null || bytes.length == 0) {
            return Store.json("code", "-1", "msg", "请选择要上传的文件");
        }
        return Store.json("code", "0", "msg", "上传成功", "attachUrl", Store.saveFile("/upload/attach/", bytes));
    }

    /** Every field filled, both photos uploaded here: the certification is kept and the user certified. */
    private static Object certification(Request r) {
        JsonObject user = AccountApi.userByToken(r.get("token"));
        if (user == null) {
            return Store.json("code", "-1", "msg", "请先登录");
        }
        String[] fields = {"realname", "idcard", "mobile", "handidcard", "indepenceidcard", "bank", "bankcard"};
        JsonObject certification = new JsonObject();
        certification.addProperty("userid", str(user, "id"));
        for (String field : fields) {
            if (r.get(field).trim().isEmpty()) {
                return Store.json("code", "-1", "msg", "请填写完整的认证信息");
            }
            certification.addProperty(field, r.get(field));
        }
        for (String photo : new String[]{"handidcard", "indepenceidcard"}) {
            if (Store.find("files", "path", r.get(photo).replaceFirst("^https?://[^/]+", "")) == null) {
                return Store.json("code", "-1", "msg", "请重新上传身份证照片");
            }
        }
        Store.list("certifications").add(certification);
        user.addProperty("certified", true);
        return Store.json("code", "0", "msg", "提交成功，请等待审核");
    }

    /** The teacher's profile: his user's name, post, company and picture, and his expert entry; empty for no user. */
    private static JsonObject teacher(String id) {
        JsonObject user = Store.find("users", "id", id);
        JsonObject expert = Store.find("experts", "id", id);
        JsonObject profile = expert == null ? new JsonObject() : expert.deepCopy();
        if (user != null) {
            profile.addProperty("name", str(user, "realname"));
            profile.addProperty("positions", str(user, "positions"));
            profile.addProperty("company", str(user, "company"));
            profile.addProperty("userimg", str(user, "userImg"));
        }
        return user == null ? new JsonObject() : profile;
    }

    /** The user's like or follow of this type on this target, or null. */
    private static JsonObject mark(String type, String target, JsonObject user) {
        List<JsonObject> marks = Store.all("thumbups", t -> is(t, "type", type) && is(t, "targetId", target)
                && is(t, "userid", str(user, "id")));
        return marks.isEmpty() ? null : marks.get(0);
    }

    private static JsonArray rows(Request r, List<JsonObject> lives, int size) {
        JsonArray rows = new JsonArray();
        for (JsonObject live : page(r, lives, size)) {
            JsonObject teacher = teacher(str(live, "userid"));
            String[] start = (str(live, "startime") + " ").split(" ", 2);
            JsonObject row = new JsonObject();
            row.addProperty("liveid", live.get("id").getAsInt());
            row.addProperty("roomNumber", str(live, "roomid"));
            row.addProperty("type", str(live, "type"));
            row.addProperty("name", str(teacher, "name"));
            row.addProperty("positions", str(teacher, "positions"));
            row.addProperty("title", str(live, "title"));
            row.addProperty("nyr", start[0]);
            row.addProperty("sfm", start[1].trim());
            row.addProperty("imgurl", url(r, str(live, "imgurl")));
            row.addProperty("livetime", str(live, "livetime"));
            row.addProperty("endtime", str(live, "endtime"));
            rows.add(row);
        }
        return rows;
    }

    /** The page pageindex (from 1) of pagesize items (else the given size). */
    private static List<JsonObject> page(Request r, List<JsonObject> items, int size) {
        return Store.page(items, Store.number(r.get("pageindex"), 1), Store.number(r.get("pagesize"), size));
    }

    /** The list's objects that pass, newest (highest id) first. */
    private static List<JsonObject> newest(String list, Predicate<JsonObject> which) {
        List<JsonObject> out = Store.all(list, which);
        out.sort((a, b) -> Integer.compare(b.has("id") ? b.get("id").getAsInt() : 0, a.has("id") ? a.get("id").getAsInt() : 0));
        return out;
    }

    private static boolean is(JsonObject o, String field, String value) {
        return o.has(field) && str(o, field).equals(value);
    }

    /** A stored path as an address on the host asked; a full address as it is. */
    private static String url(Request r, String path) {
        if (path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        return "http://" + r.host + (path.startsWith("/") ? "" : "/") + path;
    }
}
