/*
 * Backs a ListView of audio entries for GARVOLOR_AddAudio, showing each GARVOLOR_AudioData
 * name in a row sized from the screen. Tapping a row calls CallGalleryAudioIntent on the context
 * with that entry's path and name. The context passed in must therefore be a GARVOLOR_AddAudio.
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

import garvolor.bmd.videosoundeditor.GARVOLOR_AddAudio;
import garvolor.bmd.videosoundeditor.R;
import garvolor.bmd.videosoundeditor.model.GARVOLOR_AudioData;

import java.util.ArrayList;

public final class GARVOLOR_AudioAdapter extends BaseAdapter {

    Context ctx;
    ArrayList<GARVOLOR_AudioData> videoList;
    boolean isPlay = false;
    static RelativeLayout prel_rlview;
    MediaPlayer mp = null;
    int seekTime = 0;
    String musicFile;
    Typeface type;
    LayoutInflater inflater;

    public GARVOLOR_AudioAdapter(Context ctx, ArrayList<GARVOLOR_AudioData> videoList) {
        this.ctx = ctx;
        this.videoList = videoList;
        inflater = (LayoutInflater) this.ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    /**
     * Returns the position itself rather than the GARVOLOR_AudioData, so getItem never yields
     * the data object.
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
            // Reuses the recycled row when ListView supplies one, and inflates the row layout only
            // when it does not.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.garvolor_row_music_select, null);

            TextView txt_title = convertView.findViewById(R.id.row_title);
            ImageView music_icon = convertView.findViewById(R.id.music_icon);

            txt_title.setText(videoList.get(position).getAudioName());
            LinearLayout llmusic = convertView.findViewById(R.id.llmusic);

            int screenWidth = convertView.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = convertView.getResources().getDisplayMetrics().heightPixels;

            // The row is 1007/1080 of the width by 150/1920 of the height, with a 40/1920 top
            // margin. On a 1080 x 1920 screen that is exactly 1007 x 150 px with 40 px above.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWidth * 1007 / 1080, screenHeight * 150 / 1920);
            param.setMargins(0, screenHeight * 40 / 1920, 0, 0);
            param.gravity = Gravity.CENTER_HORIZONTAL;
            llmusic.setLayoutParams(param);

            // The icon scales each side against a different screen axis, so it is square only when
            // the screen has the 1080:1920 shape.
            param = new LinearLayout.LayoutParams(screenWidth * 102 / 1080, screenHeight * 102 / 1920);
            music_icon.setLayoutParams(param);

            // The cast runs at click time, outside the try block, so a context of another type
            // fails only when a row is tapped.
            llmusic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GARVOLOR_AddAudio) ctx).CallGalleryAudioIntent(videoList.get(position).Audiopath, videoList.get(position).Audioname);
                }
            });

        } catch (Exception e) {
            // Any exception while building the row prints its trace and returns null in place of a
            // view.
            e.printStackTrace();
            return null;
        }
        return convertView;


    }

}
