/*
 * Checks and requests fine location permission for one activity: hasLocationPermission reports the
 * grant, and requestLocationPermission either shows a rationale toast or opens the system request
 * dialog.
 */
package co.obdetro.viajandovip.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import co.obdetro.viajandovip.R;

public class PermissionHelper {

    private Context context;
    private Activity activity;

    /**
     * The context serves the permission check and the toast; the activity serves the rationale
     * check and the request dialog.
     */
    public PermissionHelper(Context context, Activity activity, Integer permissionRequest) {

        this.context = context;
        this.activity = activity;
    }

    public boolean hasLocationPermission () {

        int permission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION);

        return permission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The outcome of the request reaches the activity's onRequestPermissionsResult with request
     * code 34.
     */
    public void requestLocationPermission () {

        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);

        // When a rationale is due, only a toast appears and no request is made, so the caller must
        // call again to show the dialog.
        if (shouldProvideRationale) {

            Log.i("PermissionHelper", "Displaying permission rationale to provide additional context.");

            Toast.makeText(context, R.string.msgLocationPermission2, Toast.LENGTH_LONG).show();

        } else {

            Log.i("PermissionHelper", "Requesting permission");

            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 34);
        }
    }
}
