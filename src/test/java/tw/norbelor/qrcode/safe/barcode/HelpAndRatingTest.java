/*
 * Robolectric tests of the scanner's menu items and prompts. Help, feedback and the pro item are
 * checked through the intents they start. The introduction must appear only on the first start.
 * The rating prompt's three buttons must set SHOWFLAG and SCOPEFLAG in the APPDATA preferences,
 * and the prompt must also follow the first scan.
 */
package tw.norbelor.qrcode.safe.barcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class HelpAndRatingTest {

    /**
     * Mode 0 is MODE_PRIVATE; this is the preferences file whose flags these tests set and check.
     */
    private static SharedPreferences appData() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("APPDATA", 0);
    }

    @Test
    public void helpItemShowsHelpPage() throws Exception {
        CaptureDecodeActivity activity = ScanSupport.startScanner();
        shadowOf(activity).clickMenuItem(R.id.menu_help);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(QRIntroduction_WebView.class.getName(), intent.getComponent().getClassName());

        QRIntroduction_WebView help = Robolectric.buildActivity(QRIntroduction_WebView.class, intent).setup().get();
        assertEquals("file:///android_asset/help.html", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        // The shadow WebView only records the URL, so the asset is read directly to check the page
        // content.
        String page = new Scanner(help.getAssets().open("help.html"), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("Flashlight"));
    }

    @Test
    public void introductionShowsOnFirstStartOnlyAndTapCloses() throws Exception {
        ScanSupport.startScanner();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QRIntroduction.class.getName(), intent.getComponent().getClassName());

        // getNextStartedActivity removes the intent it returns, so null here means the second
        // start launched nothing new.
        ScanSupport.startScanner();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        QRIntroduction introduction = Robolectric.buildActivity(QRIntroduction.class, intent).setup().get();
        // Clicking the introduction view must close the activity.
        introduction.findViewById(R.id.introduction).performClick();
        assertTrue(introduction.isFinishing());
    }

    @Test
    public void feedbackWritesEmailToFeedbackAddress() {
        CaptureDecodeActivity activity = ScanSupport.startScanner();
        shadowOf(activity).clickMenuItem(R.id.menu_feedback);

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The address travels in EXTRA_EMAIL as a one-element array.
        assertArrayEquals(new String[]{"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void proOpensStorePageOrWebPage() {
        CaptureDecodeActivity activity = ScanSupport.startScanner();
        // With checkActivities on, only intents that some registered activity can handle are
        // accepted, so the registered viewers decide which link the app opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ScanSupport.installViewer("http");
        // With only an http viewer the web store page is opened; once a market viewer exists, the
        // market link is used.
        shadowOf(activity).clickMenuItem(R.id.menu_pro);
        assertEquals("http://play.google.com/store/apps/details?id=tw.norbelor.qrcode.barcode",
                shadowOf(activity).getNextStartedActivity().getDataString());

        ScanSupport.installViewer("market");
        shadowOf(activity).clickMenuItem(R.id.menu_pro);
        assertEquals("market://details?id=tw.norbelor.qrcode.barcode", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratePromptButtonsSetFlags() {
        appData().edit().putBoolean("SHOWFLAG", true).commit();
        ScanSupport.startScanner();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.r_desc), ScanSupport.dialogMessage());
        // The negative button must clear SHOWFLAG and leave SCOPEFLAG false.
        ScanSupport.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(appData().getBoolean("SHOWFLAG", true));
        assertFalse("later asks again on a later tenth visit", appData().getBoolean("SCOPEFLAG", true));

        appData().edit().putBoolean("SHOWFLAG", true).commit();
        ScanSupport.startScanner();
        // The positive button must set SCOPEFLAG.
        ScanSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(appData().getBoolean("SCOPEFLAG", false));

        // SCOPEFLAG is reset first so that only the neutral button can set it.
        appData().edit().putBoolean("SHOWFLAG", true).putBoolean("SCOPEFLAG", false).commit();
        CaptureDecodeActivity activity = ScanSupport.startScanner();
        ScanSupport.clickDialog(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(appData().getBoolean("SCOPEFLAG", false));
        // The neutral button opens the market page for this app's own package, which differs from
        // the pro item's package.
        assertEquals("market://details?id=tw.norbelor.qrcode.safe.barcode", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratePromptFollowsFirstScan() throws Exception {
        CaptureDecodeActivity activity = ScanSupport.startScanner();
        // The first scan raises COUNT from 0 to 1, and closing the result then brings up the
        // rating prompt.
        ScanSupport.scan(activity, BarcodeFormat.QR_CODE, "first scan");
        assertEquals(1, appData().getInt("COUNT", 0));

        activity.findViewById(R.id.closeBtn).performClick();
        assertEquals(activity.getString(R.string.r_desc), ScanSupport.dialogMessage());
    }
}
