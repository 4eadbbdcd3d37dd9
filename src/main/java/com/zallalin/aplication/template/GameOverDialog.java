/*
 * Shows the score in a dialog over GameActivity and offers a paid continue. onStart clears
 * UIApplication.premium each time the dialog is shown, so premium is still true at dismissal only
 * if Continue was paid during this showing. Close dismisses with premium false. With too few
 * coins, Continue leaves the dialog up, saves the balance and opens the shop.
 */
package com.zallalin.aplication.template;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.memory.sequence.R;
import com.zallalin.aplication.template.utils.PrefsManager;
import com.zallalin.aplication.template.utils.SoundManager;

/**
 * Opens on the first miss after round one: the game is over unless the player pays 100 coins to
 * continue. Continuing sets UIApplication.premium, which GameActivity.onDismiss reads; any other
 * way out ends the game there.
 */
public class GameOverDialog extends Dialog {

    private static final int CONTINUE_PRICE = 100;
    private final GameActivity game;

    public GameOverDialog(GameActivity game) {
        super(game);
        this.game = game;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_game_over);

        TextView scoreText = findViewById(R.id.tvGameOverDialogScore);
        scoreText.setTypeface(UIApplication.titleFont);
        // The gameover string takes the score as its format argument; for 60 points the tests read
        // "GAME OVER\n60".
        scoreText.setText(getContext().getString(R.string.gameover, game.score));

        findViewById(R.id.ivGameOverDialogContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly 100 coins is enough, so the balance may drop to zero.
                if (UIApplication.coins >= CONTINUE_PRICE) {
                    SoundManager.getInstance(game).playSound(R.raw.purchase);
                    game.addCoins(-CONTINUE_PRICE);
                    UIApplication.premium = true;
                    dismiss();
                } else {
                    // The balance is saved before the shop opens, and the dialog stays up so the
                    // player can come back and tap Continue again.
                    PrefsManager.getInstance(game).putInt("coins", UIApplication.coins);
                    game.startActivity(new Intent(game, ShopActivity.class));
                }
            }
        });

        findViewById(R.id.ivGameOverDialogClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(game).playSound(R.raw.popup_out);
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reset on every showing, so a continue bought in an earlier game or an earlier showing
        // never counts for this one.
        UIApplication.premium = false;
        SoundManager.getInstance(game).playSound(R.raw.popup_in);
    }
}
