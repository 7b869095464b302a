/*
 * tests the main screen through its own views: startMain opens it with an email extra, select
 * fires a drawer menu item and lets the switch settle, and the grid helpers read cell labels. The
 * flows checked are categories to products to the product page, back stepping from products to
 * categories and then to an exit dialog, and back from other lists going to the drawer instead.
 */
package weldazo.com.medplus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// the main screen: categories, products, the drawer and back
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity startMain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("emailID", "asha@example.com");
        // the email extra is what emailTextView shows and what the cart's fab passes on.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static String cellText(RecyclerView grid, int i) {
        return ((TextView) grid.getChildAt(i).findViewById(R.id.textView)).getText().toString();
    }

    static void select(MainActivity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
    }

    private void assertCategories(RecyclerView grid) {
        // the grid lays out all four category cells, so child index matches position here.
        assertEquals(4, grid.getChildCount());
        String[] categories = {"Over the counter", "Baby and mother", "Diabetes", "Miscellaneous"};
        for (int i = 0; i < 4; i++) {
            assertEquals(categories[i], cellText(grid, i));
        }
    }

    @Test
    public void startShowsTheFourCategoriesAndTheEmail() {
        MainActivity activity = startMain();
        assertCategories((RecyclerView) activity.findViewById(R.id.recyclerView));
        assertEquals("asha@example.com", ((TextView) activity.findViewById(R.id.emailTextView)).getText().toString());
    }

    @Test
    public void categoryListsItsProductsAndAProductOpensItsPage() {
        MainActivity activity = startMain();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // cell 3 is Miscellaneous, which lists two products with Dettol second.
        grid.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, grid.getChildCount());
        assertEquals("Dettol", cellText(grid, 1));

        grid.getChildAt(1).performClick();
        // the extras checked here are the ones CartTest.openProduct supplies to open a product
        // page directly.
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("Dettol", product.getStringExtra("medicineName"));
        assertEquals(R.drawable.dettol, product.getIntExtra("medicineImage", 0));
    }

    @Test
    public void backReturnsToCategoriesThenAsksToExit() {
        MainActivity activity = startMain();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recyclerView);
        grid.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // cell 0, Over the counter, lists Crocin first.
        assertEquals("Crocin 500mg Cold and flu", cellText(grid, 0));

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertCategories(grid);

        // back on the category grid no longer steps back; it asks for confirmation, and the
        // positive button finishes the activity.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you want to exit?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    // Robolectric draws nothing, so the drawer's slide is run here as drawing would
    private void settle(DrawerLayout drawer) {
        // 60 frames of 16 ms give the slide about a second of scroll steps and posted work, enough
        // for the drawer to finish moving.
        for (int frame = 0; frame < 60; frame++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void backFromAnotherListOpensTheDrawerAndBackClosesIt() {
        MainActivity activity = startMain();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // from a list other than the medicines grid, here track order, back opens the drawer
        // instead of the exit dialog, and a second back closes it without finishing.
        select(activity, R.id.track_order);
        activity.onBackPressed();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void contactUsOpensItsScreen() {
        MainActivity activity = startMain();
        // the item with id nav_share is the one that starts ContactUsActivity.
        select(activity, R.id.nav_share);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactUsActivity.class.getName(), intent.getComponent().getClassName());

        // the started intent is built into the real screen to check that it shows the
        // contact_us_text string.
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class, intent).setup().get();
        TextView text = (TextView) contact.findViewById(R.id.contactUsTextView);
        assertEquals(contact.getString(R.string.contact_us_text), text.getText().toString());
    }
}
