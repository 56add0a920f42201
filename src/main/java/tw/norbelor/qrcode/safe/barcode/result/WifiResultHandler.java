/*
 * Forwards the Wi-Fi result to ResultHandler without adding any behaviour of its own.
 */
package tw.norbelor.qrcode.safe.barcode.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Handles a Wi-Fi network result.
 */
public final class WifiResultHandler extends ResultHandler
{

    public WifiResultHandler(Activity activity, ParsedResult result)
    {
        super(activity, result);
    }

}
