/*
 * Robolectric tests of the leaderboard list, its rows and the name change. Each test resets the
 * app's statics, builds HomeActivity and seeds scores straight into the ScoreboardClient the app
 * itself uses. It then opens LeaderboardActivity or ChangeNameActivity from the intent a click
 * started, and compares the rows TestSupport.rows reads back. Score loads answer on a later turn
 * of the main looper, so the tests move activities through their lifecycle step by step and idle
 * the looper before reading the list. The adapter test binds one reused row to three kinds of
 * entry with no activity of the app.
 */
package com.zallalin.aplication.template;

import static com.zallalin.aplication.template.TestSupport.click;
import static com.zallalin.aplication.template.TestSupport.leaderboard;
import static com.zallalin.aplication.template.TestSupport.rows;
import static com.zallalin.aplication.template.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.memory.sequence.R;
import com.scoreboard.ScoreboardClient;
import com.scoreboard.model.LeaderboardItem;
import com.zallalin.aplication.template.adapters.LeaderboardAdapter;
import com.zallalin.aplication.template.utils.ConfigStore;
import com.zallalin.aplication.template.utils.PrefsManager;
import com.zallalin.aplication.template.utils.ScoreService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

    HomeActivity home;
    ScoreboardClient client;

    @Before
    public void setUp() throws Exception {
        // Must run before HomeActivity is built, so the singletons the activity reaches are made
        // anew for this test's application rather than reused from an earlier test.
        TestSupport.restart();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Taking the client from ScoreService means the scores seeded below land where the
        // leaderboard will load them from.
        client = ScoreService.getInstance(home).getApi();
    }

    /**
     * Stores the name under the given id, then that id's score in the discipline named by the
     * app's string resource.
     */
    private void otherPlayer(String id, String name, String score) {
        client.setIdentity(id, name);
        client.submitScore(home.getString(R.string.disciplineID), score, true, id);
    }

    /**
     * Config values are hex digits without the leading sign, so it is added before parsing; a
     * value that is not a valid color makes parseColor throw and the test fail.
     */
    private int color(String key) {
        return Color.parseColor("#" + ConfigStore.getInstance().getValue(key));
    }

    /**
     * Compares backgrounds by the resource id Robolectric records when a drawable is inflated, not
     * by pixels.
     */
    private int resource(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void leaderboardRanksEveryoneHighlightsThePlayerAndOnceClosedHearsNoMoreLoads() {
        // The second score for p2 (10) is lower than its 50 and is not kept, so the expected order
        // is 50, 30, 20 with the player's own 30 second.
        otherPlayer("p2", "Bob", "50");
        otherPlayer("p3", "Cid", "20");
        client.submitScore(home.getString(R.string.disciplineID), "30", true, home.getString(R.string.identityID));
        client.submitScore(home.getString(R.string.disciplineID), "10", true, "p2");

        click(home, R.id.ivHomeActivityLeaderboard);
        // Robolectric records the started intent instead of launching it, so the board is built
        // from that intent to receive what the home screen put in it.
        ActivityController<LeaderboardActivity> opened = Robolectric.buildActivity(LeaderboardActivity.class, shadowOf(home).getNextStartedActivity());
        // Only create has run, so no load has answered yet and the progress bar is expected to be
        // showing.
        LeaderboardActivity board = opened.create().get();
        assertTrue(shown(board, R.id.pbLeaderboardActivity));
        opened.start().resume().visible();
        // rows idles the looper first, which delivers the posted scores; the player's row is
        // expected under the default name set by TestSupport.restart.
        assertEquals(Arrays.asList("1. Bob 50", "2. Player 30", "3. Cid 20"), rows(board));
        assertFalse(shown(board, R.id.pbLeaderboardActivity));

        // Child 1 is the second laid-out row, the player's, which is expected to carry the blue
        // tab and the current player's name color from the config.
        View player = ((android.support.v7.widget.RecyclerView) board.findViewById(R.id.rvLeaderboardActivityScoreList)).getChildAt(1);
        assertEquals(R.drawable.leaderboard_tab_blue, resource(player.findViewById(R.id.ivItemLeaderboardTab)));
        assertEquals(color("currentPlayerNameTextColor"), ((TextView) player.findViewById(R.id.tvItemLeaderboardName)).getCurrentTextColor());

        click(board, R.id.ivLeaderboardActivityClose);
        assertTrue(board.isFinishing());
        // Held before destroy: the test treats an unchanged scoreAdapter, after a second board has
        // loaded, as proof that the closed board received no further load.
        Object adapter = board.scoreAdapter;
        opened.pause().stop().destroy();
        leaderboard();
        assertSame(adapter, board.scoreAdapter);
    }

    @Test
    public void listScrollsToThePlayerBelowTheFirstScreen() {
        // Scores 101 to 120 rank all twenty others above the player, who has no score in this
        // test, so the player's row is expected at position 21 with score 0.
        for (int i = 1; i <= 20; i++) {
            otherPlayer("p" + i, "Other" + i, "" + (100 + i));
        }
        // rows reads only the children the RecyclerView laid out, so finding the 21st row means
        // the list scrolled down to the player instead of staying at the top.
        assertTrue(rows(Robolectric.buildActivity(LeaderboardActivity.class).setup().get()).contains("21. Player 0"));
    }

    @Test
    public void changeNameRefusesABlankNameAndTheLeaderboardReloadsWithTheNewOne() {
        ActivityController<LeaderboardActivity> board = Robolectric.buildActivity(LeaderboardActivity.class).setup();
        click(board.get(), R.id.ivLeaderboardActivityChangename);
        ChangeNameActivity change = Robolectric.buildActivity(ChangeNameActivity.class, shadowOf(board.get()).getNextStartedActivity()).setup().get();
        // The board is paused and stopped while the name screen is in front, so the reload checked
        // at the end must happen on its return to the foreground.
        board.pause().stop();

        ((EditText) change.findViewById(R.id.etChangeNameActivityName)).setText("   ");
        click(change, R.id.ivChangeNameActivitySave);
        assertEquals(change.getString(R.string.nameerror), ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        // With "Player" as default this holds whether the key is absent or still the default; the
        // later check uses null so it fails if nothing was written.
        assertEquals("Player", PrefsManager.getInstance(change).getString("username", "Player"));

        ((EditText) change.findViewById(R.id.etChangeNameActivityName)).setText("Ana");
        click(change, R.id.ivChangeNameActivitySave);
        assertTrue(change.isFinishing());
        assertEquals("Ana", PrefsManager.getInstance(change).getString("username", null));
        assertEquals("Ana", UIApplication.defaultPlayerName);

        board.start().resume();
        // No scores were submitted here, so after resuming the list is expected to hold only the
        // player's entry, under the new name with score 0.
        assertEquals(Arrays.asList("1. Ana 0"), rows(board.get()));
    }

    @Test
    public void adapterRowsShowTheSeparatorNoPositionAGuestAndResetARecycledRow() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Position "-2" is a separator, "-1" an entry with no rank that is marked current, and "4"
        // an ordinary ranked entry.
        LeaderboardAdapter adapter = new LeaderboardAdapter(activity, new ArrayList<>(Arrays.asList(
                new LeaderboardItem("-2", "", "", false),
                new LeaderboardItem("-1", "Guest", "12", true),
                new LeaderboardItem("4", "Bob", "5", false))));
        // One holder, inflated into a throwaway parent, is bound three times in turn to imitate a
        // reused row, so each bind must undo what the previous one set.
        LeaderboardAdapter.LeaderboardViewHolder row = adapter.inflateViewHolder(new FrameLayout(activity), 0);
        View view = row.itemView;

        adapter.bindItem(row, 0);
        assertEquals(View.VISIBLE, view.findViewById(R.id.ivItemLeaderboardThreeDots).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.tvItemLeaderboardName).getVisibility());

        adapter.bindItem(row, 1);
        assertEquals(View.INVISIBLE, view.findViewById(R.id.ivItemLeaderboardThreeDots).getVisibility());
        // The position text is expected empty, hence the leading space, and the score is expected
        // as "??" rather than the item's 12.
        assertEquals(" Guest ??", TestSupport.text(view, R.id.tvItemLeaderboardPosition) + " "
                + TestSupport.text(view, R.id.tvItemLeaderboardName) + " " + TestSupport.text(view, R.id.tvItemLeaderboardScore));
        // Binding the entry marked current records its index in the adapter.
        assertEquals(1, adapter.currentPosition);

        adapter.bindItem(row, 2);
        assertEquals("4. Bob 5", TestSupport.text(view, R.id.tvItemLeaderboardPosition) + " "
                + TestSupport.text(view, R.id.tvItemLeaderboardName) + " " + TestSupport.text(view, R.id.tvItemLeaderboardScore));
        // After the current entry, the reused row must fall back to the plain tab and the ordinary
        // score color.
        assertEquals(R.drawable.leaderboard_tab, resource(view.findViewById(R.id.ivItemLeaderboardTab)));
        assertEquals(color("playersScoreTextColor"), ((TextView) view.findViewById(R.id.tvItemLeaderboardScore)).getCurrentTextColor());
    }
}
