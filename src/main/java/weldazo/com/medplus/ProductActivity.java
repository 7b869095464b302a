package weldazo.com.medplus;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import weldazo.com.medplus.MedicineContract.CartEntry;

/**
 * this is activity sets the layout of products to the activity
 * displays the name price and image of products
 */

public class ProductActivity extends AppCompatActivity {

    private String medicineName;
    private int medicineImageId;
    private CartDbHelper cartDbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cartDbHelper = new CartDbHelper(this);

        //set content it's xml layout
        setContentView(R.layout.activity_product);

        //intialize the views
        TextView medicineTextView = (TextView) findViewById(R.id.medicineTextView);
        ImageView medicineImageView = (ImageView) findViewById(R.id.productImageView);
        TextView aboutTextView = (TextView) findViewById(R.id.aboutTextView);
        TextView priceTextView = (TextView) findViewById(R.id.priceTextView);
        TextView aboutMedicineTextView = (TextView) findViewById(R.id.aboutProductTextView);
        Button buyButton = (Button) findViewById(R.id.buyButton);
        Button addToCartButton = (Button) findViewById(R.id.addToCartButton);

        medicineName = getIntent().getStringExtra("medicineName");
        medicineImageId = getIntent().getIntExtra("medicineImage", 0);

        //set text view TExt
        medicineTextView.setText(medicineName);

        aboutTextView.setPaintFlags(aboutTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        setProductDetails(aboutMedicineTextView, priceTextView);

        aboutMedicineTextView.setMovementMethod(new ScrollingMovementMethod());

        //if add to cart button is clicked then add that medicine to cart
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //get a writable database to write medicine name and image id to the database
                SQLiteDatabase cartDbWritable = cartDbHelper.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put(CartEntry.COLUMN_MEDICINE_NAME, medicineName);
                values.put(CartEntry.COLUMN_MEDICINE_IMAGE_ID, medicineImageId);

                long newMedicine = cartDbWritable.insertWithOnConflict(CartEntry.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

                //add medicine to medicine cart
                Log.d("TAG", "Medicine added with id : " + newMedicine);

                //redirect user to main page as this,
                // activity is just served to add the medicine to the cart or buy
                Intent intent = new Intent(ProductActivity.this, MainActivity.class);
                startActivity(intent);

                cartDbWritable.close();
            }
        });

        //if buy button is clicked then put this medicine to cart, then redirect
        // user to buy activity
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //get a writable database to write medicine name and image id to the database
                SQLiteDatabase cartDbWritable = cartDbHelper.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put(CartEntry.COLUMN_MEDICINE_NAME, medicineName);
                values.put(CartEntry.COLUMN_MEDICINE_IMAGE_ID, medicineImageId);

                long newMedicine = cartDbWritable.insertWithOnConflict(CartEntry.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

                Log.d("TAG", "Medicine added with id: " + newMedicine + " and redirected to the buy page");

                Intent intent = new Intent(ProductActivity.this, BuyActivity.class);
                startActivity(intent);

                cartDbWritable.close();
            }
        });

        //set the image view i.e inside the layout
        setImageView(medicineImageView, medicineImageId);
    }

    //function that passes image resource to the views
    private void setImageView(ImageView imageView, int imageResourceId) {
        imageView.setBackgroundResource(imageResourceId);
    }

    //function to set details of the product to views
    private void setProductDetails(TextView medicineDetails, TextView price) {
        //check the medicine name and depending upon it's name
        //set its price and details
        if (medicineName.matches("Crocin 500mg Cold and flu")) {
            price.setText("Price: Rs. 16.50/15 tablets");
            medicineDetails.setText(R.string.crocin_cold_n_flu_details);
        } else if (medicineName.matches("Zantac 150mg")) {
            price.setText("Price: Rs. 5/ 10 tablets");
            medicineDetails.setText(R.string.zantac_details);
        } else if (medicineName.matches("Combiflam")) {
            price.setText("Price: Rs. 13.5/15tablets");
            medicineDetails.setText(R.string.combiflam_details);
        } else if (medicineName.matches("Benadryl syrup")) {
            price.setText("Price: Rs. 58/150ml");
            medicineDetails.setText(R.string.benadryl_details);
        } else if (medicineName.matches("Pampers dry pants")) {
            price.setText("Price: Rs.700/68 pants per packet");
            medicineDetails.setText(R.string.pampers_details);
        } else if (medicineName.matches("Ceralac 300gm")) {
            price.setText("Price: Rs. 175");
            medicineDetails.setText(R.string.ceralac_details);
        } else if (medicineName.matches("Metformin 500mg")) {
            price.setText("Price: Rs. 22.60");
            medicineDetails.setText(R.string.metformin_details);
        } else if (medicineName.matches("Crepe Bandage")) {
            price.setText("Price: Rs. 140");
            medicineDetails.setText(R.string.crepe_bandage_details);
        } else if (medicineName.matches("Dettol")) {
            price.setText("Price: Rs. 38");
            medicineDetails.setText(R.string.dettol_details);
        }
    }
}
