/*
 * Lists, in a two-column grid, the files under the pMp3 folder inside videoPath whose path
 * contains .mp3 or .m4a, the reverse of the filter used by the video tabs. A tap hands the path to
 * callAudio instead of callPreview. onCreateView creates the folder if missing and sets up the
 * grid once per view. onResume clears allvideo, refills it through findVideos and attaches a new
 * adapter over it, so audio saved while the screen was away appears on return.
 */
package garvolor.bmd.videosoundeditor.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class GARVOLOR_VideoToAudioFrag extends Fragment {
    RecyclerView recyclerView;
    Context cn;
    GARVOLOR_Ad_AllVideo ad_allVideo;
    /**
     * The list is reused across resumes and shared with each adapter built over it, so it is
     * cleared before every rescan.
     */
    ArrayList<String> allvideo = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.garvolor_all_video_frag, container, false);
        cn = getActivity();
        init(view);
        File file = new File(GARVOLOR_MyConstant.videoPath + "/" + GARVOLOR_MyConstant.pMp3);
        // Makes the folder, with any missing parents, so the first scan has something to list; the
        // returned boolean is not checked.
        file.mkdirs();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(cn, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        int spanCount = 2; // 2 columns
        // Spacing follows screen width against a 1080 px reference: 1080 px gives 26, and 720 px
        // gives 17 after integer division.
        int spacing = (getResources().getDisplayMetrics().widthPixels * 26) / 1080;
        boolean includeEdge = true;
        recyclerView.addItemDecoration(new GARVOLOR_RVGridSpacing(spanCount, spacing, includeEdge));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        allvideo.clear();
        findVideos(new File(GARVOLOR_MyConstant.videoPath + "/" + GARVOLOR_MyConstant.pMp3), allvideo);
        Log.e("AAA", "Video Size : " + allvideo.size());
        ad_allVideo = new GARVOLOR_Ad_AllVideo(cn, allvideo, new GARVOLOR_OnItemClick() {
            @Override
            public void onMyClick(String url, int position) {
                // Audio entries go to callAudio rather than the preview screen; the position from
                // the adapter is unused here.
                GARVOLOR_HomeActitvity.callAudio(cn, url, false);
            }
        });
        recyclerView.setAdapter(ad_allVideo);


    }

    void init(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    /**
     * Depth-first walk that treats a null from listFiles as an empty folder. Matches are added to
     * the field allvideo, the list onResume passes as arrayList.
     */
    void findVideos(File file, ArrayList<String> arrayList) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File singleFile : files) {
                if (singleFile.isDirectory()) {
                    findVideos(singleFile, arrayList);
                } else {
                    String path = singleFile.getAbsolutePath();
                    // Both checks are substrings of the full absolute path, so a file can also
                    // qualify through a folder name, and a file matching both checks is still
                    // added once because of the else.
                    if (path.contains(".mp3")) {
                        allvideo.add(singleFile.getAbsolutePath());
                    } else if (path.contains(".m4a")) {
                        allvideo.add(singleFile.getAbsolutePath());
                    }
                }
            }
        }
        // Runs after every call, recursive ones included, reversing the whole list each time; for
        // a flat folder the grid shows the listing order backwards.
        Collections.reverse(allvideo);
    }

}
