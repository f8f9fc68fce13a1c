// Stand-in for the Android Image Cropper (com.theartofdev.edmodo.cropper), which is not served
// here. It hands on to the platform's image picker: the picked image comes back uncropped.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    /** The request code the result comes back with, as with the library. */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The result in the data of the picker's reply; null when there is none (cancelled). */
    public static ActivityResult getActivityResult(Intent data) {
        return data != null ? new ActivityResult(data.getData()) : null;
    }

    public static final class ActivityBuilder {
        private ActivityBuilder() {
        }

        /** The platform picker draws no guide lines, so the choice has nothing to change. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public void start(Activity activity) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            activity.startActivityForResult(pick, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult extends CropImageView.CropResult {
        ActivityResult(Uri uri) {
            super(uri);
        }
    }
}
