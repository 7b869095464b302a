package weldazo.com.medplus;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheFourCategoriesAndTheEmail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("emailID", "buyer@example.com");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recyclerView);
        System.out.println("now " + System.currentTimeMillis() + " children " + grid.getChildCount());
        assertEquals(4, grid.getChildCount());
        assertEquals("buyer@example.com", ((TextView) activity.findViewById(R.id.emailTextView)).getText().toString());
    }
}
