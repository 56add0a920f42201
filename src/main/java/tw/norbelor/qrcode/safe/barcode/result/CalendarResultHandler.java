/*
 * Passes the calendar result to ResultHandler unchanged, which supplies its type and display text.
 */
package tw.norbelor.qrcode.safe.barcode.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Handles a calendar event result.
 */
public final class CalendarResultHandler extends ResultHandler
{

    public CalendarResultHandler(Activity activity, ParsedResult result)
    {
        super(activity, result);
    }

}
