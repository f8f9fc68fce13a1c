/*
 * Pins the exact JSON that LogRequestEncoders produces for a batch of four log requests covering
 * full, sparse, zero and empty values. The expected string records the encoder's rules: null
 * fields and null lists are left out, an empty list is written as [], and an object with nothing
 * set becomes {}.
 */
package co.obdetro.viajandovip;

import static org.junit.Assert.assertEquals;

import com.google.android.datatransport.cct.b.AndroidClientInfo;
import com.google.android.datatransport.cct.b.BatchedLogRequest;
import com.google.android.datatransport.cct.b.ClientInfo;
import com.google.android.datatransport.cct.b.LogEvent;
import com.google.android.datatransport.cct.b.LogRequest;
import com.google.android.datatransport.cct.b.LogRequestEncoders;
import com.google.android.datatransport.cct.b.NetworkConnectionInfo;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class TransportEncodingTest {

    @Test
    public void encodesLogRequestsToJsonLeavingOutUnsetFields() throws Exception {
        AndroidClientInfo device = new AndroidClientInfo(29, "Pixel 4", "flame", "flame", "flame", "QQ3A", "Google", "google/flame");
        LogRequest full = new LogRequest(new ClientInfo(ClientInfo.ClientType.ANDROID_FIREBASE, device), Arrays.asList(
                new LogEvent(new NetworkConnectionInfo(NetworkConnectionInfo.NetworkType.MOBILE, NetworkConnectionInfo.MobileSubtype.LTE)),
                new LogEvent(new NetworkConnectionInfo(NetworkConnectionInfo.NetworkType.WIFI, null)),
                new LogEvent(null)));
        // An sdkVersion of Integer.MIN_VALUE is treated as unset and dropped, unlike the 0 in the
        // next request, which is written as "sdkVersion":0. The null client type and null event
        // list also vanish, leaving only the model.
        LogRequest sparse = new LogRequest(new ClientInfo(null, new AndroidClientInfo(Integer.MIN_VALUE, "A1", null, null, null, null, null, null)), null);
        LogRequest zeroSdk = new LogRequest(new ClientInfo(ClientInfo.ClientType.UNKNOWN, new AndroidClientInfo(0, null, null, null, null, null, null, null)),
                Collections.emptyList());

        String json = LogRequestEncoders.createDataEncoder().encode(new BatchedLogRequest(Arrays.asList(full, sparse, zeroSdk, new LogRequest(null, null))));

        // Key order is fixed by the encoder, not by constructor argument order: mobileSubtype is
        // written before networkType. Any change to field order breaks this exact string
        // comparison.
        assertEquals("{\"logRequest\":["
                + "{\"clientInfo\":{\"clientType\":\"ANDROID_FIREBASE\",\"androidClientInfo\":{\"sdkVersion\":29,"
                + "\"model\":\"Pixel 4\",\"hardware\":\"flame\",\"device\":\"flame\",\"product\":\"flame\","
                + "\"osBuild\":\"QQ3A\",\"manufacturer\":\"Google\",\"fingerprint\":\"google/flame\"}},"
                + "\"logEvent\":[{\"networkConnectionInfo\":{\"mobileSubtype\":\"LTE\",\"networkType\":\"MOBILE\"}},"
                + "{\"networkConnectionInfo\":{\"networkType\":\"WIFI\"}},{}]},"
                + "{\"clientInfo\":{\"androidClientInfo\":{\"model\":\"A1\"}}},"
                + "{\"clientInfo\":{\"clientType\":\"UNKNOWN\",\"androidClientInfo\":{\"sdkVersion\":0}},\"logEvent\":[]},"
                + "{}]}", json);
    }
}
