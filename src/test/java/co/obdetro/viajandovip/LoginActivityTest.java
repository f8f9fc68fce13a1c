/*
 * Drives LoginActivity under Robolectric through its ViewFlipper steps, as the assertions read
 * them: child 0 takes the phone, 1 the code, 2 the registration form and 3 the business code. The
 * tests seed database nodes and connectivity through TestSupport, click buttons and idle queued
 * work so the async callbacks run. They then check the flipper, toasts, stored preferences and
 * written nodes. uidOf and signIn get the uid the auth service gives "+57" plus PHONE, so tests
 * can build passenger/<uid> paths before the activity signs in.
 */
package co.obdetro.viajandovip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewFlipper;

import co.obdetro.viajandovip.activities.LoginActivity;
import co.obdetro.viajandovip.activities.MainActivity;
import co.obdetro.viajandovip.models.entities.Business;
import co.obdetro.viajandovip.models.entities.Card;
import co.obdetro.viajandovip.models.entities.Family;
import co.obdetro.viajandovip.models.entities.Passenger;
import co.obdetro.viajandovip.models.entities.Status;
import co.obdetro.viajandovip.util.PreferencesHelper;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Ten digits; the nine-digit variant in phoneAndCodeFieldChecks is rejected.
     */
    private static final String PHONE = "3001234567";

    @Test
    public void knownPassengerSignsInWithPhoneAndCode() {
        TestSupport.wifi();
        // uidOf signs in and then out again, so the activity still starts signed out and must walk
        // the phone and code steps.
        String uid = uidOf("+57" + PHONE);
        String node = "passenger/" + uid;
        // The trailing space in the name is trimmed away in userName, and the token "viejo" is
        // replaced at /tk by the instance id token, as the last assertions check.
        TestSupport.put(node, new Passenger("Ana Ruiz ", PHONE, "ana@correo.co", "https://fotos/ana.png",
                "1020304050", "Empresa Uno", "EMP01", "viejo", 4));
        // Sixteen digits are stored as twelve '*' plus the last four, "************1111"; the CVV
        // "123" must not reach preferences.
        TestSupport.put(node + "/p", new Card("cus-1", "tok-1", "4111111111111111", "123", "12", "2030"));
        // Family ids and names are copied to preferences as stored, '#' included.
        TestSupport.put(node + "/f", new Family("f1#f2", "Luis#Eva"));
        TestSupport.put(node + "/s", new Status(3));
        TestSupport.put("business/EMP01", business("Empresa Uno", "EMP01"));

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        text(activity, R.id.txtPhone, PHONE);
        activity.findViewById(R.id.btnContinue).performClick();
        // idle() runs the queued work before the flipper is read, as after every click in these
        // tests.
        TestSupport.idle();
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.viewFlipper)).getDisplayedChild());
        text(activity, R.id.txtCode, "123456");
        activity.findViewById(R.id.btnVerify).performClick();
        TestSupport.idle();

        // A known passenger goes straight to MainActivity without the registration steps.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(uid, TestSupport.pref("userId"));
        assertEquals("Ana Ruiz", TestSupport.pref("userName"));
        assertEquals("Empresa Uno", TestSupport.pref("userBusiness"));
        assertEquals("EMP01", TestSupport.pref("userBusinessCode"));
        assertEquals("1020304050", TestSupport.pref("userIdentification"));
        // Status 3 and rating 4 are stored as their decimal strings.
        assertEquals("3", TestSupport.pref("userStatus"));
        assertEquals("4", TestSupport.pref("userRating"));
        assertEquals("tok-1", TestSupport.pref("cardToken"));
        assertEquals("cus-1", TestSupport.pref("cardCustomer"));
        assertEquals("************1111", TestSupport.pref("cardNumber"));
        assertFalse(PreferencesHelper.hasPreference(activity, "cardCCV"));
        assertEquals("f1#f2", TestSupport.pref("userFamilyIds"));
        assertEquals("Luis#Eva", TestSupport.pref("userFamilyNames"));
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(),
                TestSupport.read(node + "/tk", String.class));
    }

    @Test
    public void unknownPassengerRegistersWithAssignedBusinessEmail() {
        TestSupport.wifi();
        String uid = uidOf("+57" + PHONE);
        TestSupport.put("business/EMP02", business("Empresa Dos", "EMP02"));
        // Only a2's email matches the one registered below; the mismatching a1 does not block it.
        TestSupport.put("businessassign/EMP02/a1", Collections.singletonMap("em", "otro@empresa.co"));
        TestSupport.put("businessassign/EMP02/a2", Collections.singletonMap("em", "leo@empresa.co"));

        LoginActivity activity = signedIn();
        assertEquals(2, ((ViewFlipper) activity.findViewById(R.id.viewFlipper)).getDisplayedChild());
        register(activity, "Leonardo Díaz", "1098765432", "leo@empresa.co");
        // Registration alone writes prepassenger keyed by the bare phone, not by uid.
        assertEquals("Leonardo Díaz", TestSupport.read("prepassenger/" + PHONE, Passenger.class).getNa());
        finishWithCode(activity, "EMP02");

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Passenger saved = TestSupport.read("passenger/" + uid, Passenger.class);
        assertEquals("Leonardo Díaz", saved.getNa());
        assertEquals(PHONE, saved.getPh());
        assertEquals("leo@empresa.co", saved.getEm());
        assertEquals("1098765432", saved.getId());
        assertEquals("Empresa Dos", saved.getBu());
        assertEquals("EMP02", saved.getCo());
        // A new passenger is saved with rating 5 and a status node s/st of 0.
        assertEquals(5, saved.getRa());
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), saved.getTk());
        assertEquals(Integer.valueOf(0), TestSupport.read("passenger/" + uid + "/s/st", Integer.class));
        assertEquals(uid, TestSupport.pref("userId"));
        assertEquals("Empresa Dos", TestSupport.pref("userBusiness"));
        // Here the node key and the code are both EMP02, so this test cannot tell which one is
        // stored; businessCodeBranches can.
        assertEquals("EMP02", TestSupport.pref("userBusinessCode"));
        assertEquals("0", TestSupport.pref("userStatus"));
        assertEquals(saved.getTk(), TestSupport.pref("userToken"));
    }

    @Test
    public void businessCodeBranches() {
        TestSupport.wifi();
        String uid = uidOf("+57" + PHONE);
        TestSupport.put("business/EMP02", business("Empresa Dos", "EMP02"));
        TestSupport.put("businessassign/EMP02/a1", Collections.singletonMap("em", "otro@empresa.co"));
        // The node key CIT001 differs from the code field CIUDAD7. The user types the code, and
        // the key is what gets saved as co and userBusinessCode.
        TestSupport.put("business/CIT001", business("Ciudad", "CIUDAD7"));
        // A waiting prepassenger makes the activity skip the form and open child 3 directly.
        TestSupport.put("prepassenger/" + PHONE, new Passenger("Leonardo Díaz", PHONE, "leo@empresa.co", "",
                "1098765432", "", "", "", 5));

        LoginActivity activity = signedIn();
        assertEquals(3, ((ViewFlipper) activity.findViewById(R.id.viewFlipper)).getDisplayedChild());
        finishWithCode(activity, "EMP02");
        assertEquals("Este email no esta autorizado por la empresa registrada con éste código", ShadowToast.getTextOfLatestToast());
        finishWithCode(activity, "NADA99");
        assertEquals("No existe empresa registrada con éste código", ShadowToast.getTextOfLatestToast());
        // Neither refusal writes the passenger or starts an activity.
        assertNull(TestSupport.read("passenger/" + uid, Passenger.class));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // CIT001 has no businessassign entries seeded, yet the finish is expected to succeed and
        // start MainActivity.
        finishWithCode(activity, "CIUDAD7");
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Passenger saved = TestSupport.read("passenger/" + uid, Passenger.class);
        assertEquals("Ciudad", saved.getBu());
        assertEquals("Leonardo Díaz", saved.getNa());
        assertEquals("1098765432", saved.getId());
        assertEquals("CIT001", saved.getCo());
        assertEquals("CIT001", TestSupport.pref("userBusinessCode"));
    }

    @Test
    public void phoneAndCodeFieldChecks() {
        // With no active network, the valid phone is still refused with msgNoInternet and the
        // flipper stays on child 0.
        shadowOf((ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ViewFlipper flipper = activity.findViewById(R.id.viewFlipper);
        EditText phone = text(activity, R.id.txtPhone, PHONE);
        activity.findViewById(R.id.btnContinue).performClick();
        TestSupport.idle();
        assertEquals(activity.getString(R.string.msgNoInternet), ShadowToast.getTextOfLatestToast());
        assertEquals(0, flipper.getDisplayedChild());

        TestSupport.wifi();
        for (String bad : new String[]{"", "300123456"}) {
            // Clearing the error first makes the assertion see only an error set by this click.
            phone.setError(null);
            phone.setText(bad);
            activity.findViewById(R.id.btnContinue).performClick();
            TestSupport.idle();
            assertEquals("Nº de teléfono inválido.", String.valueOf(phone.getError()));
            assertEquals(0, flipper.getDisplayedChild());
            // pg0 must stay hidden after a rejected phone.
            assertEquals(View.GONE, activity.findViewById(R.id.pg0).getVisibility());
        }
        phone.setText(PHONE);
        activity.findViewById(R.id.btnContinue).performClick();
        TestSupport.idle();
        assertEquals(1, flipper.getDisplayedChild());

        EditText code = activity.findViewById(R.id.txtCode);
        for (String bad : new String[]{"", "123"}) {
            code.setError(null);
            code.setText(bad);
            activity.findViewById(R.id.btnVerify).performClick();
            TestSupport.idle();
            assertEquals("Escribe el código de verificación.", String.valueOf(code.getError()));
            // A rejected code leaves the auth service without a current user.
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
        }
        // Four characters pass where three fail.
        code.setText("1234");
        activity.findViewById(R.id.btnVerify).performClick();
        TestSupport.idle();
        // "1234" signs in, so this test ends with a current user set.
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void emailCheckAndIncompleteRegistration() {
        // Accepted top-level parts here have two or three letters. One letter ("c") and nine
        // ("comercial") fail, as do a missing dot and a space.
        assertTrue(LoginActivity.isValidEmail("leo.diaz-1@mail.empresa.co"));
        assertTrue(LoginActivity.isValidEmail("LEO@EMPRESA.COM"));
        assertFalse(LoginActivity.isValidEmail("leo@empresa"));
        assertFalse(LoginActivity.isValidEmail("leo@empresa.c"));
        assertFalse(LoginActivity.isValidEmail("leo@empresa.comercial"));
        assertFalse(LoginActivity.isValidEmail("leo diaz@empresa.co"));

        TestSupport.wifi();
        String uid = uidOf("+57" + PHONE);
        TestSupport.put("business/CIT001", business("Ciudad", "CIUDAD7"));
        LoginActivity activity = signedIn();
        register(activity, "Leonardo Díaz", "1098765432", "leo@empresa.co");
        // Each row spoils one field: a short name, a six-digit identification, or an email without
        // a dot. The fields are checked again at finish, after register has already accepted them.
        String[][] incomplete = {{"Leo", "1098765432", "leo@empresa.co"}, {"Leonardo Díaz", "123456", "leo@empresa.co"},
                {"Leonardo Díaz", "1098765432", "leo@empresa"}};
        for (String[] fields : incomplete) {
            // Resetting the toast record keeps an earlier message from satisfying the assertion.
            ShadowToast.reset();
            text(activity, R.id.txtName, fields[0]);
            text(activity, R.id.txtIdentification, fields[1]);
            text(activity, R.id.txtEmail, fields[2]);
            finishWithCode(activity, "CIUDAD7");
            assertEquals(activity.getString(R.string.msgNoCompleteData), ShadowToast.getTextOfLatestToast());
        }
        // Incomplete data writes no passenger node and starts no activity.
        assertNull(TestSupport.read("passenger/" + uid, Passenger.class));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static Business business(String name, String code) {
        // Only the name and the code (last argument) vary; the node key is given separately to
        // put.
        return new Business("Bogotá", "info@empresa.co", name, "900123", "pw", "6011234", "b-uid", code);
    }

    private static EditText text(LoginActivity activity, int id, String value) {
        // Returns the field so callers can later reset its text and error.
        EditText field = activity.findViewById(id);
        field.setText(value);
        return field;
    }

    /** A LoginActivity past the phone and code steps. */
    private static LoginActivity signedIn() {
        // Does not check which step follows the code; callers assert child 2 or 3 themselves.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        text(activity, R.id.txtPhone, PHONE);
        activity.findViewById(R.id.btnContinue).performClick();
        TestSupport.idle();
        text(activity, R.id.txtCode, "123456");
        activity.findViewById(R.id.btnVerify).performClick();
        TestSupport.idle();
        return activity;
    }

    private static void register(LoginActivity activity, String name, String identification, String email) {
        text(activity, R.id.txtName, name);
        text(activity, R.id.txtIdentification, identification);
        text(activity, R.id.txtEmail, email);
        activity.findViewById(R.id.btnRegister).performClick();
        TestSupport.idle();
        // Every registration here is expected to end on the business code step.
        assertEquals(3, ((ViewFlipper) activity.findViewById(R.id.viewFlipper)).getDisplayedChild());
    }

    private static void finishWithCode(LoginActivity activity, String code) {
        text(activity, R.id.txtBusiness, code);
        activity.findViewById(R.id.btnFinish).performClick();
        TestSupport.idle();
    }

    /** The uid the auth service gives the phone (the same number always gets the same uid). */
    private static String uidOf(String phone) {
        // Signing out leaves no current user for the activity to find.
        String uid = signIn(phone);
        FirebaseAuth.getInstance().signOut();
        return uid;
    }

    /** Signs the phone in through the auth service, as a past login left it; gives the uid. */
    static String signIn(String phone) {
        // A one-element array lets the anonymous callback hand the verification id back.
        String[] verificationId = new String[1];
        // A null activity argument is passed. Only onCodeSent is used; the other callbacks do
        // nothing.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60, TimeUnit.SECONDS, null,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        verificationId[0] = id;
                    }

                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                    }
                });
        // idle() lets onCodeSent fill the id before getCredential reads it.
        TestSupport.idle();
        // getResult() does not wait: the Tasks API throws IllegalStateException for an unfinished
        // task, so sign-in must already be complete here.
        return FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(verificationId[0], "0000"))
                .getResult().getUser().getUid();
    }
}
