/*
 * Runs the home screen of the game. It loads saved settings and coins into the shared
 * UIApplication fields, wires the play, shop, leaderboard, sound and reward-collect buttons, and
 * shows native ads. Reward state arrives through the RewardListener callbacks updateTimer and
 * showRewardCollect, which are subscribed in onResume and unsubscribed in onStop. Ad callbacks
 * drive navigation: a shown interstitial delays startGame until onAdDismissed, and a shown exit ad
 * delays the coin save and finish in the same way. Each coin change made here is written to both
 * UIApplication.coins and the "coins" preference.
 */
package com.zallalin.aplication.template;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drmanager.reward.RewardListener;
import com.drmanager.reward.RewardManager;
import com.memory.sequence.R;
import com.scoreboard.listeners.ScoreboardListener;
import com.scoreboard.model.LeaderboardItem;
import com.zallalin.aplication.template.utils.ConfigStore;
import com.zallalin.aplication.template.utils.LoadingSplash;
import com.zallalin.aplication.template.utils.PrefsManager;
import com.zallalin.aplication.template.utils.ScoreService;
import com.zallalin.aplication.template.utils.SoundManager;
import com.zallalin.aplication.template.customComponents.NativeAdsPager;
import com.zallalin.aplication.template.customComponents.SquareImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class HomeActivity extends BaseActivity implements ScoreboardListener, RewardListener {

    /* Variables */
    ImageView playButton;
    ImageView leaderboardButton;
    ImageView rewardCounter;
    ImageView rewardCollect;
    ImageView logo;
    ImageView shopButton;
    TextView rewardTimer;
    TextView rewardAmount;
    TextView coinsText;
    SquareImageView soundButton;
    /**
     * onCreate replaces this with the "nativesHome" config value, and only the exact,
     * case-sensitive string "YES" enables native ads.
     */
    String nativesEnabled = "YES";
    /**
     * Stays true until the banner first lays out with a positive height, so onBannerReady rebuilds
     * the native pager at most once per activity instance.
     */
    boolean layoutPending = true;
    /**
     * Set when the play button's interstitial is actually shown, so onAdDismissed knows to start
     * the game once the ad closes instead of on the click.
     */
    boolean interstitialPending = false;
    /**
     * Built once in onCreate and attached whenever a reward is collectable; it is detached again
     * after each collect.
     */
    View.OnClickListener rewardCollectListener;
    /**
     * Latest native ads for the home placement, kept so onBannerReady can feed them into a freshly
     * set-up pager.
     */
    ArrayList<com.kovacnicaCmsLibrary.models.ads.NativeAd> adList;
    NativeAdsPager nativeAds;
    /**
     * Holds hex colour digits without the leading '#', which is prepended before each
     * Color.parseColor call; a malformed value makes parseColor throw IllegalArgumentException.
     */
    String adTextColor;
    /**
     * Non-null only when the splash was shown during this onCreate; the ad callbacks check for
     * null before finishing it.
     */
    LoadingSplash loadingAnimation;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aactivity_home);

        // check if we have to show splash
        if (UIApplication.showSplash) {
            // The splash appears only when the showSplash flag is set; clearing it means a later
            // recreation of this screen hides the splash instead of showing it again.
            loadingAnimation = new LoadingSplash(findViewById(R.id.loadingContainerR));
            UIApplication.showSplash = false;
        } else {
            findViewById(R.id.loadingContainerR).setVisibility(View.GONE);
        }

        // set startup parameters
        UIApplication.bannerShown = false;


        // initiate native ads
        adTextColor = ConfigStore.getInstance().getValue("nativeAdsTextColorOnHomeScreen");
        // The pager is looked up whether or not natives are enabled, so onResume and onStop
        // forward lifecycle events to it either way.
        nativeAds = findViewById(R.id.nativePager);
        // The pager is set up further down only when this equals "YES", and onNativeAdLoaded
        // checks it again before showing any ad.
        nativesEnabled = ConfigStore.getInstance().getValue("nativesHome");


        // load username
        UIApplication.defaultPlayerName = PrefsManager.getInstance(this).getString("username", "Player");

        // rewarding preferences
        RewardManager.getInstance().scheduleReward(this, -1, UIApplication.rewardTime*1000, R.drawable.ic_launcher, getString(R.string.notificationTitle), getString(R.string.notificationText), getString(R.string.notificationAction), 0);

        // load amount of coins
        UIApplication.coins = PrefsManager.getInstance(this).getInt("coins",1000);

        // user logged in state
        UIApplication.userLoggedIn = PrefsManager.getInstance(this).getBoolean("isUserLogedIn",false);

        // load font
        UIApplication.titleFont = Typeface.createFromAsset(getAssets(),"GROBOLD.ttf");

        // set sound on/off button
        soundButton = findViewById(R.id.ivHomeActivitySoundOnOff);

        // set sound on/off option
        UIApplication.soundEnabled = PrefsManager.getInstance(this).getBoolean("soundOnOff", true);

        // set sounds
        SoundManager.getInstance(this).init(7);
        // Applies the saved on/off choice before any sound plays; the 7 passed to init equals the
        // number of sounds loaded on the next line.
        SoundManager.getInstance(this).setSoundEnabled(UIApplication.soundEnabled);
        SoundManager.getInstance(this).loadSounds(R.raw.click, R.raw.pattern_bad, R.raw.pattern_good, R.raw.popup_in, R.raw.popup_out, R.raw.purchase, R.raw.round_win);

        // set sound icon
        soundButton.setImageResource(getResources().getIdentifier("sound_" + (UIApplication.soundEnabled?"on":"off") ,"drawable",getPackageName()));

        // listen for sound on/off change
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first because the SoundManager call, the icon lookup by the
                // name "sound_on" or "sound_off", and the saved preference below all read the new
                // value.
                UIApplication.soundEnabled = !UIApplication.soundEnabled;
                SoundManager.getInstance(HomeActivity.this).setSoundEnabled(UIApplication.soundEnabled);
                soundButton.setImageResource(getResources().getIdentifier("sound_" + (UIApplication.soundEnabled?"on":"off") ,"drawable",getPackageName()));

                // save preferences
                PrefsManager.getInstance(HomeActivity.this).putBoolean("soundOnOff",UIApplication.soundEnabled);
            }
        });



            // declare buttons
        playButton = findViewById(R.id.ivHomeActivityPlay);
        leaderboardButton = findViewById(R.id.ivHomeActivityLeaderboard);
        rewardCounter = findViewById(R.id.ivHomeActivityRewardCounter);
        rewardCollect = findViewById(R.id.ivHomeActivityRewardCollect);
        logo = findViewById(R.id.ivHomeActivityLogo);
        shopButton = findViewById(R.id.ivHomeActivityOpenShop);

        // initial logo visibility
        logo.setVisibility(View.VISIBLE);

        // make shop button listener
       shopButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               SoundManager.getInstance(HomeActivity.this).playSound(R.raw.click);
               // Opens the shop on top of this screen without finishing it, so returning runs
               // onResume, which refreshes the coin label with any coins the shop added.
               Intent i = new Intent(HomeActivity.this,ShopActivity.class);
               startActivity(i);
           }
       });

        // set title fonts
        rewardTimer = findViewById(R.id.tvHomeActivityHeaderTime);
        rewardAmount = findViewById(R.id.tvHomeActivityRewardToGet);
        coinsText = findViewById(R.id.tvHomeActivityHeaderCoins);
        // UIApplication.coins holds the coin count displayed here, loaded from the "coins"
        // preference with a default of 1000.
        coinsText.setText(UIApplication.coins+"");
        rewardTimer.setTypeface(UIApplication.titleFont);
        rewardAmount.setTypeface(UIApplication.titleFont);
        coinsText.setTypeface(UIApplication.titleFont);
        // Each config value is hex digits without '#'; for example FFFFFF becomes #FFFFFF, which
        // is white.
        rewardTimer.setTextColor(Color.parseColor("#"+ ConfigStore.getInstance().getValue("rewardTimerTextColor")));
        rewardAmount.setTextColor(Color.parseColor("#"+ConfigStore.getInstance().getValue("rewardAmountTextColor")));
        coinsText.setTextColor(Color.parseColor("#"+ ConfigStore.getInstance().getValue("amountOfCoinsTextColor")));

        // connect to leaderboad if player connecting first time
        if(!UIApplication.userLoggedIn) {
            // This runs only on the first launch. UIApplication.userLoggedIn mirrors the persisted
            // "isUserLogedIn" flag. The player is registered as "Player" with a score of "0" so
            // they appear on the leaderboard before playing.
            ScoreService.getInstance(this).getApi().setIdentity(getString(R.string.identityID), "Player");
            ScoreService.getInstance(this).getApi().submitScore(getString(R.string.disciplineID), "0", true, getString(R.string.identityID));
            UIApplication.userLoggedIn = true;
            // Persisting the flag keeps the next launch from registering the player and submitting
            // another zero score.
            PrefsManager.getInstance(this).putBoolean("isUserLogedIn", true);
        }

            // make reward listener
        rewardCollectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the reward countdown for rewardTime*1000 milliseconds (a rewardTime of
                // 60 gives 60000), then swaps the collect button back to the counter, timer and
                // amount views.
                RewardManager.getInstance().startReward(HomeActivity.this, UIApplication.rewardTime*1000);
                SoundManager.getInstance(HomeActivity.this).playSound(R.raw.click);
                // After this, the listener is attached again only by showRewardCollect or by the
                // availability checks in onCreate and onResume.
                rewardCollect.setOnClickListener(null);
                rewardCollect.setVisibility(View.GONE);
                rewardCounter.setVisibility(View.VISIBLE);
                rewardTimer.setVisibility(View.VISIBLE);
                rewardAmount.setVisibility(View.VISIBLE);

                // Reads the stored total rather than UIApplication.coins, adds 100 and writes both
                // back; with 1250 stored, the new value is 1350, which is saved and shown.
                UIApplication.coins = PrefsManager.getInstance(HomeActivity.this).getInt("coins", 1000)+100;
                PrefsManager.getInstance(HomeActivity.this).putInt("coins", UIApplication.coins);
                coinsText.setText(UIApplication.coins+"");
            }
        };
        // if reward is availble for collecting
        if(RewardManager.getInstance().isRewardAvailable(HomeActivity.this)){
            // Only the available case is handled here; onResume, which runs next, sets both cases
            // explicitly.
            rewardCollect.setVisibility(View.VISIBLE);
            rewardCollect.setOnClickListener(rewardCollectListener);
            rewardCounter.setVisibility(View.GONE);
            rewardTimer.setVisibility(View.GONE);
            rewardAmount.setVisibility(View.GONE);
        }

            // make play listener
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(HomeActivity.this).playSound(R.raw.click);
                // When showInterstitial returns false the game starts at once; when it returns
                // true, the start waits for onAdDismissed with the Interstitial placement.
                if (!com.kovacnicaCmsLibrary.AdsManager.showInterstitial(HomeActivity.this, getString(R.string.Interstitial))) {
                    startGame();
                } else {
                    interstitialPending = true;
                }

            }
        });

            // make leaderboar listener
        leaderboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(HomeActivity.this).playSound(R.raw.click);
                openLeaderboard();

            }
        });

        // If enabled show up native advertismenet
        if (nativesEnabled.equals("YES")) {
            // All three text colours use the same configured adTextColor; the ads themselves
            // arrive later through onNativeAdLoaded.
            nativeAds.setup(0, NativeAdsPager.LoaderType.PROGRESS_BAR, 0, false, Color.parseColor("#" + adTextColor), Color.parseColor("#" + adTextColor), Color.parseColor("#" + adTextColor));
        }



    }


    /**
     * Finishes the home screen after launching the game, so it does not stay underneath the game.
     */
    public void startGame() {
        Intent i = new Intent(this,GameActivity.class);
        startActivity(i);
        finish();
    }
    /**
     * Unlike startGame, this keeps the home screen open, so closing the leaderboard returns here.
     */
    public void openLeaderboard() {
        Intent i = new Intent(this,LeaderboardActivity.class);
        startActivity(i);
    }

    /**
     * Formats the reward timer value in UTC so that no local offset is added. From one hour up it
     * shows hours and minutes, so 5400000 ms gives "01:30"; below that it shows minutes and
     * seconds, so 754000 ms gives "12:34". HH wraps at 24, so 90000000 ms (25 hours) shows
     * "01:00".
     */
    public static String formatTime(long ms) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat df;
        if(ms >= 3600000){
            df = new SimpleDateFormat("HH:mm");
        } else {
            df = new SimpleDateFormat("mm:ss");
        }
        df.setTimeZone(tz);
        return df.format(new Date(ms));
    }

    @Override
    public void onResume() {
        // Coins may have changed in the shop, which updates UIApplication.coins, so the
        // label is refreshed on every return.
        coinsText.setText(UIApplication.coins+"");
        // Subscribes this screen to reward callbacks; onStop holds the matching unregister.
        RewardManager.getInstance().register(this);
        if(nativeAds!=null) {
            nativeAds.onActivityResume();
        }
        super.onResume();
        SoundManager.getInstance(this).onResume();
        // Both reward states are set explicitly because the countdown may have ended, or been
        // restarted from the shop, while this screen was hidden.
        if(RewardManager.getInstance().isRewardAvailable(HomeActivity.this)){
            rewardCollect.setVisibility(View.VISIBLE);
            rewardCollect.setOnClickListener(rewardCollectListener);
            rewardCounter.setVisibility(View.GONE);
            rewardTimer.setVisibility(View.GONE);
            rewardAmount.setVisibility(View.GONE);
        } else {
            rewardCollect.setOnClickListener(null);
            rewardCollect.setVisibility(View.GONE);
            rewardCounter.setVisibility(View.VISIBLE);
            rewardTimer.setVisibility(View.VISIBLE);
            rewardAmount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SoundManager.getInstance(this).schedulePause();
    }
    @Override
    protected void onStop() {
        // Undoes the register call made in onResume.
        RewardManager.getInstance().unregister(this);
        super.onStop();
        if(nativeAds!=null) {
            nativeAds.onActivityStop();
        }
    }

    @Override
    public void onAdFailed(String network) {
        super.onAdFailed(network);
        // loadingAnimation is set only when the splash was shown, so a failed or closed ad ends
        // the splash, and on later recreations nothing happens.
        if(loadingAnimation!=null) {
            loadingAnimation.finishLoading();
        }
    }

    @Override
    public void onAdClosed(String network) {
        super.onAdClosed(network);
        // Ends the splash in the same way as onAdFailed, for an ad that was closed.
        if(loadingAnimation!=null) {
            loadingAnimation.finishLoading();
        }
    }

    /**
     * These ScoreboardListener callbacks are empty because this screen only registers and submits
     * a score and shows no leaderboard data.
     */
    @Override
    public void onNetworkState(boolean online) {

    }

    @Override
    public void onScoresLoaded(boolean isFromServer, ArrayList<LeaderboardItem> scores) {

    }

    @Override
    public void onError(boolean isRequestFromServer, String message) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }


    @Override
    public void updateTimer(long timeDiffInMillis) {
        // Shows the millisecond value passed in, formatted by formatTime as HH:mm or mm:ss.
        rewardTimer.setText(formatTime(timeDiffInMillis));

    }

    @Override
    public void showRewardCollect() {
        // Performs the same view swap as the availability checks in onCreate and onResume: it
        // shows and arms the collect button and hides the countdown views.
        rewardCollect.setVisibility(View.VISIBLE);
        rewardCollect.setOnClickListener(rewardCollectListener);
        rewardCounter.setVisibility(View.GONE);
        rewardTimer.setVisibility(View.GONE);
        rewardAmount.setVisibility(View.GONE);
    }

    @Override
    public void onNativeAdLoaded(String placement) {
        // Accepts only the home Native placement, and only while the screen is running and natives
        // are enabled; the logo is hidden so the ad pager takes its place.
        if(placement.equalsIgnoreCase(getString(R.string.Native)) && nativesEnabled.equals("YES") && isActivityRunning(this)) {
            logo.setVisibility(View.GONE);
            adList = com.kovacnicaCmsLibrary.AdsManager.getNativeAds(HomeActivity.this,placement);
            // The pager receives a shallow copy, while adList keeps its own list for the rebuild
            // in onBannerReady.
            nativeAds.setNativeAds(HomeActivity.this,(ArrayList)adList.clone());
        }
    }

    @Override
    public void onAdShown(String placement) {
        super.onAdShown(placement);
        if(nativeAds!=null) {
            nativeAds.onFullscreenAdShown();
        }
    }

    @Override
    public void onAdDismissed(String placement) {
        // Tells the pager the fullscreen ad is gone, matching the onFullscreenAdShown call in
        // onAdShown.
        if(nativeAds!=null) {
            nativeAds.onFullscreenAdDismissed();
        }

        // The Exit placement is shown by onBackPressed; once it closes, coins are saved and the
        // screen finishes, just as onBackPressed does when no ad is shown.
        if(placement.equalsIgnoreCase(getString(R.string.Exit))) {
            PrefsManager.getInstance(this).putInt("coins", UIApplication.coins);
            finish();
        }

        // Only a play-button interstitial sets interstitialPending, so an Interstitial dismissed
        // on any other path does not start the game.
        if(placement.equalsIgnoreCase(getString(R.string.Interstitial)) && interstitialPending){
            startGame();
        }
    }

    @Override
    public void onBannerReady(String placement) {
        super.onBannerReady(placement);

        final RelativeLayout banner = findViewById(R.id.banner);
        // If the layout has no banner view, no listener is added and the pager is never rebuilt
        // here.
        if(banner!=null) {
            banner.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Waits for the first layout pass in which the banner has a positive height;
                    // top 1800 and bottom 1950 give 150, and layoutPending then blocks every later
                    // pass.
                    if (layoutPending && (bottom-top)>0) {
                        layoutPending = false;
                        // initiate native ads
                        if (adList != null) {
                            // With ads already cached, the pager is set up again, firstLoad is set
                            // to false, and adList is passed in directly; with no ads cached
                            // nothing is rebuilt, and layoutPending stays false.
                            nativeAds = findViewById(R.id.nativePager);
                            nativeAds.setup(0, NativeAdsPager.LoaderType.PROGRESS_BAR, 0, false, Color.parseColor("#" + adTextColor), Color.parseColor("#" + adTextColor), Color.parseColor("#" + adTextColor));
                            nativeAds.firstLoad = false;
                            nativeAds.setNativeAds(HomeActivity.this,adList);
                        }

                    }
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // If the Exit interstitial is shown, saving and finishing move to onAdDismissed; otherwise
        // coins are saved and the screen finishes now.
        if(!com.kovacnicaCmsLibrary.AdsManager.showInterstitial(HomeActivity.this,getString(R.string.Exit))) {
            PrefsManager.getInstance(this).putInt("coins", UIApplication.coins);
            finish();
        }
    }

}
