/*
 * Forwards the telephone result to ResultHandler; it has no behaviour of its own.
 */
package tw.norbelor.qrcode.safe.barcode.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Handles a telephone number result.
 */
public final class TelResultHandler extends ResultHandler
{

    public TelResultHandler(Activity activity, ParsedResult result)
    {
        super(activity, result);
    }

}
