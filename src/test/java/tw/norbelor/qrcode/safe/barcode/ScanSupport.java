package tw.norbelor.qrcode.safe.barcode;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Starts the scanning screen on Robolectric's camera and feeds it preview frames. */
final class ScanSupport {

    private ScanSupport() {
    }

    static CaptureDecodeActivity startScanner() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CaptureDecodeActivity activity = Robolectric.buildActivity(CaptureDecodeActivity.class).setup().get();
        createSurface(activity);
        return activity;
    }

    /** The fake surface holder never reports its surface by itself. */
    static void createSurface(CaptureDecodeActivity activity) {
        SurfaceView preview = activity.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
    }

    /** Shows the code in front of the camera and waits for the result panel. */
    static void scan(CaptureDecodeActivity activity, BarcodeFormat format, String text) throws Exception {
        Camera camera = activity.getCameraManager().getCamera();
        shadowOf(camera).invokePreviewCallback(frame(format, text));
        View resultView = activity.findViewById(R.id.result_view);
        waitFor(() -> resultView.getVisibility() == View.VISIBLE);
    }

    /** A 640x480 preview frame (NV21) with the code drawn black on white in its centre. */
    static byte[] frame(BarcodeFormat format, String text) throws Exception {
        int width = 640;
        int height = 480;
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, format == BarcodeFormat.QR_CODE ? 180 : 300,
                format == BarcodeFormat.QR_CODE ? 180 : 100);
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, (byte) 0xff);
        Arrays.fill(data, width * height, data.length, (byte) 128);
        int left = (width - matrix.getWidth()) / 2;
        int top = (height - matrix.getHeight()) / 2;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    data[(top + y) * width + left + x] = 0;
                }
            }
        }
        return data;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    /** The latest dialog's message. */
    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Clicks a button of the latest dialog, as DialogInterface.BUTTON_POSITIVE names it. */
    static void clickDialog(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes an app that views URIs of the scheme known to the package manager. */
    static void installViewer(String scheme) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName viewer = new ComponentName("viewer." + scheme, "viewer.ViewActivity");
        shadowOf(pm).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(android.content.Intent.ACTION_VIEW);
        filter.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(pm).addIntentFilterForActivity(viewer, filter);
    }
}
