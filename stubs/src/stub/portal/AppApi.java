/*
 * Part of the portal server stand-in (see PortalServer): the older app's GET paths on
 * www.cyt-portal.example (app/message, app/member, app/inviter) and the invite count on
 * www.portal.example. Errors go in "errorCode": 105 no token, 106 unknown token, 107 taken,
 * 501 wrong SMS code, 102 wrong username or password; none on success. SMS codes are issued into
 * the Store's "appCodes" list and checked against it; invitations live in "invitations", the
 * member levels in "memberLevels".
 */
package stub.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Random;

public class AppApi {
    private static final Random random = new Random();

    static void register() {
        PortalServer.route("/app/message/getMCode.json", AppApi::getCode);
        PortalServer.route("/app/member/register.json", AppApi::register);
        PortalServer.route("/app/member/login.json", AppApi::login);
        PortalServer.route("/app/member/update.json", AppApi::update);
        PortalServer.route("/app/member/updateDevId.json", AppApi::updateDevId);
        PortalServer.route("/app/member/findPwd.json", AppApi::findPwd);
        PortalServer.route("/app/member/uploadAvatal.json", AppApi::uploadAvatar);
        PortalServer.route("/app/member/myInviter.json", AppApi::myInviter);
        PortalServer.route("/app/member/inviterCount.json", AppApi::inviterCount);
        PortalServer.route("/app/inviter/getMemberLevelList.json", AppApi::levels);
        PortalServer.route("/app/inviter/inviter.json", AppApi::invite);
    }

    /** type 1 registration, 2 a new device, 3 a new password. */
    private static Object getCode(Request r) {
        JsonObject code = Store.find("appCodes", "username", r.get("username"));
        if (code == null) {
            code = new JsonObject();
            code.addProperty("username", r.get("username"));
            Store.list("appCodes").add(code);
        }
        code.addProperty("type", r.get("type"));
        code.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        return Store.json("result", "success");
    }

    /** Whether the code was issued to this username for this type; a code is used once. */
    private static boolean codeOk(Request r, String type) {
        JsonObject code = Store.find("appCodes", "username", r.get("username"));
        if (code == null || !code.get("type").getAsString().equals(type)
                || !code.get("code").getAsString().equals(r.get("code"))) {
            return false;
        }
        Store.list("appCodes").remove(code);
        return true;
    }

    private static Object register(Request r) {
        if (!codeOk(r, "1")) {
            return error("501");
        }
        if (Store.find("users", "username", r.get("username")) != null) {
            return error("107");
        }
        JsonObject invitation = Store.find("invitations", "mobile", r.get("username"));
        JsonObject level = Store.find("memberLevels", "id", invitation == null ? "1" : invitation.get("level").getAsString());
        JsonObject user = AccountApi.newUser(r.get("username"), r.get("password"));
        user.addProperty("devId", r.get("devId"));
        user.addProperty("groupId", level.get("id").getAsString());
        user.addProperty("groupName", level.get("name").getAsString());
        user.addProperty("groupPriority", level.get("priority").getAsString());
        user.addProperty("licenseNum", invitation == null ? "0" : invitation.get("licenseNum").getAsString());
        AccountApi.newToken(user);
        return reply(user);
    }

    private static Object login(Request r) {
        JsonObject user = Store.find("users", "username", r.get("username"));
        if (user == null || !user.get("password").getAsString().equals(r.get("password"))) {
            return error("102");
        }
        user.addProperty("devId", r.get("devId"));
        AccountApi.newToken(user);
        return reply(user);
    }

    private static Object update(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return tokenError(r);
        }
        for (String field : new String[] {"company", "positions", "realname"}) {
            if (r.params.containsKey(field)) {
                user.addProperty(field, r.get(field));
            }
        }
        return reply(user);
    }

    private static Object updateDevId(Request r) {
        JsonObject user = Store.find("users", "username", r.get("username"));
        if (user == null || !codeOk(r, "2")) {
            return error("501");
        }
        user.addProperty("devId", r.get("devId"));
        AccountApi.newToken(user);
        return reply(user);
    }

    private static Object findPwd(Request r) {
        JsonObject user = Store.find("users", "username", r.get("username"));
        if (user == null || !codeOk(r, "3")) {
            return Store.json("result", "fail", "errorCode", "501");
        }
        user.addProperty("password", r.get("password"));
        return Store.json("result", "success");
    }

    /** Multipart: uploadFile and token. The picture is kept in the Store's files. */
    private static Object uploadAvatar(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return tokenError(r);
        }
        byte[] image = r.files.get("uploadFile");
        if (image == null) {
            return error("500");
        }
        String raw = Store.saveFile("/upload/avatar/", image).substring(1);
        user.addProperty("userImg", raw);
        user.addProperty("userImgThumb", raw);
        return Store.json("100x100", raw, "raw", raw);
    }

    private static Object myInviter(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return tokenError(r);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : Store.list("invitations")) {
            JsonObject invitation = e.getAsJsonObject();
            if (invitation.get("inviterId").getAsString().equals(user.get("id").getAsString())) {
                JsonObject item = invitation.deepCopy();
                item.addProperty("isLogin", String.valueOf(Store.find("users", "username", invitation.get("mobile").getAsString()) != null));
                list.add(item);
            }
        }
        return Store.json("inviterList", list);
    }

    /** Plain text "invited/licensed", shown as it comes. */
    private static Object inviterCount(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return tokenError(r);
        }
        String count = user.get("inviterNum").getAsString() + "/" + user.get("licenseNum").getAsString();
        return new PortalServer.Reply("text/plain; charset=utf-8", count.getBytes(StandardCharsets.UTF_8));
    }

    private static Object levels(Request r) {
        if (user(r) == null) {
            return tokenError(r);
        }
        return Store.json("groups", Store.list("memberLevels"));
    }

    private static Object invite(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return tokenError(r);
        }
        if (Store.find("users", "username", r.get("mobile")) != null || Store.find("invitations", "mobile", r.get("mobile")) != null) {
            return error("107");
        }
        JsonObject invitation = new JsonObject();
        invitation.addProperty("inviterId", user.get("id").getAsString());
        for (String field : new String[] {"realname", "company", "mobile", "licenseNum", "level"}) {
            invitation.addProperty(field, r.get(field));
        }
        Store.list("invitations").add(invitation);
        user.addProperty("inviterNum", String.valueOf(user.get("inviterNum").getAsInt() + 1));
        return reply(user);
    }

    private static JsonObject user(Request r) {
        return AccountApi.userByToken(r.get("token"));
    }

    /** 105 when no token was sent, 106 when the token is no one's. */
    static String tokenError(Request r) {
        return error(r.get("token").isEmpty() ? "105" : "106");
    }

    private static String error(String code) {
        return Store.json("errorCode", code);
    }

    /** The user as the app keeps it: everything but the password and device. */
    private static String reply(JsonObject user) {
        JsonObject reply = user.deepCopy();
        reply.remove("password");
        reply.remove("devId");
        return reply.toString();
    }
}
