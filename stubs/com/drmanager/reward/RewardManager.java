package com.drmanager.reward;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Stand-in for the timed-reward library (a working replacement). The countdown's end is kept in
 * the app's preferences; with none stored the reward is due. Registered listeners hear the state at
 * once and then every second. The reminder notification is set for the end of the running
 * countdown.
 */
public class RewardManager {
    private static final String END = "rewardEnd";
    private static RewardManager instance;
    private final ArrayList<RewardListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private Intent reminder;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            report();
        }
    };

    public static RewardManager getInstance() {
        if (instance == null) {
            instance = new RewardManager();
        }
        return instance;
    }

    private SharedPreferences store() {
        return context.getSharedPreferences("reward", Context.MODE_PRIVATE);
    }

    private long timeLeft() {
        return store().getLong(END, 0) - System.currentTimeMillis();
    }

    /** Keeps the reminder's icon, title, text and action, and sets it for the running countdown. */
    public void scheduleReward(Context context, int id, long duration, int icon, String title, String text, String action, int requestCode) {
        this.context = context.getApplicationContext();
        reminder = new Intent(context, RewardReceiver.class)
                .putExtra("icon", icon).putExtra("title", title).putExtra("text", text).putExtra("action", action);
        setReminder();
    }

    public boolean isRewardAvailable(Context context) {
        this.context = context.getApplicationContext();
        return timeLeft() <= 0;
    }

    public void startReward(Context context, long duration) {
        this.context = context.getApplicationContext();
        store().edit().putLong(END, System.currentTimeMillis() + duration).apply();
        setReminder();
        report();
    }

    public void register(RewardListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        report();
    }

    public void unregister(RewardListener listener) {
        listeners.remove(listener);
    }

    private void setReminder() {
        if (reminder != null && timeLeft() > 0) {
            PendingIntent alarm = PendingIntent.getBroadcast(context, 0, reminder, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, store().getLong(END, 0), alarm);
        }
    }

    private void report() {
        handler.removeCallbacks(tick);
        if (context == null) {
            return;
        }
        long left = timeLeft();
        for (RewardListener listener : new ArrayList<>(listeners)) {
            if (left > 0) {
                listener.updateTimer(left);
            } else {
                listener.showRewardCollect();
            }
        }
        if (left > 0 && !listeners.isEmpty()) {
            handler.postDelayed(tick, 1000);
        }
    }
}
