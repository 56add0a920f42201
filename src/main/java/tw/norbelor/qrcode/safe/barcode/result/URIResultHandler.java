/*
 * Passes the link result to ResultHandler, which supplies its type and display text.
 */
package tw.norbelor.qrcode.safe.barcode.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Handles a link result.
 */
public final class URIResultHandler extends ResultHandler
{

    public URIResultHandler(Activity activity, ParsedResult result)
    {
        super(activity, result);
    }

}
