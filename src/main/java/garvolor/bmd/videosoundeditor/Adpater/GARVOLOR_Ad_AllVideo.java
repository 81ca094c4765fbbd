/*
 * Shows saved media files from a list of paths, with a thumbnail, the file name, and share and
 * delete buttons on each row. Paths that look like audio get a fixed icon, and other paths are
 * loaded as images by Glide. Row sizes come from GARVOLOR_MyUtils helpers. Tapping a row
 * reports its path and position to the GARVOLOR_OnItemClick given at construction. Delete
 * removes both the file and its entry from the list the caller passed in.
 */
package garvolor.bmd.videosoundeditor.Adpater;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import garvolor.bmd.videosoundeditor.Interface.GARVOLOR_OnItemClick;
import garvolor.bmd.videosoundeditor.R;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_MyUtils;

import java.io.File;
import java.util.ArrayList;

public class GARVOLOR_Ad_AllVideo extends RecyclerView.Adapter<GARVOLOR_Ad_AllVideo.Holder> {
Context context;
ArrayList<String> allvideo;
GARVOLOR_OnItemClick onItemClick;
    public GARVOLOR_Ad_AllVideo(Context context, ArrayList<String> allvideo, GARVOLOR_OnItemClick onItemClick) {
        this.context = context;
        this.allvideo = allvideo;
        this.onItemClick = onItemClick;
    }
    @NonNull
    @Override
    public GARVOLOR_Ad_AllVideo.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.garvolor_ad_all_video,null,false);
        return new GARVOLOR_Ad_AllVideo.Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GARVOLOR_Ad_AllVideo.Holder holder, int position) {

        // Every bind resets the sizes of the row, the name strip and the buttons from design
        // values, so recycled holders always get the same layout.
        LinearLayout.LayoutParams param=  GARVOLOR_MyUtils.getParamsLSquare(context,465);
        holder.laymain.setLayoutParams(param);
        param=GARVOLOR_MyUtils.getParamsL(context,465,57);
        param.gravity = Gravity.BOTTOM;
        holder.laybgname.setLayoutParams(param);
        param = GARVOLOR_MyUtils.getParamsLSquareH(context,80);
        holder.btnplay.setLayoutParams(param);
        param = GARVOLOR_MyUtils.getParamsLSquareH(context,45);
        holder.btndelete.setLayoutParams(param);
        holder.btnshare.setLayoutParams(param);

        String path = allvideo.get(position);

        // Paths containing mp3 or m4a anywhere get the mp3 drawable, sized 282 by 248 design units
        // of the screen width; on a 720 px screen that is 188 by 165 px.
        if (path.contains("mp3") || path.contains("m4a")) {
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(screenWidth * 282 / 1080, screenWidth * 248 / 1080);
            param2.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.setImage.setLayoutParams(param2);
            // A recycled row may still be loading a thumbnail, which would cover the icon.
            Glide.with(holder.setImage.getContext()).clear(holder.setImage);
            holder.setImage.setImageResource(R.drawable.mp3);
        } else {
            // Glide loads the path as a centre-cropped image, filling the row again after an
            // audio row's small icon. The transparent placeholder stops a recycled row from
            // showing the previous thumbnail while the new one loads.
            holder.setImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(holder.setImage.getContext())
                    .load(path)
                    .centerCrop()
                    .placeholder(android.R.color.transparent)
                    .into(holder.setImage);
        }

        File file = new File(path);
        // Only the last path segment is shown, so /sdcard/out/clip.mp4 displays as clip.mp4.
        String videoFile = file.getName();
        holder.setname.setText(videoFile);

        holder.laymain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onMyClick(allvideo.get(position),position);
            }
        });

        holder.btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GARVOLOR_MyUtils.shareAnyFile(context,new File(allvideo.get(position)),"video/*");
            }
        });
        holder.btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GARVOLOR_MyUtils.deleteFile(allvideo.get(position));
                // The entry is removed from the shared list and every row is rebound. This keeps
                // the positions captured by the other rows' listeners in line with the shortened
                // list.
                allvideo.remove(position);
                notifyDataSetChanged();
            }
        });


    }

    @Override
    public int getItemCount() {
        return allvideo.size();
    }

    class Holder extends RecyclerView.ViewHolder
    {
        LinearLayout laymain,laybgname;
        TextView setname;
        ImageView setImage,btnplay,btnshare,btndelete;
        /**
         * Looks up the row's views once, so binding does not search the view hierarchy again.
         */
        public Holder(@NonNull View itemView)
        {
            super(itemView);

            laymain=itemView.findViewById(R.id.laymain);
            setImage=itemView.findViewById(R.id.setImage);
            btnplay=itemView.findViewById(R.id.btnplay);
            laybgname=itemView.findViewById(R.id.laynamebg);
            setname=itemView.findViewById(R.id.setname);
            btndelete=itemView.findViewById(R.id.btndelete);
            btnshare=itemView.findViewById(R.id.btnshare);

        }
    }
}
