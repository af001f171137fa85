/*
 * Robolectric tests that drive the account screens through their views. Results are checked in
 * three places: the toast text, the user kept by DAO, and rows in Store's appCodes and users
 * lists. The screens covered are registration in CheckActivity and RegisterActivity, filling in
 * the person message, authorising a device through the two ChangePhone screens, and the three
 * ChangePassword steps, each reached through the Intent the previous screen started. A code is
 * read back from the store with issuedCode, so each test waits for the appCodes row before typing
 * it.
 */
package com.dorreria.guwen;

import static com.dorreria.guwen.OldApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dorreria.db.DAO;
import com.dorreria.domain.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.portal.Store;

/** Registration (CheckActivity), the person message after it, a new device's authorisation. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Test
    public void checkRegistersWithTheIssuedCode() throws Exception {
        // A number other than PHONE, so registration is not refused as already taken.
        String phone = "13900000031";
        context();
        CheckActivity a = Robolectric.buildActivity(CheckActivity.class).setup().get();
        TextView getCode = a.findViewById(R.id.get_code_tv);
        type(a, R.id.username_et, phone);
        // Before a code is requested, the get-code text uses the drak_gray colour.
        assertEquals(a.getResources().getColor(R.color.drak_gray), getCode.getCurrentTextColor());
        click(a, R.id.get_code_tv);
        // A text such as 59s shows the countdown has started, and the control must then no longer
        // be clickable.
        await(() -> getCode.getText().toString().matches("\\d+s"));
        assertFalse(getCode.isClickable());
        await(() -> Store.find("appCodes", "username", phone) != null);

        // The checks run in order. Mismatched passwords are reported before the code is looked at,
        // so the wrong code x is only rejected once the two passwords match.
        type(a, R.id.password_et, "pw1");
        type(a, R.id.rep_password_et, "pw2");
        type(a, R.id.code_et, "x");
        click(a, R.id.regist_btn);
        assertEquals("两次密码请相同！", toast());
        type(a, R.id.rep_password_et, "pw1");
        click(a, R.id.regist_btn);
        assertEquals("验证码错误，请重新输入！", toast());
        type(a, R.id.code_et, issuedCode(phone));
        click(a, R.id.regist_btn);
        assertEquals("验证成功！", toast());
        // A successful check keeps the user locally, with the ordinary member group name.
        assertEquals(phone, DAO.getUser(a).getUsername());
        assertEquals("普通会员", DAO.getUser(a).getGroupName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void checkRefusesATakenPhone() throws Exception {
        context();
        CheckActivity a = Robolectric.buildActivity(CheckActivity.class).setup().get();
        // PHONE belongs to an existing user, so even the correct issued code ends in the
        // already-registered message.
        type(a, R.id.username_et, PHONE);
        click(a, R.id.get_code_tv);
        await(() -> Store.find("appCodes", "username", PHONE) != null);
        type(a, R.id.password_et, "pw");
        type(a, R.id.rep_password_et, "pw");
        type(a, R.id.code_et, issuedCode(PHONE));
        click(a, R.id.regist_btn);
        assertEquals("该手机号已注册！", toast());
    }

    @Test
    public void finishPersonMessageKeepsTheFields() throws Exception {
        // Needs a logged-in PHONE user, because the edit is also checked in that user's row in the
        // store.
        logIn();
        FinishPersonMessageActivity a = Robolectric.buildActivity(FinishPersonMessageActivity.class).setup().get();
        type(a, R.id.username_et, "王新");
        // With only the name typed the submit is refused; the company and position fields must be
        // filled as well.
        click(a, R.id.submit_btn);
        assertEquals("请先完善信息！", toast());
        type(a, R.id.company_et, "数据中心");
        type(a, R.id.work_et, "分析师");
        click(a, R.id.submit_btn);
        assertEquals("修改成功！", toast());
        User user = DAO.getUser(a);
        // The three fields land in the local user, and the company also lands in the store's users
        // row.
        assertEquals("王新 数据中心 分析师", user.getRealname() + " " + user.getCompany() + " " + user.getPositions());
        assertEquals("数据中心", Store.find("users", "username", PHONE).get("company").getAsString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void changePhoneAuthorisesThisDevice() throws Exception {
        context();
        // The phone number arrives as the phoneNo extra and must appear in the note text.
        Intent start = new Intent(context(), ChangePhone1Activity.class).putExtra("phoneNo", PHONE);
        ChangePhone1Activity one = Robolectric.buildActivity(ChangePhone1Activity.class, start).setup().get();
        assertTrue(((TextView) one.findViewById(R.id.note_tv)).getText().toString().contains(PHONE));
        click(one, R.id.get_code_btn);
        // Pressing get-code starts step two and finishes step one; that same Intent then builds
        // step two, so the phone is carried along.
        Intent next = shadowOf(one).getNextStartedActivity();
        assertEquals(ChangePhone2Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(one.isFinishing());

        ChangePhone2Activity two = Robolectric.buildActivity(ChangePhone2Activity.class, next).setup().get();
        // Step two requests a code as it opens. The first code is kept to show that resending
        // replaces it.
        await(() -> Store.find("appCodes", "username", PHONE) != null);
        String first = issuedCode(PHONE);
        TextView resend = two.findViewById(R.id.rep_send_tv);
        click(two, R.id.rep_send_tv);
        // The resend label must count down and a different code must be stored before the old code
        // is tried.
        await(() -> resend.getText().toString().matches("已重新发送　\\d+s") && !first.equals(issuedCode(PHONE)));
        assertFalse(resend.isClickable());

        // The superseded code is rejected; only the latest issued code authorises the device.
        type(two, R.id.code_et, first);
        click(two, R.id.set_code_btn);
        assertEquals("验证码错误，请重新输入！", toast());
        type(two, R.id.code_et, issuedCode(PHONE));
        click(two, R.id.set_code_btn);
        assertEquals("授权成功！", toast());
        // Authorising copies the token from the store's users row into the local user.
        assertEquals(Store.find("users", "username", PHONE).get("token").getAsString(), DAO.getUser(two).getToken());
        assertTrue(two.isFinishing());
    }

    @Test
    public void registerCountsDownAndGoesOnToThePersonMessage() throws Exception {
        String phone = "13900000032";
        context();
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The agreement link opens XyActivity before registration begins.
        click(a, R.id.xy_tv);
        assertEquals(XyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        TextView getCode = a.findViewById(R.id.get_code_tv);
        type(a, R.id.username_et, phone);
        click(a, R.id.get_code_tv);
        await(() -> getCode.getText().toString().matches("\\d+s") && Store.find("appCodes", "username", phone) != null);
        assertFalse(getCode.isClickable());
        type(a, R.id.password_et, "pw");
        type(a, R.id.rep_password_et, "pw");
        type(a, R.id.code_et, issuedCode(phone));
        click(a, R.id.regist_btn);
        // Unlike CheckActivity, a successful registration here moves on to
        // FinishPersonMessageActivity.
        assertEquals("注册成功！", toast());
        assertEquals(phone, DAO.getUser(a).getUsername());
        assertEquals(FinishPersonMessageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void changePasswordInThreeSteps() throws Exception {
        context();
        ChangePassword one = Robolectric.buildActivity(ChangePassword.class).setup().get();
        type(one, R.id.username_et, PHONE);
        click(one, R.id.send_code_btn);
        // Step two's Intent is taken right after the tap, while the code request may still be
        // running. The wait also checks that the stored code row has type 3.
        Intent next = shadowOf(one).getNextStartedActivity();
        TextView send = one.findViewById(R.id.send_code_btn);
        await(() -> send.getText().toString().matches("\\d+s") && Store.find("appCodes", "username", PHONE) != null
                && "3".equals(Store.find("appCodes", "username", PHONE).get("type").getAsString()));

        // Step two shows the phone number and refuses an empty code before the issued code is
        // typed.
        ChangePassword2 two = Robolectric.buildActivity(ChangePassword2.class, next).setup().get();
        assertTrue(((TextView) two.findViewById(R.id.textView2)).getText().toString().contains(PHONE));
        click(two, R.id.check_btn);
        assertEquals("请输入验证码！", toast());
        type(two, R.id.code_et, issuedCode(PHONE));
        click(two, R.id.check_btn);
        Intent last = shadowOf(two).getNextStartedActivity();

        // A copy of step three's Intent with the code overridden to x checks the empty, mismatched
        // and rejected cases without using the real code.
        ChangePassword3 wrong = Robolectric.buildActivity(ChangePassword3.class, new Intent(last).putExtra("code", "x")).setup().get();
        click(wrong, R.id.submit_btn);
        assertEquals("请输入新密码!", toast());
        type(wrong, R.id.password_et, "newpw");
        type(wrong, R.id.rep_password_et, "newpw2");
        click(wrong, R.id.submit_btn);
        assertEquals("两次密码不同！", toast());
        type(wrong, R.id.rep_password_et, "newpw");
        click(wrong, R.id.submit_btn);
        assertEquals("修改失败，请返回重试！", toast());

        // The untouched Intent carries the accepted code, so the change succeeds and the stored
        // password is updated.
        ChangePassword3 three = Robolectric.buildActivity(ChangePassword3.class, last).setup().get();
        type(three, R.id.password_et, "newpw");
        type(three, R.id.rep_password_et, "newpw");
        click(three, R.id.submit_btn);
        assertEquals("修改成功！", toast());
        assertEquals("newpw", Store.find("users", "username", PHONE).get("password").getAsString());
        Intent home = shadowOf(three).getNextStartedActivity();
        // On success, step three starts WebViewActivity with type 0 and the CLEAR_TOP flag set.
        assertEquals(WebViewActivity.class.getName() + " 0", home.getComponent().getClassName() + " " + home.getStringExtra("type"));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
