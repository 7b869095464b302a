package weldazo.com.medplus;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import weldazo.com.medplus.MedicineContract.CartEntry;

/**
 * Created: to display the data from the database i.e, products cart data list
 * This just distributes or sets data to the views present inside the list_item layout file
 * Cursor Adapter is used instead of array adapter
 **/

public class CartListAdapter extends CursorAdapter {

    //boolean to save the checkbox state
    public static boolean[] checkBoxStatus;

    //mode constants
    public static final int VIEW_MODE = 0;
    public static final int DELETE_MODE = 1;

    private int mode;

    private CartDbHelper cartDbHelper;
    private Cursor cursorCopy;
    private Context context;
    private CheckBox checkBox;

    int position;

    public CartListAdapter(Context context, Cursor c) {
        super(context, c);
        this.context = context;
        this.cursorCopy = c;

        checkBoxStatus = new boolean[c.getCount()];
        cartDbHelper = new CartDbHelper(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public int getMode() {
        return mode;
    }

    // Makes a new blank list item view. No data is set on the views yet.
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {

        return LayoutInflater.from(context).inflate(R.layout.cart_list_item, viewGroup, false);
    }

    //this method binds all the data to given views
    //such as, binding name, etc to the list item layout
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        //initializing the views
        TextView medicineNameTextView = (TextView) view.findViewById(R.id.cartMedicineNameTextView);
        ImageView medicineImageView = (ImageView) view.findViewById(R.id.cartMedicineImageView);

        checkBox = (CheckBox) view.findViewById(R.id.cartCheckBox);

        //set a tag to the checkBox
        checkBox.setTag(cursor.getPosition());

        Log.d("TAG", "cartListAdapter : "  +cursor.getString(cursor.getColumnIndexOrThrow(CartEntry.COLUMN_MEDICINE_NAME)));

        // setting data from cursor
        medicineNameTextView.setText(cursor.getString(cursor.getColumnIndexOrThrow(CartEntry.COLUMN_MEDICINE_NAME)));
        medicineImageView.setBackgroundResource(cursor.getInt(cursor.getColumnIndexOrThrow
                (CartEntry.COLUMN_MEDICINE_IMAGE_ID)));

        /* handling the checkBox state and implementing a case to handle the mode.
            if the mode is VIEW_MODE, don't show the check-boxes
            else show the check boxes if mode is DELETE_MODE
        */

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                //getting the position from tag
                position = (int) compoundButton.getTag();

                if (b) {
                    checkBoxStatus[position] = true;
                    Log.i("TAG", "cursorGlobal position: " + position + " = true");

                } else {
                    checkBoxStatus[position] = false;
                    Log.i("TAG", "cursorGlobal position: " + position + " = false");
                }
            }
        });

        //restore the saved checked state of this row and set visibility of the checkbox based on mode
        checkBox.setChecked(checkBoxStatus[cursor.getPosition()]);

        switch (mode) {
            case VIEW_MODE:
                // hidden for view mode
                checkBox.setVisibility(View.GONE);
                break;
            case DELETE_MODE:
                // visible for delete mode
                checkBox.setVisibility(View.VISIBLE);
                break;
        }
    }

    protected void deleteItemsFromCart() {
        for (int i = 0; i < checkBoxStatus.length; i++) {
            if (checkBoxStatus[i]) {
                //cursor position moved to i of row
                cursorCopy.moveToPosition(i);

                String medicineToBeDeleted = cursorCopy.getString(cursorCopy.getColumnIndexOrThrow
                        (CartEntry.COLUMN_MEDICINE_NAME));

                SQLiteDatabase cartDbSQL = cartDbHelper.getWritableDatabase();
                //delete query
                cartDbSQL.delete(CartEntry.TABLE_NAME,
                        CartEntry.COLUMN_MEDICINE_NAME + "=?", new String[]{medicineToBeDeleted});
                cartDbSQL.close();
            }
        }
    }
}
