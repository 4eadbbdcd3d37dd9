/*
 * Builds one ScoreboardClient on the first request, from the application context, and hands that
 * same client to every caller. getInstance is synchronized, so concurrent first calls still create
 * only one client.
 */
package com.zallalin.aplication.template.utils;

import android.content.Context;

import com.scoreboard.ScoreboardClient;

/**
 * Process-wide holder of the leaderboard client.
 */
public class ScoreService {
    private static ScoreService instance;
    private final ScoreboardClient api;

    public static synchronized ScoreService getInstance(Context context) {
        if (instance == null) {
            instance = new ScoreService(context.getApplicationContext());
        }
        return instance;
    }

    private ScoreService(Context context) {
        api = new ScoreboardClient(context);
    }

    public ScoreboardClient getApi() {
        return api;
    }
}
