package com.scoreboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.scoreboard.listeners.ScoreboardListener;
import com.scoreboard.model.LeaderboardItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * Stand-in for the leaderboard server (not rebuilt here). It keeps each identity's name and best
 * score per discipline in the app's own storage, so they outlive a restart. Scores are all-time.
 */
public class ScoreboardClient {
    private static final String NAME = "name.", SCORE = "score.";
    private final SharedPreferences store;
    private final ArrayList<ScoreboardListener> listeners = new ArrayList<>();

    public ScoreboardClient(Context context) {
        store = context.getSharedPreferences("scoreboard", Context.MODE_PRIVATE);
    }

    public void setIdentity(String identityId, String name) {
        store.edit().putString(NAME + identityId, name).apply();
    }

    /** Keeps the identity's best score; sync has no effect, as everything stays on the device. */
    public void submitScore(String discipline, String score, boolean sync, String identityId) {
        String key = SCORE + discipline + "." + identityId;
        String best = store.getString(key, null);
        if (best == null || Long.parseLong(score) > Long.parseLong(best)) {
            store.edit().putString(key, score).apply();
        }
    }

    public void addListener(ScoreboardListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ScoreboardListener listener) {
        listeners.remove(listener);
    }

    /**
     * Answers on the next turn of the main loop: the caller's own entry first, then every identity
     * ranked by score from position "1", the caller's marked current.
     */
    public void loadScores(final String discipline, String period, final String identityId, boolean[] options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<LeaderboardItem> scores = rank(discipline, identityId);
                for (ScoreboardListener listener : new ArrayList<>(listeners)) {
                    listener.onScoresLoaded(true, new ArrayList<>(scores));
                }
            }
        });
    }

    private ArrayList<LeaderboardItem> rank(String discipline, String identityId) {
        String prefix = SCORE + discipline + ".";
        final ArrayList<String[]> rows = new ArrayList<>();
        for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                String id = entry.getKey().substring(prefix.length());
                rows.add(new String[]{id, store.getString(NAME + id, id), (String) entry.getValue()});
            }
        }
        Collections.sort(rows, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                int byScore = Long.compare(Long.parseLong(b[2]), Long.parseLong(a[2]));
                return byScore != 0 ? byScore : a[1].compareTo(b[1]);
            }
        });
        ArrayList<LeaderboardItem> ranked = new ArrayList<>();
        LeaderboardItem own = new LeaderboardItem("-1", store.getString(NAME + identityId, "Guest"), "0", true);
        for (String[] row : rows) {
            boolean current = row[0].equals(identityId);
            ranked.add(new LeaderboardItem(String.valueOf(ranked.size() + 1), row[1], row[2], current));
            if (current) {
                own = ranked.get(ranked.size() - 1);
            }
        }
        ranked.add(0, own);
        return ranked;
    }
}
