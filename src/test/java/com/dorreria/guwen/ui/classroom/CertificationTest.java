/*
 * Robolectric test of the certification form. The form is submitted once per check, and after each
 * refusal the field it names is filled in. The two photo rows are filled by picking through the
 * app's own image picker. The test ends with a certification that the server's Store accepts. A
 * fixed image, the only file written into DCIM, is picked for both photo rows and is read back
 * byte for byte from the URL the server recorded.
 */
package com.dorreria.guwen.ui.classroom;

import static com.dorreria.guwen.ui.classroom.Classroom.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dorreria.guwen.R;
import com.dorreria.guwen.Screens;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.portal.Store;

@RunWith(RobolectricTestRunner.class)
public class CertificationTest {
    /**
     * Fixed image bytes, written to DCIM and compared with what the server later serves.
     */
    private static final byte[] PHOTO = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /** Picks the photo in the image picker the button opens and hands the pick back, as the system does. */
    private static void pickPhoto(Activity form, int button) {
        Screens.click(form, button);
        Intent picker = Screens.nextStarted(form);
        Activity grid = Screens.start(picker);
        // The picker's GridView is reached by position: the content root's first child, then its
        // second child, then that child's first child; a change to the picker's layout breaks this
        // path.
        ViewGroup root = (ViewGroup) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) ((ViewGroup) root.getChildAt(1)).getChildAt(0)).performItemClick(null, 0, 0);
        // The picker's own result code and intent are delivered to the form the way the system
        // delivers an activity result.
        shadowOf(form).receiveResult(picker, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
    }

    /** Each check in order, the two photos uploaded (and served), the server's refusal shown, then a certification that closes the form. */
    @Test
    public void checksUploadsAndCertifies() throws Exception {
        logIn(ZHANG);
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "card.png");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), PHOTO);
        Activity form = Screens.start(Certification_Avtivity.class);

        // Each row holds the toast expected on submit, the id name of the view to fix, and the
        // value to enter; a bad phone and a bad card number are entered first so that their format
        // checks are seen too.
        String[][] steps = {{"请输入您的姓名", "edit_name", "张研"}, {"请输入您的身份证", "edit_card", "110101199001011234"},
                {"请输入您的手机号", "edit_phone", "12345"}, {"您输入的手机号格式不正确", "edit_phone", "13800000001"},
                {"请上传手持身份证照片", "lin_pz1", ""}, {"请上传独立身份证照片", "lin_pz2", ""},
                {"请输入您的开户行", "edit_bank", "建设银行"}, {"请输入您的银行卡", "edit_bankcard", "6222020200112233440"},
                {"请输入正确的银行卡号", "edit_bankcard", "6222020200112233446"}};
        for (String[] step : steps) {
            assertEquals(step[0], toastAfter(form, R.id.tv_submit));
            // Ids are looked up by name so the table can hold plain strings.
            int id = form.getResources().getIdentifier(step[1], "id", form.getPackageName());
            // Photo rows are filled by picking instead of typing, and the loop moves on only once
            // the row's status text shows the upload finished.
            if (step[1].startsWith("lin_pz")) {
                pickPhoto(form, id);
                TextView state = form.findViewById(id == R.id.lin_pz1 ? R.id.tv_ms1 : R.id.tv_ms2);
                assertTrue(Screens.idleUntil(() -> state.getText().toString().equals("上传成功")));
            } else {
                ((TextView) form.findViewById(id)).setText(step[2]);
            }
        }

        // An empty token makes an otherwise complete submit ask for a login, and the form stays
        // open.
        logIn("");
        assertEquals("请先登录", toastAfter(form, R.id.tv_submit));
        assertFalse(form.isFinishing());
        logIn(ZHANG);
        Screens.click(form, R.id.tv_submit);
        // With the token restored, the submit closes the form and marks ZHANG's server user as
        // certified; the certification record with userid 1 stores a hand-held card URL that
        // serves the exact photo bytes.
        assertTrue(Screens.idleUntil(form::isFinishing));
        assertTrue(Store.find("users", "token", ZHANG).get("certified").getAsBoolean());
        try (InputStream served = new URL(Store.find("certifications", "userid", "1").get("handidcard").getAsString()).openStream()) {
            assertArrayEquals(PHOTO, served.readAllBytes());
        }
    }
}
