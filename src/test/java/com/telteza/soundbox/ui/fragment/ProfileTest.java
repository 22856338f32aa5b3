/*
 * Checks the profile pages of PersonalActivity against CloudStandIn. The edit helper opens an edit
 * page from its profile row, fills the page's fields and saves. Sex and birthday are chosen in
 * popup windows instead. Results are read back from the cloud's login answer and from
 * PersonCenterFragment after PersonalActivity is opened again. Other tests cover an email with a
 * long domain ending, saves answered after the page was left, and avatars taken from the gallery
 * or the camera, then cropped and uploaded.
 */
package com.telteza.soundbox.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.telteza.headend.api.data.HTLoginType;
import com.telteza.headend.manager.IHTUserMng;
import com.telteza.headend.preferences.IHTPreferencesUser;
import com.telteza.soundbox.AppHost;
import com.telteza.soundbox.ui.R;
import com.telteza.soundbox.ui.activity.PersonalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import standin.cloud.AccountApis;
import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private CloudStandIn cloud;

    @Before
    public void setUp() {
        cloud = AppHost.startCloud();
        AppHost.restartDeviceLinks();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** Opens an edit page from the profile page's row, types the text and taps "Save"; waits until it closes. */
    private static void edit(final PersonalActivity my, String row, final Class<? extends BaseFragment> page, int[] fields,
                             String... texts) throws Exception {
        AppHost.tap(my.getFragment(PersonalFragment.class).getView(), row);
        AppHost.idle();
        View v = my.getFragment(page).getView();
        // Only the password page checks that each of its fields hides the typed text.
        if (page == EditPasswardFragment.class) {
            // the typed passwords stay hidden
            for (int id : fields) {
                assertTrue(((EditText) v.findViewById(id)).getTransformationMethod() instanceof PasswordTransformationMethod);
            }
        }
        for (int i = 0; i < fields.length; i++) {
            ((EditText) v.findViewById(fields[i])).setText(texts[i]);
        }
        AppHost.tap(v, "Save");
        // Only the name page asks for confirmation after Save; the other pages save without a
        // dialog.
        if (page == EditNameFragment.class) {
            // "change the name?" - yes
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // The page counts as closed when it has been removed or is no longer visible; if a page
        // rejects its input, it stays open and this wait fails.
        assertTrue(AppHost.waitFor(() -> my.getFragment(page) == null || !my.getFragment(page).isVisible(), 5000));
    }

    @Test
    public void eachFieldIsSavedOnTheCloudAndShownAfterARestart() throws Exception {
        // the account was last logged in on the login screen with its password (the password row shows)
        IHTPreferencesUser.getInstance().setLoginType(HTLoginType.HT_LOGIN.name());
        final PersonalActivity my = AppHost.openPersonal("demo", "demo123");
        View settings = my.findViewById(R.id.iv_setting);
        // iv_setting leads from the personal centre to the profile page whose rows are tapped
        // below.
        AppHost.tapShown(settings);
        AppHost.idle();
        edit(my, "Name", EditNameFragment.class, new int[]{R.id.et_name}, "Dee");
        edit(my, "Email", EditEmailFragment.class, new int[]{R.id.et_email}, "dee@example.org");
        edit(my, "Phone number", EditPhoneFragment.class, new int[]{R.id.et_phone}, "13811112222");
        edit(my, "Introduction", IntroductionFragment.class, new int[]{R.id.et_introduction}, "Likes jazz");
        // The three fields take the current password, the new password and the new password again.
        edit(my, "Password", EditPasswardFragment.class,
                new int[]{R.id.et_original1, R.id.et_original2, R.id.et_confirm}, "demo123", "better-789", "better-789");
        View profile = my.getFragment(PersonalFragment.class).getView();
        AppHost.tap(profile, "Sex");
        // Woman is stored on the cloud as sex 2, as the field check below expects.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rb_woman).performClick();
        assertTrue(AppHost.waitFor(() -> "Woman".equals(AppHost.text(profile, R.id.tv_sex)), 5000));
        AppHost.tap(profile, "Birthday");
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((DatePicker) picker.findViewById(R.id.dp)).updateDate(1995, 4, 6);
        picker.findViewById(R.id.tv_time_ok).performClick();
        assertTrue(AppHost.waitFor(() -> "1995-5-6".equals(AppHost.text(profile, R.id.tv_birthday)), 5000));

        // The login uses the new password, so it succeeds only if the password change reached the
        // cloud.
        String kept = AppHost.cloudGet("demo", "better-789", "/api/userlogin?username=demo&password=better-789");
        // Each field is searched for as exact text in the JSON answer, with no spaces around the
        // colon.
        for (String field : new String[]{"\"nickname\":\"Dee\"", "\"mail\":\"dee@example.org\"", "\"phone\":\"13811112222\"",
                "\"brief\":\"Likes jazz\"", "\"sex\":2", "\"birthday\":\"1995-5-6 12:00:00\""}) {
            assertTrue(field + " in " + kept, kept.contains(field));
        }

        // Opening PersonalActivity again with the new password shows the values as loaded back,
        // not as typed.
        View centre = AppHost.openPersonal("demo", "better-789").getFragment(PersonCenterFragment.class).getView();
        assertEquals("Dee", AppHost.text(centre, R.id.tv_user_name));
        assertEquals("dee@example.org", AppHost.text(centre, R.id.tv_email));
        assertEquals("13811112222", AppHost.text(centre, R.id.tv_phone));
        assertEquals("Likes jazz", AppHost.text(centre, R.id.tv_info));
        assertEquals("Woman", AppHost.text(centre, R.id.tv_sex));
        assertEquals("1995-5-6", AppHost.text(centre, R.id.tv_birthday));
    }

    @Test
    public void anEmailWhoseDomainEndsInALongWordIsSaved() throws Exception {
        final PersonalActivity my = AppHost.openPersonal("demo", "demo123");
        AppHost.tapShown(my.findViewById(R.id.iv_setting));
        AppHost.idle();
        // The edit helper waits for the page to close, so an address the page refused would fail
        // there before the cloud is checked.
        edit(my, "Email", EditEmailFragment.class, new int[]{R.id.et_email}, "dee@example.online");
        String kept = AppHost.cloudGet("demo", "demo123", "/api/userlogin?username=demo&password=demo123");
        assertTrue(kept, kept.contains("\"mail\":\"dee@example.online\""));
    }

    /** The user taps "Save" and goes back before the cloud answers: the answer is kept and nothing fails. */
    @Test
    public void aNameOrPasswordAnsweredAfterThePageWasLeftIsKept() throws Exception {
        IHTPreferencesUser.getInstance().setLoginType(HTLoginType.HT_LOGIN.name());
        final PersonalActivity my = AppHost.openPersonal("demo", "demo123");
        AppHost.tapShown(my.findViewById(R.id.iv_setting));
        AppHost.idle();
        AppHost.tap(my.getFragment(PersonalFragment.class).getView(), "Name");
        AppHost.idle();
        View v = my.getFragment(EditNameFragment.class).getView();
        ((EditText) v.findViewById(R.id.et_name)).setText("Dee");
        AppHost.tap(v, "Save");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Back is pressed right after the name is confirmed, before the cloud has answered; the
        // preference polled next shows that the late answer was still applied.
        my.onBackPressed();
        assertTrue(AppHost.waitFor(() -> "Dee".equals(IHTPreferencesUser.getInstance().getUserNickName()), 5000));

        AppHost.tap(my.getFragment(PersonalFragment.class).getView(), "Password");
        AppHost.idle();
        v = my.getFragment(EditPasswardFragment.class).getView();
        ((EditText) v.findViewById(R.id.et_original1)).setText("demo123");
        ((EditText) v.findViewById(R.id.et_original2)).setText("better-789");
        ((EditText) v.findViewById(R.id.et_confirm)).setText("better-789");
        AppHost.tap(v, "Save");
        // Back is pressed right after Save on the password page; the stored password must still
        // change, and the profile page must be the one left showing.
        my.onBackPressed();
        assertTrue(AppHost.waitFor(() -> "better-789".equals(IHTPreferencesUser.getInstance().getUserPassword()), 5000));
        assertTrue(my.getFragment(PersonalFragment.class).isVisible());
    }

    private static byte[] png(int color) {
        // Builds a 40 by 40 bitmap filled with one colour and encodes it as PNG; because PNG is
        // lossless, the quality of 100 is ignored.
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Answers the activity the centre started last (camera, gallery or crop) with the given result. */
    private static Intent answer(Activity my, String action, Intent result) {
        // The intent the activity started last must exist and carry the expected action.
        // receiveResult then answers it with RESULT_OK and the given data, and idle runs any work
        // posted in response.
        Intent asked = shadowOf(my).getNextStartedActivity();
        assertNotNull(asked);
        assertEquals(action, asked.getAction());
        shadowOf(my).receiveResult(asked, Activity.RESULT_OK, result);
        AppHost.idle();
        return asked;
    }

    private static Intent cropped(int color) {
        // A crop result carries a 100 by 100 bitmap in the "data" extra.
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return new Intent().putExtra("data", b);
    }

    @Test
    public void avatarFromGalleryOrCameraIsCroppedUploadedAndKept() throws Exception {
        // Camera and storage permissions are granted first, so neither path stops to ask the user
        // for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final PersonalActivity my = AppHost.openPersonal("demo", "demo123");
        // gallery
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Registering the PNG for this Uri means that when the app reads the picked picture, it
        // gets these red pixels.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picture, new ByteArrayInputStream(png(Color.RED)));
        my.findViewById(R.id.iv_user_icon).performClick();
        // The picture dialog's rows are chosen by their label; this one is the gallery row.
        AppHost.clickRow(AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打开相册"));
        answer(my, Intent.ACTION_PICK, new Intent().setData(picture));
        // After the pick the app starts a crop activity, and the cropped bitmap it returns is what
        // gets uploaded.
        answer(my, "com.android.camera.action.CROP", cropped(Color.RED));
        // The first upload is expected to end up as id=1 in the head image URL, and the camera
        // upload below as id=2.
        assertTrue(AppHost.waitFor(() -> IHTUserMng.getInstance().getHeadImg().contains("id=1"), 15000));
        // camera
        my.findViewById(R.id.iv_user_icon).performClick();
        AppHost.clickRow(AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照"));
        Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        answer(my, MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", photo));
        answer(my, "com.android.camera.action.CROP", cropped(Color.BLUE));
        assertTrue(AppHost.waitFor(() -> IHTUserMng.getInstance().getHeadImg().contains("id=2"), 15000));

        // Logging in again reloads the user, and the head image must still point at the second
        // upload.
        AppHost.openPersonal("demo", "demo123");
        String url = IHTUserMng.getInstance().getHeadImg();
        assertTrue(url, url.endsWith("id=2"));
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // The stored image must match, byte for byte, the same blue 100 by 100 crop encoded as PNG
        // with quality 30.
        cropped(Color.BLUE).<Bitmap>getParcelableExtra("data").compress(Bitmap.CompressFormat.PNG, 30, sent);
        assertArrayEquals(sent.toByteArray(), AccountApis.image(url));
    }
}
