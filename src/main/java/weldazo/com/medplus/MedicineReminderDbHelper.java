/*
 * creates and opens the medicine reminder sqlite database, whose single table keeps a medicine
 * name and a reminder time per row, both stored as text. The framework calls onCreate the first
 * time the database is opened, and onUpgrade when DATABASE_VERSION is raised above the stored
 * version.
 */
package weldazo.com.medplus;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import weldazo.com.medplus.MedicineContract.MedicineReminderEntry;

/**
 * sqlite helper of the medicine reminder database, its table is given by MedicineContract.MedicineReminderEntry
 */

public class MedicineReminderDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "MedicineReminder.db";
    public static final int DATABASE_VERSION = 1;

    /**
     * unlike the cart table, the name here is not unique, so one medicine can have several rows,
     * one per reminder time.
     */
    private static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + MedicineReminderEntry.TABLE_NAME + " (" +
            MedicineReminderEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            MedicineReminderEntry.COLUMN_MEDICINE_NAME + " TEXT, " +
            MedicineReminderEntry.COLUMN_MEDICINE_REMINDER_TIME + " TEXT)";

    public MedicineReminderDbHelper(Context context) {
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
}
