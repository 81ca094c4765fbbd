/*
 * Adapter for a list of audio entries: each row shows an entry's name, is sized relative to the
 * screen, and on tap passes that entry's path and name to the hosting
 * GARVOLOR_VoiceChangerAudioList. Rows are inflated once and reused when the list hands back a
 * recycled view.
 */
package garvolor.bmd.videosoundeditor;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garvolor.bmd.videosoundeditor.model.GARVOLOR_AudioData;

import java.util.ArrayList;

public final class GARVOLOR_AudioAdapterVoiceChanger extends BaseAdapter {


    /**
     * Must be a GARVOLOR_VoiceChangerAudioList, because the row click casts it to that type and
     * would throw ClassCastException otherwise.
     */
    Context ctx;
    /**
     * Held by reference, not copied, so the list shows changes to the caller's list once the view
     * is refreshed.
     */
    ArrayList<GARVOLOR_AudioData> videoList;
    LayoutInflater inflater;
    MediaPlayer mp = null;
    int seekTime = 0;
    boolean isPlay = false;
    String musicFile;

    Typeface type;

    public GARVOLOR_AudioAdapterVoiceChanger(Context ctx, ArrayList<GARVOLOR_AudioData> videoList) {
        this.ctx = ctx;
        this.videoList = videoList;
        this.inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.videoList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position, not the audio entry at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    static RelativeLayout prel_rlview;

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        try {
            // A recycled row is reused as is; only a missing one is inflated, with no parent
            // attached.
            if (view == null) {
                view = this.inflater.inflate(R.layout.garvolor_row_music_select, null);
            }

            TextView songName = (TextView) view.findViewById(R.id.row_title);
            ImageView songicon = (ImageView) view.findViewById(R.id.music_icon);

            songName.setText(this.videoList.get(i).getAudioName());

            LinearLayout llmusic = (LinearLayout) view.findViewById(R.id.llmusic);
            // Row size follows the 1080x1920 reference: on a 1080x1920 screen the row is 1007x150
            // px with a 40 px top margin.
            int width = view.getResources().getDisplayMetrics().widthPixels;
            int height = view.getResources().getDisplayMetrics().heightPixels;
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(width * 1007 / 1080
                    , height * 150 / 1920);
            llp.setMargins(0, height * 40 / 1920, 0, 0);
            llp.gravity = Gravity.CENTER_HORIZONTAL;
            llmusic.setLayoutParams(llp);

            LinearLayout.LayoutParams ply = new LinearLayout.LayoutParams(width * 102 / 1080
                    , height * 102 / 1920);
            songicon.setLayoutParams(ply);

            // The listener is set again on every bind, so a recycled row always reports the entry
            // at its current position i.
            llmusic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GARVOLOR_VoiceChangerAudioList) ctx).CallGalleryAudioIntent(videoList.get(i).Audiopath, videoList.get(i).Audioname);
                }
            });
        } catch (Exception g) {
            g.printStackTrace();
            return null;
        }
        return view;
    }
}
