/*
 * Tests LoginActivity with the PHONE account. The password kept in Store's users row logs in,
 * keeps the user with its group name and finishes the screen. Any other password shows the error
 * toast and keeps no user.
 */
package com.dorreria.guwen;

import static com.dorreria.guwen.OldApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorreria.db.DAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.portal.Store;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Fills both fields and taps login without waiting; callers check the toast next.
     */
    private LoginActivity logIn(String password) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.username_et, PHONE);
        type(a, R.id.password_et, password);
        click(a, R.id.login_btn);
        return a;
    }

    @Test
    public void rightPasswordKeepsTheUser() throws Exception {
        context();
        LoginActivity a = logIn(Store.find("users", "username", PHONE).get("password").getAsString());
        assertEquals("登录成功！", toast());
        assertEquals(PHONE, DAO.getUser(a).getUsername());
        assertEquals("钻石会员", DAO.getUser(a).getGroupName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheError() throws Exception {
        context();
        LoginActivity a = logIn("wrong");
        assertEquals("手机号或密码错误！", toast());
        assertNull(DAO.getUser(a));
    }
}
