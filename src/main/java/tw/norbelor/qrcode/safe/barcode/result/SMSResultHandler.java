/*
 * Forwards the SMS result unchanged to ResultHandler, which reports its type and display text.
 */
package tw.norbelor.qrcode.safe.barcode.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Handles a text message result.
 */
public final class SMSResultHandler extends ResultHandler
{

    public SMSResultHandler(Activity activity, ParsedResult result)
    {
        super(activity, result);
    }

}
