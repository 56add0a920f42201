package tw.norbelor.qrcode.safe.barcode.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Handles a plain text result, and any type without a handler of its own.
 */
public final class TextResultHandler extends ResultHandler
{

    public TextResultHandler(Activity activity, ParsedResult result, Result rawResult)
    {
        super(activity, result);
    }

}
