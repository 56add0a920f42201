/*
 * Robolectric tests of the launch screen. A refused camera permission must lead to the
 * no-permission dialog, whose positive button finishes the activity. A granted one must hand over
 * to CaptureDecodeActivity, finish the activity and update the visit counters in the APPDATA
 * preferences.
 */
package tw.norbelor.qrcode.safe.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: `mvn -B test -Dtest=CaptureActivityTest` launches CaptureActivity. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void refusedCameraShowsDialogWhoseCloseEnds() {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Launching without the permission requests it with request code 6000, the code the test
        // answers with next.
        assertEquals(6000, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Robolectric does not answer permission requests itself, so the denial is delivered by
        // hand.
        activity.onRequestPermissionsResult(6000, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.msg_no_camera_permossion), ScanSupport.dialogMessage());
        ScanSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedCameraCountsVisitAndOpensScanner() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SharedPreferences appData = RuntimeEnvironment.getApplication().getSharedPreferences("APPDATA", Activity.MODE_PRIVATE);
        // COUNT starts at 10, so this launch raises it to 11, the value that must set SHOWFLAG.
        appData.edit().putInt("COUNT", 10).commit();

        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();

        assertEquals(CaptureDecodeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(11, appData.getInt("COUNT", 0));
        assertTrue("the tenth visit after the first asks for a rating", appData.getBoolean("SHOWFLAG", false));
    }
}
