/*
 * Renders a row of text buttons from a string array. The button whose position matches the current
 * page of GARVOLOR_MyCreationActivity's static viewPager gets an orange background. Tapping a
 * button passes its position and label to the OnMyItemClick callback. The highlight changes only
 * when the adapter is rebound.
 */
package garvolor.bmd.videosoundeditor.Adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import garvolor.bmd.videosoundeditor.GARVOLOR_MyCreationActivity;
import garvolor.bmd.videosoundeditor.R;

public class GARVOLOR_Ad_btns extends RecyclerView.Adapter<GARVOLOR_Ad_btns.Holder>
{
Context context;
String[] Allbtns;
OnMyItemClick onMyItemClick;
    public GARVOLOR_Ad_btns(Context context, String[] allbtns, OnMyItemClick onMyItemClick) {
        this.context = context;
        this.Allbtns = allbtns;
        this.onMyItemClick = onMyItemClick;
    }

    @NonNull
    @Override
    public GARVOLOR_Ad_btns.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.garvolor_ad_btns,parent,false);
        return new GARVOLOR_Ad_btns.Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GARVOLOR_Ad_btns.Holder holder, int position)
    {
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        // Button height is 110/1920 of the screen height, so a 1280 px tall screen gives 1280 *
        // 110 / 1920 = 73 px; the width wraps the label.
        ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,screenHeight*110/1920);
        holder.laymain.setLayoutParams(param);

        // viewPager must already be set when rows are bound. The else branch clears the background
        // so that a recycled holder does not keep an old highlight.
        if(position==GARVOLOR_MyCreationActivity.viewPager.getCurrentItem())
        {
            holder.setbtn.setBackgroundResource(R.drawable.orange_rounded);
        }
        else {
            holder.setbtn.setBackgroundResource(0);
        }

        holder.setbtn.setText(Allbtns[position]);
        holder.laymain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onMyItemClick.OnMyClick(position,Allbtns[position]);
            }
        });

    }

    @Override
    public int getItemCount() {
        return Allbtns.length;
    }
    class Holder extends  RecyclerView.ViewHolder
    {
        TextView setbtn;
        LinearLayout laymain;
        public Holder(@NonNull View itemView)
        {
            super(itemView);
            laymain=itemView.findViewById(R.id.laymain);
            setbtn=itemView.findViewById(R.id.setbtn);
        }
    }

    /**
     * Callback for button taps, receiving the tapped position and its label from Allbtns.
     */
    public interface OnMyItemClick
    {
        void OnMyClick(int pos,String name);
    }
}
