/*
 * A plain pass-through to ResultHandler, so e-mail results report the parsed type and display
 * text.
 */
package tw.norbelor.qrcode.safe.barcode.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Handles an e-mail address result.
 */
public final class EmailAddressResultHandler extends ResultHandler
{

    public EmailAddressResultHandler(Activity activity, ParsedResult result)
    {
        super(activity, result);
    }

}
