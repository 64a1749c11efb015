/*
 * Tests the app's update flow, starting from the settings screen's manual check and answered from
 * the local server's update record. Each test edits the live updateInfo object in the server's
 * seed and relies on the app's next check seeing the change, and restoreRecord writes the seeded
 * values back after each test. offer opens a new settings screen, clicks the check button and
 * waits for the dialog that follows the loading one. The download test also places a file on the
 * server and tells the shadow package manager what the downloaded archive contains.
 */
package org.sydarel;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.sydarel.mvp.presenter.activity.PersonalSettingActivity;
import org.sydarel.update.UpdateChecker;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Update check, download and install against the server's update record and hosted file. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * This is the object inside the server state's seed itself, not a copy, so editing it edits
     * the seed.
     */
    private final JsonObject record = TestServer.get().state().seed.getAsJsonObject("updateInfo");
    /**
     * JUnit makes a new instance for each test, so this snapshot is taken before that test's
     * edits.
     */
    private final JsonObject seeded = record.deepCopy();

    @After
    public void restoreRecord() {
        // Puts back each seeded field's value; a field that a test added and the seed never had
        // stays in the record.
        for (Map.Entry<String, JsonElement> field : seeded.entrySet()) {
            record.add(field.getKey(), field.getValue());
        }
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** A manual check on a new settings screen; returns the dialog that offers the update. */
    private static AlertDialog offer() throws Exception {
        PersonalSettingActivity settings = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        // Remembered so the wait below can tell a newly shown dialog from the last one.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        settings.findViewById(R.id.check_for_update).performClick();
        // ProgressDialog is itself an AlertDialog; it is excluded so the wait ends on the dialog
        // that follows the loading one.
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aNewerVersionIsOfferedAForcedOneCannotBeCancelledAnEqualOneIsUpToDate() throws Exception {
        // the server's record names 1.0, the app's own version; the settings screen checks by hand
        Robolectric.buildActivity(PersonalSettingActivity.class).setup().get().findViewById(R.id.check_for_update).performClick();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(text(R.string.latest_version), ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the loading one, now hidden, so equal versions produced no
        // offer dialog.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(loading instanceof ProgressDialog);
        assertFalse(loading.isShowing());

        // 1.1 is newer than the app's 1.0, so the check now offers the update, with this
        // description as the dialog's message.
        record.addProperty("androidVersion", "1.1");
        record.addProperty("androidDescription", "Faster uploads.");
        AlertDialog offered = offer();
        assertEquals("Faster uploads.", shadowOf(offered).getMessage());
        assertEquals(text(R.string.cancel), offered.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        offered.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The button's dismissal is posted to the main looper; idling runs it before isShowing is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offered.isShowing());

        // The app's own 1.0 is in this list, so the update is forced: the cancel button is hidden,
        // and back or an outside touch cannot cancel the dialog.
        record.addProperty("forceVersions", "0.9,1.0");
        AlertDialog forced = offer();
        assertTrue(forced.isShowing());
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
    }

    /**
     * What the package manager reports for the downloaded file: the app's package name, the given
     * versionCode and a single signer.
     */
    private static PackageInfo archive(int versionCode, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = "org.sydarel";
        info.versionCode = versionCode;
        info.signatures = new Signature[] {signature};
        return info;
    }

    @Test
    public void theDownloadIsCheckedAndHandedToTheInstaller() throws Exception {
        // Random is seeded with 7, so the same 5000 bytes are served on every run.
        byte[] apk = new byte[5000];
        new Random(7).nextBytes(apk);
        TestServer.get().state().files.put("sydarel-1.1.apk", apk);
        record.addProperty("androidVersion", "1.1");
        record.addProperty("downloadLink", System.getProperty("sydarel.baseUrl") + "files/sydarel-1.1.apk");

        // the device: storage mounted, the installed app signed with one key, the archive's details
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        Signature key = new Signature("0a0b0c0d");
        // The installed app's signers; the archive's signer must match them for the install to go
        // ahead.
        packages.getInternalMutablePackageInfo("org.sydarel").signatures = new Signature[] {key};
        // The download's target file; the archive info below is keyed by this exact path.
        String path = app.getExternalCacheDir().getAbsolutePath() + File.separator + "update.apk";
        // versionCode 2 with the same key is the case that reaches the installer.
        packages.setPackageArchiveInfo(path, archive(2, key));

        AlertDialog offered = offer();
        offered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek leaves the intent queued so the next line can take it.
        TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A content URI through the FileProvider authority and its update path, not a file path,
        // which is why the read grant is checked next.
        assertEquals("content://org.sydarel.FileProvider/update/update.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
        assertEquals(text(R.string.begin_download), ShadowToast.getTextOfLatestToast());

        // an older build or another signer never reaches the installer
        packages.setPackageArchiveInfo(path, archive(0, key));
        // Called directly, this works on the file already at path; nothing is downloaded again.
        UpdateChecker.installApk();
        TestServer.waitFor(() -> text(R.string.package_version_too_low).equals(ShadowToast.getTextOfLatestToast()));
        packages.setPackageArchiveInfo(path, archive(2, new Signature("0e0f")));
        UpdateChecker.installApk();
        // The install intent was consumed at the earlier getNextStartedActivity, so null means
        // neither direct installApk call started anything.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
