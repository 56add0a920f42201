/*
 * Opens the app's SQLite file and defines one history table, with one row per scan holding the
 * text, format, type, display text and timestamp.
 */
package tw.norbelor.qrcode.safe.barcode;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "twmobile.db";
    private static final int DB_VERSION = 2;
    static final String TABLE_NAME = "history";

    /**
     * The column names are package-visible so other classes can build queries from them.
     */
    static final String C_ID = "id";
    static final String C_TEXT = "text";
    static final String C_FORMAT = "format";
    static final String C_TYPE = "type";
    static final String C_DISPLAY = "display";
    static final String C_TIMESTAMP = "timestamp";

    DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // INTEGER PRIMARY KEY makes id an alias of SQLite's rowid, so an insert that leaves it out
        // gets a new id automatically.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
                C_ID + " INTEGER PRIMARY KEY, " +
                C_TEXT + " TEXT, " +
                C_FORMAT + " TEXT, " +
                C_TYPE + " TEXT, " +
                C_DISPLAY + " TEXT, " +
                C_TIMESTAMP + " INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change deletes every stored history row and rebuilds an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
