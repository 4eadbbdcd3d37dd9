/*
 * Robolectric tests of HomeActivity's start. They check that bundled settings reach UIApplication
 * and ConfigStore, that the splash covers the screen for a while, and that the header shows the
 * saved coins in the configured colour and font. They also check that the sound switch survives a
 * restart and that only the first start puts a zero score on the leaderboard under the default
 * name. Each test begins with TestSupport.restart, and startHome runs the full create, start and
 * resume cycle.
 */
package com.zallalin.aplication.template;

import static com.zallalin.aplication.template.TestSupport.click;
import static com.zallalin.aplication.template.TestSupport.idle;
import static com.zallalin.aplication.template.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.TextView;

import com.memory.sequence.R;
import com.zallalin.aplication.template.utils.ConfigStore;
import com.zallalin.aplication.template.utils.PrefsManager;
import com.zallalin.aplication.template.utils.ScoreService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.restart();
    }

    private HomeActivity startHome() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void startLoadsSettingsAndOpensHomeBehindTheSplash() {
        HomeActivity home = startHome();
        assertEquals(3600, UIApplication.rewardTime);
        // Start also records the screen width and initialises the image loader.
        assertTrue(UIApplication.screenWidth > 0);
        assertTrue(com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited());
        // The splash is still up after 6 idle steps and gone after 8.
        assertTrue(shown(home, R.id.loadingContainerR));
        idle(6);
        assertTrue(shown(home, R.id.loadingContainerR));
        idle(2);
        assertFalse(shown(home, R.id.loadingContainerR));
        // With no saved balance, the header shows 1000.
        assertEquals("1000", text(home, R.id.tvHomeActivityHeaderCoins));
    }

    @Test
    public void homeShowsTheSavedCoinsInTheSettingsColoursAndFont() {
        // Saves 1234 through a throwaway activity before HomeActivity exists, so Home has a saved
        // balance to read.
        PrefsManager.getInstance(Robolectric.setupActivity(android.app.Activity.class)).putInt("coins", 1234);
        HomeActivity home = startHome();
        TextView coins = home.findViewById(R.id.tvHomeActivityHeaderCoins);
        assertEquals("1234", coins.getText().toString());
        // The settings hold the colour as hex digits without '#', hence the prefix before parsing.
        assertEquals(Color.parseColor("#" + ConfigStore.getInstance().getValue("amountOfCoinsTextColor")), coins.getCurrentTextColor());
        assertNotNull(UIApplication.titleFont);
        assertEquals(UIApplication.titleFont, coins.getTypeface());
    }

    @Test
    public void soundSwitchMutesEffectsAndIsKeptAcrossARestart() throws Exception {
        HomeActivity home = startHome();
        click(home, R.id.ivHomeActivityLeaderboard);
        // Shows that a click plays its sound while sound is on, then forgets that sound.
        assertTrue(TestSupport.sounds(home).wasResourcePlayed(R.raw.click));
        TestSupport.sounds(home).clearPlayed();

        // Turning sound off shows sound_off and silences the next click.
        click(home, R.id.ivHomeActivitySoundOnOff);
        assertEquals(R.drawable.sound_off, shadowOf(((android.widget.ImageView) home.findViewById(R.id.ivHomeActivitySoundOnOff)).getDrawable()).getCreatedFromResId());
        click(home, R.id.ivHomeActivityLeaderboard);
        assertFalse(TestSupport.sounds(home).wasResourcePlayed(R.raw.click));

        // After a restart the switch is still off and clicks stay silent.
        TestSupport.restart();
        home = startHome();
        assertEquals(R.drawable.sound_off, shadowOf(((android.widget.ImageView) home.findViewById(R.id.ivHomeActivitySoundOnOff)).getDrawable()).getCreatedFromResId());
        click(home, R.id.ivHomeActivityLeaderboard);
        assertFalse(TestSupport.sounds(home).wasResourcePlayed(R.raw.click));
    }

    @Test
    public void onlyTheFirstStartPutsPlayerWithZeroOnTheLeaderboard() throws Exception {
        HomeActivity home = startHome();
        // The first start adds Player with 0 points.
        assertEquals("[1. Player 0]", TestSupport.leaderboard().toString());
        // The identity is renamed directly, then the app restarts: the single entry now reads Ana
        // 0, so the second start added no new zero score.
        ScoreService.getInstance(home).getApi().setIdentity(home.getString(R.string.identityID), "Ana");
        TestSupport.restart();
        startHome();
        assertEquals("[1. Ana 0]", TestSupport.leaderboard().toString());
    }
}
