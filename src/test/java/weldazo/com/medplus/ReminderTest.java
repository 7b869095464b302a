/*
 * tests the reminder flow from the set reminders list: the fab opens a popup, focusing its time
 * field brings up a date picker and then a time picker, and setting the reminder schedules an
 * alarm, adds a row to the list and, once the alarm fires, posts a notification. A further test
 * seeds the reminder table directly to show that reminders whose time has passed are dropped when
 * the list opens.
 */
package weldazo.com.medplus;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

import weldazo.com.medplus.MedicineContract.MedicineReminderEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

// medicine reminders: the popup, the pickers, the alarm, the list and the notification
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * the application context gives access to the system service shadows and the latest popup
     * window.
     */
    private Application app = RuntimeEnvironment.getApplication();

    private MainActivity openReminders() {
        MainActivity activity = MainActivityTest.startMain();
        MainActivityTest.select(activity, R.id.set_reminders);
        return activity;
    }

    private PopupWindow openPopup(MainActivity activity) {
        activity.findViewById(R.id.fab).performClick();
        // the popup is looked up through the application shadow, which records the latest one
        // shown.
        return shadowOf(app).getLatestPopupWindow();
    }

    @Test
    public void addedReminderIsScheduledListedAndNotifies() {
        MainActivity activity = openReminders();
        PopupWindow popup = openPopup(activity);
        ((TextView) popup.getContentView().findViewById(R.id.medicineNameEditText)).setText("Metformin 500mg");
        TextView time = (TextView) popup.getContentView().findViewById(R.id.timeEditText);
        // focusing the time field is what opens the date picker fetched next.
        time.requestFocus();

        // next year keeps the reminder in the future, since reminders whose time has passed are
        // dropped, as the last test shows.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(year, Calendar.MARCH, 5);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(21, 7);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // the field shows the month 1-based and unpadded, so March, Calendar.MARCH = 2, prints as
        // 3, and 21:07 prints as 09:07 PM after two spaces.
        assertEquals(year + "/3/5  09:07 PM", time.getText().toString());

        popup.getContentView().findViewById(R.id.setReminderButton).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(popup.isShowing());

        Calendar at = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so the expected trigger falls exactly on the
        // chosen minute.
        at.clear();
        at.set(year, Calendar.MARCH, 5, 21, 7);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());
        // the alarm fires a broadcast to Receiver carrying the medicine name, which the
        // notification text below repeats.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(Receiver.class.getName(), broadcast.getComponent().getClassName());
        assertEquals("Metformin 500mg", broadcast.getStringExtra("medicineName"));

        ListView list = (ListView) activity.findViewById(R.id.reminderListView);
        assertEquals(1, list.getChildCount());
        assertEquals("Metformin 500mg", ((TextView) list.getChildAt(0).findViewById(R.id.reminderMedicineName)).getText().toString());
        // the list turns the order round to day/month/year with padded day and month, so the same
        // moment reads 05/03.
        assertEquals("Reminder time: 05/03/" + year + " 09:07 PM",
                ((TextView) list.getChildAt(0).findViewById(R.id.medicineReminderTime)).getText().toString());

        // firing the alarm delivers the saved broadcast; idling lets the receiver post its
        // notification.
        shadowOf(alarmManager).fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Medicine Time", shadowOf(notifications.get(0)).getContentTitle().toString());
        assertEquals("It is time to take Metformin 500mg", shadowOf(notifications.get(0)).getContentText().toString());
        // tapping the notification leads back to MainActivity.
        Intent opens = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void cancelClosesThePopup() {
        PopupWindow popup = openPopup(openReminders());
        // cancel closes the popup without any of the picker steps being run.
        popup.getContentView().findViewById(R.id.cancelSetReminderButton).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void passedReminderIsDroppedFromTheListAndTheTable() {
        SQLiteDatabase db = new MedicineReminderDbHelper(app).getWritableDatabase();
        ContentValues passed = new ContentValues();
        passed.put(MedicineReminderEntry.COLUMN_MEDICINE_NAME, "Zantac 150mg");
        // times are stored as text in a year/month/day hour:minute shape; this one lies long in
        // the past.
        passed.put(MedicineReminderEntry.COLUMN_MEDICINE_REMINDER_TIME, "2001/01/01 08:00");
        db.insert(MedicineReminderEntry.TABLE_NAME, null, passed);
        ContentValues coming = new ContentValues();
        coming.put(MedicineReminderEntry.COLUMN_MEDICINE_NAME, "Combiflam");
        // the second row is dated next year, so it is still to come when the list opens.
        coming.put(MedicineReminderEntry.COLUMN_MEDICINE_REMINDER_TIME, (Calendar.getInstance().get(Calendar.YEAR) + 1) + "/01/01 08:00");
        db.insert(MedicineReminderEntry.TABLE_NAME, null, coming);

        MainActivity activity = openReminders();
        ListView list = (ListView) activity.findViewById(R.id.reminderListView);
        assertEquals(1, list.getChildCount());
        assertEquals("Combiflam", ((TextView) list.getChildAt(0).findViewById(R.id.reminderMedicineName)).getText().toString());
        // opening the list not only hides the passed reminder but deletes its row, leaving one in
        // the table.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, MedicineReminderEntry.TABLE_NAME));
    }
}
