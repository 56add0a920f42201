/*
 * Robolectric tests of decoding an image picked from the gallery. With storage permission granted,
 * the image menu item starts a pick from MediaStore images. The test answers with a content URI
 * served by GalleryProvider, whose row carries the path of a PNG written by png. Native graphics
 * mode makes Bitmap drawing and PNG encoding produce real pixels for the decoder. GalleryProvider
 * keeps its settings in static fields shared by every test, so a test that changes them resets
 * them in a finally block.
 */
package tw.norbelor.qrcode.safe.barcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageScanTest {

    /**
     * Stands in for the gallery's MediaStore: it gives one row with the file path set here, under the
     * asked column or the columns set here, or no row.
     */
    public static class GalleryProvider extends ContentProvider {
        /**
         * The single value of the row; null yields a row whose value is null.
         */
        static String path;
        /**
         * When set, these columns replace the projection the caller asks for, so the asked column
         * can be absent from the cursor.
         */
        static String[] columns;
        /**
         * When false, query returns a cursor with columns but no row.
         */
        static boolean hasRow = true;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // addRow below passes one value, and MatrixCursor needs exactly one value per column,
            // so only one-column queries or one-column overrides work.
            MatrixCursor cursor = new MatrixCursor(columns != null ? columns : projection);
            if (hasRow) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * insert, delete and update do nothing; the tests only read from this provider.
         */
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

    /** Writes a PNG with the QR code of text on white, or a plain white one for null. */
    private static String png(String text, int size) throws Exception {
        // Erasing to white leaves every pixel white that the code does not set; with null text the
        // whole image stays white.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            // The matrix is requested at size by size, and each set module pixel is copied to the
            // bitmap as black.
            BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (matrix.get(x, y)) {
                        bitmap.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        }
        // The temp file is removed when the JVM exits; its absolute path is what the provider
        // reports and what feedback mail attaches.
        File file = File.createTempFile("picked", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Picks the gallery row through the image item, with the storage permission granted. */
    private static CaptureDecodeActivity pick(String path) {
        // The path must be set before the pick result arrives, because the activity queries the
        // provider while handling it.
        GalleryProvider.path = path;
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        // Granting the permission before the click lets the image item start the pick directly
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CaptureDecodeActivity activity = ScanSupport.startScanner();
        shadowOf(activity).clickMenuItem(R.id.menu_image);
        ShadowActivity.IntentForResult pickIntent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pickIntent.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pickIntent.intent.getData());
        assertEquals(8100, pickIntent.requestCode);
        // Delivers RESULT_OK with a row URI through the activity's result callback, as a gallery
        // app would.
        shadowOf(activity).receiveResult(pickIntent.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        return activity;
    }

    @Test
    public void pickedImageWithCodeShowsResultAndIsSaved() throws Exception {
        // An odd size: the luminance plane is padded to an even width.
        CaptureDecodeActivity activity = pick(png("picked from the gallery", 299));
        // waitFor idles the main looper until the panel shows, so decoding that finishes through
        // the looper is picked up.
        View resultView = activity.findViewById(R.id.result_view);
        ScanSupport.waitFor(() -> resultView.getVisibility() == View.VISIBLE);

        assertEquals("picked from the gallery", ((TextView) activity.findViewById(R.id.contents_text_view)).getText().toString());
        // The decoded text also becomes the display text of the newest history item.
        assertEquals("picked from the gallery", new HistoryManager(activity).buildHistoryItems().get(0).getDisplay());
    }

    @Test
    public void imageWithoutCodeOffersFeedbackWithImage() throws Exception {
        // Null text gives a plain white image that holds no code.
        String path = png(null, 200);
        CaptureDecodeActivity activity = pick(path);
        String message = activity.getString(R.string.msg_image_decode_fail);
        ScanSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(ScanSupport.dialogMessage()));

        // The negative button of the failure dialog starts a send intent that attaches the picked
        // file as a file URI built from its path.
        ScanSupport.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Uri.parse("file://" + path), mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** A row without a path, no row at all, and a row without the path column. */
    @Test
    public void pickWithoutPathShowsLoadFail() {
        // Each pick starts a new scanner, and dialogMessage reads the latest dialog, so each check
        // sees the dialog from the pick just made.
        CaptureDecodeActivity activity = pick(null);
        assertEquals(activity.getString(R.string.msg_image_load_fail), ScanSupport.dialogMessage());
        try {
            GalleryProvider.hasRow = false;
            activity = pick("none.png");
            assertEquals(activity.getString(R.string.msg_image_load_fail), ScanSupport.dialogMessage());

            GalleryProvider.hasRow = true;
            // Only a display-name column is returned, so the column the activity asks for is
            // missing from the cursor.
            GalleryProvider.columns = new String[]{MediaStore.Images.Media.DISPLAY_NAME};
            activity = pick("none.png");
            assertEquals(activity.getString(R.string.msg_image_load_fail), ScanSupport.dialogMessage());
        } finally {
            GalleryProvider.hasRow = true;
            GalleryProvider.columns = null;
        }
    }

    @Test
    public void refusedStoragePermissionShowsDialog() {
        // No permission is granted here, so the image item requests READ_EXTERNAL_STORAGE under
        // request code 6001 instead of picking.
        CaptureDecodeActivity activity = ScanSupport.startScanner();
        shadowOf(activity).clickMenuItem(R.id.menu_image);
        assertEquals(6001, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The denial is delivered by calling the callback directly with that request code.
        activity.onRequestPermissionsResult(6001, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.msg_no_storage_read_permission), ScanSupport.dialogMessage());
    }
}
