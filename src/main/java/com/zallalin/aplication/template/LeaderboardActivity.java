/*
 * Shows the all-time leaderboard for the configured discipline and lets the player open the
 * name-change screen. Scores are requested through ScoreService in onCreate, and again in onResume
 * when UIApplication.reloadLeaderboard is set. Results arrive in onScoresLoaded, which builds the
 * adapter from server data and scrolls to the current player. The listener added for these loads
 * is removed in onDestroy.
 */
package com.zallalin.aplication.template;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.memory.sequence.R;
import com.scoreboard.listeners.ScoreboardListener;
import com.scoreboard.model.LeaderboardItem;
import com.zallalin.aplication.template.adapters.LeaderboardAdapter;
import com.zallalin.aplication.template.utils.ScoreService;
import com.zallalin.aplication.template.utils.SoundManager;
import com.zallalin.aplication.template.helpers.leaderboard.ScoreClient;

import java.util.ArrayList;

public class LeaderboardActivity extends BaseActivity implements ScoreboardListener,ScoreClient.Callback{

    /* Variables */
    ImageView closeButton;
    ImageView changeNameButton;

    /**
     * Made visible whenever a load starts and hidden in onScoresLoaded.
     */
    public ProgressBar loadingBar;
    RecyclerView scoreList;
    /**
     * Replaced only by server results, so it stays null until the first server list arrives.
     */
    LeaderboardAdapter scoreAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aactivity_leaderboard);

        //map buttons
        closeButton = findViewById(R.id.ivLeaderboardActivityClose);
        changeNameButton = findViewById(R.id.ivLeaderboardActivityChangename);
        scoreList = findViewById(R.id.rvLeaderboardActivityScoreList);
        loadingBar = findViewById(R.id.pbLeaderboardActivity);
        loadingBar.setVisibility(View.VISIBLE);

        // load scores
        ScoreService.getInstance(this).getApi().addListener(this);
        ScoreService.getInstance(this).getApi().loadScores(getString(R.string.disciplineID), "alltime", getString(R.string.identityID), new boolean[]{true});

        // make close button listener
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(LeaderboardActivity.this).playSound(R.raw.click);
                finish();
            }
        });

        // make change button listener
        changeNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(LeaderboardActivity.this).playSound(R.raw.click);
                Intent i = new Intent(LeaderboardActivity.this,ChangeNameActivity.class);
                // Opens the name screen on top of this one, so onResume runs on return and can
                // reload the scores.
                startActivity(i);
            }
        });

    }

    @Override
    public void onResume() {
        // ScoreClient is refreshed on every resume, before super.onResume and whether or not the
        // reload flag is set.
        ScoreClient.getInstance().refresh();
        super.onResume();
        SoundManager.getInstance(this).onResume();
        // reloadLeaderboard triggers a fresh score load on return. It is cleared so the reload
        // happens only once per name change.
        if(UIApplication.reloadLeaderboard) {
            loadingBar.setVisibility(View.VISIBLE);
            ScoreService.getInstance(this).getApi().addListener(this);
            ScoreService.getInstance(this).getApi().loadScores(getString(R.string.disciplineID), "alltime", getString(R.string.identityID), new boolean[]{true});
            UIApplication.reloadLeaderboard = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SoundManager.getInstance(this).schedulePause();
    }

    @Override
    protected void onDestroy() {
        // Removes this screen as a score listener, undoing the addListener calls in onCreate and
        // onResume.
        ScoreService.getInstance(this).getApi().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onNameUpdated(boolean updated, String name) {

    }

    @Override
    public void onNetworkState(boolean online) {

    }

    @Override
    public void onScoresLoaded(boolean isFromServer, ArrayList<LeaderboardItem> scores) {
        // Only server results rebuild the adapter, and their first record is dropped before
        // display; any other result keeps the previous adapter, which may still be null.
        if(isFromServer){
            if(scores.size()>0) {
                // delete first record
                scores.remove(0);
            }
            scoreAdapter = new LeaderboardAdapter(this,scores);
        }
        loadingBar.setVisibility(View.GONE);
        scoreList.setLayoutManager(new LinearLayoutManager(this));
        scoreList.setAdapter(scoreAdapter);

        try {
            int i = 0;
            // Scrolls to the first item flagged as the current player; if that is the fourth item
            // left after the removal, i is 3. Any exception thrown during the scan is ignored and
            // leaves the list where it is.
            for (LeaderboardItem score : scores) {
                if (score.isCurrentPlayer()) {
                    scoreList.scrollToPosition(i);
                    break;
                }
                i++;
            }
        }catch(Exception e){
        }
    }

    @Override
    public void onError(boolean isFromServer, String message) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

}
