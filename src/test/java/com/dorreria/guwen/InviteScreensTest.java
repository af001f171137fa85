/*
 * Tests the invitation screens against Store: MyInviteActivity's list and its second tab, and the
 * switch to LoginActivity when the saved token is unknown to the server. It also tests
 * NewInviteActivity's level popup, contact pick, its field checks in order, and the final send.
 * The nested ContentProvider serves the contact and phone rows that the contact pick reads.
 */
package com.dorreria.guwen;

import static com.dorreria.guwen.OldApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorreria.db.DAO;
import com.dorreria.domain.User;
import com.dorreria.utils.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stub.portal.Store;

/** My invitations (two tabs) and a new invitation. */
@RunWith(RobolectricTestRunner.class)
public class InviteScreensTest {

    /** The phone book: one contact with one number. */
    public static class Contacts extends ContentProvider {
        /**
         * Answers every query by path: a /contacts path gets one named contact with id 5, and any
         * other path gets a single phone number row.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c;
            if (uri.getPath().startsWith("/contacts")) {
                c = new MatrixCursor(new String[] {ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID});
                c.addRow(new Object[] {"赵新", "5"});
            } else {
                c = new MatrixCursor(new String[] {Phone.NUMBER});
                // The number contains a space and a tab, so the screen must strip whitespace; the
                // phone field later reads as 11 plain digits.
                c.addRow(new Object[] {"139 0000\t0041"});
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Builds the row view for a position straight from the adapter and reads its text1, so rows
     * are checked without any layout pass.
     */
    private static String row(ListView lv, int position) {
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void myInviteSplitsTheInviteesByJoined() throws Exception {
        logIn();
        MyInviteActivity a = Robolectric.buildActivity(MyInviteActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        // The first tab waits for the list to fill; after tapping suc_invite, the list holds
        // exactly one different invitee.
        await(() -> lv.getAdapter().getCount() > 0);
        assertEquals("李知", row(lv, 0));
        click(a, R.id.suc_invite);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("张研", row(lv, 0));
    }

    @Test
    public void badTokenOpensLogin() throws Exception {
        // Stores a user whose token the server does not know; both screens must respond by
        // starting LoginActivity.
        DAO.insterUser(context(), GsonUtil.getObj("{\"token\":\"gone\",\"licenseNum\":\"1\",\"inviterNum\":\"0\"}", User.class));
        MyInviteActivity my = Robolectric.buildActivity(MyInviteActivity.class).setup().get();
        await(() -> shadowOf(my).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
        NewInviteActivity invite = Robolectric.buildActivity(NewInviteActivity.class).setup().get();
        await(() -> shadowOf(invite).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Taps send and requires the expected toast, so each step of the chain names the first field
     * that is still wrong.
     */
    private static void sendFor(Activity a, String toast) throws Exception {
        click(a, R.id.send_tv);
        assertEquals(toast, toast());
    }

    @Test
    public void newInviteChecksEachFieldAndSends() throws Exception {
        User user = logIn();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        NewInviteActivity a;
        ListView levels;
        // The lock is held while the popup opens, so the list can be asserted empty before the
        // levels load; once the lock is released, three levels arrive.
        synchronized (Store.class) { // the stand-in answers once the level list is open
            a = Robolectric.buildActivity(NewInviteActivity.class).setup().get();
            click(a, R.id.level_et);
            levels = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
            ShadowLooper.idleMainLooper();
            assertEquals(0, levels.getChildCount());
        }
        await(() -> levels.getChildCount() == 3);
        // The remaining count is licenseNum minus inviterNum; for example, 5 licences with 2 used
        // shows 3.
        int inviterNum = Integer.parseInt(user.getInviterNum());
        assertEquals(String.valueOf(Integer.parseInt(user.getLicenseNum()) - inviterNum), text(a, R.id.count_tv));
        assertEquals("普通会员0", text(a, R.id.level_et) + text(a, R.id.inviter_count_et));
        // Picking the third level changes the level text, fills 3 as the invite count and shows
        // the count row.
        levels.performItemClick(levels.getChildAt(2), 2, 2);
        assertEquals("钻石会员3", text(a, R.id.level_et) + text(a, R.id.inviter_count_et));
        assertEquals(View.VISIBLE, a.findViewById(R.id.invite_count_ll).getVisibility());

        click(a, R.id.add_btn);
        // The add button asks for a contact with ACTION_PICK. Answering with contact 5 makes the
        // screen query the provider above for the number.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/5")));
        assertEquals("13900000041", text(a, R.id.mobile_phone_et));

        // Fields are cleared or filled one at a time, so each send must stop at the next bad
        // field: level, name, phone, 11-digit phone, company, position, count, and then the user's
        // own number.
        type(a, R.id.level_et, "");
        sendFor(a, "请选择会员级别！");
        type(a, R.id.level_et, "钻石会员");
        sendFor(a, "请输入被邀请人姓名！");
        type(a, R.id.name_et, "赵新");
        type(a, R.id.mobile_phone_et, "");
        sendFor(a, "请输入被邀请人手机号码！");
        type(a, R.id.mobile_phone_et, "1390000");
        sendFor(a, "请正确输入11位手机号码！");
        type(a, R.id.mobile_phone_et, PHONE);
        sendFor(a, "请输入被邀请人公司！");
        type(a, R.id.company_et, "数据中心");
        sendFor(a, "请输入被邀请人职务！");
        type(a, R.id.work_et, "主任");
        type(a, R.id.inviter_count_et, "");
        sendFor(a, "请输入可邀请人数！");
        type(a, R.id.inviter_count_et, "3");
        // PHONE is the logged-in user's own number, so it is refused even though every field is
        // valid.
        sendFor(a, "不可以邀请您本人！");
        type(a, R.id.mobile_phone_et, "13900000041");
        sendFor(a, "邀请成功！");
        // Sending raises the local inviterNum by one and stores the invitation with level 3 and
        // licenseNum 3.
        assertEquals(String.valueOf(inviterNum + 1), DAO.getUser(a).getInviterNum());
        assertEquals("3 3", Store.find("invitations", "mobile", "13900000041").get("level").getAsString() + " "
                + Store.find("invitations", "mobile", "13900000041").get("licenseNum").getAsString());
        assertTrue(a.isFinishing());
    }
}
