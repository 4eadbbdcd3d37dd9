/*
 * Robolectric tests that drive GameActivity as a player would. They read the pattern tiles from
 * the two tile containers, learn the next expected symbol from symbolItems at patternIndex, tap
 * the shown tile whose tag matches, and advance the looper with TestSupport.idle. They check
 * points, coins, hint prices, round growth, the game-over dialog and the hand-off to
 * FinishActivity, ShopActivity and HomeActivity. Each test starts from TestSupport.restart.
 */
package com.zallalin.aplication.template;

import static com.zallalin.aplication.template.TestSupport.click;
import static com.zallalin.aplication.template.TestSupport.idle;
import static com.zallalin.aplication.template.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.memory.sequence.R;
import com.zallalin.aplication.template.customComponents.TileContainer;
import com.zallalin.aplication.template.utils.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    ActivityController<GameActivity> controller;
    GameActivity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.restart();
    }

    /** Home -> Play -> (interstitial) -> the game, with the pattern covered and taps accepted. */
    private void play() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.ivHomeActivityPlay);
        assertTrue(home.isFinishing());
        // Starts the game from the intent Home actually sent, so any extras Home adds reach
        // GameActivity.
        controller = Robolectric.buildActivity(GameActivity.class, next(home)).setup();
        game = controller.get();
        idle(3);
    }

    private static Intent next(Activity activity) {
        // Robolectric removes the intent it returns, so each call gives the next later start, or
        // null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String text(int id) {
        return TestSupport.text(game.getWindow().getDecorView(), id);
    }

    private int coins() {
        // -1 marks a balance never written to preferences, which keeps it apart from a real zero.
        return PrefsManager.getInstance(game).getInt("coins", -1);
    }

    /** The tiles of the round's pattern, in order, and the symbol tiles to tap. */
    private List<View> tiles(int containerId) {
        List<View> tiles = new ArrayList<>();
        LinearLayout rows = game.findViewById(containerId);
        for (int r = 0; r < rows.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) rows.getChildAt(r);
            for (int t = 0; t < row.getChildCount(); t++) {
                View tile = row.getChildAt(t);
                // Inside a TileContainer the symbol sits at child 1, above the empty tile at child
                // 0; bare tiles are taken as they are.
                tiles.add(tile instanceof TileContainer ? ((TileContainer) tile).getChildAt(1) : tile);
            }
        }
        return tiles;
    }

    private int rowCount(int containerId) {
        return ((LinearLayout) game.findViewById(containerId)).getChildCount();
    }

    private int expected() {
        return game.symbolItems.get(game.patternIndex).getSymbol();
    }

    private void tap(int symbol) {
        for (View tile : tiles(R.id.llShownTiles)) {
            // Matches the Integer symbol kept in each shown tile's tag and clicks every match.
            if ((int) tile.getTag() == symbol) {
                tile.performClick();
            }
        }
        // Runs the work the click posted, so its effects are visible to the next assertion.
        ShadowLooper.idleMainLooper();
    }

    private void miss() {
        // Any symbol but the expected one: 2 when 1 is expected, else 1, so the shown row must
        // hold both 1 and 2.
        tap(expected() == 1 ? 2 : 1);
    }

    /** Taps the rest of the round's pattern, then waits for the bonus and the next round. */
    private void finishRound() {
        // patternIndex reaches symbolItems.size() after the last correct tap, which ends the loop.
        while (game.patternIndex < game.symbolItems.size()) {
            tap(expected());
        }
        idle(3);
    }

    private boolean onView(View tile) {
        // A tile counts as showing its symbol only at scaleX exactly 1.
        return tile.getScaleX() == 1f;
    }

    @Test
    public void roundShowsThePatternThenScoresTapsInOrderAndGrows() {
        // Built directly, without Home, so the round's opening preview is still running.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals(4, tiles(R.id.llHidenTiles).size());
        assertEquals(2, tiles(R.id.llShownTiles).size());
        assertTrue(onView(tiles(R.id.llHidenTiles).get(0)));
        // A tap while the preview still shows the pattern scores nothing.
        tap(expected());
        assertEquals("0", text(R.id.tvGameActivityHeaderPoints));

        idle(3);
        assertFalse(onView(tiles(R.id.llHidenTiles).get(0)));
        // Once the pattern is covered, each correct tap gives 5 points and 1 coin and turns its
        // tile back to view.
        tap(expected());
        assertEquals("5", text(R.id.tvGameActivityHeaderPoints));
        assertEquals("1001", text(R.id.tvGameActivityHeaderCoins));
        assertTrue(onView(tiles(R.id.llHidenTiles).get(0)));
        finishRound();
        // Round one totals 60 points and 9 coins: 4 taps at 5 points and 1 coin each, plus 40
        // points and 5 coins when the round ends. Round two keeps 4 pattern tiles and adds a third
        // symbol to choose from.
        assertEquals("60", text(R.id.tvGameActivityHeaderPoints));
        assertEquals("1009", text(R.id.tvGameActivityHeaderCoins));
        assertEquals(4, tiles(R.id.llHidenTiles).size());
        assertEquals(3, tiles(R.id.llShownTiles).size());
    }

    @Test
    public void previewHintShowsTheRestOfThePatternAndDoublesItsPriceWithinARound() {
        play();
        tap(expected());
        // The hint costs 100, and its price doubles to 200 for the rest of the round.
        click(game, R.id.ivGameActivityPreviewHint);
        assertEquals("901", text(R.id.tvGameActivityHeaderCoins));
        assertEquals("200", text(R.id.tvGameActivityPreviewHintCoins));
        List<View> pattern = tiles(R.id.llHidenTiles);
        idle(1);
        // Positions 1 and 3, not yet entered, come back on view.
        assertTrue(onView(pattern.get(1)) && onView(pattern.get(3)));
        // A tap while the hint shows scores nothing, so the points stay at 5.
        tap(expected());
        assertEquals("5", text(R.id.tvGameActivityHeaderPoints));
        idle(2);
        // Two idle steps later the pattern is covered again.
        assertFalse(onView(pattern.get(1)));

        // The second use costs 200 and raises the price to 400.
        click(game, R.id.ivGameActivityPreviewHint);
        assertEquals("701", text(R.id.tvGameActivityHeaderCoins));
        assertEquals("400", text(R.id.tvGameActivityPreviewHintCoins));
        idle(3);
        finishRound();
        // A new round puts the price back at 100.
        assertEquals("100", text(R.id.tvGameActivityPreviewHintCoins));
    }

    @Test
    public void addSymbolRevealsTheNextSymbolAsEnteredAndDoublesItsPrice() {
        play();
        // Add symbol costs 50, enters position 0 for the player and doubles its price to 100.
        click(game, R.id.ivGameActivityAddSymbol);
        assertEquals(1, game.patternIndex);
        assertEquals("950", text(R.id.tvGameActivityHeaderCoins));
        assertEquals("100", text(R.id.tvGameActivityAddSymbolCoins));
        idle(1);
        // Only the entered position is on view.
        assertTrue(onView(tiles(R.id.llHidenTiles).get(0)));
        assertFalse(onView(tiles(R.id.llHidenTiles).get(1)));
        click(game, R.id.ivGameActivityAddSymbol);
        assertEquals("850", text(R.id.tvGameActivityHeaderCoins));
        // After a second use at 100, only 2 taps are left to score 5 each, and the end bonus adds
        // 10 for each of the 4 pattern tiles; the price falls back to 50.
        finishRound();
        assertEquals("50", text(R.id.tvGameActivityAddSymbolCoins));
        assertEquals((2 * 5 + 4 * 10) + "", text(R.id.tvGameActivityHeaderPoints));
    }

    @Test
    public void paidButtonsWithTooFewCoinsSpendNothingSaveTheBalanceAndOpenTheShop() {
        play();
        // 99 is one short of the hint's 100.
        UIApplication.coins = 99;
        click(game, R.id.ivGameActivityPreviewHint);
        assertEquals(99, UIApplication.coins);
        assertEquals(99, coins());
        assertEquals(ShopActivity.class.getName(), next(game).getComponent().getClassName());
        assertEquals("100", text(R.id.tvGameActivityPreviewHintCoins));

        // 49 is one short of add symbol's 50.
        UIApplication.coins = 49;
        click(game, R.id.ivGameActivityAddSymbol);
        assertEquals(0, game.patternIndex);
        assertEquals(49, coins());
        assertEquals(ShopActivity.class.getName(), next(game).getComponent().getClassName());
    }

    @Test
    public void shopHeaderBackAndBackKeyLeaveTheGameWithTheBalanceSaved() {
        play();
        tap(expected());
        click(game, R.id.ivGameActivityOpenShop);
        assertEquals(ShopActivity.class.getName(), next(game).getComponent().getClassName());
        // Pausing saves the in-memory balance, here 1001 after one scored tap.
        controller.pause();
        assertEquals(1001, coins());
        controller.resume();

        tap(expected());
        // Back saves the balance too (1002 after the second tap), then leads home and finishes the
        // game.
        game.onBackPressed();
        assertEquals(1002, coins());
        assertEquals(HomeActivity.class.getName(), next(game).getComponent().getClassName());
        assertTrue(game.isFinishing());

        play();
        // The header back button also leads home.
        click(game, R.id.ivGameActivityBack);
        assertEquals(HomeActivity.class.getName(), next(game).getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void missesAreFreeInRoundOneThenOpenTheGameOverDialogThatEndsTheGameWhenClosed() throws Exception {
        play();
        // A miss in round one opens no dialog.
        miss();
        assertNull(ShadowDialog.getLatestDialog());
        finishRound();
        // Drops earlier sounds, so the checks below see only the dialog's.
        TestSupport.sounds(game).clearPlayed();
        miss();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(TestSupport.sounds(game).wasResourcePlayed(R.raw.popup_in));
        // The dialog shows round one's 60 points.
        assertEquals("GAME OVER\n60", TestSupport.text(dialog.getWindow().getDecorView(), R.id.tvGameOverDialogScore));
        // Closing plays popup_out and ends the game on FinishActivity.
        dialog.findViewById(R.id.ivGameOverDialogClose).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(TestSupport.sounds(game).wasResourcePlayed(R.raw.popup_out));
        assertEquals(FinishActivity.class.getName(), next(game).getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void continuingCostsOneHundredAndTheNextMissEndsTheGame() {
        play();
        finishRound();
        miss();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With 99 coins, Continue keeps the dialog up, saves the balance and opens the shop.
        UIApplication.coins = 99;
        dialog.findViewById(R.id.ivGameOverDialogContinue).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(99, coins());
        assertEquals(ShopActivity.class.getName(), next(game).getComponent().getClassName());

        // 150 covers the 100 price: the dialog closes, the game goes on and 50 coins remain.
        UIApplication.coins = 150;
        dialog.findViewById(R.id.ivGameOverDialogContinue).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
        assertEquals("50", text(R.id.tvGameActivityHeaderCoins));
        tap(expected());
        // 65 is round one's 60 plus one correct tap at 5.
        assertEquals("65", text(R.id.tvGameActivityHeaderPoints));
        // After a continue, the next miss ends the game at once.
        miss();
        assertTrue(game.isFinishing());
        assertEquals(FinishActivity.class.getName(), next(game).getComponent().getClassName());

        // the continue bought above doesn't carry over: the next game's dialog ends it when closed
        play();
        finishRound();
        miss();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivGameOverDialogClose).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(game.isFinishing());
        assertEquals(FinishActivity.class.getName(), next(game).getComponent().getClassName());
    }

    @Test
    public void twoRoundsThenTwoMissesEndOnTheFinishScreenAndTheLeaderboard() {
        play();
        finishRound();
        finishRound();
        // Two rounds give 160 points: round one's 60 plus 100 from round two.
        assertEquals("160", text(R.id.tvGameActivityHeaderPoints));
        miss();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivGameOverDialogContinue).performClick();
        ShadowLooper.idleMainLooper();
        miss();
        // The end saves the balance (1018 after two rounds, less the 100 continue) and the score,
        // and passes the score to FinishActivity as "poeni".
        assertEquals(1018 - 100, coins());
        assertEquals(160, PrefsManager.getInstance(game).getInt("brojosvojenihpoena", -1));
        Intent end = next(game);
        assertEquals(160, end.getIntExtra("poeni", -1));

        ActivityController<FinishActivity> finish = Robolectric.buildActivity(FinishActivity.class, end).setup();
        assertEquals("160", TestSupport.text(finish.get().getWindow().getDecorView(), R.id.tvFinishActivityScore));
        // FinishActivity submitted 160 for the default name Player.
        assertEquals("[1. Player 160]", TestSupport.leaderboard().toString());
        click(finish.get(), R.id.ivFinishActivityPlayAgain);
        assertEquals(GameActivity.class.getName(), next(finish.get()).getComponent().getClassName());
        // Each exit needs a fresh FinishActivity from the same intent, because every exit finishes
        // the screen.
        finish = Robolectric.buildActivity(FinishActivity.class, end).setup();
        click(finish.get(), R.id.ivFinishActivityHome);
        assertEquals(HomeActivity.class.getName(), next(finish.get()).getComponent().getClassName());
        finish = Robolectric.buildActivity(FinishActivity.class, end).setup();
        finish.get().onBackPressed();
        assertEquals(HomeActivity.class.getName(), next(finish.get()).getComponent().getClassName());
        assertTrue(finish.get().isFinishing());
    }

    @Test
    public void afterAnInterstitialTheRestOfThePatternIsShownAgainForTwoSeconds() {
        play();
        tap(expected());
        // Raises the interstitial flag, then pauses and resumes the game so its onResume acts on
        // the flag.
        game.onAdShown(game.getString(R.string.Interstitial));
        controller.pause().resume();
        idle(1);
        List<View> pattern = tiles(R.id.llHidenTiles);
        // The whole pattern is on view again: position 0, already entered, and positions 1 and 3,
        // not yet entered.
        assertTrue(onView(pattern.get(0)) && onView(pattern.get(1)) && onView(pattern.get(3)));
        // A tap while the pattern shows again scores nothing.
        tap(expected());
        assertEquals("5", text(R.id.tvGameActivityHeaderPoints));
        idle(2);
        assertFalse(onView(pattern.get(1)));
        // Once the pattern is covered again, a tap scores 5.
        tap(expected());
        assertEquals("10", text(R.id.tvGameActivityHeaderPoints));
    }

    @Test
    public void roundsAddASymbolOrTwoTilesUpTo18And18LaidOutInRowsOfSix() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        StringBuilder rounds = new StringBuilder();
        // Enough rounds to reach the cap, plus two more to show that it holds.
        for (int i = 0; i < 26; i++) {
            int hidden = game.hiddenSymbolCount, shown = game.shownSymbolCount;
            rounds.append(hidden).append(',').append(shown).append(' ');
            assertEquals(hidden, tiles(R.id.llHidenTiles).size());
            assertEquals(shown, tiles(R.id.llShownTiles).size());
            // (n + 5) / 6 is n / 6 rounded up: 4 tiles take 1 row, 7 would take 2.
            assertEquals((hidden + 5) / 6, rowCount(R.id.llHidenTiles));
            assertEquals((shown + 5) / 6, rowCount(R.id.llShownTiles));
            game.nextRound();
        }
        // The shown symbols grow by one until they match the pattern length, then the pattern
        // grows by two; both stop at 18.
        assertEquals("4,2 4,3 4,4 6,4 6,5 6,6 8,6 8,7 8,8 10,8 10,9 10,10 12,10 12,11 12,12 14,12 14,13 14,14 "
                + "16,14 16,15 16,16 18,16 18,17 18,18 18,18 18,18 ", rounds.toString());
    }
}
