package com.scoreboard.listeners;

import com.scoreboard.model.LeaderboardItem;

import java.util.ArrayList;

/** Stand-in for the leaderboard service's listener (the service is not rebuilt here). */
public interface ScoreboardListener {
    void onNetworkState(boolean online);
    void onScoresLoaded(boolean isFromServer, ArrayList<LeaderboardItem> scores);
    void onError(boolean isFromServer, String message);
    void onLoadingChanged(boolean isLoading);
}
