package weldazo.com.medplus;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import weldazo.com.medplus.MedicineContract.CartEntry;

/**
 * sqlite helper of the cart database, its table is given by MedicineContract.CartEntry
 */

public class CartDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "Cart.db";
    public static final int DATABASE_VERSION = 1;

    //the medicine name is unique, so adding the same medicine again replaces its row
    private static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + CartEntry.TABLE_NAME + " (" +
            CartEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            CartEntry.COLUMN_MEDICINE_NAME + " TEXT UNIQUE, " +
            CartEntry.COLUMN_MEDICINE_IMAGE_ID + " INTEGER)";

    public CartDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //first version of the database, nothing to upgrade
    }

    //empties the cart once the order is placed
    public void delete(SQLiteDatabase db) {
        db.delete(CartEntry.TABLE_NAME, null, null);
    }
}
