/*
 * Part of the portal server stand-in (see PortalServer): accounts, login tokens, captcha and SMS
 * codes. Users live in the Store's "users" list (username = phone); both the new app's /wap/
 * paths and the old app's app/... paths use them.
 */
package stub.portal;

import com.google.gson.JsonObject;

import java.util.UUID;

public class AccountApi {
    static void register() {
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
}
