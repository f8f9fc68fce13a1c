// Stand-in for Firebase Storage (com.google.firebase.storage.FirebaseStorage). The bucket is the
// folder "storage-bucket" in the app's files folder; uploads are copied into it.
package com.google.firebase.storage;

import android.app.ActivityThread;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(new File(ActivityThread.currentApplication().getFilesDir(), "storage-bucket"));
    }
}
