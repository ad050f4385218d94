/*
 * Drives the profile-completion screen and the picture gallery end to end under Robolectric, with
 * a fake media store provider registered under the MediaStore authority. Each test mounts external
 * storage, registers Media and writes picture files with matching rows, then logs in a registered
 * doctor through the login and status screens to reach the profile screen. Each helper opens the
 * next screen from the intent the previous one started, and hands the result back explicitly with
 * receiveResult. A test must set the media field before gallery() reads its row count, and must
 * record the current sheet before the tap that opens a new one.
 */
package com.garneno.hol.android.jkda.wys.login;

import static com.garneno.hol.android.jkda.wys.login.Screens.click;
import static com.garneno.hol.android.jkda.wys.login.Screens.next;
import static com.garneno.hol.android.jkda.wys.login.Screens.open;
import static com.garneno.hol.android.jkda.wys.login.Screens.pref;
import static com.garneno.hol.android.jkda.wys.login.Screens.toast;
import static com.garneno.hol.android.jkda.wys.login.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.garneno.android.platform.Looping;
import com.garneno.hol.android.jkda.wys.Backend;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.choisePicture.ChoisePictureActivity;
import com.garneno.hol.android.jkda.wys.choisePicture.PictureBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

/**
 * Robolectric runs the activities, popups, toasts, dialogs and the content provider inside the
 * JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class PerfectInformationTest {

    /** The phone's media store (the host's part): the image rows inserted, newest first. */
    public static class Media extends ContentProvider {
        /**
         * Rows are kept in insert order, and the row at index i has id i + 1, matching the URI
         * insert returns: the third insert yields id 3 and is stored at index 2.
         */
        final List<ContentValues> rows = new ArrayList<ContentValues>();
        /** A query waits here while a test holds it (a slow store); scan is the last querying thread. */
        final Semaphore open = new Semaphore(1);
        /**
         * Set before the query blocks on open, so a test holding the permit can see that a scan
         * has started and on which thread. It is volatile because the query runs on a thread other
         * than the one polling it.
         */
        volatile Thread scan;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Recorded first, so tests can wait for a scan to begin even while it is blocked just
            // below.
            scan = Thread.currentThread();
            // The query acquires and then releases at once: a free permit passes straight through,
            // but a permit held by the test parks the query here until the test releases it.
            open.acquireUninterruptibly();
            open.release();
            MatrixCursor cursor = new MatrixCursor(columns);
            // Walks from the last row back, so the newest insert comes first: with a, b, c
            // inserted, positions 0, 1 and 2 are c, b and a.
            for (int i = rows.size() - 1; i >= 0; i--) {
                // With selection args, only rows whose MIME type is among them are returned; null
                // args return every row.
                if (args == null || Arrays.asList(args).contains(rows.get(i).getAsString(MediaStore.Images.Media.MIME_TYPE))) {
                    Object[] row = new Object[columns.length];
                    for (int c = 0; c < columns.length; c++) {
                        // The id column is computed from the index rather than stored; any other
                        // column the row lacks comes back null from ContentValues.get.
                        row[c] = MediaStore.Images.Media._ID.equals(columns[c]) ? i + 1 : rows.get(i).get(columns[c]);
                    }
                    cursor.addRow(row);
                }
            }
            // The cursor is built fresh on each call, so a rescan sees rows inserted since the
            // last one.
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The values object is kept as given, so tests can read back what the app inserted,
            // such as the DATA of the fourth row after a capture.
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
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
     * Each test sets this from setupContentProvider; gallery() compares the grid count with its
     * rows.
     */
    private Media media;

    /** A picture file on the card (as the camera or another app left it). */
    private static String picture(String path) throws Exception {
        File file = new File(path);
        // Creates DCIM, or the folder the capture URI points into, when it is missing.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // The bytes name the file, so each picture's content differs.
        out.write(("picture " + file.getName()).getBytes("UTF-8"));
        out.close();
        return file.getPath();
    }

    private void inGallery(String name) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, picture(Environment.getExternalStorageDirectory() + "/DCIM/" + name));
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The insert goes through the application's content resolver, so it reaches the Media
        // provider registered under MediaStore.AUTHORITY.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static PopupWindow sheet() {
        // This is the latest popup the application shadow saw; it can be null before any popup, or
        // a dismissed sheet from an earlier step.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Waits for a new photo source sheet (shown after the server's status check) and picks a source. */
    private static void choose(final PopupWindow before, int source) throws Exception {
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The sheet is compared by identity with the one recorded before the tap, so an
                // older sheet that is still the latest is never clicked.
                return sheet() != null && sheet() != before && sheet().isShowing();
            }
        });
        // The source id is looked up inside the sheet's own content view.
        sheet().getContentView().findViewById(source).performClick();
    }

    /** In the gallery screen the profile started: taps the rows, submits (when it shows the button), hands the result back. */
    private void gallery(Activity profile, int... rows) throws Exception {
        // The started intent is reused below as the request key when the result is handed back.
        Intent request = next(profile);
        Activity gallery = open(request);
        final GridView grid = (GridView) gallery.findViewById(R.id.grideView);
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the scan has loaded every row; all rows inserted here are
                // image/jpeg, so the count equals media.rows.size().
                return grid.getAdapter() != null && grid.getAdapter().getCount() == media.rows.size();
            }
        });
        // A visible title-right button marks multi-pick mode; in single-pick mode, a tap on a row
        // ends the screen by itself.
        boolean several = gallery.findViewById(R.id.bt_title_right).getVisibility() == View.VISIBLE;
        if (several) {
            click(gallery, R.id.bt_title_right);
            // Submitting with nothing picked must show a toast and keep the screen open.
            assertEquals("至少选择一张图片", ShadowToast.getTextOfLatestToast());
        }
        for (int row : rows) {
            // Positions are in newest-first order, so in the first test gallery(profile, 1) picks
            // b.jpg out of a, b and c.
            grid.performItemClick(grid.getAdapter().getView(row, null, grid), row, row);
        }
        if (several) {
            click(gallery, R.id.bt_title_right);
        }
        assertTrue(gallery.isFinishing());
        // Delivers the gallery's result code and intent to the profile's onActivityResult for the
        // same request.
        shadowOf(profile).receiveResult(request, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
    }

    private static void awaitLoadingDone() throws Exception {
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog loading = ShadowDialog.getLatestDialog();
                // True once a loading dialog has been shown and then dismissed; a null latest
                // dialog keeps the wait going.
                return loading != null && !loading.isShowing();
            }
        });
    }

    private static String profile() {
        // Reads the stored profile for the logged-in operator id as a JSON string, used to check
        // what the server saved.
        return Backend.call("/mobile/doctor/selectCompleteDrInfo.json", "operatorId", pref("operator_id"));
    }

    /** Logged in, on the registration status screen: opens the profile screen it leads to. */
    private static Activity openProfile(RegistSuccessActivity status) throws Exception {
        click(status, R.id.tv_perfect_information);
        return open(next(status));
    }

    /** Avatar from the gallery, certificates from the camera and the gallery, one dropped, uploaded; a stored one deleted. */
    @Test
    public void completeTheProfileWithPhotos() throws Exception {
        // Storage must be mounted and the provider registered before any picture file or gallery
        // row is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // With three rows, the gallery shows c.jpg, b.jpg and a.jpg at positions 0, 1 and 2.
        inGallery("a.jpg");
        inGallery("b.jpg");
        inGallery("c.jpg");
        String phone = Backend.registeredDoctor("abc123");
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.et_phoneNum, phone);
        type(login, R.id.et_psw, "abc123");
        click(login, R.id.login);
        // A registered but unapproved doctor lands on the status screen after login.
        RegistSuccessActivity status = (RegistSuccessActivity) open(next(login));
        Activity profile = openProfile(status);
        // On a fresh profile, the message and the first example picture show while the base info
        // block stays hidden.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tv_msg1).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.base_info).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.iv_eg1).getVisibility());
        // Submitting with no certificate is refused with a toast.
        assertEquals("请上传资质认证图片", toast(profile, R.id.bt_title_right));

        // Records the current sheet before each tap, so choose() waits for the sheet that this tap
        // opens.
        PopupWindow before = sheet();
        click(profile, R.id.iv_user_photo);
        // Here the tv_camera_pic source leads to the gallery screen, in single-pick mode for the
        // avatar.
        choose(before, R.id.tv_camera_pic);
        gallery(profile, 1);
        awaitLoadingDone();
        // The avatar upload runs behind the loading dialog; afterwards the stored profile holds an
        // avatar_ entry.
        assertTrue(profile(), profile().contains("avatar_"));

        before = sheet();
        click(profile, R.id.iv_eg1);
        choose(before, R.id.tv_take_pic);
        // The camera source starts an image capture with an output URI; no camera runs, so the
        // test writes the file at that path itself.
        Intent camera = next(profile);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        String shot = picture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Returns RESULT_OK with null data, as a capture written to EXTRA_OUTPUT does.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        // The app adds the shot to the media store as the fourth row (index 3 after a, b, c), so
        // it also heads the gallery from now on.
        assertEquals(shot, media.rows.get(3).getAsString(MediaStore.Images.Media.DATA));
        final GridView certificates = (GridView) profile.findViewById(R.id.grideView);
        assertEquals(View.VISIBLE, certificates.getVisibility());
        // The certificate grid appears once it holds the first certificate.
        assertEquals(1, certificates.getAdapter().getCount());

        before = sheet();
        certificates.performItemClick(null, 0, 0);
        choose(before, R.id.tv_camera_pic);
        // The grid now holds the shot, c, b and a at positions 0 to 3; rows 1 and 2 add c.jpg and
        // b.jpg, taking the certificates from 1 to 3.
        gallery(profile, 1, 2);
        assertEquals(3, certificates.getAdapter().getCount());
        // Deleting the first certificate drops a local one before any upload, leaving 2.
        certificates.getAdapter().getView(0, null, certificates).findViewById(R.id.bt_delete).performClick();
        assertEquals(2, certificates.getAdapter().getCount());
        click(profile, R.id.bt_title_right);
        final Activity submitted = profile;
        // Submitting uploads the certificates and finishes the screen; the test waits for that
        // before reading the backend.
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return submitted.isFinishing();
            }
        });
        String saved = profile();
        // A split length of 3 means "serverURL" occurs exactly twice, once per uploaded
        // certificate, and passType is now 2.
        assertTrue(saved, saved.contains("\"passType\":\"2\"") && saved.split("serverURL").length == 3);

        // Reopening from the same status screen loads the two saved certificates from the server.
        final GridView stored = (GridView) openProfile(status).findViewById(R.id.grideView);
        assertEquals(2, stored.getAdapter().getCount());
        stored.getAdapter().getView(0, null, stored).findViewById(R.id.bt_delete).performClick();
        // Deleting a stored certificate goes through the server, so the count drops only after
        // that call returns.
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored.getAdapter().getCount() == 1;
            }
        });
        // One serverURL is left, so the split gives 2 parts.
        assertEquals(2, profile().split("serverURL").length);
    }

    /** The screen recreated while the camera takes a certificate: the capture joins the certificates. */
    @Test
    public void certificateCaptureAfterTheScreenIsRecreated() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.et_phoneNum, Backend.registeredDoctor("abc123"));
        type(login, R.id.et_psw, "abc123");
        click(login, R.id.login);
        RegistSuccessActivity status = (RegistSuccessActivity) open(next(login));
        click(status, R.id.tv_perfect_information);
        // Built with a controller, so the same screen can be recreated while the camera intent is
        // out.
        ActivityController<PerfectInformationActivity> screen =
                Robolectric.buildActivity(PerfectInformationActivity.class, next(status)).setup();
        PopupWindow before = sheet();
        click(screen.get(), R.id.iv_eg1);
        choose(before, R.id.tv_take_pic);
        Intent camera = next(screen.get());
        // Writes the capture where the camera would have.
        picture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The activity instance is replaced; the result goes to the new instance from
        // screen.get(), and the capture must still land among the certificates.
        screen.recreate();
        shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, null);
        GridView certificates = (GridView) screen.get().findViewById(R.id.grideView);
        assertEquals(View.VISIBLE, certificates.getVisibility());
        // The one certificate is the capture, since this test inserts no gallery rows.
        assertEquals(1, certificates.getAdapter().getCount());
    }

    /** The gallery on a slow store: submit before the first scan, a cell shown again, a tap while it rescans, left while it scans. */
    @Test
    public void theGalleryStaysUsableWhileItScans() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        inGallery("a.jpg");
        inGallery("b.jpg");
        // Holding the only permit makes the gallery's first query block inside Media.query.
        media.open.acquire();
        Intent request = new Intent(RuntimeEnvironment.getApplication(), ChoisePictureActivity.class);
        ActivityController<ChoisePictureActivity> gallery = Robolectric.buildActivity(ChoisePictureActivity.class,
                request.putExtra("PICTURE_BUNDLE", new Bundle())).setup();
        // Waits until the query has started and is blocked.
        Looping.until(() -> media.scan != null);
        // Submitting while the list is still empty shows a toast instead of failing.
        click(gallery.get(), R.id.bt_title_right);
        assertEquals("至少选择一张图片", ShadowToast.getTextOfLatestToast());
        // Lets the blocked scan finish, after which both rows load.
        media.open.release();
        final GridView grid = (GridView) gallery.get().findViewById(R.id.grideView);
        Looping.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

        // This view is reused below as convertView for another row.
        View cell = grid.getAdapter().getView(0, null, grid);
        grid.performItemClick(cell, 0, 0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Row 1 reuses the first cell; its checkbox must show row 1's state, not what the cell
        // last showed for row 0.
        assertFalse(((CheckBox) grid.getAdapter().getView(1, cell, grid).findViewById(R.id.checkbox)).isChecked());

        // Remembers the first scan thread, so the rescan can be detected by a change of thread.
        final Thread first = media.scan;
        media.open.acquire();
        // Pausing and resuming starts a new query, which blocks on the held permit.
        gallery.pause().resume();
        Looping.until(() -> media.scan != first);
        // A tap while the rescan is blocked still acts on the loaded list: position 0 is b.jpg,
        // the newest row, and the result carries it.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        click(gallery.get(), R.id.bt_title_right);
        ArrayList<PictureBean> chosen = shadowOf(gallery.get()).getResultIntent().getParcelableArrayListExtra("PICTURES");
        assertTrue(chosen.get(0).getLocalURL().endsWith("/b.jpg"));

        // The screen is destroyed while its rescan is still blocked.
        gallery.pause().stop().destroy();
        final List<Throwable> crashes = new ArrayList<Throwable>();
        // Any exception the scan thread throws after the release is collected here.
        media.scan.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        media.open.release();
        // The join waits for the scan to end, so every crash is recorded before the check.
        media.scan.join();
        // An empty list means the late scan finished without throwing after the screen was gone.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }
}
