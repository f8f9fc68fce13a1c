/*
 * Robolectric tests that build the drawer screens on the JVM and check what they show from stored
 * preferences: the family list, the saved card, the about screen, and the ride book screens opened
 * from the main screen. Each test seeds preferences through TestSupport before building its
 * activity, because the activity reads them during setup. A second build after emptying a
 * preference covers the empty case.
 */
package co.obdetro.viajandovip.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    @Test
    public void familyListsStoredNamesOrShowsMessage() {
        TestSupport.pref("userFamilyNames", "Ana, Luis,");
        FamilyActivity family = Robolectric.buildActivity(FamilyActivity.class).setup().get();
        // The list creates its row views only during layout, so without measure and layout
        // getChildCount would stay 0.
        family.familyList.measure(0, 0);
        family.familyList.layout(0, 0, 1080, 1920);
        // "Ana, Luis," gives two rows: the empty piece after the last comma makes no row, and the
        // second row reads "Luis" without its leading space.
        assertEquals(2, family.familyList.getChildCount());
        assertEquals("Luis", ((TextView) family.familyList.getChildAt(1).findViewById(R.id.lblName)).getText().toString());
        assertEquals(View.GONE, family.warningLabel.getVisibility());

        TestSupport.pref("userFamilyNames", "");
        family = Robolectric.buildActivity(FamilyActivity.class).setup().get();
        // With an empty string the list is hidden and the warning label shows msgNoFamily instead.
        assertEquals(View.GONE, family.familyList.getVisibility());
        assertEquals(family.getString(R.string.msgNoFamily), family.warningLabel.getText().toString());
    }

    @Test
    public void cardShowsMaskedNumberOrNoCardMessage() {
        TestSupport.pref("cardNumber", "4111111111111234");
        TestSupport.pref("cardMonth", "08");
        TestSupport.pref("cardYear", "2027");
        CardActivity card = Robolectric.buildActivity(CardActivity.class).setup().get();
        // Sixteen digits become twelve asterisks followed by the last four, "1234". Month and year
        // are joined with a slash, giving "08/2027".
        assertEquals("************1234", card.numberText.getText().toString());
        assertEquals("08/2027", card.expiryText.getText().toString());

        TestSupport.pref("cardNumber", "");
        card = Robolectric.buildActivity(CardActivity.class).setup().get();
        // An empty number replaces the masked digits with msgNoCardToken and hides the expiry.
        assertEquals(card.getString(R.string.msgNoCardToken), card.numberText.getText().toString());
        assertEquals(View.GONE, card.expiryText.getVisibility());
    }

    @Test
    public void aboutShowsAppNameAndVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Pasajero", about.nameText.getText().toString());
        assertEquals("Versión 1.0", about.versionText.getText().toString());
    }

    @Test
    public void rideBookScreensOpenAndListBackFinishes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnBook).performClick();
        // The click on btnBook starts RideBookActivity, and the recorded intent is reused to build
        // that screen so it gets the same extras.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(RideBookActivity.class.getName(), opened.getComponent().getClassName());
        ViewGroup book = Robolectric.buildActivity(RideBookActivity.class, opened).setup().get().findViewById(android.R.id.content);
        // One child in the content view shows that the activity set its layout.
        assertEquals(1, book.getChildCount());
        ViewGroup detail = Robolectric.buildActivity(RideBookDetailActivity.class).setup().get().findViewById(android.R.id.content);
        assertEquals(1, detail.getChildCount());
        RideBookListActivity list = Robolectric.buildActivity(RideBookListActivity.class).setup().get();
        // The list's back button finishes the activity rather than starting another one.
        list.backButton.performClick();
        assertTrue(list.isFinishing());
    }
}
