package com.drmanager.reward;

/** Stand-in for the timed-reward library's listener (a working replacement). */
public interface RewardListener {
    void updateTimer(long timeDiffInMillis);
    void showRewardCollect();
}
