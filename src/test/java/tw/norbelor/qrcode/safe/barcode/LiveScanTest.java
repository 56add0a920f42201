/*
 * Robolectric tests of live scanning on the shadow camera. A decoded preview frame replaces the
 * viewfinder with the result panel, the flashlight item switches torch mode and its icon, and a
 * device without cameras gets an alert whose button finishes the screen. ScanSupport registers a
 * camera, reports the preview surface and feeds NV21 frames. The no-camera test builds the
 * activity itself, so no camera info is added.
 */
package tw.norbelor.qrcode.safe.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class LiveScanTest {

    @Test
    public void previewFrameWithCodeShowsResultPanel() throws Exception {
        CaptureDecodeActivity activity = ScanSupport.startScanner();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewfinder_view).getVisibility());

        // The frame carries a QR code of plain text, so the panel is expected to show the type
        // "TEXT" with the text itself.
        ScanSupport.scan(activity, BarcodeFormat.QR_CODE, "hello scanner");

        assertEquals("TEXT", ((TextView) activity.findViewById(R.id.type_text_view)).getText().toString());
        assertEquals("hello scanner", ((TextView) activity.findViewById(R.id.contents_text_view)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.viewfinder_view).getVisibility());
    }

    @Test
    public void flashlightSwitchesTorchAndIcon() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CaptureDecodeActivity activity = ScanSupport.startScanner();
        // A detached RoboMenuItem with the flashlight id is passed to onOptionsItemSelected, so
        // the icon the activity sets can be read back from this same object.
        MenuItem item = new RoboMenuItem(RuntimeEnvironment.getApplication());
        ((RoboMenuItem) item).setItemId(R.id.menu_flashlight);

        // The first selection turns the torch on and the second turns it off; the flash mode is
        // read from the parameters of the camera the manager holds.
        activity.onOptionsItemSelected(item);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH,
                activity.getCameraManager().getCamera().getParameters().getFlashMode());
        // Drawables loaded from one resource share a constant state, so comparing constant states
        // checks which icon resource was set.
        assertEquals(activity.getDrawable(R.drawable.flashon).getConstantState(), item.getIcon().getConstantState());

        activity.onOptionsItemSelected(item);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF,
                activity.getCameraManager().getCamera().getParameters().getFlashMode());
        assertEquals(activity.getDrawable(R.drawable.flashoff).getConstantState(), item.getIcon().getConstantState());
    }

    @Test
    public void missingCameraShowsAlertThatCloses() {
        // Clearing the camera info leaves the shadow camera with no cameras listed.
        ShadowCamera.clearCameraInfo();
        CaptureDecodeActivity activity = Robolectric.buildActivity(CaptureDecodeActivity.class).setup().get();
        // The surface is reported created, as in a normal start, before the alert is checked.
        ScanSupport.createSurface(activity);

        assertEquals(activity.getString(R.string.msg_nocamera), ScanSupport.dialogMessage());
        ScanSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
