package weldazo.com.medplus;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import weldazo.com.medplus.MedicineContract.MedicineReminderEntry;

/**
 * Created: to display the data from the medicineReminder database
 * This just distributes or sets data to the views present inside the reminder list item layout file
 * Cursor Adapter is used instead of array adapter
 **/
public class ReminderListAdapter extends CursorAdapter {

    private MedicineReminderDbHelper reminderDbHelper;
    private Context context;

    public ReminderListAdapter (Context context, Cursor c){
        super(context, c);
        this.context = context;

        reminderDbHelper = new MedicineReminderDbHelper(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.reminder_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        //initializing the views to set texts on it
        final TextView medicineNameTextView = (TextView) view.findViewById(R.id.reminderMedicineName);

        TextView medicineReminderTime = (TextView) view.findViewById(R.id.medicineReminderTime);

        Log.d("TAG", "reminderListAdapter : "  + cursor.getString(cursor.getColumnIndexOrThrow
                (MedicineReminderEntry.COLUMN_MEDICINE_NAME)));

        medicineNameTextView.setText(cursor.getString(cursor.getColumnIndexOrThrow
                (MedicineReminderEntry.COLUMN_MEDICINE_NAME)));

        medicineReminderTime.setText("Reminder time: " + beautifyTimeString(cursor.getString(cursor.getColumnIndexOrThrow
                (MedicineReminderEntry.COLUMN_MEDICINE_REMINDER_TIME))));
    }

    // convert from stored format (yyyy/MM/dd HH:mm) to display format (dd/MM/yyyy hh:mm a)
    private String beautifyTimeString(String dateInString) {
        String DATE_FORMAT_I = "yyyy/MM/dd HH:mm";
        String DATE_FORMAT_O = "dd/MM/yyyy hh:mm a";

        SimpleDateFormat formatInput = new SimpleDateFormat(DATE_FORMAT_I, Locale.getDefault());
        SimpleDateFormat formatOutput = new SimpleDateFormat(DATE_FORMAT_O, Locale.getDefault());

        Date returndate = null;

        try {
            returndate = formatInput.parse(dateInString);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formatOutput.format(returndate);
    }
}
