/*
 * Reads the final score from the "poeni" intent extra, which is 0 when absent, shows it in the
 * title font, and submits it to the leaderboard under the app's discipline and identity ids as
 * soon as the screen is created. Both buttons and the back key start another screen and finish
 * this one, so the finish screen never stays behind on the back stack.
 */
package com.zallalin.aplication.template;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.memory.sequence.R;
import com.zallalin.aplication.template.utils.ScoreService;
import com.zallalin.aplication.template.utils.SoundManager;

/**
 * Shown when a game ends: the score ("poeni"), sent to the leaderboard, then play again or home.
 */
public class FinishActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);

        int score = getIntent().getIntExtra("poeni", 0);
        TextView scoreText = findViewById(R.id.tvFinishActivityScore);
        scoreText.setTypeface(UIApplication.titleFont);
        scoreText.setText(score + "");

        // The score is sent as its decimal text, with the ids read from string resources.
        ScoreService.getInstance(this).getApi().submitScore(getString(R.string.disciplineID), score + "", true, getString(R.string.identityID));

        findViewById(R.id.ivFinishActivityPlayAgain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(GameActivity.class);
            }
        });
        findViewById(R.id.ivFinishActivityHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(HomeActivity.class);
            }
        });
    }

    /**
     * Shared by both buttons: it plays the click, starts the target screen, then finishes this one
     * so that back from the target can't return here.
     */
    void open(Class<?> screen) {
        SoundManager.getInstance(this).playSound(R.raw.click);
        startActivity(new Intent(this, screen));
        finish();
    }

    /**
     * Back always leads home, whatever screen lay under this one.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
