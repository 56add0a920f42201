/*
 * Puts the camera permission in front of the scanner, then starts CaptureDecodeActivity and
 * finishes, so this activity never stays on screen. onCreate records whether the permission is
 * already held. If it is, onResume starts the decoder. Otherwise the permission callback starts
 * it, or, on refusal, shows a dialog that closes the activity. Before starting the decoder, both
 * paths reload a visit counter and two flags from private preferences, may advance them, and save
 * them back.
 */
package tw.norbelor.qrcode.safe.barcode;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.ads.MobileAds;

public class CaptureActivity extends Activity {

    /**
     * Read from preferences and saved back unchanged here; while true it stops showFlag from being
     * set.
     */
    private boolean scopeFlag;
    /**
     * Only ever set to true in this class, never cleared.
     */
    private boolean showFlag;
    /**
     * A stored value of 0 means nothing has been stored yet; in that case the count is neither
     * advanced nor saved.
     */
    private int visitCount;
    private boolean cameraPermission;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.main);
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(false);

        // Stays true below API 23, where the permission is granted at install, so onResume
        // proceeds at once.
        cameraPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                cameraPermission = false;
                // The answer arrives in onRequestPermissionsResult; cameraPermission stays false
                // so onResume does not start the decoder before the user responds.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, QRParam.REQUEST_CAMERA);
            }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case QRParam.REQUEST_CAMERA:

                // A null or empty result array is handled the same as a refusal.
                if (grantResults == null || grantResults.length < 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.msg_no_camera_permossion));
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    // Not cancelable, so Close is the only exit and it finishes the activity.
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.btn_close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    builder.show();
                } else {
                    restoreAppData();
                    // Example: a stored count of 10 becomes 11, and (11 - 1) % 10 == 0 sets
                    // showFlag; 12 through 20 do not, and 21 does again.
                    if (visitCount != 0) {
                        visitCount++;

                        if (!scopeFlag && visitCount != 1) {
                            if ((visitCount - 1) % 10 == 0)
                                showFlag = true;
                        }
                        // commit() writes synchronously, so the values are on disk before the
                        // activity finishes below.
                        saveAppData();
                    }
                    Intent intent = new Intent(this, CaptureDecodeActivity.class);
                    startActivity(intent);
                    // Finishing takes this activity off the back stack, so Back from the decoder
                    // does not return here.
                    this.finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the granted branch of onRequestPermissionsResult; reached only when the
        // permission was held at onCreate.
        if (cameraPermission) {
            restoreAppData();
            if (visitCount != 0) {
                visitCount++;

                if (!scopeFlag && visitCount != 1) {
                    if ((visitCount - 1) % 10 == 0)
                        showFlag = true;
                }
                saveAppData();
            }
            Intent intent = new Intent(this, CaptureDecodeActivity.class);
            startActivity(intent);
            this.finish();
        }
    }

    /**
     * Call after restoreAppData, because it writes all three fields and would otherwise store
     * their defaults.
     */
    public void saveAppData() {
        SharedPreferences mSaved = getSharedPreferences("APPDATA", Activity.MODE_PRIVATE);
        mSaved.edit()
                .putInt("COUNT", visitCount)
                .putBoolean("SCOPEFLAG", scopeFlag)
                .putBoolean("SHOWFLAG", showFlag)
                .commit();
    }

    /**
     * Missing keys fall back to 0 and false, which is what a first run sees.
     */
    public void restoreAppData() {
        SharedPreferences mSaved = getSharedPreferences("APPDATA", Activity.MODE_PRIVATE);
        visitCount = mSaved.getInt("COUNT", 0);
        scopeFlag = mSaved.getBoolean("SCOPEFLAG", false);
        showFlag = mSaved.getBoolean("SHOWFLAG", false);
    }
}
