// Stand-in for Firebase Storage's UploadTask: the outcome of StorageReference.putFile. The copy is
// made before putFile returns; success listeners are called on the main thread.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class UploadTask {

    private final Task<TaskSnapshot> task;

    UploadTask(Task<TaskSnapshot> task) {
        this.task = task;
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    public static class TaskSnapshot {

        TaskSnapshot() {
        }
    }
}
