package weldazo.com.medplus;

import android.provider.BaseColumns;

/**
 * Here, a contract class is created for the medicine database
 * In this class, information regarding the medicine database.
 * Depending upon the table name and column names is provided to sqlite helper.
 */

public final class MedicineContract {

    //never instantiating MedicineContract instance
    private MedicineContract() {}

    //creating inner class, implementing BaseColumns and
    //defining contract for cart database
    public static final class CartEntry implements BaseColumns {

        //providing all the required contract to the database
        public static final String TABLE_NAME = "CartAdded";
        public static final String COLUMN_MEDICINE_NAME = "medicineName";
        public static final String COLUMN_MEDICINE_IMAGE_ID = "medicineImageID";
    }

    //creating inner class implementing baseColumns and
    //defining contract for medicine reminder database
    public static final class MedicineReminderEntry implements BaseColumns {

        //providing all the required contract to the medicine reminder database
        public static final String TABLE_NAME = "MedicineReminder";
        public static final String COLUMN_MEDICINE_NAME = "reminderMedicineName";
        public static final String COLUMN_MEDICINE_REMINDER_TIME = "medicineReminderTime";
    }
}
