/*
 * Lists the saved voice-changer audio files in a two-column grid and opens one when tapped.
 * onCreateView makes sure the folder exists and sets up the grid with spacing scaled to the screen
 * width. onResume rescans the folder into allvideo through findVideos and attaches a new
 * GARVOLOR_Ad_AllVideo, so files added while the fragment was hidden show up on return.
 */
package garvolor.bmd.videosoundeditor.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garvolor.bmd.videosoundeditor.Adpater.GARVOLOR_Ad_AllVideo;
import garvolor.bmd.videosoundeditor.GARVOLOR_HomeActitvity;
import garvolor.bmd.videosoundeditor.GARVOLOR_RVGridSpacing;
import garvolor.bmd.videosoundeditor.Interface.GARVOLOR_OnItemClick;
import garvolor.bmd.videosoundeditor.R;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_MyConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class GARVOLOR_VoiceChangerFrag extends Fragment {

    RecyclerView recyclerView;
    /**
     * Activity context captured in onCreateView and used by the adapter, the click handler and
     * findVideos.
     */
    Context cn;

    /**
     * Shared list that findVideos fills and the adapter shows; it is cleared and refilled on each
     * resume.
     */
    ArrayList<String> allvideo = new ArrayList<>();

    GARVOLOR_Ad_AllVideo ad_allVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.garvolor_all_video_frag, container, false);
        cn = getActivity();
        init(view);
        // The folder is created here so the first listing in onResume finds a directory even
        // before a voice is saved to it.
        File file = new File(GARVOLOR_MyConstant.videoPath + "/" + GARVOLOR_MyConstant.pVoiceChanger);
        file.mkdirs();

        GridLayoutManager gridLayoutManager=new GridLayoutManager(cn,2);
        recyclerView.setLayoutManager(gridLayoutManager);
        int spanCount = 2;
        // The gap is 26/1080 of the screen width, so a 720-px screen gets 720*26/1080 = 17 px.
        int spacing = getResources().getDisplayMetrics().widthPixels*26/1080 ;
        boolean includeEdge = true;
        recyclerView.addItemDecoration(new GARVOLOR_RVGridSpacing(spanCount, spacing, includeEdge));

        return view;
    }



    @Override
    public void onResume() {
        super.onResume();

        // Clearing first stops entries from piling up across resumes, because findVideos appends
        // to this field.
        allvideo.clear();
        findVideos(new File(GARVOLOR_MyConstant.videoPath+"/"+GARVOLOR_MyConstant.pVoiceChanger), allvideo);
        Log.e("AAA","Video Size : "+allvideo.size());

        // A fresh adapter is built on each resume over the refilled list, and a tap hands the file
        // path to GARVOLOR_HomeActitvity.callAudio.
        ad_allVideo = new GARVOLOR_Ad_AllVideo(cn, allvideo, new GARVOLOR_OnItemClick() {
            @Override
            public void onMyClick(String path, int position) {
                GARVOLOR_HomeActitvity.callAudio(cn,path,false);
            }
        });
        recyclerView.setAdapter(ad_allVideo);

    }


    void init(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);

    }


    /**
     * Recursively collects paths containing ".mp3" or ".m4a" into allvideo, whatever arrayList is
     * passed. A null listing, from a folder that could not be made or read, adds nothing.
     */
    void findVideos(File file, ArrayList<String> arrayList) {
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        for (File zFile : files) {
            // Subfolders are searched recursively. Files are matched by substring on the full
            // path, so ".mp3" or ".m4a" anywhere in it counts, folder names included.
            if (zFile.isDirectory())
                findVideos(zFile, arrayList);
            else if (zFile.getAbsolutePath().contains(".mp3"))
                allvideo.add(zFile.getAbsolutePath());
            else if (zFile.getAbsolutePath().contains(".m4a"))
                allvideo.add(zFile.getAbsolutePath());
            else if(zFile.getAbsolutePath().contains(""))
                Toast.makeText(cn,"Empty",Toast.LENGTH_LONG).show();
        }
        Collections.reverse(allvideo);
    }


}
