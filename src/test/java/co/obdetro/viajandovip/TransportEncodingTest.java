package co.obdetro.viajandovip;

import static org.junit.Assert.assertEquals;

import com.google.android.datatransport.cct.b.d_2;
import com.google.android.datatransport.cct.b.e_2;
import com.google.android.datatransport.cct.b.f_2;
import com.google.android.datatransport.cct.b.g_2;
import com.google.android.datatransport.cct.b.h_2;
import com.google.android.datatransport.cct.b.j;
import com.google.android.datatransport.cct.b.o;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class TransportEncodingTest {

    @Test
    public void encodesLogRequestsToJsonLeavingOutUnsetFields() throws Exception {
        d_2 device = new d_2(29, "Pixel 4", "flame", "flame", "flame", "QQ3A", "Google", "google/flame");
        h_2 full = new h_2(new f_2(f_2.ClientType.ANDROID_FIREBASE, device), Arrays.asList(
                new g_2(new j(j.NetworkType.MOBILE, j.MobileSubtype.LTE)),
                new g_2(new j(j.NetworkType.WIFI, null)),
                new g_2(null)));
        h_2 sparse = new h_2(new f_2(null, new d_2(Integer.MIN_VALUE, "A1", null, null, null, null, null, null)), null);
        h_2 zeroSdk = new h_2(new f_2(f_2.ClientType.UNKNOWN, new d_2(0, null, null, null, null, null, null, null)),
                Collections.emptyList());

        String json = o.a().encode(new e_2(Arrays.asList(full, sparse, zeroSdk, new h_2(null, null))));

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
