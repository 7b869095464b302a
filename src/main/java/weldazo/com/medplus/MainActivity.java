/*
 * Runs the app's main screen, which swaps three lists in one content area: a grid of medicine
 * categories and products, saved reminders, and the shopping cart. Drawer taps set LIST_MODE and
 * switch which list and which floating button action are visible. onBackPressed reads LIST_MODE
 * and viewingMedicines to decide what Back undoes. Reminders are stored as date strings in the
 * MedicineReminder table and scheduled as one-shot alarms that broadcast to Receiver. The cart
 * list reads the CartAdded table, and a long press there switches the button to remove mode. The
 * floating button's listener is replaced whenever the mode changes, so its action follows the last
 * screen set up.
 */
package weldazo.com.medplus;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Acts as both the drawer's item listener and the grid adapter's click listener, so one
 * onItemClick handles taps on category tiles and on product tiles alike.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, RecyclerViewAdapter.ItemListener {
    /**
     * One grid that shows either the four categories or one category's products; the adapter is
     * swapped while the view stays the same.
     */
    private RecyclerView medicinesListView;
    /**
     * Set once the divider decorations are added, because RecyclerView keeps every decoration
     * added and repeat calls would stack extra dividers.
     */
    private boolean medicineListDecorated = false;
    private MedicineReminderDbHelper medicineReminderDbHelper;
    /**
     * Rebuilt on every return to the categories grid.
     */
    private ArrayList<DataModel> medicineList;
    private ReminderListAdapter reminderListAdapter;
    private ListView reminderListView, cartAddedListView;
    private CartDbHelper cartDbHelper;
    /**
     * Holds the activity itself so inner listeners and dialogs can pass it as their Context.
     */
    private Context context = this;
    private CartListAdapter cartAddedListAdapter;
    private DrawerLayout drawer;
    private FloatingActionButton fab;
    private TextView fabTextView;
    /**
     * False only while one category's products are shown; Back in LIST_MODE 0 then returns to the
     * categories instead of asking to exit.
     */
    private boolean viewingMedicines = true;
    /**
     * Kept as a field because the time picker callback, created deep inside nested listeners,
     * writes the chosen date and time into it.
     */
    private EditText dateTimeOfMedicine;
    /**
     * Active drawer screen: 0 categories, 1 my medicines, 2 cart, 3 reminders, 4 track order. The
     * FAB click and onBackPressed both branch on it.
     */
    private int LIST_MODE;
    /**
     * Email passed in by the launching Intent; shown in the drawer header and forwarded to
     * BuyActivity with each Buy now.
     */
    private String emailIdFromLogin;
    /**
     * Shared empty-view label given to both the reminder list and the cart list.
     */
    private TextView emptyElement;
    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Starts on the categories screen.
        LIST_MODE = 0;
        emailIdFromLogin = getIntent().getStringExtra("emailID");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        medicineReminderDbHelper = new MedicineReminderDbHelper(context);
        cartDbHelper = new CartDbHelper(context);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fabTextView = (TextView) findViewById(R.id.fabTextView);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This first listener acts only once LIST_MODE becomes 3; the button itself stays
                // hidden until a drawer item shows it.
                if (LIST_MODE == 3) {
                    initiatePopUpWindow(drawer);
                }
            }
        });
        fab.setImageResource(R.drawable.add);
        fab.setVisibility(View.INVISIBLE);

        // setNavigationBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        }

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState puts the toolbar's drawer icon in step with the drawer's current open state.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Header view 0 is the drawer header layout that holds the email label.
        LinearLayout navigationDrawerMainLayout = (LinearLayout) navigationView.getHeaderView(0);

        // Marks the Medicines entry as current, matching LIST_MODE 0.
        navigationView.getMenu().getItem(0).setChecked(true);
        TextView emailTextView = (TextView) navigationDrawerMainLayout.findViewById(R.id.emailTextView);
        emailTextView.setText(emailIdFromLogin);

        View content_main = findViewById(R.id.app_bar_main).findViewById(R.id.content_main);

        medicinesListView = (RecyclerView) content_main.findViewById(R.id.recyclerView);
        reminderListView = (ListView) content_main.findViewById(R.id.reminderListView);
        cartAddedListView = (ListView) content_main.findViewById(R.id.cartAddedListView);

        // Fills the grid before emptyElement is looked up; showMedicineTypeList does not touch
        // that view.
        showMedicineTypeList();

        emptyElement = (TextView) content_main.findViewById(R.id.emptyElement);
        // Stays hidden until a list with no rows shows it through setEmptyView.
        emptyElement.setVisibility(View.INVISIBLE);
        viewingMedicines = true;
    }

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back is resolved in priority order: close an open drawer, leave cart delete mode, reopen
        // the drawer from any non-category screen, step back from a product grid to categories,
        // and only then ask to exit.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (LIST_MODE == 2 && cartAddedListAdapter.getMode() == CartListAdapter.DELETE_MODE) {
            cartAddedListAdapter.setMode(CartListAdapter.VIEW_MODE);
            fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#65cea5")));
            fab.setImageResource(R.drawable.arrow);
            fab.setVisibility(View.VISIBLE);
            fabTextView.setText("Buy now");
            fabTextView.setVisibility(View.VISIBLE);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MainActivity.this, BuyActivity.class);
                    intent.putExtra("emailID", emailIdFromLogin);
                    startActivity(intent);
                }
            });
        } else if (LIST_MODE != 0) {
            // Gravity.LEFT is used here while other drawer calls use GravityCompat.START; the two
            // coincide in left-to-right layouts.
            drawer.openDrawer(Gravity.LEFT);
        } else if (!viewingMedicines) {
            // A product grid is showing under LIST_MODE 0, so Back goes up one level to the
            // categories.
            showMedicineTypeList();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you want to exit?");
            // Not cancelable, so Back or an outside touch cannot dismiss it; only the two buttons
            // close it.
            builder.setCancelable(false);
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MainActivity.this.finish();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.medicines) {
            // Categories screen: the reminder and cart lists are hidden and the grid is reset to
            // the four categories.
            LIST_MODE = 0;
            fab.setVisibility(View.INVISIBLE);
            fabTextView.setVisibility(View.INVISIBLE);
            medicinesListView.setVisibility(View.VISIBLE);
            reminderListView.setVisibility(View.INVISIBLE);
            cartAddedListView.setVisibility(View.INVISIBLE);
            emptyElement.setVisibility(View.INVISIBLE);

            showMedicineTypeList();
        } else if (id == R.id.set_reminders) {
            // Reminders screen: the FAB gets a fresh listener here because the cart screen may
            // have replaced it with Buy now or Remove.
            LIST_MODE = 3;
            viewingMedicines = true;
            fab.setVisibility(View.VISIBLE);
            fabTextView.setText("Add reminder");
            fabTextView.setVisibility(View.VISIBLE);
            fab.setImageResource(R.drawable.add);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (LIST_MODE == 3) {
                        initiatePopUpWindow(drawer);
                    }
                }
            });
            viewingMedicines = true;
            medicinesListView.setVisibility(View.INVISIBLE);
            fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#65cea5")));
            cartAddedListView.setVisibility(View.INVISIBLE);
            reminderListView.setVisibility(View.VISIBLE);
            // An empty query matches every reminder, since the LIKE pattern becomes %%.
            showRemindersList("");
        } else if (id == R.id.track_order) {
            // Track order and my medicines only hide the lists and the FAB; no content is loaded
            // for them here.
            LIST_MODE = 4;
            viewingMedicines = true;
            reminderListView.setVisibility(View.INVISIBLE);
            medicinesListView.setVisibility(View.INVISIBLE);
            cartAddedListView.setVisibility(View.INVISIBLE);
            fab.setVisibility(View.INVISIBLE);
            fabTextView.setVisibility(View.INVISIBLE);
        } else if (id == R.id.my_medicines) {
            LIST_MODE = 1;
            viewingMedicines = true;
            reminderListView.setVisibility(View.INVISIBLE);
            medicinesListView.setVisibility(View.INVISIBLE);
            cartAddedListView.setVisibility(View.INVISIBLE);
            fab.setVisibility(View.INVISIBLE);
            fabTextView.setVisibility(View.INVISIBLE);
        } else if (id == R.id.nav_share) {
            // Opens ContactUsActivity without changing LIST_MODE, so the previous screen's state
            // is left as it was.
            viewingMedicines = true;
            Intent intent = new Intent(MainActivity.this, ContactUsActivity.class);
            startActivity(intent);

        } else if (id == R.id.view_cart) {
            LIST_MODE = 2;
            viewingMedicines = true;
            medicinesListView.setVisibility(View.INVISIBLE);
            reminderListView.setVisibility(View.INVISIBLE);
            cartAddedListView.setVisibility(View.VISIBLE);

            // Reads the raw table only to learn whether the cart has any row; Buy now is shown
            // just when moveToNext finds one.
            SQLiteDatabase cartDb = cartDbHelper.getReadableDatabase();
            Cursor c = cartDb.rawQuery("SELECT * from CartAdded", null);
            if (c.moveToNext()) {
                fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#65cea5")));
                fab.setImageResource(R.drawable.arrow);
                fab.setVisibility(View.VISIBLE);
                fabTextView.setText("Buy now");
                fabTextView.setVisibility(View.VISIBLE);
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MainActivity.this, BuyActivity.class);
                        intent.putExtra("emailID", emailIdFromLogin);
                        startActivity(intent);
                    }
                });
            }
            if (c.isLast()) {
                c.close();
            }

            if (cartAddedListAdapter != null) {
                // Resets the per-row checkbox flags kept statically on CartListAdapter, sized from
                // the adapter attached before this rebuild.
                CartListAdapter.checkBoxStatus = new boolean[cartAddedListAdapter.getCount()];
            }

            showCartList("");

        }

        // Every branch ends by closing the drawer and returning true so the tapped item is shown
        // as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Loads reminders whose name contains query, first purging any whose time has passed, then
     * binds the result to reminderListView.
     */
    private void showRemindersList(String query) {

        SQLiteDatabase reminderDb = medicineReminderDbHelper.getReadableDatabase();

        // Define a projection that specifies which columns from the database you will actually use after this query.
        String[] projection = {
                "_id",
                "reminderMedicineName",
                "medicineReminderTime",
        };

        String selection = "reminderMedicineName LIKE ?";
        String[] selectionArgs = {"%" + query + "%"};
        String sortOrder =
                "_id ASC";

        Cursor cursor = reminderDb.query(
                "MedicineReminder",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                sortOrder               // The sort order
        );

        // Each pass parses the stored date string; the first expired row found is deleted and the
        // method restarts with a fresh query, so the bound cursor holds no reminder whose time is
        // already past. With two past reminders, for example, the method runs three times before
        // binding.
        while (cursor.moveToNext()) {
            String dateString = cursor.getString(cursor.getColumnIndexOrThrow("medicineReminderTime"));
            Log.d("TAG", "Name of medicine: " + cursor.getString(cursor.getColumnIndexOrThrow("reminderMedicineName")));
            long timeDifference = System.currentTimeMillis() - convertDateToTimestamp(dateString);
            if (timeDifference > 0) {
                // Deletes by the time string, so every reminder saved for that same minute is
                // removed together, whatever its name.
                reminderDb.delete("MedicineReminder", "medicineReminderTime=?", new String[]{dateString});
                showRemindersList("");
                return;
            }

        }
        // The cursor is handed over after the loop has read it to its end.
        reminderListAdapter = new ReminderListAdapter(this, cursor);
        reminderListView.setAdapter(reminderListAdapter);
        reminderListView.setEmptyView(findViewById(R.id.emptyElement));
    }

    /**
     * Rebuilds the four fixed category tiles and resets the grid to them.
     */
    private void showMedicineTypeList() {
        medicineList = new ArrayList<>();
        // These display strings double as keys: onItemClick matches on the same text to choose a
        // category's products, so both places must change together.
        medicineList.add(new DataModel("Over the counter", R.drawable.over_the_counter));
        medicineList.add(new DataModel("Baby and mother", R.drawable.baby_and_mother));
        medicineList.add(new DataModel("Diabetes", R.drawable.diabetes));
        medicineList.add(new DataModel("Miscellaneous", R.drawable.miscellaneous));

        if (!medicineListDecorated) {
            // A HORIZONTAL DividerItemDecoration draws lines between columns, hence the vertical
            // divider drawable; the VERTICAL one below draws lines between rows.
            DividerItemDecoration verticalDecoration = new DividerItemDecoration(medicinesListView.getContext(), DividerItemDecoration.HORIZONTAL);
            Drawable verticalDivider = ContextCompat.getDrawable(this, R.drawable.vertical_divider);
            verticalDecoration.setDrawable(verticalDivider);
            medicinesListView.addItemDecoration(verticalDecoration, 0);

            DividerItemDecoration horizontalDecoration = new DividerItemDecoration(medicinesListView.getContext(), DividerItemDecoration.VERTICAL);
            Drawable horizontalDivider = ContextCompat.getDrawable(this, R.drawable.horizontal_divider);
            horizontalDecoration.setDrawable(horizontalDivider);
            medicinesListView.addItemDecoration(horizontalDecoration, 0);

            medicineListDecorated = true;
        }

        // Passing this as the listener routes tile taps to onItemClick.
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(this, medicineList, this);
        medicinesListView.setAdapter(adapter);
        AutoFitGridLayoutManager layoutManager = new AutoFitGridLayoutManager(this, 500);
        medicinesListView.setLayoutManager(layoutManager);
        viewingMedicines = true;
    }

    /**
     * Schedules a one-shot wake-up alarm at millis, in wall-clock epoch milliseconds, that
     * broadcasts to Receiver with the medicine name as an extra.
     */
    private void setReminder(long millis, String medicineName) {
        // Intents that differ only in extras count as the same PendingIntent, so the random
        // request code in 0..99999 is what tells one reminder's alarm apart from another's.
        int notificationID = new Random().nextInt(100000);
        Log.d("TAG", "Notification set for time at " + millis);
        Intent intent = new Intent(this, Receiver.class);
        intent.putExtra("medicineName", medicineName);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notificationID, intent, 0);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP uses System.currentTimeMillis time and wakes the device when it fires; set
        // replaces any alarm already held by an equal PendingIntent.
        am.set(AlarmManager.RTC_WAKEUP, millis, pendingIntent);
    }

    /**
     * Shows the add-reminder popup centered over v and wires its fields. Focusing the time field
     * runs a date picker and then a time picker. Only after a time is chosen does the Set button
     * get the listener that schedules, stores and refreshes.
     */
    private void initiatePopUpWindow(View v) {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final View layout = inflater.inflate(R.layout.add_reminder_popup, null);
            // 700 by 600 is in pixels; the final true makes the popup focusable so the name field
            // can take typing.
            final PopupWindow pw = new PopupWindow(layout, 700, 600, true);
            pw.setOutsideTouchable(false);
            pw.setFocusable(false);
            pw.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            // Lets the keyboard open for the name field and resize the popup to fit above it.
            pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // Displaying the popup at the specified location, + offsets.
            pw.showAtLocation(v, Gravity.CENTER, 0, 0);

            // The content view's parent is the popup's own window root, whose layout params carry
            // the dim settings; showAtLocation must run first so that window exists.
            View container = (View) pw.getContentView().getParent();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
            // Assigning rather than OR-ing leaves FLAG_DIM_BEHIND as the only flag on the popup
            // window.
            p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            p.dimAmount = 0.4f;   // Dim Value, 0.0 for no dim to 1.0 for completely opaque
            wm.updateViewLayout(container, p);

            LinearLayout popUpLayout = (LinearLayout) layout;
            final EditText nameOfMedicineEditText = (EditText) popUpLayout.findViewById(R.id.medicineNameEditText);
            dateTimeOfMedicine = (EditText) popUpLayout.findViewById(R.id.timeEditText);
            final Button setButton = (Button) popUpLayout.findViewById(R.id.setReminderButton);
            Button cancelButton = (Button) popUpLayout.findViewById(R.id.cancelSetReminderButton);

            dateTimeOfMedicine.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {

                    // The keyboard is hidden on any focus change, since the date and time come
                    // from pickers rather than typing.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
                    if (b) {
                        // datetime picker
                        Calendar cal = Calendar.getInstance();
                        // Pickers open preset to the current date and, below, the current time.
                        int mDay = cal.get(Calendar.DAY_OF_MONTH);
                        int mMonth = cal.get(Calendar.MONTH);
                        int mYear = cal.get(Calendar.YEAR);

                        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                                new DatePickerDialog.OnDateSetListener() {

                                    @Override
                                    public void onDateSet(DatePicker dPicker, int year, int month, int date) {
                                        Calendar cal = Calendar.getInstance();
                                        int mHour = cal.get(Calendar.HOUR_OF_DAY);
                                        int mMinute = cal.get(Calendar.MINUTE);
                                        // One-element arrays let the inner time listener store
                                        // values, because anonymous classes may capture only
                                        // effectively final locals.
                                        final long[] timeInMillis = new long[1];

                                        final int[] hourSet = new int[1];
                                        final int[] minuteSet = new int[1];
                                        final String[] dateString = new String[1];
                                        // DatePicker months run from 0, so 1 is added before the
                                        // string is built.
                                        int actualMonth = month + 1;
                                        TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                                            @Override
                                            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                                                hourSet[0] = hourOfDay;
                                                minuteSet[0] = minute;
                                                // The stored form has no zero padding: month 3, day
                                                // 5 at 9:07 becomes .../3/5 9:7. The yyyy/MM/dd
                                                // HH:mm pattern still parses it because
                                                // SimpleDateFormat accepts fewer digits than the
                                                // pattern letters.
                                                dateString[0] = (year + "/" + (actualMonth) + "/" + date + " " + hourOfDay + ":" + minute);
                                                Log.d("TAG", "DateString: " + dateString[0]);
                                                // The field shows a 12-hour time through ToAmPmType
                                                // while the stored string keeps 24-hour time.
                                                dateTimeOfMedicine.setText(year + "/" + actualMonth + "/" + date + "  "
                                                        + ToAmPmType(hourOfDay + ":" + minute));
                                                Log.d("TAG", "Time in millis inside dialog: " + convertDateToTimestamp(dateString[0]));
                                                timeInMillis[0] = convertDateToTimestamp(dateString[0]);

                                                // Done on the keyboard for this field acts like
                                                // pressing Set.
                                                dateTimeOfMedicine.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                                    @Override
                                                    public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
                                                        if (actionID == EditorInfo.IME_ACTION_DONE) {
                                                            setButton.callOnClick();
                                                            return true;
                                                        }
                                                        return false;
                                                    }
                                                });

                                                // Installed anew on each time pick, so Set uses the
                                                // dateString chosen most recently.
                                                setButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // The alarm is scheduled before the row is saved;
                                                        // the name is read from the field at click time, so
                                                        // an empty name is scheduled and stored as is.
                                                        setReminder(convertDateToTimestamp(dateString[0]), nameOfMedicineEditText.getText().toString());
                                                        Log.d("TAG", "Time set to " + convertDateToTimestamp(dateString[0]));
                                                        pw.dismiss();
                                                        SQLiteDatabase medicineReminderDb = medicineReminderDbHelper.getWritableDatabase();

                                                        ContentValues contentValues = new ContentValues();
                                                        contentValues.put("reminderMedicineName", nameOfMedicineEditText.getText().toString());
                                                        contentValues.put("medicineReminderTime", dateString[0]);

                                                        long newMedicineReminderID = medicineReminderDb.insert("MedicineReminder", null, contentValues);
                                                        Log.d("TAG", "New medicineReminderID: " + newMedicineReminderID);
                                                        // showRemindersList then asks the helper for a
                                                        // database again after this handle is closed.
                                                        medicineReminderDb.close();
                                                        showRemindersList("");
                                                    }
                                                });
                                            }
                                        }, mHour, mMinute, false);
                                        timePickerDialog.show();
                                    }


                                }, mYear, mMonth, mDay);
                        datePickerDialog.show();
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pw.dismiss();
                }
            });
        } catch (Exception e) {
            // Any exception while building the popup is printed and not rethrown.
            e.printStackTrace();
        }
    }

    /**
     * Parses a stored yyyy/MM/dd HH:mm string in the device's default time zone into epoch
     * milliseconds, the same scale as System.currentTimeMillis and AlarmManager RTC times.
     * Locale.US keeps digit parsing independent of the device language.
     */
    private long convertDateToTimestamp(String dateString) {
        DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
        Date formatDate = null;
        try {
            formatDate = format.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatDate.getTime();
    }

    /**
     * Converts 24-hour H:m text to 12-hour time with a marker; 13:5 becomes 01:05 PM in an English
     * locale. Only hour and minute are used, so the date part of the parsed Date does not matter.
     */
    private String ToAmPmType(String datTim) {

        String DATE_FORMAT_I = "HH:mm";
        String DATE_FORMAT_O = "hh:mm a";
        SimpleDateFormat formatInput = new SimpleDateFormat(DATE_FORMAT_I, Locale.getDefault());
        SimpleDateFormat formatOutput = new SimpleDateFormat(DATE_FORMAT_O, Locale.getDefault());
        Date returndate = null;
        try {
            returndate = formatInput.parse(datTim);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatOutput.format(returndate);
    }

    @Override
    public void onItemClick(DataModel item) {
        if (item.text.equals("Over the counter")) {
            viewingMedicines = false;
            ArrayList<DataModel> insideMedicineList = new ArrayList<>();
            insideMedicineList.add(new DataModel("Crocin 500mg Cold and flu", R.drawable.crocin_cold));
            insideMedicineList.add(new DataModel("Zantac 150mg", R.drawable.zantac));
            insideMedicineList.add(new DataModel("Combiflam", R.drawable.combiflam));
            insideMedicineList.add(new DataModel("Benadryl syrup", R.drawable.benadryl));
            // A new layout manager is attached with each adapter swap, as in showMedicineTypeList.
            RecyclerViewAdapter adapter = new RecyclerViewAdapter(MainActivity.this, insideMedicineList, this);
            medicinesListView.setAdapter(adapter);
            AutoFitGridLayoutManager layoutManager = new AutoFitGridLayoutManager(this, 500);
            medicinesListView.setLayoutManager(layoutManager);
        } else if (item.text.equals("Baby and mother")) {
            viewingMedicines = false;
            ArrayList<DataModel> insideMedicineList = new ArrayList<>();
            insideMedicineList.add(new DataModel("Pampers dry pants", R.drawable.pampers));
            insideMedicineList.add(new DataModel("Ceralac 300gm", R.drawable.ceralac));
            RecyclerViewAdapter adapter = new RecyclerViewAdapter(MainActivity.this, insideMedicineList, this);
            medicinesListView.setAdapter(adapter);
            AutoFitGridLayoutManager layoutManager = new AutoFitGridLayoutManager(this, 500);
            medicinesListView.setLayoutManager(layoutManager);
        } else if (item.text.equals("Diabetes")) {
            viewingMedicines = false;
            ArrayList<DataModel> insideMedicineList = new ArrayList<>();
            insideMedicineList.add(new DataModel("Metformin 500mg", R.drawable.metformin));
            RecyclerViewAdapter adapter = new RecyclerViewAdapter(MainActivity.this, insideMedicineList, this);
            medicinesListView.setAdapter(adapter);
            AutoFitGridLayoutManager layoutManager = new AutoFitGridLayoutManager(this, 500);
            medicinesListView.setLayoutManager(layoutManager);
        } else if (item.text.equals("Miscellaneous")) {
            viewingMedicines = false;
            ArrayList<DataModel> insideMedicineList = new ArrayList<>();
            insideMedicineList.add(new DataModel("Crepe Bandage", R.drawable.crepe_bandage));
            insideMedicineList.add(new DataModel("Dettol", R.drawable.dettol));
            RecyclerViewAdapter adapter = new RecyclerViewAdapter(MainActivity.this, insideMedicineList, this);
            medicinesListView.setAdapter(adapter);
            AutoFitGridLayoutManager layoutManager = new AutoFitGridLayoutManager(this, 500);
            medicinesListView.setLayoutManager(layoutManager);
        } else if (!item.text.equals("Miscellaneous") || !item.text.equals("Diabetes") || !item.text.equals("Baby and mother") || !item.text.equals("Over the counter")) {
            // onclick for med products
            Intent intent = new Intent(MainActivity.this, ProductActivity.class);
            intent.putExtra("medicineName", item.text);
            // item.drawable is a drawable resource ID, passed as an int extra.
            intent.putExtra("medicineImage", item.drawable);
            startActivity(intent);
        }
    }

    /**
     * Loads cart rows whose name contains query, binds them to cartAddedListView, and sets up a
     * long press that enters delete mode.
     */
    private void showCartList(String query) {

        SQLiteDatabase cartDb = cartDbHelper.getReadableDatabase();

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                "_id",
                "medicineName",
                "medicineImageID",

        };

        String selection = "medicineName LIKE ?";
        String[] selectionArgs = {"%" + query + "%"};

        // How you want the results sorted in the resulting Cursor
        String sortOrder =
                "_id ASC";

        Cursor cursor = cartDb.query(
                "CartAdded",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                sortOrder               // The sort order
        );

        // Logs each row; the cursor has run past the last row by the time it reaches the adapter.
        while (cursor.moveToNext()) {
            Log.d("TAG", "Name of medicine in cart: " + cursor.getString(cursor.getColumnIndexOrThrow("medicineName")));

        }
        cartAddedListAdapter = new CartListAdapter(this, cursor);
        cartAddedListView.setAdapter(cartAddedListAdapter);
        cartAddedListView.setEmptyView(findViewById(R.id.emptyElement));

        // A long press on any row turns the FAB into a red Remove button and puts the adapter in
        // DELETE_MODE; onBackPressed undoes this in LIST_MODE 2.
        cartAddedListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                fab.setImageResource(R.drawable.remove);
                fab.setBackgroundTintList(ColorStateList.valueOf(Color.RED));
                fab.setVisibility(View.VISIBLE);
                fabTextView.setText("Remove");
                fabTextView.setVisibility(View.VISIBLE);
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removal happens in the adapter, then the list is reloaded from the table
                        // and the FAB returns to Buy now.
                        deleteItemsFromCart();
                        Toast.makeText(MainActivity.this, "Updated cart !", Toast.LENGTH_SHORT).show();
                        // Builds a new adapter and reinstalls this long-press listener.
                        showCartList("");
                        fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#65cea5")));
                        fab.setImageResource(R.drawable.arrow);
                        fab.setVisibility(View.VISIBLE);
                        fabTextView.setText("Buy now");
                        fabTextView.setVisibility(View.VISIBLE);
                        fab.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(MainActivity.this, BuyActivity.class);
                                intent.putExtra("emailID", emailIdFromLogin);
                                startActivity(intent);
                            }
                        });
                    }
                });
                if (cartAddedListAdapter != null) {
                    cartAddedListAdapter.setMode(CartListAdapter.DELETE_MODE);
                } else {
                    Toast.makeText(context, "No items in cart to be deleted !", Toast.LENGTH_SHORT);
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

    }

    /**
     * Delegates to the attached adapter, so showCartList must have run first to create one.
     */
    private void deleteItemsFromCart() {
        cartAddedListAdapter.deleteItemsFromCart();
    }

}
