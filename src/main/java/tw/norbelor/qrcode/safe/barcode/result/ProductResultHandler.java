/*
 * Hands the product result to ResultHandler, whose getters report its parsed type and display
 * text.
 */
package tw.norbelor.qrcode.safe.barcode.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Handles a product code result.
 */
public final class ProductResultHandler extends ResultHandler
{

    public ProductResultHandler(Activity activity, ParsedResult result, Result rawResult)
    {
        super(activity, result);
    }

}
