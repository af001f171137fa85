package com.dorreria.guwen;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.dorreria.db.DAO;
import com.dorreria.domain.User;
import com.dorreria.utils.GsonUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stub.portal.PortalServer;
import stub.portal.Store;

/** Test helpers for the older version's screens: the stand-in, a kept user, waiting for replies. */
final class OldApp {
    /** The stand-in's own user for these tests (seed data). */
    static final String PHONE = "13900000020";

    static Context context() throws Exception {
        PortalServer.start();
        return RuntimeEnvironment.getApplication();
    }

    /** Keeps the stand-in's user PHONE in the DAO, as a login would. */
    static User logIn() throws Exception {
        Context context = context();
        User user = GsonUtil.getObj(Store.find("users", "username", PHONE).toString(), User.class);
        DAO.insterUser(context, user);
        return user;
    }

    /** The code the stand-in issued to this phone. */
    static String issuedCode(String phone) {
        return Store.find("appCodes", "username", phone).get("code").getAsString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks the view; toast() then gives the toast that follows. */
    static void click(Activity a, int id) {
        ShadowToast.reset();
        assertTrue(a.findViewById(id).performClick());
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    static void await(BooleanSupplier done) throws InterruptedException {
        assertTrue(Screens.idleUntil(done));
    }

    /** Waits for a toast since the last click and returns its text. */
    static String toast() throws InterruptedException {
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
