/*
 * tests the product page and the cart through their screens: helpers open a product page with the
 * same name and image extras the grid passes, press its buttons and count rows straight from the
 * cart table, and BuyActivityTest reuses them to fill the cart. Later tests read the cart back
 * through the main screen's view cart list and its fab, which switches between ordering and
 * removing ticked rows.
 */
package weldazo.com.medplus;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// the product page and the cart
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    static ProductActivity openProduct(String name, int image) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
                .putExtra("medicineName", name).putExtra("medicineImage", image);
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and ready to click.
        return Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
    }

    static void addToCart(String name, int image) {
        openProduct(name, image).findViewById(R.id.addToCartButton).performClick();
    }

    static long cartRows() {
        // a fresh helper opens the same Cart.db the app writes, so the count sees every row the
        // activity added.
        return DatabaseUtils.queryNumEntries(new CartDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase(),
                MedicineContract.CartEntry.TABLE_NAME);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void productPageShowsNamePriceAndDetails() {
        ProductActivity product = openProduct("Dettol", R.drawable.dettol);
        View page = product.findViewById(android.R.id.content);
        assertEquals("Dettol", text(page, R.id.medicineTextView));
        // only the name and image are passed in the intent, so the page finds the price from the
        // name alone; for Dettol it is Rs. 38.
        assertEquals("Price: Rs. 38", text(page, R.id.priceTextView));
        assertEquals(product.getString(R.string.dettol_details), text(page, R.id.aboutProductTextView));
    }

    @Test
    public void addToCartTwiceKeepsOneRowAndReturnsToMain() {
        ProductActivity product = openProduct("Zantac 150mg", R.drawable.zantac);
        product.findViewById(R.id.addToCartButton).performClick();
        product.findViewById(R.id.addToCartButton).performClick();
        // the UNIQUE name column keeps a second add of the same medicine at one row.
        assertEquals(1, cartRows());
        assertEquals(MainActivity.class.getName(), shadowOf(product).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyNowPutsInCartAndOpensTheOrderPage() {
        ProductActivity product = openProduct("Combiflam", R.drawable.combiflam);
        product.findViewById(R.id.buyButton).performClick();
        assertEquals(1, cartRows());
        assertEquals(BuyActivity.class.getName(), shadowOf(product).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void viewCartListsItAndTheFabOpensTheOrderPageWithTheEmail() {
        addToCart("Dettol", R.drawable.dettol);
        MainActivity activity = MainActivityTest.startMain();
        MainActivityTest.select(activity, R.id.view_cart);
        ListView cart = (ListView) activity.findViewById(R.id.cartAddedListView);
        assertEquals(1, cart.getChildCount());
        assertEquals("Dettol", text(cart.getChildAt(0), R.id.cartMedicineNameTextView));

        activity.findViewById(R.id.fab).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        // the email given to main by startMain is handed on to the order page.
        assertEquals("asha@example.com", buy.getStringExtra("emailID"));
    }

    private CheckBox longPressAndGetCheckBox(ListView cart, int row) {
        // the long press always targets row 0, whatever row is asked for; idling the looper lets
        // the list redraw with its check boxes showing before one is fetched.
        cart.getOnItemLongClickListener().onItemLongClick(cart, cart.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        return (CheckBox) cart.getChildAt(row).findViewById(R.id.cartCheckBox);
    }

    @Test
    public void removingTheTickedItemsLeavesTheUnticked() {
        addToCart("Crepe Bandage", R.drawable.crepe_bandage);
        addToCart("Dettol", R.drawable.dettol);
        addToCart("Metformin 500mg", R.drawable.metformin);
        MainActivity activity = MainActivityTest.startMain();
        MainActivityTest.select(activity, R.id.view_cart);
        ListView cart = (ListView) activity.findViewById(R.id.cartAddedListView);

        // back leaves the delete mode
        assertEquals(View.VISIBLE, longPressAndGetCheckBox(cart, 0).getVisibility());
        View screen = activity.getWindow().getDecorView();
        assertEquals("Remove", text(screen, R.id.fabTextView));
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("Buy now", text(screen, R.id.fabTextView));
        assertEquals(View.GONE, cart.getChildAt(0).findViewById(R.id.cartCheckBox).getVisibility());

        // rows follow the order of adding: Crepe Bandage, Dettol, Metformin; ticking rows 0 and 2
        // and pressing the fab, now labelled Remove, leaves only Dettol, so the second long press
        // keeps the tick made before it.
        longPressAndGetCheckBox(cart, 0).performClick();
        longPressAndGetCheckBox(cart, 2).performClick();
        activity.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, cartRows());
        assertEquals(1, cart.getChildCount());
        assertEquals("Dettol", text(cart.getChildAt(0), R.id.cartMedicineNameTextView));
        // the fab is still shown after the removal, with one item left in the cart.
        assertTrue(activity.findViewById(R.id.fab).isShown());
    }
}
