/*
 * Checks the rules of small helpers directly, with no media fixtures, so it has its own
 * Robolectric runner. The helpers are profile parsing, ffmpeg progress lines, grid spacing, size
 * and time formatting, and paths from file and document URIs. offsets lets getItemOffsets run
 * outside a real layout.
 */
package garvolor.bmd.videosoundeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import garvolor.bmd.videosoundeditor.Async.GARVOLOR_AsyncUtils;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_AudioProfile;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_PathUtil;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void audioProfileReadsEveryEffectBlockWithItsSpelling() throws Exception {
        // Lenient JSON with unquoted keys and single quotes. The keys spelled dx8chorus,
        // ffFrequency, fWetfDryMix and fPostEQfCenterfFrequency must land on the fields
        // fFrequency, fWetDryMix and fPostEQCenterFrequency, as the checks below show.
        GARVOLOR_AudioProfile profile = new GARVOLOR_AudioProfile("{id:'a',title:'A',tempoPitch:2.5,tempoRate:-10,"
                + "dx8chorus:{fDelay:5,fDepth:100,fFeedback:-50,ffFrequency:5.8,fWetfDryMix:50,lWaveform:1,lPhase:4},"
                + "autowah:{fDryMix:0.5,fFeedback:0.5,fFreq:50,fRange:4.3,fRate:2,fWetMix:1.5},"
                + "chorus:{fDryMix:0.7,fWetMix:0.5,fFeedback:0.2,fMinSweep:1,fMaxSweep:5,fRate:1},"
                + "dx8Distortion:{fGain:-18,fEdge:15,fPostEQfCenterfFrequency:2400,fPostEQfBandwidth:2300,fPreLowpassCutoff:8000},"
                + "dx8Flanger:{fWetfDryMix:50,fDepth:100,fFeedback:-50,ffFrequency:0.25,fDelay:2,lWaveform:1,lPhase:2},"
                + "dx8Parameq:{fCenter:1000,fBandwidth:12,fGain:6},"
                + "dx8Reverb:{fInGain:0,fReverbMix:-6,fReverbTime:1000,fHighFreqRTRatio:0.5},"
                + "echo2:{fDryMix:1,fWetMix:0.4,fFeedback:0.3,fDelay:0.15},"
                + "freeverb:{fDryMix:1,fWetMix:0.5,fRoomSize:0.6,fDamp:0.5,fWidth:1,lMode:0,lChannel:-1}}");
        assertEquals("a", profile.getId());
        assertEquals(2.5f, profile.getTempoPitch(), 0);
        assertEquals(-10f, profile.getTempoRate(), 0);
        assertEquals(5.8f, profile.getDx8Chorus().fFrequency, 0.001);
        assertEquals(50f, profile.getDx8Chorus().fWetDryMix, 0);
        assertEquals(4.3f, profile.getAutowah().fRange, 0.001);
        assertEquals(5f, profile.getChorus().fMaxSweep, 0);
        assertEquals(2400f, profile.getDx8Distortion().fPostEQCenterFrequency, 0);
        assertEquals(2300f, profile.getDx8Distortion().fPostEQBandwidth, 0);
        assertEquals(0.25f, profile.getDx8Flanger().fFrequency, 0.001);
        assertEquals(50f, profile.getDx8Flanger().fWetDryMix, 0);
        assertEquals(12f, profile.getDx8Parameq().fBandwidth, 0);
        assertEquals(1000f, profile.getDx8Reverb().fReverbTime, 0);
        assertEquals(0.15f, profile.getEcho2().fDelay, 0.001);
        assertEquals(-1, profile.getFreeverb().lChannel);

        // In this profile the complete dx8Parameq block survives, echo2 comes back null and the
        // tempoRate of 50 comes back as 0.
        GARVOLOR_AudioProfile broken = new GARVOLOR_AudioProfile("{id:'b',title:'B',"
                + "dx8Parameq:{fCenter:1000,fBandwidth:12,fGain:6},dx8Reverb:{fInGain:0},echo2:{fDryMix:1,fWetMix:1,fFeedback:0,fDelay:1},tempoRate:50}");
        assertNotNull(broken.getDx8Parameq());
        assertNull(broken.getEcho2());
        assertEquals(0f, broken.getTempoRate(), 0);

        // The first eleven presets in the superherovoice.json asset must parse, with these ids in
        // this order.
        String[] ids = {"star", "smug", "batman", "hulk", "iron", "captain", "wolv", "venom", "groot", "duck", "alien"};
        JSONArray presets = new JSONArray(new String(context.getAssets().open("superherovoice.json").readAllBytes(), StandardCharsets.UTF_8));
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], new GARVOLOR_AudioProfile(presets.getJSONObject(i).toString()).getId());
        }
    }

    @Test
    public void progressIsTheShareOfTheTimeLine() {
        // time=00:00:05.50 out of a 10 s total gives 5.5 / 10 = 55; a line with no time= gives 0.
        String line = "frame=  125 fps=0.0 q=-1.0 size=  256kB time=00:00:05.50 bitrate= 380.9kbits/s speed=11x";
        assertEquals(55, GARVOLOR_AsyncUtils.calculateProgress(context, line, 10));
        assertEquals(0, GARVOLOR_AsyncUtils.calculateProgress(context, "Press [q] to stop", 10));
    }

    /**
     * The anonymous RecyclerView reports the fixed position for any child, so getItemOffsets can
     * be read for any grid cell without an adapter or a layout.
     */
    static Rect offsets(GARVOLOR_RVGridSpacing spacing, final int position) {
        Rect rect = new Rect();
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication()) {
            @Override
            public int getChildAdapterPosition(View child) {
                return position;
            }
        };
        spacing.getItemOffsets(rect, new View(parent.getContext()), parent, new RecyclerView.State());
        return rect;
    }

    @Test
    public void gridSpacingWithAndWithoutEdges() {
        // With edges, three columns and spacing 30, left plus right is 40 for each column. The
        // outer gaps are 30, and neighbours add up to 30 as well: 10 + 20 between columns 0 and 1.
        // Only the first row gets a top of 30; position 5 is in row 1, column 2.
        GARVOLOR_RVGridSpacing edges = new GARVOLOR_RVGridSpacing(3, 30, true);
        assertEquals(new Rect(30, 30, 10, 30), offsets(edges, 0));
        assertEquals(new Rect(20, 30, 20, 30), offsets(edges, 1));
        assertEquals(new Rect(10, 0, 30, 30), offsets(edges, 5));
        // Without edges the outer gaps are 0 and neighbours still add up to 30: 20 + 10. Position
        // 4, in row 1 and column 1, gets a top of 30 and no bottom.
        GARVOLOR_RVGridSpacing inner = new GARVOLOR_RVGridSpacing(3, 30, false);
        assertEquals(new Rect(0, 0, 20, 0), offsets(inner, 0));
        assertEquals(new Rect(10, 30, 10, 0), offsets(inner, 4));
    }

    @Test
    public void sizesAndTimesAreFormatted() {
        // With si set the base is 1000 and units read kB, MB; without it the base is 1024 and
        // units read KiB. Values under the base stay as plain bytes: 1536 / 1024 = 1.5 KiB.
        assertEquals("999 B", GARVOLOR_VoiceChangerAudioList.humanReadableByteCount(999, true));
        assertEquals("1.5 KiB", GARVOLOR_VoiceChangerAudioList.humanReadableByteCount(1536, false));
        assertEquals("2.3 MB", GARVOLOR_VoiceChangerAudioList.humanReadableByteCount(2345678, true));
        // 125000 ms is 2 min 5 s; true pads the minutes to two digits.
        assertEquals("02:05", GARVOLOR_Video_Crop.getTimeForTrackFormat(125000, true));
        assertEquals("2:05", GARVOLOR_Video_Crop.getTimeForTrackFormat(125000, false));
        // 3725000 ms is 1 h 2 min 5 s. Hours show only when nonzero, and hours and minutes are not
        // padded, so 3600000 gives "1:0:00".
        assertEquals("1:2:05", GARVOLOR_AddAudioNext.getDuration(3725000));
        assertEquals("0:10", GARVOLOR_AddAudioNext.getDuration(10000));
        assertEquals("1:05", GARVOLOR_MixAudioNext.getDuration(65000));
        assertEquals("1:0:00", GARVOLOR_MixAudioNext.getDuration(3600000));
    }

    @Test
    public void pathsOfFileAndExternalStorageDocumentUris() throws Exception {
        // A file URI gives its path unchanged.
        assertEquals("/sdcard/a.mp4", GARVOLOR_PathUtil.getPath(context, Uri.parse("file:///sdcard/a.mp4")));
        String authority = "com.android.externalstorage.documents";
        // Registers an externalstorage documents provider answering PROVIDER_INTERFACE, so the
        // package manager resolves the authority to a documents provider as it would on a device.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = authority;
        provider.packageName = "com.android.externalstorage";
        provider.name = "ExternalStorageProvider";
        provider.exported = true;
        shadowOf(context.getPackageManager()).addOrUpdateProvider(provider);
        shadowOf(context.getPackageManager()).addIntentFilterForProvider(new ComponentName(provider.packageName, provider.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // The "primary" volume id maps to the external storage directory, followed by the rest of
        // the id.
        Uri document = DocumentsContract.buildDocumentUri(authority, "primary:Movies/b.mp4");
        assertEquals(Environment.getExternalStorageDirectory() + "/Movies/b.mp4", GARVOLOR_PathUtil.getPath(context, document));
        // Any other volume id maps to /storage/<id>, followed by the rest of the id.
        document = DocumentsContract.buildDocumentUri(authority, "1A2B-3C4D:Movies/c.mp4");
        assertEquals("/storage/1A2B-3C4D/Movies/c.mp4", GARVOLOR_PathUtil.getPath(context, document));
    }
}
