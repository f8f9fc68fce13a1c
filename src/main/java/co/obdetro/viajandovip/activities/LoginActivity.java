/*
 * Drives phone sign-in and first-time registration across four ViewFlipper pages: phone entry (0),
 * code entry (1), profile form (2) and business code (3). A typed number starts Firebase phone
 * verification, and the typed code or an auto-retrieved credential signs the user in.
 * loadUserProfile then either copies an existing passenger record and its business, card, family
 * and status data into preferences, or hands over to lookupPassenger to pre-fill or collect a
 * profile. On the business code page, checkBusinessCode matches the code, and registerUser writes
 * the passenger record with the instance ID token. Every successful path finishes this activity
 * and opens MainActivity.
 */
package co.obdetro.viajandovip.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import co.obdetro.viajandovip.R;
import co.obdetro.viajandovip.util.FirebasePaths;
import co.obdetro.viajandovip.util.NetworkUtils;
import co.obdetro.viajandovip.util.PreferencesHelper;
import co.obdetro.viajandovip.models.entities.Business;
import co.obdetro.viajandovip.models.entities.Card;
import co.obdetro.viajandovip.models.entities.Family;
import co.obdetro.viajandovip.models.entities.Passenger;
import co.obdetro.viajandovip.models.entities.Status;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Kept so the anonymous listeners and lambdas below can pass the activity as a Context without
     * writing LoginActivity.this.
     */
    Context context = this;

    /*GUI elements*/
    EditText phoneField, codeField, identificationField, nameField, emailField , businessField ;
    /**
     * Firebase Auth UID, set only when signInWithCredential succeeds. loadUserProfile, its nested
     * reads and registerUser all use it as the database key, so they must run after that success.
     */
    String userId;
    /**
     * There is one button per flipper page, in page order 0 to 3 as bound in bindViews.
     */
    Button continueButton, verifyButton, registerButton, finishButton;
    /**
     * Each spinner is paired with the layout of the same index, and the matching toggleProgress
     * method swaps the two.
     */
    ProgressBar phoneProgress, codeProgress, registerProgress, finishProgress;
    LinearLayout phoneLayout, codeLayout, registerLayout, finishLayout;
    ViewFlipper flipper;
    /**
     * Set by onCodeSent and read by the verify button. It stays null until a code has been sent.
     */
    private String verificationId;

    /*Firebase*/
    private FirebaseAuth auth;
    /**
     * Built in onStart, so it exists before any button can start verification.
     * sendVerificationCode passes it to PhoneAuthProvider.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    FirebasePaths database; //class to transact with database

    /**
     * Profile being registered. lookupPassenger fills it from pre-registration data, or
     * submitRegistration fills it from the form. checkBusinessCode and registerUser read it, so
     * one of those two must have run first.
     */
    private Passenger passenger;

    /**
     * The name must be non-blank and longer than 5 characters, and the identification longer than
     * 6 (both untrimmed). The email must then pass isValidEmail, and any failure shows the same
     * incomplete-data toast. The new record is built from the passenger field, not from the text
     * fields, which are only checked here.
     */
    private void registerUser(final String business, final String businessCode) {
        if (isEmpty(nameField) || hasMaxLength(nameField, 5) ||
                hasMaxLength(identificationField, 6))
            Toast.makeText(context, R.string.msgNoCompleteData, Toast.LENGTH_LONG).show();
        else if (isValidEmail(emailField.getText().toString())) {
            // The token arrives asynchronously, so every write depends on it and runs in this
            // listener. If the request fails, nothing is stored.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                    // Runs before the success check, so the register spinner turned on by
                    // submitRegistration is swapped back on both outcomes.
                    toggleProgressRegister();
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "getInstanceId failed", task.getException());
                        Toast.makeText(context, R.string.msgNoInternet, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Get new Instance ID token
                    String token = task.getResult().getToken();
                    // A new passenger gets an empty picture and a rating of 5. The same two values
                    // are written to preferences below as userPicture and userRating.
                    Passenger newPassenger = new Passenger(passenger.getNa(), passenger.getPh(),
                            passenger.getEm(), "", passenger.getId(), business, businessCode,
                            token, 5);
                    database.setPassenger(userId, newPassenger);
                    PreferencesHelper.putPreference(context, "userId", userId);
                    PreferencesHelper.putPreference(context, "userName", passenger.getNa().trim());
                    PreferencesHelper.putPreference(context, "userPhone", passenger.getPh().trim());
                    PreferencesHelper.putPreference(context, "userEmail", passenger.getEm().trim());
                    PreferencesHelper.putPreference(context, "userPicture", "");
                    PreferencesHelper.putPreference(context, "userIdentification",
                            passenger.getId().trim());
                    PreferencesHelper.putPreference(context, "userBusiness",business);
                    PreferencesHelper.putPreference(context, "userBusinessCode",businessCode);
                    // A new passenger starts with status "0" locally, whereas the existing-user
                    // path in loadUserProfile copies the status from the database.
                    PreferencesHelper.putPreference(context, "userStatus", "0");
                    PreferencesHelper.putPreference(context, "userToken", token);
                    PreferencesHelper.putPreference(context,"userRating",5+"");
                    database.resetPassengerStatus(userId);
                    // finish removes the login screen from the back stack, so Back from
                    // MainActivity does not return here.
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                }
            });
        } else {
            Toast.makeText(context, R.string.msgNoCompleteData, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each toggle method picks its direction from the spinner's current visibility, so calls must
     * come in pairs; an odd count leaves the form hidden behind a spinner.
     */
    private void toggleProgressPhone() {
        if (phoneProgress.getVisibility() == View.VISIBLE) {
            phoneLayout.setVisibility(View.VISIBLE);
            phoneProgress.setVisibility(View.GONE);
        } else {
            phoneLayout.setVisibility(View.GONE);
            phoneProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The code page's pairs are nested: signInWithCredential shows and its callback hides, then
     * loadUserProfile shows and hides, and lookupPassenger does the same once more.
     */
    private void toggleProgressCode() {
        if (codeProgress.getVisibility() == View.VISIBLE) {
            codeLayout.setVisibility(View.VISIBLE);
            codeProgress.setVisibility(View.GONE);
        } else {
            codeLayout.setVisibility(View.GONE);
            codeProgress.setVisibility(View.VISIBLE);
        }
    }

    private void toggleProgressRegister() {
        if (registerProgress.getVisibility() == View.VISIBLE) {
            registerLayout.setVisibility(View.VISIBLE);
            registerProgress.setVisibility(View.GONE);
        } else {
            registerLayout.setVisibility(View.GONE);
            registerProgress.setVisibility(View.VISIBLE);
        }
    }

    private void toggleProgressFinish() {
        if (finishProgress.getVisibility() == View.VISIBLE) {
            finishLayout.setVisibility(View.VISIBLE);
            finishProgress.setVisibility(View.GONE);
        } else {
            finishLayout.setVisibility(View.GONE);
            finishProgress.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Accepts either a credential built from the typed code or one delivered by
     * onVerificationCompleted. On success it stores the UID and starts the profile chain in
     * loadUserProfile.
     */
    private void signInWithCredential(PhoneAuthCredential credential) {

        toggleProgressCode();

        // Passing this scopes the listener to the activity, so it is removed if the activity stops
        // before the task completes.
        auth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                // Hides the spinner shown above. loadUserProfile shows it again for its own read.
                toggleProgressCode();
                if (task.isSuccessful()) {
                    Log.d(TAG, "signInWithCredential:success");
                    FirebaseUser user = task.getResult().getUser();
                    userId = user.getUid();
                    loadUserProfile();
                } else {
                    Log.w(TAG, "signInWithCredential:failure", task.getException());
                    if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                        // Only an invalid-credentials failure marks the code field. Any other
                        // sign-in failure is only logged.
                        codeField.setError("Código inválido.");
                    }
                }
            }
        });
    }

    /**
     * The number passed in already carries the area-code prefix. Firebase may auto-retrieve the
     * code for up to 60 seconds, and the result arrives in verificationCallbacks. onCodeSent and
     * onVerificationFailed swap the phone spinner back.
     */
    private void sendVerificationCode(String number) {

        toggleProgressPhone();

        // Sets the language of the SMS that Firebase sends to Spanish.
        auth.setLanguageCode("es");

        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                number,
                60,
                TimeUnit.SECONDS,
                this,
                verificationCallbacks);

    }

    /**
     * Accepts a non-empty entry longer than 9 characters. A 10-character number passes, while a
     * 9-character one gets the error mark and returns false.
     */
    private boolean isPhoneValid() {
        if (!TextUtils.isEmpty(phoneField.getText().toString()) &&
                !hasMaxLength(phoneField, 9))
            return true;
        else {
            phoneField.setError("Nº de teléfono inválido.");
            return false;
        }
    }

    /**
     * Accepts a code of at least 4 characters, so a 6-digit SMS code passes and "123" fails.
     */
    private boolean isCodeValid() {
        if (!TextUtils.isEmpty(codeField.getText().toString()) &&
                !hasMaxLength(codeField, 3))
            return true;
        else {
            codeField.setError("Escribe el código de verificación.");
            return false;
        }
    }

    /**
     * First reads the business stored under the typed code. If it exists, the passenger's email
     * must also appear in that business's assignment list (matched on child "em") before
     * registerUser runs. Otherwise the "CIT001" business is read as a fallback. Every branch ends
     * in registerUser, an error toast, or a sign-out on a cancelled read.
     */
    private void checkBusinessCode(){
        toggleProgressFinish();
        database.getBusinessReference(businessField.getText().toString())
            .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                toggleProgressFinish();
                auth.signOut();
                Toast.makeText(context, databaseError.getMessage(),Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Hides the spinner as soon as this first read returns; the nested reads run
                // without one.
                toggleProgressFinish();
                if(dataSnapshot.exists()){
                    final Business business = dataSnapshot.getValue(Business.class);
                    //Revisamos si es un email autorizado
                    database.getBusinessAssignReference(businessField.getText().toString()).
                            orderByChild("em").equalTo(passenger.getEm())
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            auth.signOut();
                            Toast.makeText(context, databaseError.getMessage(),Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if(dataSnapshot.exists()){
                                // Registers with the business's name and the code exactly as
                                // typed.
                                registerUser(business.getNa(), businessField.getText().toString());

                            }else{
                                Toast.makeText(context,"Este email no esta autorizado por la empresa registrada con éste código",Toast.LENGTH_SHORT).show();

                            }
                        }
                    });

                }else{
                    // Fallback when no business exists under the typed key: the typed text is
                    // compared with the "co" field of the "CIT001" business instead. A match
                    // registers with code "CIT001"; any other text shows the not-found toast.
                    database.getBusinessReference("CIT001").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            auth.signOut();
                            Toast.makeText(context, databaseError.getMessage(),Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            Business business = dataSnapshot.getValue(Business.class);

                            if (businessField.getText().toString().equals(business.getCo())) {
                                registerUser(business.getNa(), "CIT001");
                            }else{
                                Toast.makeText(context,"No existe empresa registrada con éste código",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }
            }
        });
    }

    private void signInWithCode(String verificationId, String code) {
        // Combines the id saved in onCodeSent with the typed code into a credential for the shared
        // sign-in path.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithCredential(credential);
    }

    /**
     * Reads the passenger record under userId once. If the record exists, a chain of single reads
     * follows, each started from the previous callback: the business under the passenger's code,
     * then the card, the family, the status, and finally the instance ID token. Preferences are
     * written only at the end, just before MainActivity opens. If there is no record,
     * lookupPassenger takes over for a first-time user.
     */
    private void loadUserProfile() {
        toggleProgressCode();
        database.getPassengerReference(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                toggleProgressCode();
                auth.signOut();
                Toast.makeText(context, databaseError.getMessage(),Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                toggleProgressCode();
                if (dataSnapshot.exists()) {
                    // This local shadows the passenger field, so the stored record, not the form,
                    // supplies every preference written below.
                    final Passenger passenger = dataSnapshot.getValue(Passenger.class);

                    database.getBusinessReference(passenger.getCo()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            auth.signOut();
                            Toast.makeText(context, databaseError.getMessage(),Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                            // A passenger whose business code has no business record is signed out
                            // and told to call support, and stays on the code page.
                            if (dataSnapshot.exists()) {

                                database.getPassengerCardReference(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                        auth.signOut();
                                        Toast.makeText(context, databaseError.getMessage(),Toast.LENGTH_SHORT).show();

                                    }

                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        // The card is optional. When no card exists, the chain
                                        // still continues to the family read.
                                        if(dataSnapshot.exists()){
                                            final Card card = dataSnapshot.getValue(Card.class);
                                            PreferencesHelper.putPreference(context, "cardToken", card.getTk());
                                            // Only the masked number is kept; the security code is never stored.
                                            PreferencesHelper.putPreference(context, "cardNumber", card.getCc() == null ? null : card.getCc().replaceAll(".(?=.{4})", "*"));
                                            PreferencesHelper.putPreference(context, "cardYear", card.getYe());
                                            PreferencesHelper.putPreference(context, "cardMonth", card.getMo());
                                            PreferencesHelper.putPreference(context, "cardCustomer", card.getId());

                                        }

                                        // Runs whether or not a card was found.
                                        database.getPassengerFamilyReference(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                                auth.signOut();
                                                Toast.makeText(context, databaseError.getMessage(),Toast.LENGTH_SHORT).show();

                                            }

                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                // The family data is optional as well; the status
                                                // read below runs either way.
                                                if (dataSnapshot.exists()) {
                                                    Family family = dataSnapshot.getValue(Family.class);

                                                    PreferencesHelper.putPreference(context, "userFamilyIds", family.getIds());
                                                    PreferencesHelper.putPreference(context, "userFamilyNames", family.getNas());
                                                }

                                                database.getPassengerStatusReference(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                                        auth.signOut();
                                                        Toast.makeText(context, databaseError.getMessage(),Toast.LENGTH_SHORT).show();

                                                    }

                                                    @Override
                                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                        // If no status record exists, the chain stops here:
                                                        // nothing is stored and MainActivity is not opened.
                                                        if (dataSnapshot.exists()) {
                                                            Status status = dataSnapshot.getValue(Status.class);
                                                            // Converted to text so it can be stored in
                                                            // preferences alongside the other string values.
                                                            final String stat = status.getSt().toString();

                                                            Task<InstanceIdResult> tokenTask = FirebaseInstanceId.getInstance().getInstanceId();
                                                            tokenTask.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                                                                @Override
                                                                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                                                                    if (!task.isSuccessful()) {
                                                                        Log.w(TAG, "getInstanceId failed", task.getException());
                                                                        Toast.makeText(context, R.string.msgNoInternet, Toast.LENGTH_LONG).show();
                                                                        return;
                                                                    }

                                                                    // Get new Instance ID token
                                                                    String token = task.getResult().getToken();
                                                                    // Overwrites only the "tk" child of the existing
                                                                    // record with the current token and leaves the rest
                                                                    // as read.
                                                                    database.setPassengerValue(userId, "tk", token);
                                                                    PreferencesHelper.putPreference(context, "userId", userId);
                                                                    PreferencesHelper.putPreference(context, "userName", passenger.getNa().trim());
                                                                    PreferencesHelper.putPreference(context, "userPhone", passenger.getPh().trim());
                                                                    PreferencesHelper.putPreference(context, "userEmail", passenger.getEm().trim());
                                                                    PreferencesHelper.putPreference(context, "userPicture", passenger.getPi().trim());
                                                                    PreferencesHelper.putPreference(context, "userBusiness", passenger.getBu().trim());
                                                                    PreferencesHelper.putPreference(context, "userBusinessCode", passenger.getCo().trim());
                                                                    PreferencesHelper.putPreference(context, "userIdentification",
                                                                            passenger.getId().trim());
                                                                    // Unlike registerUser, which writes "0", this copies
                                                                    // the stored status.
                                                                    PreferencesHelper.putPreference(context, "userStatus", stat);
                                                                    PreferencesHelper.putPreference(context,"userRating",
                                                                            String.valueOf(passenger.getRa()));
                                                                    startActivity(new Intent(context, MainActivity.class));
                                                                    finish();
                                                                }
                                                            });
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });

                            } else {
                                auth.signOut();
                                Toast.makeText(context,
                                        "Su usuario de pasajero no está asociado con una" +
                                                " empresa, llame a servicio al cliente para " +
                                                "solucionar esto.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }
                else lookupPassenger();
            }
        });
    }

    /**
     * Reads pre-registration data keyed by the typed phone text, without the area code that
     * sendVerificationCode adds. A match pre-fills the form and jumps to the business code page
     * (3); otherwise the profile form page (2) is shown.
     */
    private void lookupPassenger(){
        toggleProgressCode();
        database.getPrePassengerReference(phoneField.getText().toString()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                toggleProgressCode();
                auth.signOut();
                Toast.makeText(context, databaseError.getMessage(),Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                toggleProgressCode();
                if(dataSnapshot.exists()){
                    // Sets the passenger field that checkBusinessCode and registerUser read later.
                    passenger = dataSnapshot.getValue(Passenger.class);
                    nameField.setText(passenger.getNa());
                    identificationField.setText(passenger.getId());
                    emailField.setText(passenger.getEm());
                    flipper.setDisplayedChild(3);
                }else {
                    flipper.setDisplayedChild(2);
                }

            }
        });
    }

    public static boolean isValidEmail(String target) {

        return Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",
                Pattern.CASE_INSENSITIVE).matcher(target).matches();

    }

    /**
     * Trims first, so a field of only spaces counts as empty.
     */
    private boolean isEmpty(EditText etText) {
        return etText.getText().toString().trim().length() <= 0;
    }

    /**
     * Returns true when the untrimmed text has num characters or fewer, and callers treat true as
     * too short. For example, with num 9, a 9-character entry returns true and is rejected.
     */
    private boolean hasMaxLength(EditText editText, Integer num) {
        return editText.getText().toString().length() <= num;
    }

    /**
     * Saves the form as pre-registration data keyed by the typed phone and moves to the business
     * code page. No field is validated here; that happens later in registerUser. The register
     * spinner turned on here is swapped back by registerUser's token callback.
     */
    public void submitRegistration() {
        toggleProgressRegister();
        passenger = new Passenger();
        passenger.setNa(nameField.getText().toString());
        passenger.setPh(phoneField.getText().toString());
        passenger.setEm(emailField.getText().toString());
        passenger.setId(identificationField.getText().toString());
        database.setPrePassenger(phoneField.getText().toString(),passenger);
        flipper.setDisplayedChild(3);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Must run before the listeners below are set, because they and the toggle methods read
        // the bound fields.
        bindViews();

        // Each button runs its step only after three checks: connected, fast enough and online. A
        // failed check shows the matching no-internet or slow-internet toast, and each else pairs
        // with the nearest unmatched if.
        continueButton.setOnClickListener(v -> {
            if(NetworkUtils.isConnected(context))
                if(NetworkUtils.isConnectionFast(context))
                    if(NetworkUtils.isOnline()){
                        // Prefixes the area-code string resource to the typed digits to build the
                        // full number to verify.
                        if(isPhoneValid())
                            sendVerificationCode(getString(R.string.codeArea) +
                                    phoneField.getText().toString());
                    }else Toast.makeText(context, R.string.msgNoInternet, Toast.LENGTH_LONG).show();
                else Toast.makeText(context, R.string.msgSlowInternet, Toast.LENGTH_LONG).show();
            else Toast.makeText(context, R.string.msgNoInternet, Toast.LENGTH_LONG).show();
        });

        verifyButton.setOnClickListener(v -> {
            if(NetworkUtils.isConnected(context))
                if(NetworkUtils.isConnectionFast(context))
                    if(NetworkUtils.isOnline()){
                        // The verificationId passed here comes from onCodeSent.
                        if(isCodeValid())
                            signInWithCode(verificationId, codeField.getText().toString());
                    }else Toast.makeText(context, R.string.msgNoInternet, Toast.LENGTH_LONG).show();
                else Toast.makeText(context, R.string.msgSlowInternet, Toast.LENGTH_LONG).show();
            else Toast.makeText(context, R.string.msgNoInternet, Toast.LENGTH_LONG).show();
        });

        registerButton.setOnClickListener(view -> {
            if(NetworkUtils.isConnected(context))
                if(NetworkUtils.isConnectionFast(context))
                    if(NetworkUtils.isOnline()){
                        submitRegistration();
                    }else Toast.makeText(context, R.string.msgNoInternet, Toast.LENGTH_LONG).show();
                else Toast.makeText(context, R.string.msgSlowInternet, Toast.LENGTH_LONG).show();
            else Toast.makeText(context, R.string.msgNoInternet, Toast.LENGTH_LONG).show();
        });

        finishButton.setOnClickListener(view -> {
            if(NetworkUtils.isConnected(context))
                if(NetworkUtils.isConnectionFast(context))
                    if(NetworkUtils.isOnline()){
                        // Validation of the profile fields happens inside registerUser, after the
                        // business code has matched.
                        checkBusinessCode();
                    }else Toast.makeText(context, R.string.msgNoInternet, Toast.LENGTH_LONG).show();
                else Toast.makeText(context, R.string.msgSlowInternet, Toast.LENGTH_LONG).show();
            else Toast.makeText(context, R.string.msgNoInternet, Toast.LENGTH_LONG).show();
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onStart(){
        super.onStart();

        // A new callbacks object is built on every start. onVerificationCompleted signs in
        // directly with an auto-retrieved or instant credential, so no code needs to be typed.
        verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onCodeSent(String vId, PhoneAuthProvider.ForceResendingToken token) {
                verificationId = vId;
                flipper.setDisplayedChild(1);
                // Pairs with the toggle in sendVerificationCode.
                toggleProgressPhone();
            }

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                signInWithCredential(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // Shows the Firebase error message and restores the phone page so another number
                // can be tried.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                toggleProgressPhone();
            }
        };

    }

    /**
     * Besides the views, this also fetches the database helper and FirebaseAuth instances that
     * every request in this activity uses.
     */
    public void bindViews(){

        phoneField = findViewById(R.id.txtPhone);
        codeField = findViewById(R.id.txtCode);
        identificationField = findViewById(R.id.txtIdentification);
        nameField = findViewById(R.id.txtName);
        emailField = findViewById(R.id.txtEmail);
        businessField = findViewById(R.id.txtBusiness);
        continueButton = findViewById(R.id.btnContinue);
        verifyButton = findViewById(R.id.btnVerify);
        registerButton = findViewById(R.id.btnRegister);
        finishButton = findViewById(R.id.btnFinish);
        phoneLayout = findViewById(R.id.ly0);
        codeLayout = findViewById(R.id.ly1);
        registerLayout = findViewById(R.id.ly2);
        finishLayout = findViewById(R.id.ly3);
        phoneProgress = findViewById(R.id.pg0);
        codeProgress = findViewById(R.id.pg1);
        registerProgress = findViewById(R.id.pg2);
        finishProgress = findViewById(R.id.pg3);

        flipper = findViewById(R.id.viewFlipper);

        database = FirebasePaths.getInstance(); //setup DB
        auth = FirebaseAuth.getInstance();

    }

}
