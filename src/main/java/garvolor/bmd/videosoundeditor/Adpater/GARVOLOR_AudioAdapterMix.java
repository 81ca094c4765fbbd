/*
 * Feeds the audio picker of GARVOLOR_AddAudioForMixAudio, one row per GARVOLOR_AudioData
 * showing its name. A tap calls CallGalleryAudioIntent on the context with that entry's path and
 * name. This works only when the context handed to the constructor is a
 * GARVOLOR_AddAudioForMixAudio.
 */
package garvolor.bmd.videosoundeditor.Adpater;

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

import garvolor.bmd.videosoundeditor.GARVOLOR_AddAudioForMixAudio;
import garvolor.bmd.videosoundeditor.R;
import garvolor.bmd.videosoundeditor.model.GARVOLOR_AudioData;

import java.util.ArrayList;

public final class GARVOLOR_AudioAdapterMix extends BaseAdapter {

    Context ctx;
    ArrayList<GARVOLOR_AudioData> videoList;
    boolean isPlay = false;
    static RelativeLayout prel_rlview;
    MediaPlayer mp = null;
    int seekTime = 0;
    String musicFile;
    Typeface type;
    LayoutInflater inflater;

    public GARVOLOR_AudioAdapterMix(Context ctx, ArrayList<GARVOLOR_AudioData> videoList) {
        this.ctx = ctx;
        this.videoList = videoList;
        inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    /**
     * Yields the row index, not the audio entry; the data itself is reached only through
     * videoList.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {
            // A row view recycled by ListView is filled in again; a fresh one is inflated only
            // when none is offered.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.garvolor_row_music_select, null);

            TextView txt_title = convertView.findViewById(R.id.row_title);
            ImageView music_icon = convertView.findViewById(R.id.music_icon);

            txt_title.setText(videoList.get(position).getAudioName());
            LinearLayout llmusic = convertView.findViewById(R.id.llmusic);

            int screenWidth = convertView.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = convertView.getResources().getDisplayMetrics().heightPixels;

            // Sizes come from 1080x1920 design units. On a 720 x 1280 screen the row is 671 x 100
            // px, with a 26 px top margin, centred horizontally.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWidth * 1007 / 1080, screenHeight * 150 / 1920);
            param.setMargins(0, screenHeight * 40 / 1920, 0, 0);
            param.gravity = Gravity.CENTER_HORIZONTAL;
            llmusic.setLayoutParams(param);

            // Width follows screen width and height follows screen height, so the 102-unit icon is
            // square only on screens shaped like 1080:1920.
            param = new LinearLayout.LayoutParams(screenWidth * 102 / 1080, screenHeight * 102 / 1920);
            music_icon.setLayoutParams(param);

            // The cast to GARVOLOR_AddAudioForMixAudio runs when the row is tapped, so the
            // surrounding try does not catch a wrong context type.
            llmusic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GARVOLOR_AddAudioForMixAudio) ctx).CallGalleryAudioIntent(videoList.get(position).Audiopath, videoList.get(position).Audioname);
                }
            });

        } catch (Exception e) {
            // On any failure the trace is printed and null is returned instead of a row.
            e.printStackTrace();
            return null;
        }
        return convertView;


    }

}
