/*
 * Shows, in a two-column grid, the files under the pMixAudioAdd folder inside videoPath whose path
 * does not contain .mp3, and previews the one tapped. onCreateView creates that folder if needed
 * and sets up the grid once per view. Each onResume clears allvideo, refills it through findVideos
 * and attaches a new adapter built on that same list, so the grid reflects files saved while the
 * screen was in the background.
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

public class GARVOLOR_MixAudioFrag extends Fragment {
    RecyclerView recyclerView;
    Context cn;
    GARVOLOR_Ad_AllVideo ad_allVideo;
    /**
     * The list is shared across resumes and with each adapter, so onResume clears it before every
     * rescan.
     */
    ArrayList<String> allvideo = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.garvolor_all_video_frag, container, false);
        cn = getActivity();
        init(view);
        File file = new File(GARVOLOR_MyConstant.videoPath + "/" + GARVOLOR_MyConstant.pMixAudioAdd);
        // Ensures the folder exists before the first listing; mkdirs also creates missing parents,
        // and its result is not checked.
        file.mkdirs();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(cn, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        int spanCount = 2; // 2 columns
        // Spacing is the screen width scaled to 26 px per 1080 px, so 720 px yields 17 because
        // integer division drops the fraction.
        int spacing = (getResources().getDisplayMetrics().widthPixels * 26) / 1080;
        boolean includeEdge = true;
        recyclerView.addItemDecoration(new GARVOLOR_RVGridSpacing(spanCount, spacing, includeEdge));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without this clear, every resume would append a second copy of each path.
        allvideo.clear();
        findVideos(new File(GARVOLOR_MyConstant.videoPath + "/" + GARVOLOR_MyConstant.pMixAudioAdd), allvideo);
        Log.e("AAA", "Video Size : " + allvideo.size());
        ad_allVideo = new GARVOLOR_Ad_AllVideo(cn, allvideo, new GARVOLOR_OnItemClick() {
            @Override
            public void onMyClick(String url, int position) {
                GARVOLOR_HomeActitvity.callPreview(cn, url, false);
            }
        });
        recyclerView.setAdapter(ad_allVideo);


    }

    void init(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    /**
     * Recurses into subfolders and skips any folder whose listFiles call returns null. Matches are
     * added to the field allvideo, which is the list passed in as arrayList.
     */
    void findVideos(File file, ArrayList<String> arrayList) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File singleFile : files) {
                if (singleFile.isDirectory()) {
                    findVideos(singleFile, arrayList);
                } else {
                    String path = singleFile.getAbsolutePath();
                    // A file is dropped when .mp3 occurs anywhere in its absolute path, folder
                    // names included; everything else is added.
                    if (path.contains(".mp3")) {
                    } else {
                        allvideo.add(singleFile.getAbsolutePath());
                    }
                }
            }
        }
        // Runs after every call, including recursive ones, so the whole list is reversed at each
        // level; a flat folder ends up in reverse listing order.
        Collections.reverse(allvideo);
    }

}
