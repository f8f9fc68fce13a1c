/*
 * Keeps the running application in a static field and owns one shared text-to-speech engine, built
 * in onCreate with this class as its init listener. Once onInit reports success the engine speaks
 * in the device's default locale, and any class can call speak, which cuts off whatever is still
 * being spoken.
 */
package co.obdetro.viajandovip;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class MyApp extends Application implements TextToSpeech.OnInitListener {
    private static MyApp instance;
    private static TextToSpeech textToSpeech;

    public static Context getAppContext() {
        return instance;
    }

    public static void speak(String text) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH,null, null);
            } else {
                textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            }
        } catch (Exception ex) {
            // speech output is best-effort
        }
    }

    @Override
    public void onCreate() {
        instance = this;
        textToSpeech = new TextToSpeech(getAppContext(), this);
        super.onCreate();
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.setLanguage(Locale.getDefault());
        }
    }
}
