/*
 * Only forwards the location result to ResultHandler, which answers type and display text queries.
 */
package tw.norbelor.qrcode.safe.barcode.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Handles a geographic location result.
 */
public final class GeoResultHandler extends ResultHandler
{

    public GeoResultHandler(Activity activity, ParsedResult result)
    {
        super(activity, result);
    }

}
