/*
 * Drives the trim screen under Robolectric in two runs. The first sets the slice bar to 2–6 s and
 * saves, then checks the returned cut file's name and its duration of about 4 s. The second
 * cancels and expects the original video path back with isskip set. Both runs finish with
 * RESULT_OK, so the result code alone does not tell them apart.
 */
package garvolor.bmd.videosoundeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TrimTest extends JobFixtures {

    GARVOLOR_K4LTrimPage open() {
        Intent intent = new Intent(context, GARVOLOR_K4LTrimPage.class).putExtra("path", video.getPath());
        return Robolectric.buildActivity(GARVOLOR_K4LTrimPage.class, intent).setup().get();
    }

    @Test
    public void saveCutsTheRangeAndCancelKeepsTheVideo() throws Exception {
        GARVOLOR_K4LTrimPage page = open();
        GARVOLOR_VideoSliceSeekBarH range = page.findViewById(R.id.timeLineBar);
        // The bar's values are in milliseconds here: 6000 − 2000 gives the 4 s the duration check
        // expects, within half a second.
        range.setLeftProgress(2000);
        range.setRightProgress(6000);
        page.findViewById(R.id.btSave).performClick();
        // Saving does not finish during the click, so the test polls until the page finishes
        // before reading its result.
        waitFor(page::isFinishing);
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertFalse(result.getBooleanExtra("isskip", true));
        File cut = new File(result.getStringExtra("path"));
        // The name is Trim_ followed by a four-digit group and five two-digit groups, all joined
        // by underscores.
        assertTrue(cut.getPath().matches(".*/MyVideos/Cropped/Trim_\\d{4}(_\\d\\d){5}\\.mp4"));
        assertEquals(4, Double.parseDouble(probe(cut, "-show_entries", "format=duration")), 0.5);

        page = open();
        // Cancel finishes at once, so no waiting is needed, unlike save.
        page.findViewById(R.id.btCancel).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(video.getPath(), shadowOf(page).getResultIntent().getStringExtra("path"));
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("isskip", false));
    }
}
