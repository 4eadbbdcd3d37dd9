/*
 * Runs the shop screen, where the player collects the timed coin reward or watches a rewarded
 * video for coins. Both paths add 100 to the stored "coins" preference and copy the result into
 * UIApplication.coins, which HomeActivity shows when it resumes. Reward callbacks to updateTimer
 * and showRewardCollect are subscribed in onResume and unsubscribed in onStop.
 */
package com.zallalin.aplication.template;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drmanager.reward.RewardListener;
import com.drmanager.reward.RewardManager;
import com.memory.sequence.R;
import com.zallalin.aplication.template.utils.ConfigStore;
import com.zallalin.aplication.template.utils.PrefsManager;
import com.zallalin.aplication.template.utils.SoundManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ShopActivity extends BaseActivity implements RewardListener {

    /* Variables */
    ImageView rewardCounter;
    ImageView rewardCollect;
    ImageView watchVideoButton;
    ImageView closeButton;
    TextView rewardTimer;
    TextView rewardAmount;
    TextView watchVideoCoins;
    /**
     * Shared by the availability check in onCreate and by showRewardCollect, and removed again
     * after each collect.
     */
    View.OnClickListener rewardCollectListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aactivity_shop);

       // init
        rewardCounter = findViewById(R.id.ivShopActivityRewardCounter);
        rewardCollect = findViewById(R.id.ivShopActivityRewardCollect);
        watchVideoButton = findViewById(R.id.ivShopActivityWatchVideo);
        closeButton = findViewById(R.id.ivShopActivityClose);
        rewardTimer = findViewById(R.id.tvShopActivityRewardTime);
        rewardAmount = findViewById(R.id.tvShopActivityRewardToGet);
        watchVideoCoins = findViewById(R.id.tvShopActivityWatchVideoCoins);
        rewardTimer.setTypeface(UIApplication.titleFont);
        rewardAmount.setTypeface(UIApplication.titleFont);
        watchVideoCoins.setTypeface(UIApplication.titleFont);
        // Config colours are hex digits without '#'; a malformed value makes parseColor throw
        // IllegalArgumentException.
        rewardTimer.setTextColor(Color.parseColor("#"+ ConfigStore.getInstance().getValue("rewardTimerTextColor")));
        rewardAmount.setTextColor(Color.parseColor("#"+ConfigStore.getInstance().getValue("rewardAmountTextColor")));
        watchVideoCoins.setTextColor(Color.parseColor("#"+ ConfigStore.getInstance().getValue("rewardForVideoWatchedTextColor")));

        // schedule reward
        RewardManager.getInstance().scheduleReward(this, -1, UIApplication.rewardTime * 1000, R.drawable.ic_launcher, getString(R.string.notificationTitle), getString(R.string.notificationText), getString(R.string.notificationAction), 0);

        // make reward listener
        rewardCollectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(ShopActivity.this).playSound(R.raw.click);
                // Restarts the countdown with the same rewardTime*1000 duration used when
                // scheduling above, then swaps back to the counter views.
                RewardManager.getInstance().startReward(ShopActivity.this, UIApplication.rewardTime*1000);
                rewardCollect.setOnClickListener(null);
                rewardCollect.setVisibility(View.GONE);
                rewardCounter.setVisibility(View.VISIBLE);
                rewardTimer.setVisibility(View.VISIBLE);
                rewardAmount.setVisibility(View.VISIBLE);

                // Adds 100 to the stored total, for example 1000 + 100 = 1100. No coin label
                // exists here; HomeActivity displays UIApplication.coins in its onResume.
                UIApplication.coins = PrefsManager.getInstance(ShopActivity.this).getInt("coins", 1000)+100;
                PrefsManager.getInstance(ShopActivity.this).putInt("coins", UIApplication.coins);
            }
        };
        // if reward is availble for collecting
        if (RewardManager.getInstance().isRewardAvailable(ShopActivity.this)) {
            rewardCollect.setVisibility(View.VISIBLE);
            rewardCollect.setOnClickListener(rewardCollectListener);
            rewardCounter.setVisibility(View.GONE);
            rewardTimer.setVisibility(View.GONE);
            rewardAmount.setVisibility(View.GONE);
        }

        // set button listener
        watchVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(ShopActivity.this).playSound(R.raw.click);
                // A false return from showRewardedVideo shows a short error toast; coins are
                // granted only later, in onVideoRewarded.
                if(!com.kovacnicaCmsLibrary.AdsManager.showRewardedVideo(ShopActivity.this,getString(R.string.FreeCoins))){
                    Toast.makeText(ShopActivity.this,getString(R.string.watchvideoerror),Toast.LENGTH_SHORT).show();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(ShopActivity.this).playSound(R.raw.click);
                finish();
            }
        });


    }

    /**
     * Grants the video reward by reading the stored total, adding 100 and saving it, so 900
     * becomes 1000. It then closes the shop, so the home screen's onResume shows the new count.
     */
    @Override
    public void onVideoRewarded(String placement) {
        super.onVideoRewarded(placement);
        UIApplication.coins = PrefsManager.getInstance(ShopActivity.this).getInt("coins", 1000)+100;
        PrefsManager.getInstance(ShopActivity.this).putInt("coins", UIApplication.coins);
        Toast.makeText(ShopActivity.this,getString(R.string.watchvideosuccess),Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onResume() {
        // Subscribes to reward callbacks on each resume; onStop undoes this.
        RewardManager.getInstance().register(this);
        super.onResume();
        SoundManager.getInstance(this).onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        SoundManager.getInstance(this).schedulePause();
    }
    @Override
    protected void onStop() {
        RewardManager.getInstance().unregister(this);
        super.onStop();

    }

    /**
     * Formats exactly as HomeActivity.formatTime does, in UTC. It uses HH:mm from 3600000 ms up,
     * so 7200000 gives "02:00", and mm:ss below that, so 59000 gives "00:59".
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
    public void updateTimer(long timeDiffInMillis) {
        rewardTimer.setText(formatTime(timeDiffInMillis));
    }

    @Override
    public void showRewardCollect() {
        // Switches to the collect state with the same view swap as the availability check in
        // onCreate.
        rewardCollect.setVisibility(View.VISIBLE);
        rewardCollect.setOnClickListener(rewardCollectListener);
        rewardCounter.setVisibility(View.GONE);
        rewardTimer.setVisibility(View.GONE);
        rewardAmount.setVisibility(View.GONE);
    }
}
