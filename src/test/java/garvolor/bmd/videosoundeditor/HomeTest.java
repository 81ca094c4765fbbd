/*
 * Walks every button on the home screen by answering each started activity with receiveResult.
 * This follows the chain from the picker to the trim page to the tool screen. The crop button
 * skips trimming, and three buttons open their screens directly without a picker.
 */
package garvolor.bmd.videosoundeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class HomeTest extends JobFixtures {

    @Test
    public void eachButtonStartsItsScreen() {
        GARVOLOR_HomeActitvity home = Robolectric.buildActivity(GARVOLOR_HomeActitvity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        // Setting up the screen first starts a permission request; taking it here leaves the queue
        // holding only the intents the clicks start.
        assertTrue(shadow.getNextStartedActivity().getAction().endsWith("REQUEST_PERMISSIONS"));
        int[] tools = {R.id.btnMute, R.id.btnAdd, R.id.btnMix, R.id.btnVideoToAudio};
        Class<?>[] screens = {GARVOLOR_AudioRemove.class, GARVOLOR_AddAudioToVideo.class,
                GARVOLOR_AddMixAudioToVideo.class, GARVOLOR_VideotoAudio.class};
        for (int i = 0; i < tools.length; i++) {
            home.findViewById(tools[i]).performClick();
            Intent pick = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // Answers the picker with a file URI of the fixture video, which the home screen turns
            // into a plain path for the trim page.
            shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
            Intent trim = shadow.getNextStartedActivity();
            assertEquals(GARVOLOR_K4LTrimPage.class.getName(), trim.getComponent().getClassName());
            assertEquals(video.getPath(), trim.getStringExtra("path"));
            // The path and isskip values the trim page returns must reach the tool screen
            // unchanged, so the checks below look for "/cut.mp4" and false.
            shadow.receiveResult(trim, Activity.RESULT_OK, new Intent().putExtra("path", "/cut.mp4").putExtra("isskip", false));
            Intent tool = shadow.getNextStartedActivity();
            assertEquals(screens[i].getName(), tool.getComponent().getClassName());
            assertEquals("/cut.mp4", tool.getStringExtra("path"));
            assertFalse(tool.getBooleanExtra("isskip", true));
        }

        home.findViewById(R.id.btnCrop).performClick();
        Intent pick = shadow.getNextStartedActivity();
        // A cancelled pick must start nothing, so the queue of started activities stays empty.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        home.findViewById(R.id.btnCrop).performClick();
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // For cropping, the picked video goes straight to the crop screen with no trim page in
        // between.
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(GARVOLOR_Video_Crop.class.getName(), crop.getComponent().getClassName());
        assertEquals(video.getPath(), crop.getStringExtra("path"));

        // These three buttons open their screens without asking for a file first.
        int[] buttons = {R.id.btnVoice, R.id.btnCreation, R.id.btnPolicy};
        Class<?>[] opened = {GARVOLOR_VoiceChangerAudioList.class, GARVOLOR_MyCreationActivity.class, GARVOLOR_PolicyActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(opened[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }
}
