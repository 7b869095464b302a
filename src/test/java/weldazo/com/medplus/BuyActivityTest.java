/*
 * drives the order page the way a user reaches it: each test fills the cart with two medicines,
 * opens the page from the cart's fab, submits the form, then checks what reached the mock server,
 * the toast, the cart table and the next started activity. setUp points the order post at the mock
 * server through a system property and tearDown clears it, so a test that overrides the property
 * does not leak into the next.
 */
package weldazo.com.medplus;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

// the order page; MockWebServer stands in for the Google Form
@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest {

    /**
     * JUnit builds a new test instance for every test, so each test gets its own server and its
     * own queue of canned responses.
     */
    private MockWebServer form = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        form.start();
        System.setProperty("medplus.order.url", form.url("/formResponse").toString());
        // the counts of 2 and 0 asserted below assume the cart table starts empty for every test,
        // so these two rows are the whole cart.
        CartTest.addToCart("Crepe Bandage", R.drawable.crepe_bandage);
        CartTest.addToCart("Dettol", R.drawable.dettol);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("medplus.order.url");
        form.shutdown();
    }

    // opens the order page as the cart's fab does
    private BuyActivity openOrderPage() {
        MainActivity main = MainActivityTest.startMain();
        MainActivityTest.select(main, R.id.view_cart);
        main.findViewById(R.id.fab).performClick();
        // this is the fab's intent; the drain below matters because assertOrderFailedAndCartKept
        // expects no further start, and the two returns to main made by Add to cart in setUp would
        // otherwise still be queued.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // the earlier starts (Add to cart's) are dropped, so that only the order page's own remain
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        return Robolectric.buildActivity(BuyActivity.class, intent).setup().get();
    }

    private EditText field(BuyActivity buy, int id) {
        return (EditText) buy.findViewById(id);
    }

    private void order(BuyActivity buy, String name, String mobileNumber) throws InterruptedException {
        field(buy, R.id.nameOfBuyer).setText(name);
        field(buy, R.id.addressOfBuyer).setText("12 MG Road, Pune");
        field(buy, R.id.mobileNumberOfBuyer).setText(mobileNumber);
        buy.findViewById(R.id.orderButton).performClick();
        // the post runs in the background, its result comes back to the main looper
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    private void assertOrderFailedAndCartKept(BuyActivity buy) {
        assertEquals("There was some error in ordering. Please try again after some time.", ShadowToast.getTextOfLatestToast());
        // two is the setUp cart, so a failed post must leave both rows in place.
        assertEquals(2, CartTest.cartRows());
        assertNull(shadowOf(buy).getNextStartedActivity());
    }

    @Test
    public void listsTheCartAndTheEmail() {
        BuyActivity buy = openOrderPage();
        LinearLayout layout = (LinearLayout) buy.findViewById(R.id.layout_buy_activity);
        // index 0 holds something other than a cart entry; the first entry is itself a TextView,
        // while the second is found through medicineID inside its child view.
        assertEquals("Crepe Bandage", ((TextView) layout.getChildAt(1)).getText().toString());
        assertEquals("Dettol", ((TextView) layout.getChildAt(2).findViewById(R.id.medicineID)).getText().toString());
        assertEquals("asha@example.com", field(buy, R.id.emailOfBuyer).getText().toString());
    }

    @Test
    public void goodOrderIsPostedThenTheCartIsEmptiedAndMainOpens() throws Exception {
        form.enqueue(new MockResponse());
        BuyActivity buy = openOrderPage();
        order(buy, "Asha Rao", "9876543210");

        RecordedRequest request = form.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        // the body is form-encoded in this key order: spaces become +, the comma %2C and @ %40,
        // and the cart goes as its names in cart order inside brackets, encoded %5B and %5D.
        assertEquals("entry.500246155=Asha+Rao&entry.6034106=12+MG+Road%2C+Pune&entry.1459427475=asha%40example.com"
                + "&entry.1771320353=%5BCrepe+Bandage%2C+Dettol%5D&entry.1147992113=9876543210", request.getBody().readUtf8());
        assertEquals("Order placed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(0, CartTest.cartRows());
        assertEquals(MainActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingNameOrShortMobileNumberIsRefused() throws Exception {
        BuyActivity buy = openOrderPage();
        // with every field still empty, the press is refused with an error on the name field.
        buy.findViewById(R.id.orderButton).performClick();
        assertEquals("Please enter a name", field(buy, R.id.nameOfBuyer).getError().toString());

        // nine digits are one short of the ten in the good order, so this number is refused;
        // neither refusal reaches the server, as the request count shows.
        order(buy, "Asha Rao", "987654321");
        assertEquals("Please enter a valid mobile number", field(buy, R.id.mobileNumberOfBuyer).getError().toString());
        assertEquals(0, form.getRequestCount());
    }

    @Test
    public void failedPostShowsTheErrorAndKeepsTheCart() throws Exception {
        // binding port 0 lets the system pick a free port; closing it at once leaves a port where
        // the connection is refused, replacing the URL set in setUp.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("medplus.order.url", "http://127.0.0.1:" + closed.getLocalPort() + "/formResponse");
        BuyActivity buy = openOrderPage();
        order(buy, "Asha Rao", "9876543210");

        assertOrderFailedAndCartKept(buy);
    }

    @Test
    public void errorStatusFromTheFormShowsTheErrorAndKeepsTheCart() throws Exception {
        // an HTTP 500 from the form is treated like a failed connection.
        form.enqueue(new MockResponse().setResponseCode(500));
        BuyActivity buy = openOrderPage();
        order(buy, "Asha Rao", "9876543210");

        assertOrderFailedAndCartKept(buy);
    }

    @Test
    public void withoutNetworkAsksToConnect() {
        Context app = RuntimeEnvironment.getApplication();
        // a null active network means no connection; the toast comes on opening the page, before
        // any field is filled.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BuyActivity buy = openOrderPage();
        assertEquals("Please connect to internet to place order!", ShadowToast.getTextOfLatestToast());
    }
}
