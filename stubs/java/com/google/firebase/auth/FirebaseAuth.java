// Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseAuth), phone sign-in only.
// No sign-in service is called and no code is checked: a credential made by
// PhoneAuthProvider.getCredential from a verification id that verifyPhoneNumber handed out signs
// in with any code. The user's uid is derived from the phone number, so the same number always
// gives the same uid. The signed-in user lives with the running Application (one per process;
// under Robolectric each test's new Application starts signed out) until signOut.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final Application application;
    private FirebaseUser currentUser;

    private FirebaseAuth(Application application) {
        this.application = application;
    }

    public static synchronized FirebaseAuth getInstance() {
        Application current = ActivityThread.currentApplication();
        if (instance == null || instance.application != current) {
            instance = new FirebaseAuth(current);
        }
        return instance;
    }

    /** The signed-in user, or null when signed out. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String phoneNumber = PhoneAuthProvider.phoneNumberOf(credential.verificationId);
        if (phoneNumber == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "Unknown verification id."));
        }
        String uid = UUID.nameUUIDFromBytes(phoneNumber.getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        FirebaseUser user = new FirebaseUser(uid);
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    public void signOut() {
        currentUser = null;
    }

    /** No text message is sent, so the language is not used. */
    public void setLanguageCode(String languageCode) {
    }
}
