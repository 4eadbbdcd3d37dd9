/*
 * Shows leaderboard rows in a RecyclerView, with colors taken from hex strings in ConfigStore and
 * the shared title font from UIApplication. Each item's position string picks the row kind: "-2"
 * is a separator with three dots, "-1" a row without a rank, anything else a ranked row. The row
 * marked as the current player gets its own tab image and colors, and its adapter index is kept in
 * currentPosition for callers.
 */
package com.zallalin.aplication.template.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.memory.sequence.R;
import com.scoreboard.model.LeaderboardItem;
import com.zallalin.aplication.template.UIApplication;
import com.zallalin.aplication.template.utils.ConfigStore;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class LeaderboardAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    ArrayList<LeaderboardItem> items;
    Context context;
    /**
     * Adapter index of the last bound current-player row; stays 0 until such a row is bound and
     * changes only when rows are bound, not when items change.
     */
    public int currentPosition =0;
    /**
     * Reused on every bind; holds only the item of the most recent bindItem call.
     */
    LeaderboardItem currentItem;

    public class LeaderboardViewHolder extends RecyclerView.ViewHolder{
        private ImageView threeDotsIcon;
        private ImageView tabIcon;
        private TextView positionView;
        private AutofitTextView nameView;
        private TextView scoreView;

        private void findViews(){
            threeDotsIcon=itemView.findViewById(R.id.ivItemLeaderboardThreeDots);
            tabIcon=itemView.findViewById(R.id.ivItemLeaderboardTab);
            positionView=itemView.findViewById(R.id.tvItemLeaderboardPosition);
            nameView=itemView.findViewById(R.id.tvItemLeaderboardName);
            scoreView=itemView.findViewById(R.id.tvItemLeaderboardScore);
        }
        public LeaderboardViewHolder(View itemView){
            super(itemView);
            findViews();
            // Config values are stored without the leading '#', e.g. "FF0000"; Color.parseColor
            // throws IllegalArgumentException if a key is missing or the text is not a valid
            // color.
            nameView.setTextColor(Color.parseColor("#" + ConfigStore.getInstance().getValue("playersNameTextColor")));
            scoreView.setTextColor(Color.parseColor("#" + ConfigStore.getInstance().getValue("playersScoreTextColor")));
            positionView.setTextColor(Color.parseColor("#" + ConfigStore.getInstance().getValue("playersPositionTextColor")));
            positionView.setTypeface(UIApplication.titleFont);
            nameView.setTypeface(UIApplication.titleFont);
            scoreView.setTypeface(UIApplication.titleFont);
        }

    }

    public LeaderboardAdapter(Context context,ArrayList<LeaderboardItem> items){
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return inflateViewHolder(parent,viewType);
    }
    public LeaderboardViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_leaderboard,parent,false);
        return new LeaderboardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LeaderboardViewHolder)holder,position);
    }

    public void bindItem(LeaderboardViewHolder holder, int position){
        currentItem = items.get(position);
        // "-2" marks a separator row that only shows the three dots
        if(currentItem.getPosition().equals("-2")){
            holder.positionView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.GONE);
            holder.scoreView.setVisibility(View.GONE);
            holder.tabIcon.setVisibility(View.INVISIBLE);
            holder.threeDotsIcon.setVisibility(View.VISIBLE);
        }else{
            holder.tabIcon.setVisibility(View.VISIBLE);
            holder.threeDotsIcon.setVisibility(View.INVISIBLE);
            holder.positionView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.scoreView.setVisibility(View.VISIBLE);

            holder.nameView.setText(currentItem.getName());
            holder.scoreView.setText(currentItem.getScore());
            // "-1" leaves the rank empty; any other value gets a trailing dot, so "3" shows as
            // "3.".
            holder.positionView.setText(currentItem.getPosition().equals("-1")?"":currentItem.getPosition()+".");

            if(currentItem.isCurrentPlayer()){
                currentPosition = position;
                // A guest's score is shown as "??", replacing the text set just above.
                if(currentItem.getName().equals("Guest"))
                    holder.scoreView.setText("??");

                // The drawable is found by name at run time; getIdentifier returns 0 if it does
                // not exist, and a resource id of 0 clears the background.
                holder.tabIcon.setBackgroundResource(context.getResources().getIdentifier("leaderboard_tab_blue", "drawable", context.getPackageName()));
                holder.nameView.setTextColor(Color.parseColor("#" + ConfigStore.getInstance().getValue("currentPlayerNameTextColor")));
                holder.scoreView.setTextColor(Color.parseColor("#" + ConfigStore.getInstance().getValue("currentPlayerScoreTextColor")));
                holder.positionView.setTextColor(Color.parseColor("#" + ConfigStore.getInstance().getValue("currentPlayerPositionTextColor")));

            }else{
                holder.tabIcon.setBackgroundResource(context.getResources().getIdentifier("leaderboard_tab", "drawable", context.getPackageName()));
                // Colors are set again here, not only in the holder constructor, so a recycled
                // holder that showed the current player loses its highlight.
                holder.nameView.setTextColor(Color.parseColor("#" + ConfigStore.getInstance().getValue("playersNameTextColor")));
                holder.scoreView.setTextColor(Color.parseColor("#" + ConfigStore.getInstance().getValue("playersScoreTextColor")));
                holder.positionView.setTextColor(Color.parseColor("#" + ConfigStore.getInstance().getValue("playersPositionTextColor")));

            }



        }


    }
    @Override
    public int getItemCount() {
        return items.size();
    }
}
