/*
 * Robolectric tests of photo attachments: picking or shooting a picture on the check screen and
 * the equipment screen, saving the attachment rows, and uploading pending photos through
 * ServiceSynchroCheckEquipement. The static helpers are shared scaffolding: png builds image
 * bytes, picture serves them through the Images provider, newCheck opens the check screen through
 * its list, pick answers the picker, save stores the check and waits, and count queries the
 * database.
 */
package app.photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.database.*;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.core.content.FileProvider;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import app.dao.*;
import app.model.ConfigRecord;
import galsalor.android.echeck.*;
import galsalor.android.echeck.activity.*;
import galsalor.android.echeck.service.ServiceSynchroCheckEquipement;
import galsalor.android.echeck.views.FlowLayout;
import server.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoManagerTest {
    /**
     * The upload test points its storage folder here so the uploaded files can be read back.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Another app's picture, served under a content URI. */
    public static class Images extends ContentProvider {
        /**
         * Set by picture before the provider is registered; openFile serves this file read-only
         * whatever the URI.
         */
        static File file;
        public boolean onCreate() { return true; }
        public String getType(Uri u) { return "image/png"; }
        public ParcelFileDescriptor openFile(Uri u, String m) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * PNG is lossless, so the quality of 100 is ignored and the same pixels always give the same
     * bytes.
     */
    public static byte[] png(int[] pixels, int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static byte[] png(int width, int height) {
        // A new int array holds zeros, so the image is fully transparent.
        return png(new int[width * height], width, height);
    }

    public static Uri picture(byte[] bytes) throws IOException {
        // Each call writes a new temp file and registers the provider again under authority
        // other.app.images; the "1" in the URI is never looked at.
        Images.file = File.createTempFile("other", ".png");
        Files.write(Images.file.toPath(), bytes);
        Robolectric.setupContentProvider(Images.class, "other.app.images");
        return Uri.parse("content://other.app.images/1");
    }

    /** The screen of a new check of equipment 1, opened from its check list. */
    public static CheckEquipementActivity newCheck() {
        // FileProvider keeps the folders of the first app it served; each test has its own.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        ListeCheckEquipementsActivity.selectedEquipement = EquipementDao.equipements.get(1);
        ListeCheckEquipementsActivity list = Robolectric.buildActivity(ListeCheckEquipementsActivity.class).setup().get();
        list.findViewById(R.id.buttonAddCheck).performClick();
        // The intent started by the add button is reused to build the check screen as the app
        // would open it.
        return Robolectric.buildActivity(CheckEquipementActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** Presses the attach button and answers the picker with the picture. */
    public static void pick(Activity screen, int button, Uri picture) {
        screen.findViewById(button).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker's answer carries the picture URI as its data.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    }

    public static void save(CheckEquipementActivity check) {
        ((Spinner) check.findViewById(R.id.checkspListVetuste)).setSelection(1);
        check.findViewById(R.id.buttonCheckAjouter).performClick();
        // An empty operation is queued and waited on so the test goes on only after it has run.
        FifoExecutor.addOperationAndWait(() -> { });
    }

    public static long count(String sql) {
        // The argument supplies the table and everything after it, such as joins and a where
        // clause.
        return DatabaseUtils.longForQuery(new DatabaseManager.DatabaseHelper(RuntimeEnvironment.getApplication())
                .getReadableDatabase(), "select count(*) from " + sql, null);
    }

    @Test
    public void attachPhotosToCheckAndEquipment() throws Exception {
        TestSupport.install("editeur", "editeur");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // A camera feature and an activity answering ACTION_IMAGE_CAPTURE are registered so the
        // camera button has something to launch.
        pm.setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "other.app.camera";
        pm.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        CheckEquipementActivity check = newCheck();
        FlowLayout grid = check.findViewById(R.id.checkGallery);
        File pictures = check.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // A picked image is copied into the app's pictures; its tile's remove button deletes the copy.
        pick(check, R.id.checkbtAttach, picture(png(40, 30)));
        assertEquals(1, grid.getChildCount());
        // The entry's tag holds the copy's path and its code the picture's MIME type.
        File first = new File(CheckEquipementActivity.checkList.get(0).tag);
        assertEquals(pictures, first.getParentFile());
        assertArrayEquals(png(40, 30), Files.readAllBytes(first.toPath()));
        assertEquals("image/png", CheckEquipementActivity.checkList.get(0).code);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(0, grid.getChildCount());
        assertFalse(first.exists());

        // The camera writes into a file of the app that the FileProvider names.
        check.findViewById(R.id.checkbtCamera).performClick();
        Intent capture = shadowOf(check).getNextStartedActivity();
        // checkPhotoUri names the local file, while the capture intent gets a content URI for the
        // same file from the FileProvider's "pictures" path.
        File shot = new File(PhotoManager.checkPhotoUri.getPath());
        assertEquals(Uri.parse("content://galsalor.android.echeck.photo.fileProvider/pictures/" + shot.getName()),
                capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The result carries no data; the tile is made from the file the camera was given.
        shadowOf(check).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(1, grid.getChildCount());

        // Saving inserts the attachment row under the new check, with its cloud path.
        save(check);
        // The cloud file name is the check's uuid, a slash, the attachment's uuid, an underscore
        // and the file name.
        assertEquals(1, count("checkEquipFileAttachment a join checkEquipement k on k._id = a.idcheckequipement"
                + " where k.idequipement = 1 and a.state = 'N' and a.pathlocal = '" + shot.getAbsolutePath()
                + "' and a.cloudfilename = k.uuid || '/' || a.uuid || '_' || a.filename"));

        // The same on the equipment screen.
        ListeCheckEquipementsActivity list = Robolectric.buildActivity(ListeCheckEquipementsActivity.class).setup().get();
        list.findViewById(R.id.ckbuttonModifEquip).performClick();
        EquipementActivity screen = Robolectric.buildActivity(EquipementActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        pick(screen, R.id.eqbtAttach, picture(png(40, 30)));
        String copy = EquipementActivity.attachments.get(0).tag;
        // The equipment screen also copies the picked picture into the app's pictures folder.
        assertEquals(pictures, new File(copy).getParentFile());
        screen.findViewById(R.id.buttonEqValider).performClick();
        FifoExecutor.addOperationAndWait(() -> { });
        assertEquals(1, count("equipFileAttachment where idequipement = 1 and state = 'N' and pathlocal = '"
                + copy + "' and cloudfilename like 'e0000000-0000-4000-8000-000000000001/%'"));
    }

    static ConfigRecord byGuid(String guid) {
        // get throws when no attachment has this guid, which fails the test.
        return CheckEquipFileAttachmentDao.attachments.stream().filter(a -> a.guid.equals(guid)).findFirst().get();
    }

    @Test
    public void syncUploadsPendingPhotos() throws Exception {
        // Uploads go under this folder, where the test later reads "echeck-checks".
        System.setProperty("echeck.storage.dir", tmp.getRoot().getPath());
        // The server gives the check photos' key encrypted for this device.
        SyncServer server = TestSupport.freshServer();
        server.set("utilisateur", 1, "bcc", "#" + AesCipher.encrypt("cle-checks"));
        TestSupport.enterParameters("localhost", "editeur", "editeur");
        TestSupport.runGeneralSync();

        // A photo over 500 kB (sent reduced) and one whose file is gone.
        CheckEquipementActivity check = newCheck();
        // 600 × 400 = 240,000 random pixels barely compress, so the PNG goes over 500,000 bytes; a
        // length of 960,000 would give 960000 / 500000 + 1 = 2.
        byte[] big = png(new Random(7).ints(240000).toArray(), 600, 400);
        int factor = big.length / 500000 + 1;
        assertTrue(factor > 1);
        pick(check, R.id.checkbtAttach, picture(big));
        pick(check, R.id.checkbtAttach, picture(png(40, 30)));
        save(check);
        // checkList follows the order of the picks; the guid finds each attachment's row.
        ConfigRecord sent = byGuid(CheckEquipementActivity.checkList.get(0).guid);
        ConfigRecord gone = byGuid(CheckEquipementActivity.checkList.get(1).guid);
        // The second photo's copy is deleted, so it has no file to upload.
        assertTrue(new File(gone.tag).delete());
        // The width of the saved local copy is the reference for the reduced upload.
        int width = MediaStore.Images.Media.getBitmap(check.getContentResolver(), Uri.fromFile(new File(sent.tag))).getWidth();

        ServiceSynchroCheckEquipement service = Robolectric.buildService(ServiceSynchroCheckEquipement.class).create().get();
        TestSupport.work(() -> service.onHandleIntent(new Intent()));

        // The uploaded file is named by the attachment's text field under "echeck-checks".
        File stored = new File(tmp.getRoot(), "echeck-checks/" + sent.text);
        byte[] bytes = Files.readAllBytes(stored.toPath());
        // The upload is narrowed by the same factor, with integer division; for example 600 / 2 =
        // 300.
        assertEquals(width / factor, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());
        String meta = new String(Files.readAllBytes(new File(stored.getPath() + ".metadata").toPath()));
        // The metadata holds the plain key, so the encrypted value sent by the server was
        // decrypted first.
        assertTrue(meta.contains("srv=localhost") && meta.contains("cle=cle-checks"));
        // The row is read again to see what the upload changed: detail becomes the stored file's
        // URI and active becomes true.
        sent = byGuid(sent.guid);
        assertEquals(Uri.fromFile(stored).toString(), sent.detail);
        assertTrue(sent.active);
        // The file rows then reach the server, the uploaded one with its download URL.
        Map<String, String> onServer = server.tables.get("checkEquipementFileAttachment").rows.get(sent.index).fields;
        assertEquals(sent.detail, onServer.get("pa"));
        assertEquals("true", onServer.get("cu"));
        // The attachment whose file was deleted stays inactive.
        assertFalse(byGuid(gone.guid).active);
    }
}
