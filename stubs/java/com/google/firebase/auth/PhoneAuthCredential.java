// Stand-in for Firebase Auth's PhoneAuthCredential: the verification id a code was typed for
// (the code itself is not checked).
package com.google.firebase.auth;

public class PhoneAuthCredential {

    final String verificationId;

    PhoneAuthCredential(String verificationId) {
        this.verificationId = verificationId;
    }
}
