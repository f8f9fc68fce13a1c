// Stand-in for the Android Image Cropper (com.theartofdev.edmodo.cropper), which is not served
// here. No cropping view is drawn: only the types the crop screen's callers name.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public final class CropImageView {
    private CropImageView() {
    }

    /** When the crop window shows its guide lines. */
    public enum Guidelines {
        ON
    }

    /** What the crop screen hands back: the uri of the image. */
    public static class CropResult {
        private final Uri uri;

        CropResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
