package co.obdetro.viajandovip.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import co.obdetro.viajandovip.MyApp;

/**
 * Answers from the platform's connectivity service only; nothing is sent over the network. The
 * methods without a context use the application's.
 */
public class NetworkUtils {

    private static NetworkInfo getActiveNetworkInfo(Context context) {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {

        NetworkInfo info = getActiveNetworkInfo(context);

        return info != null && info.isConnected();
    }

    /**
     * Wi-Fi and Ethernet count as fast. A mobile network counts as fast unless it is 2G (GPRS,
     * EDGE, CDMA, 1xRTT, iDEN).
     */
    public static boolean isConnectionFast(Context context) {

        NetworkInfo info = getActiveNetworkInfo(context);

        if (info == null || !info.isConnected())
            return false;

        if (info.getType() != ConnectivityManager.TYPE_MOBILE)
            return true;

        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            default:
                return true;
        }
    }

    /**
     * True when the active network reaches the internet: from Android M on, it must offer the
     * internet and the platform must have validated it; before M, it must be connected.
     */
    public static boolean isOnline() {

        Context context = MyApp.getAppContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = manager.getActiveNetwork();
            NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);

            return capabilities != null
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }

        return isConnected(context);
    }

    /**
     * True when there is an active network and connecting through it is possible.
     */
    public static boolean isNetworkAvailable() {

        NetworkInfo info = getActiveNetworkInfo(MyApp.getAppContext());

        return info != null && info.isAvailable();
    }
}
