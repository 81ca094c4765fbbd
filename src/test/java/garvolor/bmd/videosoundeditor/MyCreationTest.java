/*
 * Fills the output folders under videoPath with copies of the fixture video and opens the
 * creations screen. The tests read each tab's grid through the static viewPager and its
 * GARVOLOR_MyPagerAdapter, and they check the counts, opening a row in the preview, and deleting.
 * put makes the files and tab switches pages; the creations screen must be set up before tab is
 * called.
 */
package garvolor.bmd.videosoundeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_MyConstant;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyCreationTest extends JobFixtures {

    /**
     * The content is always the fixture video; only the folder and the file name change, even for
     * the .mp3 and .m4a names.
     */
    File put(String folder, String name) throws Exception {
        File file = new File(GARVOLOR_MyConstant.videoPath + "/" + folder, name);
        file.getParentFile().mkdirs();
        java.nio.file.Files.copy(video.toPath(), file.toPath());
        return file;
    }

    /** The files that the tab's grid lists. */
    static RecyclerView tab(int page) {
        // viewPager is a static field of the activity; idling the main looper lets the page's
        // fragment make and lay out its grid before getView is read.
        GARVOLOR_MyCreationActivity.viewPager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) ((GARVOLOR_MyPagerAdapter) GARVOLOR_MyCreationActivity.viewPager.getAdapter())
                .getItem(page).getView();
        return grid;
    }

    @Test
    public void tabsListTheOutputsAndDeleteRemovesOne() throws Exception {
        File muted = put(GARVOLOR_MyConstant.pAudioRemoved, "NoAudio_01_00_00.mp4");
        put(GARVOLOR_MyConstant.pAudioAdd, "1temp.mp4");
        put(GARVOLOR_MyConstant.pMixAudioAdd, "2temp.mp4");
        put(GARVOLOR_MyConstant.pMp3, "Audio_01_00_00.mp3");
        put(GARVOLOR_MyConstant.pVoiceChanger, "3.mp3");
        GARVOLOR_MyCreationActivity screen = Robolectric.buildActivity(GARVOLOR_MyCreationActivity.class).setup().get();

        // Tab 0 counts 3 of the five files while each later tab counts one; the other tests show
        // tab 1 is the Removed Audio folder and tab 5 the voice changer folder.
        int[] counts = {3, 1, 1, 1, 1, 1};
        for (int page = 0; page < counts.length; page++) {
            assertEquals(counts[page], tab(page).getAdapter().getItemCount());
        }
        RecyclerView removed = tab(1);
        assertEquals(muted.getName(), ((TextView) removed.getChildAt(0).findViewById(R.id.setname)).getText().toString());
        // Tapping a row opens the preview screen with that row's file path.
        removed.getChildAt(0).findViewById(R.id.laymain).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(GARVOLOR_AudioPreviewFfmpeg.class.getName(), preview.getComponent().getClassName());
        assertEquals(muted.getPath(), preview.getStringExtra("path"));

        ((ImageView) removed.getChildAt(0).findViewById(R.id.btndelete)).performClick();
        assertFalse(muted.exists());
        assertEquals(0, removed.getAdapter().getItemCount());
    }

    @Test
    public void recycledRowsShowTheirOwnKindOfThumbnail() throws Exception {
        File[] files = {put(GARVOLOR_MyConstant.pMp3, "Audio_1.m4a"), put(GARVOLOR_MyConstant.pAudioRemoved, "NoAudio_1.mp4"),
                put(GARVOLOR_MyConstant.pMp3, "Audio_2.m4a")};
        for (int i = 0; i < files.length; i++) {
            // Sets the last-modified times to 3000000, 2000000 and 1000000 ms, so the rows come in
            // the order audio, video, audio.
            files[i].setLastModified(3000000 - i * 1000000);
        }
        Robolectric.buildActivity(GARVOLOR_MyCreationActivity.class).setup();
        RecyclerView all = tab(0);
        // audio, video, audio: deleting the first hands its row to the video, the video's row to the audio
        all.getChildAt(0).findViewById(R.id.btndelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the delete, row 0 shows the video, and a video row's image spans the row width.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, all.getChildAt(0).findViewById(R.id.setImage).getLayoutParams().width);
        // A Glide tag still on the image means a thumbnail request is bound to it; the audio row
        // that takes over the video's old row view must have none.
        assertNull("the video's thumbnail still loads into the audio row",
                all.getChildAt(1).findViewById(R.id.setImage).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    @Test
    public void aTabWhoseFolderCannotBeMadeIsEmpty() throws Exception {
        // A plain file sits where the voice changer folder should be, so that folder can't be
        // made; tab 5 must then list nothing rather than fail.
        File folder = new File(GARVOLOR_MyConstant.videoPath, GARVOLOR_MyConstant.pVoiceChanger);
        folder.getParentFile().mkdirs();
        folder.createNewFile();
        Robolectric.buildActivity(GARVOLOR_MyCreationActivity.class).setup();
        assertEquals(0, tab(5).getAdapter().getItemCount());
    }
}
