package tw.norbelor.qrcode.safe.barcode.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/**
 * A parsed scan result as the result panel shows it: its type and its display text. The factory
 * picks one subclass per parsed type.
 */
public abstract class ResultHandler
{

    private final ParsedResult result;

    ResultHandler(Activity activity, ParsedResult result)
    {
        this.result = result;
    }

    public ParsedResultType getType()
    {
        return result.getType();
    }

    public CharSequence getDisplayContents()
    {
        return result.getDisplayResult();
    }

}
