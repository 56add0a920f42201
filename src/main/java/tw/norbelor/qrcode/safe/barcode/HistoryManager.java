/*
 * Each scan becomes one row holding its text, format name, type, display text and timestamp, and
 * rows are found or deleted by exact text. Every method opens its own DBHelper database and closes
 * it in a finally block, so no connection is held between calls.
 */
package tw.norbelor.qrcode.safe.barcode;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores scanned results in DBHelper's history table and reads them back.
 */
public final class HistoryManager {

	/**
	 * buildHistoryItems reads the cursor by position, from 0 for the text to 4 for the timestamp,
	 * so this order must match those indexes.
	 */
	private static final String[] COLUMNS = {DBHelper.C_TEXT, DBHelper.C_FORMAT,
			DBHelper.C_TYPE, DBHelper.C_DISPLAY, DBHelper.C_TIMESTAMP};

	private final Activity activity;

	public HistoryManager(Activity activity) {
		this.activity = activity;
	}

	public void addHistoryItem(Result result, String type, String display) {
		ContentValues values = new ContentValues();
		values.put(DBHelper.C_TEXT, result.getText());
		// The enum name, for example QR_CODE, is what BarcodeFormat.valueOf parses back when rows
		// are read.
		values.put(DBHelper.C_FORMAT, result.getBarcodeFormat().toString());
		values.put(DBHelper.C_TYPE, type);
		values.put(DBHelper.C_DISPLAY, display);
		values.put(DBHelper.C_TIMESTAMP, result.getTimestamp());
		SQLiteDatabase db = new DBHelper(activity).getWritableDatabase();
		try {
			// The second argument is SQLite's null-column hack, used only if values were empty.
			db.insert(DBHelper.TABLE_NAME, DBHelper.C_TIMESTAMP, values);
		} finally {
			db.close();
		}
	}

	public boolean existsItem(String text) {
		SQLiteDatabase db = new DBHelper(activity).getReadableDatabase();
		try {
			Cursor cursor = db.query(DBHelper.TABLE_NAME, COLUMNS, DBHelper.C_TEXT + "=?",
					new String[]{text}, null, null, null);
			boolean exists = cursor.moveToFirst();
			cursor.close();
			return exists;
		} finally {
			db.close();
		}
	}

	public void deleteItem(String text) {
		SQLiteDatabase db = new DBHelper(activity).getWritableDatabase();
		try {
			// Removes every row with exactly this text, duplicates included.
			db.delete(DBHelper.TABLE_NAME, DBHelper.C_TEXT + "=?", new String[]{text});
		} finally {
			db.close();
		}
	}

	/**
	 * All stored results, newest first, none of them checked.
	 */
	public List<HistoryItem> buildHistoryItems() {
		List<HistoryItem> items = new ArrayList<HistoryItem>();
		SQLiteDatabase db = new DBHelper(activity).getReadableDatabase();
		try {
			Cursor cursor = db.query(DBHelper.TABLE_NAME, COLUMNS, null, null, null, null,
					DBHelper.C_TIMESTAMP + " DESC");
			while (cursor.moveToNext()) {
				// Raw bytes and result points are not stored, so the rebuilt Result has them as
				// null.
				Result result = new Result(cursor.getString(0), null, null,
						BarcodeFormat.valueOf(cursor.getString(1)), cursor.getLong(4));
				items.add(new HistoryItem(result, cursor.getString(2), cursor.getString(3), false));
			}
			cursor.close();
		} finally {
			db.close();
		}
		return items;
	}
}
