/*
 * Forwards the ISBN result to ResultHandler; the type and display text come from the parsed result
 * there.
 */
package tw.norbelor.qrcode.safe.barcode.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Handles a book's ISBN result.
 */
public final class ISBNResultHandler extends ResultHandler
{

    public ISBNResultHandler(Activity activity, ParsedResult result, Result rawResult)
    {
        super(activity, result);
    }

}
