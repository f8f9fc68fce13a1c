// Stand-in for Firebase Auth's PhoneAuthProvider. No text message is sent: verifyPhoneNumber
// posts onCodeSent on the main thread with a verification id that carries the phone number, and
// any code typed for that id is accepted by FirebaseAuth.signInWithCredential.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final String ID_PREFIX = "verification:";

    private static final PhoneAuthProvider instance = new PhoneAuthProvider();

    public static PhoneAuthProvider getInstance() {
        return instance;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        new Handler(Looper.getMainLooper()).post(
                () -> callbacks.onCodeSent(ID_PREFIX + phoneNumber, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId);
    }

    /** The phone number a verification id was made for, or null when it was not made here. */
    static String phoneNumberOf(String verificationId) {
        return verificationId != null && verificationId.startsWith(ID_PREFIX)
                ? verificationId.substring(ID_PREFIX.length()) : null;
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }
}
