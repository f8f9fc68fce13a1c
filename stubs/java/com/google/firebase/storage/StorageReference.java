// Stand-in for Firebase Storage's StorageReference: a file in the local folder that stands for
// the bucket (see FirebaseStorage). putFile copies the file's bytes there; getDownloadUrl is the
// stored copy's file: uri with a token query parameter that, as with the service, is new with
// each upload.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StorageReference {

    private static final Map<File, String> tokens = new HashMap<>();

    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    /** The child at a relative path; '/' separates nested children. */
    public StorageReference child(String pathString) {
        return new StorageReference(new File(file, pathString));
    }

    public UploadTask putFile(Uri uri) {
        file.getParentFile().mkdirs();
        try (InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : ActivityThread.currentApplication().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            tokens.put(file, UUID.randomUUID().toString());
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new UploadTask(Tasks.forException(e));
        }
    }

    public Task<Uri> getDownloadUrl() {
        return file.isFile() ? Tasks.forResult(Uri.fromFile(file).buildUpon().appendQueryParameter("token", tokens.get(file)).build())
                : Tasks.forException(new FileNotFoundException(file.getPath()));
    }
}
