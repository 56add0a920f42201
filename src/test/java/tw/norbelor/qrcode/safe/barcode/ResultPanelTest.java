/*
 * Robolectric tests of the result panel shown after a scan. For each parsed type they check the
 * type label, the shown text and which buttons are visible, then click buttons and inspect the
 * intent the activity starts. Scans run through ScanSupport, which feeds a preview frame and waits
 * for the panel. Between scans in one activity the close button hides the panel, so the next wait
 * sees the new result. installViewer makes view intents resolvable where a test needs an app. Two
 * tests start local HTTP servers and point the app at them through system properties, clearing the
 * properties in finally blocks.
 */
package tw.norbelor.qrcode.safe.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import books.BooksServer;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ResultPanelTest {

    /**
     * Reads the panel's contents text, which holds the parsed and formatted result.
     */
    private static String contents(CaptureDecodeActivity activity) {
        return ((TextView) activity.findViewById(R.id.contents_text_view)).getText().toString();
    }

    /**
     * Clicks the button and returns the next intent the activity started, or null if the click
     * started none.
     */
    private static Intent click(CaptureDecodeActivity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void contactButtonsAddContactOpenMapAndDial() throws Exception {
        // A geo viewer is installed so the map button's intent resolves to an app.
        ScanSupport.installViewer("geo");
        CaptureDecodeActivity activity = ScanSupport.startScanner();
        // The vCard holds a name, a cell number and a home address, which drive the contact, map
        // and dial buttons.
        ScanSupport.scan(activity, BarcodeFormat.QR_CODE,
                "BEGIN:VCARD\nN:Doe;John\nTEL;TYPE=CELL:5551234\nADR;TYPE=HOME:;;1 Main St;Springfield\nEND:VCARD");

        assertEquals("ADDRESSBOOK", ((TextView) activity.findViewById(R.id.type_text_view)).getText().toString());
        // The contents are passed as the failure message, so a mismatch shows the whole text.
        assertTrue(contents(activity), contents(activity).startsWith("John Doe\nAddress :\nHome : "));
        // For a contact the second button opens the map and a third button is visible for dialing.
        assertEquals(activity.getString(R.string.btn_openmap), ((Button) activity.findViewById(R.id.smsBtn)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.otherBtn).getVisibility());

        // The name "Doe;John" is inserted given name first, as "John Doe".
        Intent insert = click(activity, R.id.openBtn);
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
        assertEquals("John Doe", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("geo", click(activity, R.id.smsBtn).getData().getScheme());
        Intent dial = click(activity, R.id.otherBtn);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Only the "tel:555" prefix is checked, so the rest of the number's formatting is not
        // pinned down.
        assertTrue(dial.getDataString(), dial.getDataString().startsWith("tel:555"));
    }

    @Test
    public void contactNumbersAndEmailsKeepTheirTypesInAnyCase() throws Exception {
        CaptureDecodeActivity activity = ScanSupport.startScanner();
        // The TYPE values mix upper and lower case: home, FAX, CELL and work.
        ScanSupport.scan(activity, BarcodeFormat.QR_CODE, "BEGIN:VCARD\nN:Doe;Jane\nTEL;TYPE=home:5550001\n"
                + "TEL;TYPE=FAX:5550002\nTEL;TYPE=CELL:5550003\nEMAIL;TYPE=work:jane@example.com\nEND:VCARD");

        Intent insert = click(activity, R.id.openBtn);
        // The home number becomes the first phone, with type 1 (ContactsContract home). The cell
        // number becomes the secondary phone, with type 2 (mobile). The lowercase work email gets
        // type 2 (work).
        assertEquals("5550001", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals(1, insert.getIntExtra(ContactsContract.Intents.Insert.PHONE_TYPE, 0));
        assertEquals("5550003", insert.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));
        assertEquals(2, insert.getIntExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, 0));
        assertEquals(2, insert.getIntExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, 0));
    }

    @Test
    public void linkOpensViewerOrNoAppDialog() throws Exception {
        CaptureDecodeActivity activity = ScanSupport.startScanner();
        ScanSupport.scan(activity, BarcodeFormat.QR_CODE, "https://example.com/page");
        assertEquals("URI", ((TextView) activity.findViewById(R.id.type_text_view)).getText().toString());

        // With no app for https installed, the open button shows a dialog ending in the
        // no-open-app message instead of starting an activity.
        activity.findViewById(R.id.openBtn).performClick();
        assertTrue(ScanSupport.dialogMessage().endsWith(activity.getString(R.string.msg_no_open_app)));

        ScanSupport.installViewer("https");
        Intent view = click(activity, R.id.openBtn);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/page", view.getDataString());
    }

    /** The lookup service answers once the result panel is laid out; the mark is laid out in turn. */
    @Test
    public void linkListedByLookupServiceIsMarkedMalware() throws Exception {
        // Port 0 lets the system pick a free loopback port. The latch holds the answer until the
        // test releases it, after the panel has been laid out.
        HttpServer lookup = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        CountDownLatch answer = new CountDownLatch(1);
        lookup.createContext("/", exchange -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] body = "malware".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        lookup.start();
        // The system property carries the server's address with the chosen port, and it is cleared
        // in the finally block.
        System.setProperty("lookup.url", "http://localhost:" + lookup.getAddress().getPort() + "/lookup");
        try {
            CaptureDecodeActivity activity = ScanSupport.startScanner();
            ScanSupport.scan(activity, BarcodeFormat.QR_CODE, "http://example.com/bad");
            Button open = activity.findViewById(R.id.openBtn);
            // One second of looper time passes before the answer is released, so the panel is laid
            // out with the button still unmarked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            answer.countDown();
            ScanSupport.waitFor(() -> "malware".equals(String.valueOf(open.getHint())));
            // More looper time lets the layout pass run after the hint changes; the assertion then
            // requires no layout to be pending.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse("the marked button is laid out again", open.isLayoutRequested());
        } finally {
            lookup.stop(0);
            System.clearProperty("lookup.url");
        }
    }

    @Test
    public void textWithSchemeIsTreatedAsLink() throws Exception {
        CaptureDecodeActivity activity = ScanSupport.startScanner();
        // Text that merely contains an http address still gets the link button, visible.
        ScanSupport.scan(activity, BarcodeFormat.QR_CODE, "Visit http://example.com today");

        assertEquals(activity.getString(R.string.btn_link), ((Button) activity.findViewById(R.id.openBtn)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.openBtn).getVisibility());
    }

    @Test
    public void wifiShowsConnectText() throws Exception {
        CaptureDecodeActivity activity = ScanSupport.startScanner();
        // The Wi-Fi string gives network "HomeNet", WPA and a password; the contents start with
        // the network name and end with the connect description.
        ScanSupport.scan(activity, BarcodeFormat.QR_CODE, "WIFI:S:HomeNet;T:WPA;P:secret99;;");

        assertEquals("WIFI", ((TextView) activity.findViewById(R.id.type_text_view)).getText().toString());
        assertTrue(contents(activity).startsWith("HomeNet"));
        assertTrue(contents(activity).endsWith(activity.getString(R.string.msg_connectwifi_desc)));
    }

    @Test
    public void isbnShowsBookDetailsFromBooksService() throws Exception {
        // BooksServer listens on a free port and answers from the TSV file; start returns the base
        // address handed over through books.url.
        BooksServer server = new BooksServer(0, Paths.get("stubs/books/books.tsv"));
        System.setProperty("books.url", server.start());
        try {
            CaptureDecodeActivity activity = ScanSupport.startScanner();
            ScanSupport.scan(activity, BarcodeFormat.EAN_13, "9780201633610");
            assertEquals("ISBN", ((TextView) activity.findViewById(R.id.type_text_view)).getText().toString());

            // The contents first show only the 13-digit ISBN, so a longer text means the book
            // details have been appended.
            ScanSupport.waitFor(() -> contents(activity).length() > 13);
            assertEquals("9780201633610\n\nDesign Patterns\nErich Gamma, Richard Helm, Ralph Johnson, John Vlissides"
                    + "\nAddison-Wesley\n1994", contents(activity));

            ScanSupport.installViewer("http");
            // The open button goes to the book search by ISBN, and the second button to the
            // product search.
            assertEquals("http://books.google.com/books?vid=isbn9780201633610", click(activity, R.id.openBtn).getDataString());
            assertEquals("http://www.google.com/m/products?q=9780201633610", click(activity, R.id.smsBtn).getDataString());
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

        // Closing hides the panel and shows the viewfinder, and a following scan is decoded and
        // shown.
        activity.findViewById(R.id.closeBtn).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.result_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewfinder_view).getVisibility());
        ScanSupport.scan(activity, BarcodeFormat.QR_CODE, "next code");
        assertEquals("next code", contents(activity));

        // The first back hides the panel; a second back, now while scanning, finishes the
        // activity.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.GONE, activity.findViewById(R.id.result_view).getVisibility());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue("back while scanning leaves", activity.isFinishing());
    }

    /** The open button of each other type, with the search address in the locale's country. */
    @Test
    @Config(qualifiers = "en-rGB")
    public void openButtonStartsEachTypesAction() throws Exception {
        // An http viewer lets the product search intent resolve.
        ScanSupport.installViewer("http");
        // Each case holds the format, the scanned text, the expected action and the expected data,
        // or null to skip the data check. Under en-GB the product search uses google.co.uk.
        Object[][] cases = {
                {BarcodeFormat.QR_CODE, "mailto:someone@example.com", Intent.ACTION_SEND, null},
                {BarcodeFormat.EAN_13, "4006381333931", Intent.ACTION_VIEW, "http://www.google.co.uk/m/products?q=4006381333931"},
                {BarcodeFormat.QR_CODE, "geo:25.03,121.56", Intent.ACTION_VIEW, "geo:25.03,121.56?q=25.03,121.56"},
                {BarcodeFormat.QR_CODE, "tel:5551234", Intent.ACTION_DIAL, "tel:5551234"},
        };
        CaptureDecodeActivity activity = ScanSupport.startScanner();
        for (Object[] c : cases) {
            ScanSupport.scan(activity, (BarcodeFormat) c[0], (String) c[1]);
            Intent intent = click(activity, R.id.openBtn);
            // The scanned text is the failure message, so a failing case names itself.
            assertEquals((String) c[1], c[2], intent.getAction());
            if (c[3] != null) {
                assertEquals(c[3], intent.getDataString());
            }
            // Closing before the next case makes the following scan wait for a new panel.
            activity.findViewById(R.id.closeBtn).performClick();
        }
    }

    @Test
    public void smsAndCalendarPanels() throws Exception {
        CaptureDecodeActivity activity = ScanSupport.startScanner();
        // The smsto text holds the number, then the body after the second colon.
        ScanSupport.scan(activity, BarcodeFormat.QR_CODE, "smsto:5551234:see you");
        assertEquals(View.GONE, activity.findViewById(R.id.openBtn).getVisibility());
        Intent sms = click(activity, R.id.smsBtn);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("see you", sms.getStringExtra("sms_body"));
        activity.findViewById(R.id.closeBtn).performClick();

        // A calendar event hides both the open and the second button.
        ScanSupport.scan(activity, BarcodeFormat.QR_CODE,
                "BEGIN:VEVENT\nSUMMARY:Meeting\nDTSTART:20261217T100000Z\nDTEND:20261217T110000Z\nEND:VEVENT");
        assertEquals("CALENDAR", ((TextView) activity.findViewById(R.id.type_text_view)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.openBtn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.smsBtn).getVisibility());
    }
}
