/*
 * Robolectric test of the help screen against LocalWebServer. Choosing a topic hides the form and
 * shows the message layout titled with that topic. Sending posts the topic and message as JSON,
 * shows a toast with the server's reply and returns to the form. The server's outbox file is read
 * back to check the body that was sent.
 */
package co.obdetro.viajandovip.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import co.obdetro.viajandovip.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void topicMessageIsPostedAndServerReplyShown() throws Exception {
        stubserver.LocalWebServer.start();
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        String topic = activity.helpButton2.getText().toString();

        activity.helpButton2.performClick();
        assertEquals(View.GONE, activity.formLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.resultLayout.getVisibility());
        assertEquals(topic, activity.titleLabel.getText().toString());

        // The nanoTime suffix makes the message unique, so finding it in the outbox proves it came
        // from this run.
        String message = "El conductor no llegó " + System.nanoTime();
        activity.messageInput.setText(message);
        activity.sendButton.performClick();
        // The post finishes off the main thread, so the test idles until the reply toast appears.
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Mensaje recibido: " + topic, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.formLayout.getVisibility());
        assertEquals(View.GONE, activity.resultLayout.getVisibility());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        String outbox = new String(Files.readAllBytes(stubserver.LocalWebServer.OUTBOX.toPath()), StandardCharsets.UTF_8);
        assertTrue(outbox.contains("{\"title\":\"" + topic + "\",\"message\":\"" + message + "\"}"));
    }
}
