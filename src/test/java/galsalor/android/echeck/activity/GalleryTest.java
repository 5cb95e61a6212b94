/*
 * Robolectric tests that follow a photo from the check screen's gallery grid into the full-screen
 * gallery and back. The first attaches a new picture, opens its tile, reads the shared URI,
 * confirms deletion and hands the result to the check screen, which must drop the record from the
 * grid, the disk and the saved rows. The second puts an image and its thumbnail under a temporary
 * storage directory and checks which file each view loads, how thumbnail references are built and
 * what tile a non-image gets. Images load off the main thread, so every picture assertion goes
 * through the polling helper.
 */
package galsalor.android.echeck.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static app.photo.PhotoManagerTest.*;

import android.app.Activity;
import android.content.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import app.dao.CheckEquipementDao;
import app.model.*;
import app.photo.CheckStorage;
import app.photo.EquipementStorage;
import galsalor.android.echeck.*;
import galsalor.android.echeck.views.FlowLayout;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Gives each run a fresh directory, which the second test sets as the storage directory so
     * stored files never carry over between tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Gives the pixel width of the shown bitmap. It gives 0 while the view has no drawable or a
     * non-bitmap one, so a placeholder never passes for a loaded picture.
     */
    static int width(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : 0;
    }

    /** Waits for the image loader to show a picture of that width in the view. */
    static void shows(ImageView v, int width) throws InterruptedException {
        // Polls at most 100 times, 50 ms apart, so about five seconds in all. Each pass drains the
        // main looper so that images the loader posts back get set on the view. If the width never
        // matches, the final assert reports the last width seen.
        for (int i = 0; i < 100 && width(v) != width; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(width, width(v));
    }

    /** The stream of the image that the share button offers through the chooser. */
    static Uri shared(Activity screen) {
        // The share button starts a chooser. The real ACTION_SEND intent travels inside it as
        // EXTRA_INTENT, and the file's URI is that intent's EXTRA_STREAM.
        screen.findViewById(R.id.gabtShare).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void fullViewOfNewPhotoSharesAndDeletes() throws Exception {
        TestSupport.install("editeur", "editeur");
        CheckEquipementActivity check = newCheck();
        pick(check, R.id.checkbtAttach, picture(png(40, 30)));
        // The new attachment is the first entry of the static checkList, and its tag holds the
        // local file path that the later asserts use.
        ConfigRecord photo = CheckEquipementActivity.checkList.get(0);
        // Each photo has one tile in the grid. The tile's first child is the image view, whose
        // click starts the gallery.
        FlowLayout grid = check.findViewById(R.id.checkGallery);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        Intent open = shadowOf(check).getNextStartedActivity();
        // Building the gallery from the intent the check screen started gives it the same extras
        // that real navigation would.
        GallerySimpleCheckEquipementActivity gallery = Robolectric.buildActivity(GallerySimpleCheckEquipementActivity.class, open).setup().get();
        // 40 is the width of the original picture, so the full view shows the original and not a
        // thumbnail.
        shows(gallery.findViewById(R.id.photo_view), 40);
        // A photo that exists only locally is shared through the app's FileProvider, under the
        // pictures path and named after its file.
        assertEquals(Uri.parse("content://galsalor.android.echeck.photo.fileProvider/pictures/" + new File(photo.tag).getName()),
                shared(gallery));

        // Delete asks first, then returns 500 with the uuid.
        gallery.findViewById(R.id.gabtDelete).performClick();
        // The screen stays open while the confirmation dialog is up.
        assertFalse(gallery.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the looper lets the positive button's work finish before the screen's state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gallery.isFinishing());
        assertEquals(500, shadowOf(gallery).getResultCode());
        assertEquals(photo.guid, shadowOf(gallery).getResultIntent().getStringExtra("fileAttachmentUuid"));

        // The check screen marks it D and removes its file; a D row gets no tile and is not saved.
        shadowOf(check).receiveResult(open, 500, shadowOf(gallery).getResultIntent());
        // After the 500 result reaches the check screen, the same record object has changed, so
        // the asserts can read it directly.
        assertEquals("D", photo.state);
        assertFalse(new File(photo.tag).exists());
        assertEquals(0, grid.getChildCount());
        save(check);
        // No row with this uuid means the D record was skipped when the check was saved.
        assertEquals(0, count("checkEquipFileAttachment where uuid = '" + photo.guid + "'"));
    }

    @Test
    public void storedPhotoShowsFromStorageAndTileRules() throws Exception {
        // The property is set before install, so every storage path in this test resolves under
        // the temporary folder.
        System.setProperty("echeck.storage.dir", tmp.getRoot().getPath());
        TestSupport.install("editeur", "editeur");
        // The seeded attachment of check 1 is only in storage: checks/1/filtre.jpg and its thumbnail.
        File stored = new File(tmp.getRoot(), "echeck-checks/checks/1/filtre.jpg");
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), png(40, 30));
        // The thumbnail is 20 pixels wide and the original 40, so the width in a view tells which
        // file it loaded.
        Files.write(new File(stored.getParentFile(), "thumb_filtre.jpg").toPath(), png(20, 10));
        // Check 1 is opened with false here, and the gallery it leads to hides its delete button.
        CheckEquipementActivity.setCheckContext(CheckEquipementDao.checks.get(1), false);
        CheckEquipementActivity check = Robolectric.buildActivity(CheckEquipementActivity.class).setup().get();
        ViewGroup tile = (ViewGroup) ((FlowLayout) check.findViewById(R.id.checkGallery)).getChildAt(0);
        // A stored photo's tile holds one child, the image alone.
        assertEquals(1, tile.getChildCount());
        shows((ImageView) tile.getChildAt(0), 20);

        tile.getChildAt(0).performClick();
        GallerySimpleCheckEquipementActivity gallery = Robolectric.buildActivity(GallerySimpleCheckEquipementActivity.class,
                shadowOf(check).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, gallery.findViewById(R.id.gabtDelete).getVisibility());
        shows(gallery.findViewById(R.id.photo_view), 40);
        // A photo found in storage is shared by a file URI of the stored copy, not through the
        // FileProvider.
        assertEquals(Uri.fromFile(stored), shared(gallery));

        SettingRecord photo = new SettingRecord();
        photo.text = "g1/p2_f.png";
        // A thumbnail reference keeps the folder and prefixes thumb_ to the last name, so
        // g1/p2_f.png becomes g1/thumb_p2_f.png. Equipment photos go in the echeck-equipements
        // bucket and check photos in echeck-checks.
        assertEquals("gs://echeck-equipements/g1/thumb_p2_f.png", EquipementStorage.getThumbnailRef(photo).toString());
        ConfigRecord single = new ConfigRecord();
        single.text = "f.png";
        assertEquals("gs://echeck-checks/thumb_f.png", CheckStorage.getThumbnailRef(single).toString());
        // A null or non-image type gets a text tile.
        ConfigRecord pdf = new ConfigRecord();
        // One record has a PDF type and the other has no type at all, which covers both non-image
        // cases.
        pdf.code = "application/pdf";
        check.showPhotos(new ArrayList<>(List.of(pdf, new ConfigRecord())), R.id.checkGallery);
        ViewGroup grid = check.findViewById(R.id.checkGallery);
        // The one existing tile plus the two new ones would make three, so two shows that
        // showPhotos rebuilds the grid from the given list.
        assertEquals(2, grid.getChildCount());
        assertEquals("NOT AN\n IMAGE", ((TextView) grid.getChildAt(1)).getText().toString());
    }
}
