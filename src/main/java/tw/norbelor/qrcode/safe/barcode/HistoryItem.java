/*
 * Pairs a ZXing result with its type and display text, plus a checked flag that a list can toggle;
 * the flag is the only state that changes after construction.
 */
package tw.norbelor.qrcode.safe.barcode;

import android.text.format.DateFormat;

import com.google.zxing.Result;

import java.util.Date;

/**
 * A scanned result together with its type, display text and selection state.
 */
public final class HistoryItem {

    private final Result result;
    private String type;
    private String display;
    private boolean check;

    HistoryItem(Result result, String type, String display, boolean check) {
        this.result = result;
        this.type = type;
        this.display = display;
        this.check = check;
    }

    public Result getResult() {
        return result;
    }

    public String getType() {
        return type;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean c) {
        check = c;
    }

    public String getDisplay() {
        return display;
    }

    /**
     * Formats the result's timestamp, in milliseconds since the epoch, as month/day/year; with no
     * result it shows today's date.
     */
    public String getDate() {
        if (result != null) {
            return DateFormat.format("MM/dd/yyyy", new Date(result.getTimestamp())).toString();
        } else {
            return DateFormat.format("MM/dd/yyyy", new Date()).toString();
        }
    }
}
