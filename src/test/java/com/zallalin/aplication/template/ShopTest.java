/*
 * Robolectric tests of the coins and the screens that earn or spend them: the timed reward on the
 * home and shop screens with its reminder, the rewarded video, the interstitials around play and
 * back, time formatting and the native ad pager. Each test starts from TestSupport.restart, whose
 * balance of 1000 is the base for the expected sums, with HomeActivity already built. This build's
 * AdsManager answers on a later main-loop turn or, after setNoFill(true), refuses at once. So each
 * test either idles the looper to let an ad finish or turns fill off to take the no-ad path.
 */
package com.zallalin.aplication.template;

import static com.zallalin.aplication.template.TestSupport.click;
import static com.zallalin.aplication.template.TestSupport.idle;
import static com.zallalin.aplication.template.TestSupport.shown;
import static com.zallalin.aplication.template.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.AdsManager;
import com.kovacnicaCmsLibrary.models.ads.NativeAd;
import com.memory.sequence.R;
import com.zallalin.aplication.template.customComponents.NativeAdsPager;
import com.zallalin.aplication.template.utils.ConfigStore;
import com.zallalin.aplication.template.utils.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Kept so a test can pause and resume the home screen after another activity closes.
     */
    ActivityController<HomeActivity> controller;
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.restart();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    /**
     * The -1 default tells "never saved" apart from any real balance, including 0.
     */
    private int coins() {
        return PrefsManager.getInstance(home).getInt("coins", -1);
    }

    /**
     * Builds the shop from the intent the click started, since Robolectric records that intent
     * instead of launching it.
     */
    private ShopActivity openShop() {
        click(home, R.id.ivHomeActivityOpenShop);
        return Robolectric.buildActivity(ShopActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void dueRewardIsCollectedForOneHundredCoinsThenCountsDownToTheNextWithAReminder() {
        // With nothing stored, the reward starts out due: the collect button shows and the
        // countdown does not.
        assertTrue(shown(home, R.id.ivHomeActivityRewardCollect));
        assertFalse(shown(home, R.id.tvHomeActivityHeaderTime));
        click(home, R.id.ivHomeActivityRewardCollect);
        assertEquals(1100, coins());
        assertEquals("1100", text(home.getWindow().getDecorView(), R.id.tvHomeActivityHeaderCoins));
        assertFalse(shown(home, R.id.ivHomeActivityRewardCollect));
        // A fresh one-hour countdown reads "01:00" in hours and minutes; one second later 3599
        // seconds remain, under an hour, so it reads minutes and seconds, "59:59".
        assertEquals("01:00", text(home.getWindow().getDecorView(), R.id.tvHomeActivityHeaderTime));
        idle(1);
        assertEquals("59:59", text(home.getWindow().getDecorView(), R.id.tvHomeActivityHeaderTime));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        // Peeked while the countdown runs, since the reminder alarm is set for the countdown's
        // end.
        ShadowAlarmManager.ScheduledAlarm reminder = alarms.peekNextScheduledAlarm();
        // 3600 more seconds carry the clock past the end, so the reward is due again and the timer
        // hides.
        idle(3600);
        assertTrue(shown(home, R.id.ivHomeActivityRewardCollect));
        assertFalse(shown(home, R.id.tvHomeActivityHeaderTime));

        // Firing delivers the broadcast and the idle lets it post the notification, whose tap is
        // expected to open HomeActivity.
        alarms.fireAlarm(reminder);
        ShadowLooper.idleMainLooper();
        Notification notification = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(home.getString(R.string.notificationTitle), shadowOf(notification).getContentTitle());
        assertEquals(home.getString(R.string.notificationText), shadowOf(notification).getContentText());
        assertEquals(home.getString(R.string.notificationAction), notification.actions[0].title);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void shopCollectsTheRewardFromTheStoredBalanceAndHomeShowsIt() {
        // Stored straight into preferences, so the shop is expected to go from 500 to 600, not
        // from the in-memory 1000.
        PrefsManager.getInstance(home).putInt("coins", 500);
        ShopActivity shop = openShop();
        assertTrue(shown(shop, R.id.ivShopActivityRewardCollect));
        click(shop, R.id.ivShopActivityRewardCollect);
        assertEquals(600, coins());
        assertEquals("01:00", text(shop.getWindow().getDecorView(), R.id.tvShopActivityRewardTime));
        click(shop, R.id.ivShopActivityClose);
        assertTrue(shop.isFinishing());
        // Pausing and resuming is what makes the home screen pick up the balance and reward state
        // the shop changed.
        controller.pause().resume();
        assertEquals("600", text(home.getWindow().getDecorView(), R.id.tvHomeActivityHeaderCoins));
        assertFalse(shown(home, R.id.ivHomeActivityRewardCollect));
    }

    @Test
    public void timeLeftShowsAsMinutesAndSecondsBelowAnHourAndHoursAndMinutesFromIt() {
        // 3599000 ms is 59 min 59 s, below an hour, so minutes and seconds; 5400000 ms is 1 h 30
        // min, so hours and minutes; 86340000 ms is 23 h 59 min.
        assertEquals("59:59", HomeActivity.formatTime(3599000));
        assertEquals("01:30", HomeActivity.formatTime(5400000));
        assertEquals("00:05", ShopActivity.formatTime(5000));
        assertEquals("23:59", ShopActivity.formatTime(86340000));
    }

    @Test
    public void watchedVideoGivesOneHundredCoinsAndClosesTheShop() {
        ShopActivity shop = openShop();
        // click idles the looper, which runs the ad's shown, rewarded and dismissed callbacks in
        // one go, giving 1000 plus 100.
        click(shop, R.id.ivShopActivityWatchVideo);
        assertEquals(1100, coins());
        assertEquals(shop.getString(R.string.watchvideosuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(shop.isFinishing());
    }

    @Test
    public void withNoVideoTheShopShowsAnErrorAndGivesNothing() {
        // The refused video writes no coins, so the balance reads the -1 default.
        AdsManager.setNoFill(true);
        ShopActivity shop = openShop();
        click(shop, R.id.ivShopActivityWatchVideo);
        assertEquals(-1, coins());
        assertEquals(shop.getString(R.string.watchvideoerror), ShadowToast.getTextOfLatestToast());
        assertFalse(shop.isFinishing());
    }

    @Test
    public void playStartsTheGameOnceTheInterstitialIsDismissedOrAtOnceWithoutOne() {
        // performClick without idling leaves the interstitial's callbacks queued, so nothing has
        // started; only once the ad is dismissed does the game start and home finish.
        home.findViewById(R.id.ivHomeActivityPlay).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        assertEquals(GameActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        AdsManager.setNoFill(true);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ivHomeActivityPlay).performClick();
        assertEquals(GameActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backSavesTheCoinsAndLeavesAfterTheExitInterstitialOrAtOnceWithoutOne() {
        // Set in memory only; pressing back is expected to save it to preferences, but home waits
        // for the exit interstitial's dismissal before finishing.
        UIApplication.coins = 1234;
        home.onBackPressed();
        assertFalse(home.isFinishing());
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
        assertEquals(1234, coins());

        AdsManager.setNoFill(true);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        UIApplication.coins = 1500;
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertEquals(1500, coins());
    }

    @Test
    public void nativeAdsPagerShowsItsLoaderThenTurnsPagesWhileNoFullscreenAdCoversIt() {
        NativeAdsPager pager = home.findViewById(R.id.nativePager);
        // Child 0 is the text that shows the ad and child 1 the loader.
        TextView ad = (TextView) pager.getChildAt(0);
        assertEquals(View.VISIBLE, pager.getChildAt(1).getVisibility());
        // The ads are handed in by the test because this build's AdsManager returns no native ads.
        pager.setNativeAds(home, new ArrayList<>(Arrays.asList(new NativeAd("A", "a", "Go"), new NativeAd("B", "b", "Go"), new NativeAd("C", "c", "Go"))));
        assertEquals(View.GONE, pager.getChildAt(1).getVisibility());
        assertEquals("A\na\nGo", ad.getText().toString());
        assertEquals(Color.parseColor("#" + ConfigStore.getInstance().getValue("nativeAdsTextColorOnHomeScreen")),
                ((Spanned) ad.getText()).getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
        // Five seconds are enough for one page turn, from A to B.
        idle(5);
        assertEquals("B", ad.getText().subSequence(0, 1).toString());
        // While a fullscreen ad is reported shown, ten seconds pass with no turn; once it is
        // dismissed, ten seconds bring C.
        pager.onFullscreenAdShown();
        idle(10);
        assertEquals("B", ad.getText().subSequence(0, 1).toString());
        pager.onFullscreenAdDismissed();
        idle(10);
        assertEquals("C", ad.getText().subSequence(0, 1).toString());
    }
}
