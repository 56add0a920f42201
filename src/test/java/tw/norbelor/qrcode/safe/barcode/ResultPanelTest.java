package tw.norbelor.qrcode.safe.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import books.BooksServer;

import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ResultPanelTest {

    private static String contents(CaptureDecodeActivity activity) {
        return ((TextView) activity.findViewById(R.id.contents_text_view)).getText().toString();
    }

    private static Intent click(CaptureDecodeActivity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void contactButtonsAddContactOpenMapAndDial() throws Exception {
        ScanSupport.installViewer("geo");
        CaptureDecodeActivity activity = ScanSupport.startScanner();
        ScanSupport.scan(activity, BarcodeFormat.QR_CODE,
                "BEGIN:VCARD\nN:Doe;John\nTEL;TYPE=CELL:5551234\nADR;TYPE=HOME:;;1 Main St;Springfield\nEND:VCARD");

        assertEquals("ADDRESSBOOK", ((TextView) activity.findViewById(R.id.type_text_view)).getText().toString());
        assertTrue(contents(activity), contents(activity).startsWith("John Doe\nAddress :\nHome : "));
        assertEquals(activity.getString(R.string.btn_openmap), ((Button) activity.findViewById(R.id.smsBtn)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.otherBtn).getVisibility());

        Intent insert = click(activity, R.id.openBtn);
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
        assertEquals("John Doe", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("geo", click(activity, R.id.smsBtn).getData().getScheme());
        Intent dial = click(activity, R.id.otherBtn);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getDataString(), dial.getDataString().startsWith("tel:555"));
    }

    @Test
    public void linkOpensViewerOrNoAppDialog() throws Exception {
        CaptureDecodeActivity activity = ScanSupport.startScanner();
        ScanSupport.scan(activity, BarcodeFormat.QR_CODE, "https://example.com/page");
        assertEquals("URI", ((TextView) activity.findViewById(R.id.type_text_view)).getText().toString());

        activity.findViewById(R.id.openBtn).performClick();
        assertTrue(ScanSupport.dialogMessage().endsWith(activity.getString(R.string.msg_no_open_app)));

        ScanSupport.installViewer("https");
        Intent view = click(activity, R.id.openBtn);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/page", view.getDataString());
    }

    @Test
    public void textWithSchemeIsTreatedAsLink() throws Exception {
        CaptureDecodeActivity activity = ScanSupport.startScanner();
        ScanSupport.scan(activity, BarcodeFormat.QR_CODE, "Visit http://example.com today");

        assertEquals(activity.getString(R.string.btn_link), ((Button) activity.findViewById(R.id.openBtn)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.openBtn).getVisibility());
    }

    @Test
    public void wifiShowsConnectText() throws Exception {
        CaptureDecodeActivity activity = ScanSupport.startScanner();
        ScanSupport.scan(activity, BarcodeFormat.QR_CODE, "WIFI:S:HomeNet;T:WPA;P:secret99;;");

        assertEquals("WIFI", ((TextView) activity.findViewById(R.id.type_text_view)).getText().toString());
        assertTrue(contents(activity).startsWith("HomeNet"));
        assertTrue(contents(activity).endsWith(activity.getString(R.string.msg_connectwifi_desc)));
    }

    @Test
    public void isbnShowsBookDetailsFromBooksService() throws Exception {
        BooksServer server = new BooksServer(0, Paths.get("stubs/books/books.tsv"));
        System.setProperty("books.url", server.start());
        try {
            CaptureDecodeActivity activity = ScanSupport.startScanner();
            ScanSupport.scan(activity, BarcodeFormat.EAN_13, "9780201633610");
            assertEquals("ISBN", ((TextView) activity.findViewById(R.id.type_text_view)).getText().toString());

            ScanSupport.waitFor(() -> contents(activity).length() > 13);
            assertEquals("9780201633610\n\nDesign Patterns\nErich Gamma, Richard Helm, Ralph Johnson, John Vlissides"
                    + "\nAddison-Wesley\n1994", contents(activity));
        } finally {
            server.stop();
            System.clearProperty("books.url");
        }
    }

    @Test
    public void copyPutsTextOnClipboardAndCloseReturnsToScanning() throws Exception {
        CaptureDecodeActivity activity = ScanSupport.startScanner();
        ScanSupport.scan(activity, BarcodeFormat.QR_CODE, "copy me");

        activity.findViewById(R.id.copyBtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clipboard.getText().toString());

        activity.findViewById(R.id.closeBtn).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.result_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewfinder_view).getVisibility());
        ScanSupport.scan(activity, BarcodeFormat.QR_CODE, "next code");
        assertEquals("next code", contents(activity));
    }
}
