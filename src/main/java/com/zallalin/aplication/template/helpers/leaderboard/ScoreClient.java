/*
 * Lazily created singleton that trims a new player name. A non-blank name goes to the leaderboard
 * identity, to preferences and to UIApplication.defaultPlayerName before the callback hears the
 * outcome. It also keeps a mark that a change happened until refresh consumes it.
 */
package com.zallalin.aplication.template.helpers.leaderboard;

import android.content.Context;

import com.memory.sequence.R;
import com.zallalin.aplication.template.UIApplication;
import com.zallalin.aplication.template.utils.PrefsManager;
import com.zallalin.aplication.template.utils.ScoreService;

/**
 * Changes the player's name on the leaderboard and hands the change on to the screens that show
 * it.
 */
public class ScoreClient {

    public interface Callback {
        void onNameUpdated(boolean updated, String name);
    }

    private static ScoreClient instance;
    private boolean nameChanged = false;

    public static ScoreClient getInstance() {
        if (instance == null) {
            instance = new ScoreClient();
        }
        return instance;
    }

    /**
     * A blank name is refused. A good one is sent to the leaderboard identity and saved as
     * "username".
     */
    public void updateName(Context context, String name, Callback callback) {
        // The callback gets the trimmed name, so "  Ana " is reported as "Ana", while "   "
        // becomes "" and is refused.
        name = name.trim();
        boolean updated = name.length() > 0;
        if (updated) {
            ScoreService.getInstance(context).getApi().setIdentity(context.getString(R.string.identityID), name);
            PrefsManager.getInstance(context).putString("username", name);
            UIApplication.defaultPlayerName = name;
            nameChanged = true;
        }
        // Called for both outcomes, before updateName returns.
        callback.onNameUpdated(updated, name);
    }

    /**
     * Sets UIApplication.reloadLeaderboard once after a name change, so the leaderboard reloads.
     */
    public void refresh() {
        // Consumes the mark, so two refresh calls after one change set the flag only once.
        if (nameChanged) {
            nameChanged = false;
            UIApplication.reloadLeaderboard = true;
        }
    }
}
