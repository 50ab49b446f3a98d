/*
 * Robolectric tests of how the contact screen enables Send and of the store links on the products
 * screen. Screens are opened the way home opens them: a click on home, then the activity is built
 * from the intent home started. PRODUCTS pairs each button's id name with the package its market
 * link must name.
 */
package com.syvono.metro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The contact form's check and the products' store links, as the home screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static final String[][] PRODUCTS = {
            {"btnDownloadSMSPanel", "smspanel.project"}, {"btnDownloadIrankar", "biz.irankar.android_project"},
            {"btnDownlaodSMSBank", "ir.iransmspanel.android.sms_bank"}, {"btnDownloadIPLocation", "project.android.IPToLocation"},
            {"btnDownloadLegalBank", "project.android.legal_bank"}, {"btnDownloadKhoms", "ir.hesabesal.khoms"},
            {"btnDownloadNames", "com.syvono.names"}};

    @Test
    public void sendNeedsNameAndEmail() {
        ActivityHome home = Robolectric.setupActivity(ActivityHome.class);
        home.findViewById(R.id.imgCallus).performClick();
        // Built from the intent home started, so it receives the same extras.
        ActivityCallus callus = Robolectric.buildActivity(ActivityCallus.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Send stays disabled until both name and email have text; clearing either one disables it
        // again.
        assertFalse(callus.findViewById(R.id.btnSend).isEnabled());
        ((TextView) callus.findViewById(R.id.edtName)).setText("Ali");
        assertFalse(callus.findViewById(R.id.btnSend).isEnabled());
        // While Send is disabled, the label of the missing field and txtSend are expected to show
        // this colour.
        assertEquals(0xffbf7f25, ((ColorDrawable) callus.findViewById(R.id.txtEmail).getBackground()).getColor());
        assertEquals(0xffbf7f25, ((ColorDrawable) callus.findViewById(R.id.txtSend).getBackground()).getColor());
        ((TextView) callus.findViewById(R.id.edtEmail)).setText("ali@example.com");
        assertTrue(callus.findViewById(R.id.btnSend).isEnabled());
        ((TextView) callus.findViewById(R.id.edtName)).setText("");
        assertFalse(callus.findViewById(R.id.btnSend).isEnabled());
        assertEquals(0xffbf7f25, ((ColorDrawable) callus.findViewById(R.id.txtName).getBackground()).getColor());
    }

    @Test
    public void eachProductOpensItsMarketPage() {
        ActivityHome home = Robolectric.setupActivity(ActivityHome.class);
        home.findViewById(R.id.imgProducts).performClick();
        ActivityProducts products = Robolectric.buildActivity(ActivityProducts.class, shadowOf(home).getNextStartedActivity()).setup().get();
        for (String[] product : PRODUCTS) {
            // Buttons are looked up by name because PRODUCTS stores the ids as strings.
            products.findViewById(products.getResources().getIdentifier(product[0], "id", products.getPackageName())).performClick();
            assertEquals(Uri.parse("market://details?id=" + product[1]), shadowOf(products).getNextStartedActivity().getData());
        }
    }

    @Test
    public void withoutAMarketAppTheWebStoreOpens() {
        ActivityProducts products = Robolectric.setupActivity(ActivityProducts.class);
        // This is the web link the test expects as the fallback.
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.syvono.names");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web URL resolves, to a browser entry added here.
        shadowOf(products.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With checking on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, as when no market app is installed; the click must then fall
        // back to the web page.
        shadowOf(products.getApplication()).checkActivities(true);
        products.findViewById(R.id.btnDownloadNames).performClick();
        assertEquals(web, shadowOf(products).getNextStartedActivity().getData());
    }
}
