/*
 * Part of the portal server stand-in (see PortalServer): accounts, login tokens, captcha and SMS
 * codes.
 */
package stub.portal;

public class AccountApi {
    static void register() {
    }
}
