/*
 * Robolectric tests of the profile screens. Each test logs in through OldApp's helpers, builds the
 * activity, drives its views and checks three things: what the screen shows, the intents it
 * starts, and the user as kept both by DAO on the device and by Store on the server side. The
 * avatar tests follow a chain of dialog item, camera or album intent, crop intent and upload, with
 * each result fed back through the ShadowActivity. The setting test writes a file into cytDownload
 * before the screen starts, so the size row has something to count.
 */
package com.dorreria.guwen;

import static com.dorreria.guwen.OldApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorreria.db.DAO;
import com.dorreria.domain.User;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stub.portal.Store;

/** The person centre: the kept user's fields, the invite count, the avatar, editing one field. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    /**
     * Reads a TextView's current text by id; the cast throws ClassCastException if the id names
     * another kind of view.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void personCenterShowsTheUserAndOpensItsEntries() throws Exception {
        // logIn returns the user it kept, so the expectations below come from that object rather
        // than from literals.
        User user = logIn();
        PersonCenterActivity a = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        // The five fields are joined on both sides so that one assertion covers them all and a
        // mismatch shows the whole line; the phone is compared with PHONE, the same constant used
        // below to find the stored user.
        assertEquals(user.getRealname() + user.getGroupName() + PHONE + user.getCompany() + user.getPositions(),
                text(a, R.id.namep_tv) + text(a, R.id.level_tv) + text(a, R.id.phone_tv)
                        + text(a, R.id.company_tv) + text(a, R.id.work_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.invite_ll).getVisibility());
        // The count is built as inviterNum/licenseNum from the stored user, so values 3 and 10
        // give "3/10"; await polls because the text is expected to arrive after setup, not during
        // it.
        JsonObject stored = Store.find("users", "username", PHONE);
        String count = stored.get("inviterNum").getAsString() + "/" + stored.get("licenseNum").getAsString();
        await(() -> text(a, R.id.invite_tv).equals(count));

        // getNextStartedActivity consumes started intents in order, so each click below is
        // followed by exactly one read.
        ShadowActivity shadow = shadowOf(a);
        click(a, R.id.company_ll);
        Intent edit = shadow.getNextStartedActivity();
        assertEquals(UpdatePersonCenterActivity.class.getName(), edit.getComponent().getClassName());
        // Title and value extras are joined so one check covers both: the literal label followed
        // by the user's company.
        assertEquals("单位" + user.getCompany(), edit.getStringExtra("title") + edit.getStringExtra("value"));
        click(a, R.id.invite_ll);
        assertEquals(MyInviteActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void avatarFromTheAlbumIsCroppedAndUploaded() throws Exception {
        logIn();
        PersonCenterActivity a = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(a);
        click(a, R.id.head_ll);
        // Item 0 of the head dialog leads to the camera, as the asserted action shows; item 1
        // below leads to the album.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Only the cytDownload/IMG_ part of the output Uri is checked; the rest of the file name
        // is not fixed here.
        assertTrue(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().contains("cytDownload/IMG_"));

        click(a, R.id.head_ll);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // The picked file is never written; only its Uri goes back as the album result, and that
        // is enough for the screen to start a crop.
        File picked = new File(a.getCacheDir(), "picked.jpg");
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A real 40x40 JPEG at quality 90 is written to the crop's output path before the crop
        // result arrives, so the upload has an image to read.
        Uri out = crop.getParcelableExtra("output");
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // The crop result carries no data, so the image can come only from the output file written
        // above; in the next test nothing is written there and the upload is refused.
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        // The kept user's userImg changes to a path under upload/avatar/ only after the upload's
        // answer is stored, so it is polled.
        await(() -> DAO.getUser(a).getUserImg().startsWith("upload/avatar/"));
        String raw = DAO.getUser(a).getUserImg();
        // The same path must be on the server's user and, with a leading slash, must be the path
        // of a files record of type image/jpeg.
        assertEquals(raw, Store.find("users", "username", PHONE).get("userImg").getAsString());
        assertEquals("image/jpeg", Store.find("files", "path", "/" + raw).get("type").getAsString());
    }

    @Test
    public void cameraPictureSurvivesRecreationAndACropWithNoDataIsRefused() throws Exception {
        logIn();
        // The controller is kept so the activity can be recreated mid-flow, between starting an
        // intent and getting its result.
        ActivityController<PersonCenterActivity> controller = Robolectric.buildActivity(PersonCenterActivity.class).setup();
        click(controller.get(), R.id.head_ll);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // The activity is recreated while the camera is out, so the output Uri must outlive the
        // old instance for the crop below to reuse it.
        ShadowActivity shadow = shadowOf(controller.recreate().get());
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The crop's input is exactly the Uri the camera was told to write to.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        // A second recreation comes before the crop result; no file was written and the data is
        // null, so the upload-failed toast is expected.
        shadowOf(controller.recreate().get()).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals("上传失败，请重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updatePersonCenterChangesTheOneField() throws Exception {
        User user = logIn();
        // The title and value extras prefill the edit screen in the same way the person centre's
        // rows send them.
        Intent start = new Intent(context(), UpdatePersonCenterActivity.class).putExtra("title", "职务").putExtra("value", "所长");
        UpdatePersonCenterActivity a = Robolectric.buildActivity(UpdatePersonCenterActivity.class, start).setup().get();
        assertEquals("所长", text(a, R.id.value_et));
        // An empty value is refused with a prompt built from the title extra, and nothing is
        // saved.
        type(a, R.id.value_et, "");
        click(a, R.id.save_btn);
        assertEquals("请输入职务！", toast());
        type(a, R.id.value_et, "副所长");
        click(a, R.id.save_btn);
        assertEquals("修改成功！", toast());
        // Only positions changes: realname and company still match the values from before, and the
        // server's positions must match too.
        assertEquals("副所长", DAO.getUser(a).getPositions());
        assertEquals(user.getRealname() + user.getCompany(), DAO.getUser(a).getRealname() + DAO.getUser(a).getCompany());
        assertEquals("副所长", Store.find("users", "username", PHONE).get("positions").getAsString());
        // A successful save finishes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingShowsAndClearsTheCache() throws Exception {
        context();
        File dir = new File(Environment.getExternalStorageDirectory(), "cytDownload");
        dir.mkdirs();
        // 3072 zero bytes make the folder exactly 3KB, the first value the size row must show;
        // after clearing, the row shows 0KB and the folder is empty.
        Files.write(new File(dir, "a.pdf").toPath(), new byte[3072]);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("3KB", text(a, R.id.size_tv));
        click(a, R.id.cache_ll);
        assertEquals("清理成功！", toast());
        assertEquals("0KB", text(a, R.id.size_tv));
        assertEquals(0, dir.list().length);
        click(a, R.id.gx_ll);
        assertEquals("当前是最新版本！", toast());

        // Robolectric does not launch started activities, so the agreement row's intent is started
        // by hand and its web view's last loaded URL is checked.
        click(a, R.id.xy_ll);
        Intent xy = shadowOf(a).getNextStartedActivity();
        XyActivity page = Robolectric.buildActivity(XyActivity.class, xy).setup().get();
        assertEquals("http://www.cyt-portal.example/app/xy.htm", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
