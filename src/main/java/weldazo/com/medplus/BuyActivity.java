package weldazo.com.medplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import weldazo.com.medplus.MedicineContract.CartEntry;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * this activity opens up when user hits the buy or order now button.
 * it just display the sum up of the order placed by the user and ask for shipment details.
 * once the details are submitted it sends the details to google forms via http POST
 * */

public class BuyActivity extends AppCompatActivity {

    /**
     * Matches the URL-encoded key=value body built in doInBackground, so the form reads it as
     * ordinary field submissions.
     */
    public static final MediaType FORM_DATA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    //Entry keys for google form
    public static final String NAME_ENTRY = "entry.500246155";
    /**
     * Each key must match a field of the target form exactly; a mismatched key is not stored under
     * that field.
     */
    public static final String ADDRESS_ENTRY = "entry.6034106";
    public static final String EMAIL_ID_ENTRY = "entry.1459427475";
    public static final String MOBILE_NUMBER_ENTRY = "entry.1147992113";
    public static final String MEDICINE_NAME_ENTRY = "entry.1771320353";

    /**
     * Used only when the system property "medplus.order.url" is unset.
     */
    private static final String URL_ORDER = "https://docs.google.com/forms/d/e/YOUR_FORM_ID/formResponse";

    private CartDbHelper cartDbHelper;
    private LinearLayout layout;
    private List<String> medicinesList = new ArrayList<String>();

    private EditText buyersNameEditText;
    private EditText buyersAddressEditText;
    private EditText buyersMailEditText;
    private EditText buyersMobileNumberEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_activity);

        cartDbHelper = new CartDbHelper(this);

        layout = (LinearLayout) findViewById(R.id.layout_buy_activity);
        TextView medicineOneTextView = (TextView) findViewById(R.id.medicine1);

        buyersNameEditText = (EditText) findViewById(R.id.nameOfBuyer);
        buyersAddressEditText = (EditText) findViewById(R.id.addressOfBuyer);
        buyersMailEditText = (EditText) findViewById(R.id.emailOfBuyer);
        buyersMobileNumberEditText = (EditText) findViewById(R.id.mobileNumberOfBuyer);

        //get current user's mail id from intent
        String userEmailID = getIntent().getStringExtra("emailID");
        // Prefills the email from the "emailID" extra; the user can still edit it before ordering.
        buyersMailEditText.setText(userEmailID);

        // get the medicines cart list from SQLite database and show the order details
        String sqlSelectQuery = "SELECT * FROM " + CartEntry.TABLE_NAME;
        SQLiteDatabase cartDbReadable = cartDbHelper.getReadableDatabase();
        Cursor cursor = cartDbReadable.rawQuery(sqlSelectQuery, null);
        // Counts cart rows read so far and doubles as the insert index for each added row.
        int i = 0;

        //this loop adds dynamic textviews to the buy page activity depending upon the number of medicines added in cart
        while (cursor.moveToNext()) {
            i++;

            //checking if cursor's pointer is it's first row or not
            if (cursor.isFirst()) {
                // Throws if the cart table has no medicine-name column.
                String currentMedicineName = cursor.getString(cursor.getColumnIndexOrThrow
                        (CartEntry.COLUMN_MEDICINE_NAME));

                // The first row reuses the medicine1 view already in the layout. An empty cart
                // adds no rows and leaves medicinesList empty.
                medicineOneTextView.append(currentMedicineName);

                //add medicine's name to the list
                medicinesList.add(currentMedicineName);
            }

            //cursor's pointer is not in it's first row so add a new textview
            else {
                // Each row after the first gets its own inflated view.
                View childView = LayoutInflater.from(this).inflate
                        (R.layout.medicine_in_buy_activity, null, false);

                //add the newly inflated view to the dummy layout that was present in buy_activity layout
                layout.addView(childView, i);

                //get the medicine ID from the view and set this medicine's id as current medicine's name
                TextView medicineID = (TextView) childView.findViewById(R.id.medicineID);
                String currentMedicineName = cursor.getString(cursor.getColumnIndexOrThrow
                        (CartEntry.COLUMN_MEDICINE_NAME));
                medicineID.append(currentMedicineName);

                //add current medicine to the list
                medicinesList.add(currentMedicineName);
            }
        }

        cursor.close();

        Button buyBtn = (Button) findViewById(R.id.orderButton);

        //set a click listener to order button
        if (isNetworkAvailable()) {
            buyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (TextUtils.isEmpty(buyersNameEditText.getText())) {
                        buyersNameEditText.setError("Please enter a name");
                    }
                    else if (TextUtils.isEmpty(buyersAddressEditText.getText())) {
                        buyersAddressEditText.setError("Please enter an address");
                    }
                    else if (TextUtils.isEmpty(buyersMailEditText.getText())) {
                        buyersMailEditText.setError("Please enter an email address");
                    }
                    else if (TextUtils.isEmpty(buyersMobileNumberEditText.getText())) {
                        buyersMobileNumberEditText.setError("Please enter a mobile number");
                    }
                    else if (buyersMobileNumberEditText.getText().toString().length() != 10) {
                        buyersMobileNumberEditText.setError("Please enter a valid mobile number");
                    }
                    else {
                        String name = buyersNameEditText.getText().toString();
                        String emailID = buyersMailEditText.getText().toString();
                        String mobileNumber = buyersMobileNumberEditText.getText().toString();
                        String address = buyersAddressEditText.getText().toString();

                        //call Post Data task to post all the data via http request
                        PostDataTask task = new PostDataTask();
                        // doInBackground reads the values by position, so the order name, address,
                        // email, mobile must stay the same.
                        task.execute(new String[]{name, address, emailID, mobileNumber});
                    }
                }
            });
        }

        //if user is not connected to internet show a toast message
        else if (!isNetworkAvailable()) {
            Toast.makeText(this, "Please connect to internet to place order!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    //function to check internet connection availability
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Any active network counts as available, whether or not it currently reaches the
        // internet.
        return activeNetworkInfo != null;
    }

    // The Async task that sends the order details to the google form
    private class PostDataTask extends AsyncTask<String, Void, Boolean> {

        ProgressDialog progressDialog;

        @Override
        protected Boolean doInBackground(String... contactData) {
            // Starts true; any later step that fails sets it to false.
            Boolean result = true;
            String name = contactData[0];
            String address = contactData[1];
            String emailID = contactData[2];
            String mobileNumber = contactData[3];
            // ArrayList.toString gives "[Aspirin, Ibuprofen]" for two items and "[]" for an empty
            // cart; this whole string is sent as one field.
            String medicinesListString = medicinesList.toString();
            String postBody = "";

            Log.d("TAG", "List of medicines sent: " + medicinesListString);

            try {
                // Each value is encoded so a space becomes '+' and '&' or '=' become %26 and %3D.
                // This keeps user text from splitting or adding form fields.
                postBody = NAME_ENTRY + '=' + URLEncoder.encode(name, "UTF-8") + '&' +
                        ADDRESS_ENTRY + '=' + URLEncoder.encode(address, "UTF-8") + '&' +
                        EMAIL_ID_ENTRY + '=' + URLEncoder.encode(emailID, "UTF-8") +
                        '&' + MEDICINE_NAME_ENTRY + '=' + URLEncoder.encode(medicinesListString, "UTF-8")
                        + '&' + MOBILE_NUMBER_ENTRY + '=' + URLEncoder.encode(mobileNumber, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                result = false;
            }

            try {
                //Create an OkHttpClient for sending request
                OkHttpClient client = new OkHttpClient();
                //Create the request body with the help of Media Type
                RequestBody body = RequestBody.create(FORM_DATA_TYPE, postBody);
                Request request = new Request.Builder()
                        .url(System.getProperty("medplus.order.url", URL_ORDER))
                        .post(body)
                        .build();
                // Blocking call; it is allowed here because doInBackground runs off the main
                // thread.
                Response response = client.newCall(request).execute();

                Log.d("TAG", "Post body: " + postBody);
                Log.d("TAG", "Request: " + request);
                Log.d("TAG", "response: " + response);

                //the order is accepted only when the form answers with a success status
                if (!response.isSuccessful()) {
                    result = false;
                }

            } catch (IOException exception) {
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            //once the AsyncTask has been finished the result are shown to the user
            String message = result ? "Order placed successfully" :
                    "There was some error in ordering. Please try again after some time.";

            Toast.makeText(BuyActivity.this, message, Toast.LENGTH_LONG).show();

            // Closes the dialog opened in onPreExecute; this runs on the main thread after the
            // request finishes.
            progressDialog.dismiss();

    /* after order is completed successfully the list of products is deleted from the cart
    and the user is taken back to the main activity.
     */

            if (result == true) {

                //deleting the list of items that were added inside cart, after the order is completed successfully
                SQLiteDatabase cartDbWritable = cartDbHelper.getWritableDatabase();
                // The cart is cleared only on success, so a failed order keeps its items for a
                // retry.
                cartDbHelper.delete(cartDbWritable);

                //once the deletion of products is done, redirect the user to the main activity
                Intent intent = new Intent(BuyActivity.this, MainActivity.class);
                startActivity(intent);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(BuyActivity.this);
            progressDialog.setMessage("Sending data, please wait...");
            // Back cannot close the dialog, so the screen stays blocked until onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
