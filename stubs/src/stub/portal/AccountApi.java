/*
 * Part of the portal server stand-in (see PortalServer): accounts, login tokens, captcha and SMS
 * codes. Users live in the Store's "users" list (username = phone); both the new app's /wap/
 * paths and the old app's app/... paths use them. Captcha answers are kept by seriesnum in
 * "captchas", SMS codes the server issued (until used) in "smscodes".
 */
package stub.portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

public class AccountApi {
    private static final Random random = new SecureRandom();
    /** Seven-segment masks of 0-9 (bits: top, top right, bottom right, bottom, bottom left, top left, middle). */
    private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

    static void register() {
        PortalServer.route("/wap/member/userlogin.jsonx", AccountApi::userlogin);
        PortalServer.route("/wap/member/thirdlogin.jsonx", AccountApi::thirdlogin);
        PortalServer.route("/wap/member/userregister.jsonx", AccountApi::userregister);
        PortalServer.route("/wap/member/findPwd.jsonx", AccountApi::findPwd);
        PortalServer.route("/wap/message/getMCodeNew.jsonx", AccountApi::getMCodeNew);
        PortalServer.route("/wap/message/getMCodeImage.jsonx", AccountApi::getMCodeImage);
    }

    /** The user that holds this token, or null for none. */
    public static JsonObject userByToken(String token) {
        return token.isEmpty() ? null : Store.find("users", "token", token);
    }

    /** Issues the user a fresh token and returns it. */
    public static String newToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("token", token);
        return token;
    }

    /** The user's token, issued now when it has none. */
    private static String tokenOf(JsonObject user) {
        String token = user.get("token").getAsString();
        return token.isEmpty() ? newToken(user) : token;
    }

    /** A new user with an empty profile, added to the "users" list. */
    static JsonObject newUser(String username, String password) {
        JsonObject user = new JsonObject();
        user.addProperty("id", Store.nextId("users"));
        user.addProperty("username", username);
        user.addProperty("password", password);
        user.addProperty("token", "");
        for (String field : new String[]{"realname", "company", "positions", "userImg", "userImgThumb"}) {
            user.addProperty(field, "");
        }
        user.addProperty("groupId", "1");
        user.addProperty("groupName", "普通会员");
        user.addProperty("groupPriority", "10");
        user.addProperty("inviterNum", "0");
        user.addProperty("licenseNum", "0");
        Store.list("users").add(user);
        return user;
    }

    private static Object userlogin(Request r) {
        JsonObject user = Store.find("users", "username", r.get("username"));
        if (r.get("username").isEmpty() || user == null) {
            return Store.json("code", "103", "msg", "用户名不存在");
        }
        if (!user.get("password").getAsString().equals(r.get("password"))) {
            return Store.json("code", "104", "msg", "密码不正确");
        }
        return Store.json("code", "200", "msg", "登录成功", "token", tokenOf(user));
    }

    /** A sign-in through WeChat, QQ or Sina: the openid names the user; 201 until it has a phone. */
    private static Object thirdlogin(Request r) {
        String openid = r.get("openid");
        if (openid.isEmpty()) {
            return Store.json("code", "-100", "msg", "授权信息不完整");
        }
        JsonObject user = Store.find("users", "openid", openid);
        if (user == null) {
            user = newUser("", "");
            user.addProperty("openid", openid);
            user.addProperty("userImg", r.get("imgurl"));
            user.addProperty("userImgThumb", r.get("imgurl"));
        }
        boolean profiled = !user.get("username").getAsString().isEmpty();
        return Store.json("code", profiled ? "200" : "201", "msg", profiled ? "登录成功" : "请完善个人信息",
                "token", tokenOf(user));
    }

    private static Object userregister(Request r) {
        String username = r.get("username");
        if (username.isEmpty() || r.get("password").isEmpty()) {
            return Store.json("code", "-100", "msg", "请输入手机号和密码");
        }
        if (Store.find("users", "username", username) != null) {
            return Store.json("code", "-101", "msg", "该手机号已被注册");
        }
        if (!useCode(r.get("code"), "1")) {
            return Store.json("code", "-102", "msg", "验证码不正确或已失效");
        }
        newUser(username, r.get("password"));
        return Store.json("code", "200", "msg", "注册成功");
    }

    private static Object findPwd(Request r) {
        JsonObject user = Store.find("users", "username", r.get("username"));
        if (r.get("username").isEmpty() || user == null) {
            return Store.json("code", "103", "msg", "该手机号未注册");
        }
        if (r.get("password").isEmpty()) {
            return Store.json("code", "-100", "msg", "请输入密码");
        }
        if (!useCode(r.get("code"), "3")) {
            return Store.json("code", "-102", "msg", "验证码不正确或已失效");
        }
        user.addProperty("password", r.get("password"));
        return Store.json("code", "200", "msg", "密码修改成功");
    }

    /** Takes an issued SMS code of this type out of "smscodes"; false when there is none. */
    private static boolean useCode(String code, String type) {
        for (int i = 0; i < Store.list("smscodes").size(); i++) {
            JsonObject issued = Store.list("smscodes").get(i).getAsJsonObject();
            if (issued.get("code").getAsString().equals(code) && issued.get("type").getAsString().equals(type)) {
                Store.list("smscodes").remove(i);
                return true;
            }
        }
        return false;
    }

    /** The SMS code of this type last sent to the device with this seriesnum (each replaces the one before), or null. */
    public static JsonObject issuedCode(String seriesnum, String type) {
        for (JsonElement e : Store.list("smscodes")) {
            JsonObject issued = e.getAsJsonObject();
            if (issued.get("seriesnum").getAsString().equals(seriesnum) && issued.get("type").getAsString().equals(type)) {
                return issued;
            }
        }
        return null;
    }

    /**
     * Sends an SMS code (type 1 register, 3 reset) once the captcha answer for the seriesnum is right.
     * The phone comes RSA-encrypted with a key whose private half is not here, so it is not read;
     * the reply carries only the status; the SMS code is checked here when it comes back.
     */
    private static Object getMCodeNew(Request r) {
        String type = r.get("type");
        if (r.get("username").isEmpty() || !(type.equals("1") || type.equals("3"))) {
            return Store.json("code", "-100", "msg", "参数错误");
        }
        JsonObject captcha = Store.find("captchas", "seriesnum", r.get("seriesnum"));
        if (captcha == null || !captcha.get("answer").getAsString().equals(r.get("msg").trim())) {
            return Store.json("code", "-103", "msg", "计算结果不正确，请点击图片刷新");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        JsonObject issued = issuedCode(r.get("seriesnum"), type);
        if (issued == null) {
            issued = new JsonObject();
            issued.addProperty("seriesnum", r.get("seriesnum"));
            issued.addProperty("type", type);
            Store.list("smscodes").add(issued);
        }
        issued.addProperty("code", code);
        return Store.json("code", "200", "msg", "验证码已发送");
    }

    /** A PNG of a sum "a+b=" drawn for the seriesnum; its answer replaces the one kept before. */
    private static Object getMCodeImage(Request r) throws Exception {
        int a = 1 + random.nextInt(19);
        int b = 1 + random.nextInt(9);
        JsonObject captcha = Store.find("captchas", "seriesnum", r.get("seriesnum"));
        if (captcha == null) {
            captcha = new JsonObject();
            captcha.addProperty("seriesnum", r.get("seriesnum"));
            Store.list("captchas").add(captcha);
        }
        captcha.addProperty("answer", String.valueOf(a + b));

        BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF0F4F8));
        g.fillRect(0, 0, 120, 40);
        g.setColor(new Color(0x1E3A8A));
        g.setStroke(new BasicStroke(3));
        int x = 8;
        for (char c : (a + "+" + b + "=").toCharArray()) {
            if (Character.isDigit(c)) {
                int s = SEGMENTS[c - '0'];
                int[][] lines = {{0, 0, 1, 0}, {1, 0, 1, 1}, {1, 1, 1, 2}, {0, 2, 1, 2}, {0, 1, 0, 2}, {0, 0, 0, 1}, {0, 1, 1, 1}};
                for (int i = 0; i < 7; i++) {
                    if ((s >> i & 1) == 1) {
                        g.drawLine(x + lines[i][0] * 12, 8 + lines[i][1] * 12, x + lines[i][2] * 12, 8 + lines[i][3] * 12);
                    }
                }
            } else if (c == '+') {
                g.drawLine(x, 20, x + 12, 20);
                g.drawLine(x + 6, 14, x + 6, 26);
            } else {
                g.drawLine(x, 16, x + 12, 16);
                g.drawLine(x, 24, x + 12, 24);
            }
            x += 20;
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new PortalServer.Reply("image/png", png.toByteArray());
    }
}
