/*
 * Robolectric tests of the history screen: scans end up as rows, a tapped row opens a panel whose
 * buttons start actions, ticked rows are deleted, and the scan item and back key lead back to
 * scanning. Each test first seeds history, either by feeding preview frames through ScanSupport or
 * by calling HistoryManager.addHistoryItem with a HistoryView that is never set up. Only then does
 * it open a fresh HistoryView through openHistory. openHistory waits for the action bar title to
 * show the expected row count, so seeding must be finished before it is called.
 */
package tw.norbelor.qrcode.safe.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryViewTest {

    /**
     * Starts the screen for the intent and idles the main looper until the title is the history
     * label followed by the count in brackets, e.g. the label plus "(2)" for two rows. Only then
     * does populateItems lay out the shadow list. Without that layout the list has no child views
     * for row to reach.
     */
    private static HistoryView openHistory(Intent intent, int count) throws Exception {
        HistoryView history = Robolectric.buildActivity(HistoryView.class, intent).setup().get();
        String title = history.getString(R.string.menu_history) + "(" + count + ")";
        // waitFor fails the test after its retry limit if the title never shows this count, e.g.
        // when seeding left a different number of rows.
        ScanSupport.waitFor(() -> title.equals(history.getActionBar().getTitle().toString()));
        shadowOf((ListView) history.findViewById(R.id.listView)).populateItems();
        return history;
    }

    /**
     * position is a child index of the laid-out list, so it must name a row that populateItems
     * created.
     */
    private static View row(HistoryView history, int position, int view) {
        return ((ListView) history.findViewById(R.id.listView)).getChildAt(position).findViewById(view);
    }

    /**
     * Scanning "first code" twice and "second code" once must leave two items, so a repeated text
     * is stored once. The rows then list the newest scan first.
     */
    @Test
    public void scansAreSavedOnceAndListedWithDates() throws Exception {
        CaptureDecodeActivity activity = ScanSupport.startScanner();
        ScanSupport.scan(activity, BarcodeFormat.QR_CODE, "first code");
        // scan waits for the result panel to become visible, so the panel must be closed first;
        // otherwise the wait would pass at once on the old result.
        activity.findViewById(R.id.closeBtn).performClick();
        ScanSupport.scan(activity, BarcodeFormat.QR_CODE, "first code");
        activity.findViewById(R.id.closeBtn).performClick();
        ScanSupport.scan(activity, BarcodeFormat.QR_CODE, "second code");
        assertEquals(2, new HistoryManager(activity).buildHistoryItems().size());

        // The history menu item must start HistoryView, and the intent it starts is used to build
        // the screen, so any extras the scanner adds reach it.
        shadowOf(activity).clickMenuItem(R.id.menu_history);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryView.class.getName(), intent.getComponent().getClassName());
        HistoryView history = openHistory(intent, 2);

        // The expected date uses the same pattern the row is checked against, built from the
        // current day.
        String today = DateFormat.format("MM/dd/yyyy", new Date()).toString();
        assertEquals("second code", ((TextView) row(history, 0, R.id.displayValue)).getText().toString());
        assertEquals("first code", ((TextView) row(history, 1, R.id.displayValue)).getText().toString());
        assertEquals(today, ((TextView) row(history, 1, R.id.scanDate)).getText().toString());
    }

    @Test
    public void tappedRowShowsItsPanelWhoseButtonsAct() throws Exception {
        // The activity is only built, not set up; it serves as the Context that lets
        // HistoryManager write the row before the screen that lists it exists.
        HistoryView seed = Robolectric.buildActivity(HistoryView.class).get();
        // The stored result text is "tel:5551234", with "TEL" as its type and "5551234" as its
        // display text; the raw bytes and result points are null.
        new HistoryManager(seed).addHistoryItem(new Result("tel:5551234", null, null, BarcodeFormat.QR_CODE), "TEL", "5551234");
        HistoryView history = openHistory(new Intent(), 1);

        row(history, 0, R.id.displayValue).performClick();
        assertEquals(View.VISIBLE, history.findViewById(R.id.result_view).getVisibility());
        assertEquals("TEL", ((TextView) history.findViewById(R.id.type_text_view)).getText().toString());
        assertEquals(history.getString(R.string.btn_phone), ((Button) history.findViewById(R.id.openBtn)).getText().toString());
        assertEquals(View.GONE, history.findViewById(R.id.smsBtn).getVisibility());

        // For a TEL row the open button dials, and the click also hides the panel again.
        history.findViewById(R.id.openBtn).performClick();
        Intent dial = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(View.GONE, history.findViewById(R.id.result_view).getVisibility());
    }

    @Test
    public void tickedRowIsDeletedOnScreenAndInDatabase() throws Exception {
        // Timestamps 1000 and 2000 make "drop" the newer item, so it is row 0, the row ticked
        // below.
        HistoryView seed = Robolectric.buildActivity(HistoryView.class).get();
        HistoryManager manager = new HistoryManager(seed);
        manager.addHistoryItem(new Result("keep", null, null, BarcodeFormat.QR_CODE, 1000L), "TEXT", "keep");
        manager.addHistoryItem(new Result("drop", null, null, BarcodeFormat.QR_CODE, 2000L), "TEXT", "drop");
        HistoryView history = openHistory(new Intent(), 2);

        row(history, 0, R.id.itemCheckBox).performClick();
        shadowOf(history).clickMenuItem(R.id.menu_delete);

        String title = history.getString(R.string.menu_history) + "(1)";
        ListView list = history.findViewById(R.id.listView);
        // The count check runs on every pass of the loop, so the list and adapter must agree at
        // every step of the delete, not only once the title has changed.
        ScanSupport.waitFor(() -> {
            // a count that differs from the adapter's makes the list throw at its next layout
            assertEquals(list.getAdapter().getCount(), list.getCount());
            return title.equals(history.getActionBar().getTitle().toString());
        });
        // A fresh query confirms the row left the database, not only the adapter.
        List<HistoryItem> left = manager.buildHistoryItems();
        assertEquals(1, left.size());
        assertEquals("keep", left.get(0).getResult().getText());
        assertEquals(1, ((ListView) history.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void backAndScanItemReturnToScanning() throws Exception {
        // With empty history the title waits for "(0)".
        HistoryView history = openHistory(new Intent(), 0);

        // The scan item starts CaptureActivity, not the CaptureDecodeActivity that ScanSupport
        // builds.
        shadowOf(history).clickMenuItem(R.id.menu_scan);
        assertEquals(CaptureActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());

        // Back starts the scanner as well and also finishes the history screen.
        history.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(CaptureActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        assertTrue(history.isFinishing());
    }
}
