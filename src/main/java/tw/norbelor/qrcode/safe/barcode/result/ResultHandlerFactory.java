package tw.norbelor.qrcode.safe.barcode.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;

public final class ResultHandlerFactory
{

    /**
     * Static factory only; never instantiated.
     */
    private ResultHandlerFactory()
    {
    }

    private static ParsedResult parseResult(Result rawResult)
    {
        return ResultParser.parseResult(rawResult);
    }

    /**
     * Picks a handler by the parsed result type; each type matches one branch, so branch order has
     * no effect.
     */
    public static ResultHandler makeResultHandler(Activity activity, Result rawResult)
    {
        ParsedResult result = parseResult(rawResult);
        ParsedResultType type = result.getType();
        Object resultHandler2;
        if (type == ParsedResultType.ADDRESSBOOK)
        {
            AddressBookResultHandler resultHandler = new AddressBookResultHandler(activity, result);
            resultHandler2 = resultHandler;
        }
        else if (type == ParsedResultType.EMAIL_ADDRESS)
        {
            EmailAddressResultHandler resultHandler = new EmailAddressResultHandler(activity, result);
            resultHandler2 = resultHandler;
        }
        else if (type == ParsedResultType.PRODUCT)
        {
            // Product, text and ISBN handlers also receive the raw scan result; the other handlers
            // get only the parsed form.
            ProductResultHandler resultHandler = new ProductResultHandler(activity, result, rawResult);
            resultHandler2 = resultHandler;
        }
        else if (type == ParsedResultType.URI)
        {
            URIResultHandler resultHandler = new URIResultHandler(activity, result);
            resultHandler2 = resultHandler;
        }
        else if (type == ParsedResultType.WIFI)
        {
            WifiResultHandler resultHandler = new WifiResultHandler(activity, result);
            resultHandler2 = resultHandler;
        }
        else if (type == ParsedResultType.TEXT)
        {
            TextResultHandler resultHandler = new TextResultHandler(activity, result, rawResult);
            resultHandler2 = resultHandler;
        }
        else if (type == ParsedResultType.GEO)
        {
            GeoResultHandler resultHandler = new GeoResultHandler(activity, result);
            resultHandler2 = resultHandler;
        }
        else if (type == ParsedResultType.TEL)
        {
            TelResultHandler resultHandler = new TelResultHandler(activity, result);
            resultHandler2 = resultHandler;
        }
        else if (type == ParsedResultType.SMS)
        {
            SMSResultHandler resultHandler = new SMSResultHandler(activity, result);
            resultHandler2 = resultHandler;
        }
        else if (type == ParsedResultType.CALENDAR)
        {
            CalendarResultHandler resultHandler = new CalendarResultHandler(activity, result);
            resultHandler2 = resultHandler;
        }
        else if (type == ParsedResultType.ISBN)
        {
            ISBNResultHandler resultHandler = new ISBNResultHandler(activity, result, rawResult);
            resultHandler2 = resultHandler;
        }
        else
        {
            // Any parsed type without its own branch falls back to the text handler, built the
            // same way as for TEXT.
            TextResultHandler resultHandler = new TextResultHandler(activity, result, rawResult);
            resultHandler2 = resultHandler;
        }
        // Every branch must assign a ResultHandler; holding it as Object moves that check to this
        // cast, so a wrong type fails here at run time, not at compile time.
        return (ResultHandler) resultHandler2;
    }

}
