/*
 * Robolectric tests for the lock screen's look. They cover the settings toggles, the background
 * picked from built-in tiles or from the gallery, and the clock font, and check how the preview
 * and the lock overlay show each choice. setUp opens the package-named SharedPreferences that the
 * screens use, so tests seed keys there and read back what the screens wrote. Gallery tests
 * register MediaOnDisk as the media provider over a TemporaryFolder tree. lockScreen() starts
 * CheckAdminService, sends screen-off and returns the overlay view that was added.
 */
package com.evvemex.privacy.phone.lock.photo.password;

import static com.evvemex.privacy.phone.lock.photo.password.AppStart.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evvemex.privacy.phone.lock.photo.password.activity.AlbumImagesActivity;
import com.evvemex.privacy.phone.lock.photo.password.activity.BackgroundActivity;
import com.evvemex.privacy.phone.lock.photo.password.activity.FontStyleActivity;
import com.evvemex.privacy.phone.lock.photo.password.activity.GalleryActivity;
import com.evvemex.privacy.phone.lock.photo.password.activity.Preview2Activity;
import com.evvemex.privacy.phone.lock.photo.password.activity.ScreenLockActivity;
import com.evvemex.privacy.phone.lock.photo.password.activity.SettingsActivity;
import com.evvemex.privacy.phone.lock.photo.password.utils.Share;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/** Lock-screen settings, background, clock font and preview. */
@RunWith(RobolectricTestRunner.class)
public class LockLooksTest {

    /** A media store answering from the image files under one folder, a bucket per sub-folder. */
    public static class MediaOnDisk extends ContentProvider {
        /**
         * Static so the provider instance Robolectric builds can see it; each test assigns it
         * before calling setupContentProvider.
         */
        static File root;

        @Override
        public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            // Only the requested columns are filled, and selection, arguments and sort order are
            // ignored, so every file under root comes back.
            MatrixCursor cursor = new MatrixCursor(projection);
            List<File> files = new ArrayList<>();
            for (File album : root.listFiles()) {
                files.addAll(Arrays.asList(album.listFiles()));
            }
            // Newest modification first; for example b.png at 3,000,000 ms comes before c.png at
            // 2,000,000 and a.png at 1,000,000.
            files.sort(Comparator.comparingLong(File::lastModified).reversed());
            for (File f : files) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    // _id is the 1-based position in the sorted list, _data is the full path, and
                    // any other column gets the album folder's name.
                    row[i] = projection[i].equals("_id") ? String.valueOf(files.indexOf(f) + 1)
                            : projection[i].equals("_data") ? f.getPath() : f.getParentFile().getName();
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Content written into every test image file.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Opened under the package name, the file the screens store their choices in.
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // Share.lst_album_image is static and the album screen fills it, so it is emptied before
        // each test.
        Share.lst_album_image.clear();
    }

    @After
    public void tearDown() {
        // Resets the static service instance after each test, since lockScreen() starts the
        // service.
        CheckAdminService.myInstance = null;
    }

    private Activity open(Class<? extends Activity> cls) {
        return AppStart.create(new Intent(app, cls));
    }

    /** A user's tap, a second after the last one (the screens drop taps closer together). */
    private void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        AppStart.idle();
    }

    private Activity tapTo(Activity from, int id) {
        tap(from.findViewById(id));
        // Returns the activity the tap started, created through AppStart.next.
        return AppStart.next(from);
    }

    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        AppStart.idle();
    }

    /** The lock screen as the lock service shows it when the screen goes off: its overlay view. */
    private View lockScreen() {
        // Turns the lock on first; commit writes it synchronously, so the value is in place before
        // the service runs.
        prefs.edit().putBoolean("SetLockScreen", true).commit();
        // The service is created and started with start id 1 before screen-off is broadcast, so it
        // is running when the broadcast arrives.
        Robolectric.buildService(CheckAdminService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppStart.idle();
        // Creates the activity the service launched, then picks the window view added with the
        // application-overlay type; findFirst().get() throws and fails the test if there is none.
        AppStart.create(shadowOf(app).getNextStartedActivity());
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews().stream()
                .filter(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type == TYPE_APPLICATION_OVERLAY).findFirst().get();
    }

    private static int resOf(ImageView view) {
        // Returns the resource id Robolectric records for the drawable, so backgrounds can be
        // compared by id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String fontOf(View text) {
        // Returns the family name Robolectric records for the typeface; the tests expect the asset
        // path, such as font/font_3.ttf.
        return shadowOf(((TextView) text).getTypeface()).getFontDescription().getFamilyName();
    }

    private File image(String album, String name, long modified) throws Exception {
        // Creates album/name under the temporary root with the given last-modified time, which
        // decides its order in MediaOnDisk.
        File f = new File(tmp.getRoot(), album + "/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), PNG);
        f.setLastModified(modified);
        return f;
    }

    @Test
    public void settingsTogglesStoreAndOpenBackgroundAndFontStyle() {
        Activity settings = tapTo(open(ScreenLockActivity.class), R.id.iv_setting_lock);
        assertTrue(settings instanceof SettingsActivity);
        // Date and time starts checked; one tap on each of the three rows turns it off and turns
        // the hint and the sound on.
        assertTrue(shown(settings, R.id.iv_setting_date_time_check));
        tap(settings.findViewById(R.id.ll_setting_date_time));
        tap(settings.findViewById(R.id.ll_setting_unlockhint));
        tap(settings.findViewById(R.id.ll_setting_unlocksound));
        assertTrue(shown(settings, R.id.iv_setting_date_time_uncheck) && shown(settings, R.id.iv_setting_unlockhint_check)
                && shown(settings, R.id.iv_setting_unlocksound_check));
        assertFalse(prefs.getBoolean("DateAndTime", true));
        assertTrue(prefs.getBoolean("UnlockHint", false) && prefs.getBoolean("UnlockSound", false));

        // With no PIN or pattern stored the lock cannot be turned on: a toast asks for one, the
        // box stays unchecked and no SetLockScreen key is written.
        tap(settings.findViewById(R.id.ll_setting_lock));
        assertEquals("Set Screen Lock First.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(settings, R.id.iv_setting_lock_uncheck));
        assertFalse(prefs.contains("SetLockScreen"));

        assertTrue(tapTo(settings, R.id.ll_setting_background) instanceof BackgroundActivity);
        assertTrue(tapTo(settings, R.id.ll_setting_fontstyle) instanceof FontStyleActivity);
    }

    @Test
    public void settingsShowStoredChoicesAndTheLockNeedsAPassword() {
        // Seeded opposite to the defaults, so the screen must show the stored values and not its
        // own starting state.
        prefs.edit().putBoolean("DateAndTime", false).putBoolean("UnlockHint", true).putBoolean("UnlockSound", true)
                .putString("PinPassword", "1234").commit();
        Activity settings = open(SettingsActivity.class);
        assertTrue(shown(settings, R.id.iv_setting_date_time_uncheck) && shown(settings, R.id.iv_setting_unlockhint_check)
                && shown(settings, R.id.iv_setting_unlocksound_check));
        tap(settings.findViewById(R.id.ll_setting_date_time));
        assertTrue(prefs.getBoolean("DateAndTime", false));
        // With a PIN stored, the lock toggles on and then off, and the preference follows each
        // tap.
        tap(settings.findViewById(R.id.ll_setting_lock));
        assertTrue(shown(settings, R.id.iv_setting_lock_check) && prefs.getBoolean("SetLockScreen", false));
        tap(settings.findViewById(R.id.ll_setting_lock));
        assertTrue(shown(settings, R.id.iv_setting_lock_uncheck));
        assertFalse(prefs.getBoolean("SetLockScreen", true));

        // a pattern of three dots is no password
        prefs.edit().remove("PinPassword").putString("pattern_code", "012").commit();
        // A new screen reads the codes again; with only a three-dot pattern stored, the lock is
        // refused with the same toast as when nothing is set.
        settings = open(SettingsActivity.class);
        tap(settings.findViewById(R.id.ll_setting_lock));
        assertEquals("Set Screen Lock First.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("SetLockScreen", false));
    }

    @Test
    public void builtInBackgroundShowsOnPreviewAndLockScreen() {
        // none chosen yet: pre_2, the one the Background screen marks
        assertEquals(R.drawable.pre_2, resOf(open(Preview2Activity.class).findViewById(R.id.iv_main)));
        // A gallery path is stored first, to check that picking a built-in tile removes it.
        prefs.edit().putString("PinPassword", "1234").putString("selectedImageUri", "/old.png").commit();
        Activity background = open(BackgroundActivity.class);
        tap(background.findViewById(R.id.iv_bg_5));
        // Confirming stores the tile's drawable id, pre_5 for iv_bg_5, under
        // selectedImagebyPosition, removes selectedImageUri and closes the screen.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Your Lock Screen Background is Set.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.pre_5, prefs.getInt("selectedImagebyPosition", 0));
        assertFalse(prefs.contains("selectedImageUri"));
        assertTrue(background.isFinishing());

        assertEquals(R.drawable.pre_5, resOf(open(Preview2Activity.class).findViewById(R.id.iv_main)));
        // The lock overlay shows the same tile as the preview.
        assertEquals(R.drawable.pre_5, resOf(lockScreen().findViewById(R.id.iv_main)));
    }

    @Test
    public void backgroundNoPutsTheMarkerBackAndTheGalleryTileNeedsStorage() throws Exception {
        Activity background = open(BackgroundActivity.class);
        // With nothing stored, the marker is on tile 2; tapping tile 7 moves it there while the
        // dialog is open.
        assertTrue(shown(background, R.id.iv_bg_unselected_2));
        tap(background.findViewById(R.id.iv_bg_7));
        assertTrue(shown(background, R.id.iv_bg_unselected_7) && !shown(background, R.id.iv_bg_unselected_2));
        // Answering No puts the marker back on tile 2, stores nothing and leaves the screen open.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(shown(background, R.id.iv_bg_unselected_2) && !shown(background, R.id.iv_bg_unselected_7));
        assertFalse(prefs.contains("selectedImagebyPosition") || background.isFinishing());

        // a gallery photo in use: no built-in marked, and No leaves none marked
        prefs.edit().putString("selectedImageUri", "/a.png").putInt("selectedImagebyPosition", 0).commit();
        background = open(BackgroundActivity.class);
        tap(background.findViewById(R.id.iv_bg_7));
        answer(AlertDialog.BUTTON_NEGATIVE);
        for (int id : new int[]{R.id.iv_bg_unselected_2, R.id.iv_bg_unselected_7}) {
            assertFalse(shown(background, id));
        }

        // Before permissions are granted, the gallery tile requests write and then read storage
        // instead of opening the gallery.
        tap(background.findViewById(R.id.ivb_bg_from_gallery));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(background).getLastRequestedPermission().requestedPermissions);

        // granted, the tile opens the gallery; an empty media store shows the no-photo image
        AppStart.grantAll();
        MediaOnDisk.root = tmp.newFolder("empty");
        // Registered under the authority media, which the media-store URIs use, so the gallery's
        // queries reach MediaOnDisk.
        Robolectric.setupContentProvider(MediaOnDisk.class, "media");
        Activity gallery = tapTo(background, R.id.ivb_bg_from_gallery);
        assertTrue(gallery instanceof GalleryActivity);
        assertTrue(shown(gallery, R.id.iv_no_photo) && !shown(gallery, R.id.rcv_album));
    }

    @Test
    public void galleryPhotoShowsOnPreviewAndLockScreen() throws Exception {
        // the launch stores the screen height, which sizes the tiles
        prefs.edit().putString("PinPassword", "1234").putInt("selectedImagebyPosition", R.drawable.pre_3)
                .putInt("screen_height", 800).commit();
        // The times give the provider's order: newer at 3,000,000 ms, then the Screens photo at
        // 2,000,000, then older at 1,000,000.
        File older = image("Camera", "a.png", 1_000_000L);
        File newer = image("Camera", "b.png", 3_000_000L);
        image("Screens", "c.png", 2_000_000L);
        // A zero-byte file in Screens, written with the current time, so the provider lists it
        // before all the others.
        Files.write(new File(tmp.getRoot(), "Screens/empty.png").toPath(), new byte[0]);
        MediaOnDisk.root = tmp.getRoot();
        Robolectric.setupContentProvider(MediaOnDisk.class, "media");
        AppStart.grantAll();

        Activity background = open(BackgroundActivity.class);
        Activity gallery = tapTo(background, R.id.ivb_bg_from_gallery);
        RecyclerView albums = gallery.findViewById(R.id.rcv_album);
        // Camera comes first and Screens appears once, even though Screens' zero-byte file leads
        // the provider's rows.
        assertEquals(Arrays.asList("Camera", "Screens"), AppStart.texts(albums));
        ImageView cover = albums.getChildAt(0).findViewById(R.id.iv_album_image);
        // The cover may not be set at once, so the test waits for a drawable before checking that
        // it is a bitmap.
        AppStart.waitFor(() -> cover.getDrawable() != null, 5);
        assertTrue(cover.getDrawable() instanceof BitmapDrawable);

        tap(albums.getChildAt(0));
        Activity photos = AppStart.next(gallery);
        assertTrue(photos instanceof AlbumImagesActivity);
        assertTrue(AppStart.texts(photos.getWindow().getDecorView()).contains("Camera"));
        // Opening the album fills the static list with Camera's paths, newest first: b.png, then
        // a.png.
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), Share.lst_album_image);
        RecyclerView grid = photos.findViewById(R.id.rcv_album_images);
        assertEquals(2, grid.getChildCount());

        tap(grid.getChildAt(0));
        // Confirming the first tile stores its path, sets the position to 0 and closes the album,
        // gallery and background screens.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Your Lock Screen Background is Set.", ShadowToast.getTextOfLatestToast());
        assertEquals(newer.getPath(), prefs.getString("selectedImageUri", null));
        assertEquals(0, prefs.getInt("selectedImagebyPosition", -1));
        assertTrue(photos.isFinishing() && gallery.isFinishing() && background.isFinishing());

        ImageView shown = open(Preview2Activity.class).findViewById(R.id.iv_main);
        // Robolectric records the path a bitmap was decoded from, so both the preview and the
        // overlay must show the stored file.
        assertEquals(newer.getPath(), shadowOf(((BitmapDrawable) shown.getDrawable()).getBitmap()).getCreatedFromPath());
        shown = lockScreen().findViewById(R.id.iv_main);
        assertEquals(newer.getPath(), shadowOf(((BitmapDrawable) shown.getDrawable()).getBitmap()).getCreatedFromPath());
    }

    @Test
    public void chosenFontIsTheClockFontOnPreviewAndLockScreen() {
        prefs.edit().putString("PinPassword", "1234").commit();
        // With no font chosen, the clock uses helvetica_bold.
        assertEquals("font/helvetica_bold.ttf", fontOf(open(Preview2Activity.class).findViewById(R.id.txt_pre_time)));

        Activity fonts = open(FontStyleActivity.class);
        RecyclerView rows = fonts.findViewById(R.id.rc_number);
        // Ten font rows. Each laid-out row is drawn in its own font from Share.fontStyle2, and row
        // 0 carries the filled mark as the default.
        assertEquals(10, rows.getAdapter().getItemCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertEquals("font/" + Share.fontStyle2[i], fontOf(rows.getChildAt(i).findViewById(R.id.textView)));
        }
        assertEquals(R.drawable.fill, resOf(rows.getChildAt(0).findViewById(R.id.img_un_fav)));

        // Picking row 3 stores that style's JSON under number, its index under position and its
        // file name under fontStyle2, then closes the screen.
        tap(rows.getChildAt(3).findViewById(R.id.img_un_fav));
        assertEquals(new Gson().toJson(Share.numberStyle[3]), prefs.getString("number", null));
        assertEquals(3, prefs.getInt("position", -1));
        assertEquals("font_3.ttf", prefs.getString("fontStyle2", null));
        assertTrue(fonts.isFinishing());

        rows = open(FontStyleActivity.class).findViewById(R.id.rc_number);
        // Reopened, the mark is on row 3 and row 0 shows the like icon.
        assertEquals(R.drawable.fill, resOf(rows.getChildAt(3).findViewById(R.id.img_un_fav)));
        assertEquals(R.drawable.ic_like, resOf(rows.getChildAt(0).findViewById(R.id.img_un_fav)));
        assertEquals("font/font_3.ttf", fontOf(open(Preview2Activity.class).findViewById(R.id.txt_pre_time)));
        assertEquals("font/font_3.ttf", fontOf(lockScreen().findViewById(R.id.txt_pre_time)));
    }

    @Test
    public void previewShowsClockDateHintAndPinPad() {
        prefs.edit().putString("PinPassword", "1234").putBoolean("UnlockHint", true).commit();
        Activity preview = tapTo(open(ScreenLockActivity.class), R.id.iv_preview);
        assertTrue(preview instanceof Preview2Activity);
        // The clock uses the 12-hour hh:mm format and is compared with the current time in that
        // format.
        assertEquals(new SimpleDateFormat("hh:mm").format(new Date()), ((TextView) preview.findViewById(R.id.txt_pre_time)).getText().toString());
        // A stored PIN shows the PIN pad and hides the pattern pad.
        assertTrue(shown(preview, R.id.txt_pre_date) && shown(preview, R.id.cl_pre_pin) && !shown(preview, R.id.cl_pre_pattern));
        // The hint is the first two characters of the PIN: 1234 gives 12.
        assertEquals("Password Hint :- 12", ((TextView) preview.findViewById(R.id.txt_pin_pass_hint)).getText().toString());
        assertTrue(shown(preview, R.id.txt_pin_pass_hint));

        // a closed preview's clock stops ticking
        ActivityController<Preview2Activity> closed = Robolectric.buildActivity(Preview2Activity.class).setup();
        closed.pause().stop().destroy();
        TextView time = closed.get().findViewById(R.id.txt_pre_time);
        // The text is cleared after destroy, so two seconds of looper time would refill it if
        // clock updates were still running.
        time.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", time.getText().toString());
    }

    @Test
    public void previewFollowsPatternHintAndDateSettings() {
        prefs.edit().putString("pattern_code", "0125").putBoolean("UnlockHint", true).putBoolean("DateAndTime", false).commit();
        Activity preview = open(Preview2Activity.class);
        assertTrue(shown(preview, R.id.cl_pre_pattern) && !shown(preview, R.id.cl_pre_pin));
        // Pattern 0125 with the hint on shows the pattern pad and the hint 01, its first two
        // digits; with DateAndTime off, neither time nor date is shown.
        assertEquals("Password Hint :- 01", ((TextView) preview.findViewById(R.id.txt_pattern_pass_hint)).getText().toString());
        assertFalse(shown(preview, R.id.txt_pre_time) || shown(preview, R.id.txt_pre_date));

        // With the hint turned off, a new preview hides the hint.
        prefs.edit().putBoolean("UnlockHint", false).commit();
        preview = open(Preview2Activity.class);
        assertFalse(shown(preview, R.id.txt_pattern_pass_hint));
    }
}
