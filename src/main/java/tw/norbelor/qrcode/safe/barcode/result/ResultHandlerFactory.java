/*
 * Turns a decoded ZXing scan into a ResultHandler that fits its content. makeResultHandler first
 * parses the raw result with ZXing's ResultParser, then walks an if/else chain over the parsed
 * type to pick one handler subclass, passing it the calling activity.
 */
package tw.norbelor.qrcode.safe.barcode.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;

public final class ResultHandlerFactory
{

    /**
     * The private constructor leaves the static factory method as the only entry point.
     */
    private ResultHandlerFactory()
    {
    }

    private static ParsedResult parseResult(Result rawResult)
    {
        return ResultParser.parseResult(rawResult);
    }

    public static ResultHandler makeResultHandler(Activity activity, Result rawResult)
    {
        ParsedResult result = parseResult(rawResult);
        // The chain compares enum constants by identity, so the order of the branches does not
        // change the outcome; each type matches at most one branch.
        ParsedResultType type = result.getType();
        ResultHandler resultHandler;
        if (type == ParsedResultType.ADDRESSBOOK)
        {
            resultHandler = new AddressBookResultHandler(activity, result);
        }
        else if (type == ParsedResultType.EMAIL_ADDRESS)
        {
            resultHandler = new EmailAddressResultHandler(activity, result);
        }
        else if (type == ParsedResultType.PRODUCT)
        {
            // Product, text and ISBN handlers also receive the unparsed rawResult, so they can
            // read data that the parsed form may not carry.
            resultHandler = new ProductResultHandler(activity, result, rawResult);
        }
        else if (type == ParsedResultType.URI)
        {
            resultHandler = new URIResultHandler(activity, result);
        }
        else if (type == ParsedResultType.WIFI)
        {
            resultHandler = new WifiResultHandler(activity, result);
        }
        else if (type == ParsedResultType.TEXT)
        {
            resultHandler = new TextResultHandler(activity, result, rawResult);
        }
        else if (type == ParsedResultType.GEO)
        {
            resultHandler = new GeoResultHandler(activity, result);
        }
        else if (type == ParsedResultType.TEL)
        {
            resultHandler = new TelResultHandler(activity, result);
        }
        else if (type == ParsedResultType.SMS)
        {
            resultHandler = new SMSResultHandler(activity, result);
        }
        else if (type == ParsedResultType.CALENDAR)
        {
            resultHandler = new CalendarResultHandler(activity, result);
        }
        else if (type == ParsedResultType.ISBN)
        {
            resultHandler = new ISBNResultHandler(activity, result, rawResult);
        }
        else
        {
            // Any parsed type without its own branch falls back to the same handler as TEXT, so
            // the method never returns null.
            resultHandler = new TextResultHandler(activity, result, rawResult);
        }
        return resultHandler;
    }

}
