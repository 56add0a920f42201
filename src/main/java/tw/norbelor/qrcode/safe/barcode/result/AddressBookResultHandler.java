/*
 * Adds nothing to ResultHandler; a contact result's type and display text come straight from the
 * base class.
 */
package tw.norbelor.qrcode.safe.barcode.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

/**
 * Handles a contact (ADDRESSBOOK) result.
 */
public final class AddressBookResultHandler extends ResultHandler
{

    public AddressBookResultHandler(Activity activity, ParsedResult result)
    {
        super(activity, result);
    }

}
