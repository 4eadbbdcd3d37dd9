/*
 * Helpers shared by the Robolectric tests. restart clears the app's singletons by reflection and
 * resets UIApplication's statics and ad fill, and must run before any activity is built. click and
 * idle drive the main looper, through which ads, score loads and timers deliver their results. The
 * remaining helpers read views back as text, visibility or sounds.
 */
package com.zallalin.aplication.template;

import android.app.Activity;
import android.media.SoundPool;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drmanager.reward.RewardManager;
import com.kovacnicaCmsLibrary.AdsManager;
import com.memory.sequence.R;
import com.zallalin.aplication.template.helpers.leaderboard.ScoreClient;
import com.zallalin.aplication.template.utils.PrefsManager;
import com.zallalin.aplication.template.utils.ScoreService;
import com.zallalin.aplication.template.utils.SoundManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** What a new process would start with: Robolectric keeps class statics from test to test. */
final class TestSupport {

    static void restart() throws Exception {
        // Each listed class must declare a static field named instance, or getDeclaredField throws
        // and setup fails; nulling it makes the next getInstance build a new object for this
        // test's context.
        for (Class<?> singleton : new Class<?>[]{PrefsManager.class, SoundManager.class, RewardManager.class, ScoreService.class, ScoreClient.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        UIApplication.showSplash = true;
        UIApplication.userLoggedIn = false;
        UIApplication.soundEnabled = true;
        // The balance the tests compute from, such as 1100 after a reward of 100.
        UIApplication.coins = 1000;
        UIApplication.interstitialShown = false;
        UIApplication.reloadLeaderboard = false;
        UIApplication.premium = false;
        UIApplication.defaultPlayerName = "Player";
        AdsManager.setNoFill(false);
    }

    static void idle(long seconds) {
        // Moves the main looper's clock on by whole seconds and runs everything that falls due, so
        // one-second ticks fire.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs only what is already due, without moving the clock: callbacks posted with no delay
        // arrive, timers do not.
        ShadowLooper.idleMainLooper();
    }

    /** The effects SoundManager has played since it was created. */
    static ShadowSoundPool sounds(Activity activity) throws Exception {
        Field pool = SoundManager.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        // Reads the private pool field; getInstance builds the manager anew if restart cleared it.
        return org.robolectric.Shadows.shadowOf((SoundPool) pool.get(SoundManager.getInstance(activity)));
    }

    /** The leaderboard's rows as shown: "position name score". */
    static List<String> rows(LeaderboardActivity board) {
        // Idled first so a score load already posted is delivered before the list is read.
        ShadowLooper.idleMainLooper();
        RecyclerView list = board.findViewById(R.id.rvLeaderboardActivityScoreList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.tvItemLeaderboardPosition) + " " + text(row, R.id.tvItemLeaderboardName) + " " + text(row, R.id.tvItemLeaderboardScore));
        }
        return rows;
    }

    static List<String> leaderboard() {
        // The board built here is never paused or destroyed during the test.
        return rows(Robolectric.buildActivity(LeaderboardActivity.class).setup().get());
    }

    static String text(View parent, int id) {
        // Throws if the id is missing or not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        // Only the view's own flag counts: INVISIBLE and GONE both give false, and a visible view
        // under a hidden parent gives true.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
