package weldazo.com.medplus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * this activity opens from the drawer's contact us item and shows the shop's contact details
 */

public class ContactUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
    }
}
