/*
 * Runs one memory-game session: hidden tiles show a random symbol pattern for two seconds and then
 * shrink away, and the player re-enters it by tapping the shown symbol palette in order. The three
 * fill/create methods rebuild both tile grids each round and append the pattern to symbolItems,
 * while patternIndex, inputEnabled and the shared UIApplication.coins tie the click handlers,
 * timers and round logic together. nextRound grows the pattern and palette and resets the hint
 * prices. Coins are written to PrefsManager before any screen change, and endGame also stores the
 * final score and opens FinishActivity.
 */
package com.zallalin.aplication.template;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.memory.sequence.R;
import com.zallalin.aplication.template.utils.ConfigStore;
import com.zallalin.aplication.template.utils.PrefsManager;
import com.zallalin.aplication.template.utils.SoundManager;
import com.zallalin.aplication.template.c.SymbolItem;
import com.zallalin.aplication.template.customComponents.SquareImageView;
import com.zallalin.aplication.template.customComponents.TileContainer;

import java.util.ArrayList;
import java.util.Random;

/**
 * Memory game screen. A pattern of tiles is shown, then covered, and must be re-entered by tapping
 * symbol tiles in order. UIApplication.coins holds the coin balance throughout this class:
 * it is shown in coinsText and persisted under "coins".
 */
public class GameActivity extends BaseActivity implements DialogInterface.OnDismissListener {
    LinearLayout hiddenRowsContainer, shownRowsContainer;
    LinearLayout hiddenRow1, hiddenRow2, hiddenRow3, shownRow1, shownRow2, shownRow3;
    /**
     * Round-size counters start at four hidden and two shown symbols and are capped at 18 by
     * nextRound; patternIndex is the position in symbolItems of the next symbol the player must
     * match.
     */
    int tileSize, hiddenSymbolCount = 4, shownSymbolCount = 2, patternIndex = 0, score = 0;
    /**
     * Grows by one item per hidden tile created and is not cleared between rounds, so patternIndex
     * keeps counting on from earlier rounds' entries.
     */
    ArrayList<SymbolItem> symbolItems;
    SymbolItem lastSymbolItem;
    ImageView previewHintButton, addSymbolButton, openShopButton, backButton;
    TextView scoreText, coinsText, previewCostText, addSymbolCostText;

    /**
     * inputEnabled gates every tap handler while patterns are animating; firstRound lets a wrong
     * tap in the first round pass without penalty, and gameOverShown means the dialog has already
     * given its one second chance.
     */
    boolean inputEnabled = false, gameOverShown = false, firstRound = true;
    /**
     * Hint prices double after each purchase within a round and are reset to these values by
     * nextRound.
     */
    int previewCost = 100, addSymbolCost = 50;

    public void endGame() {
        // Persists the balance and score before leaving, because the activity is finished right
        // after starting FinishActivity, which receives the score as the "poeni" extra.
        PrefsManager.getInstance(this)
                .putInt("coins", UIApplication.coins);
        PrefsManager.getInstance(this)
                .putInt("brojosvojenihpoena", score);

        Intent intent = new Intent(GameActivity.this, FinishActivity.class);
        intent.putExtra("poeni", score);

        startActivity(intent);

        finish();
    }

    public void addScore(int amount) {
        score += amount;
        scoreText.setText(score + "");
    }

    public void addCoins(int amount) {
        UIApplication.coins += amount;
        coinsText.setText(UIApplication.coins + "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aactivity_game);

        // Six tiles fit across a row after 60 px of margins; on a 1080 px wide screen this gives
        // (1080 - 60) / 6 = 170 px per tile.
        tileSize = (int) ((UIApplication.screenWidth - 60.0F) / 6.0F);

        symbolItems = new ArrayList<>();

        // Clears the shared banner flag so it starts false for this screen.
        UIApplication.bannerShown = false;

        // Initialization
        hiddenRowsContainer = findViewById(R.id.llHidenTiles);
        shownRowsContainer = findViewById(R.id.llShownTiles);

        previewHintButton = findViewById(R.id.ivGameActivityPreviewHint);
        addSymbolButton = findViewById(R.id.ivGameActivityAddSymbol);
        openShopButton = findViewById(R.id.ivGameActivityOpenShop);
        backButton = findViewById(R.id.ivGameActivityBack);

        scoreText = findViewById(R.id.tvGameActivityHeaderPoints);
        coinsText = findViewById(R.id.tvGameActivityHeaderCoins);
        previewCostText = findViewById(R.id.tvGameActivityPreviewHintCoins);
        addSymbolCostText = findViewById(R.id.tvGameActivityAddSymbolCoins);

        coinsText.setText(UIApplication.coins + "");

        scoreText.setTypeface(UIApplication.titleFont);
        coinsText.setTypeface(UIApplication.titleFont);
        previewCostText.setTypeface(UIApplication.titleFont);
        addSymbolCostText.setTypeface(UIApplication.titleFont);

        // Colors come from the config store as hex strings without the leading '#', so it is added
        // here before parsing.
        scoreText.setTextColor(Color.parseColor("#" + ConfigStore.getInstance().getValue("currentScoreTextColor")));
        coinsText.setTextColor(Color.parseColor("#" + ConfigStore.getInstance().getValue("amountOfCoinsTextColorGame")));
        previewCostText.setTextColor(Color.parseColor("#" + ConfigStore.getInstance().getValue("previewPriceTextColor")));
        addSymbolCostText.setTextColor(Color.parseColor("#" + ConfigStore.getInstance().getValue("addSymbolTextColor")));

        // The row layouts are created once and reused: each fill call empties and refills them
        // rather than creating new ones.
        hiddenRow1 = new LinearLayout(this);
        hiddenRow2 = new LinearLayout(this);
        hiddenRow3 = new LinearLayout(this);

        shownRow1 = new LinearLayout(this);
        shownRow2 = new LinearLayout(this);
        shownRow3 = new LinearLayout(this);

        // Filling the hidden rows also builds the first pattern and schedules it to be hidden
        // after 2 s, which is what first enables input.
        fillHiddenRows();
        fillShownRows();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(GameActivity.this).playSound(R.raw.click);

                Intent homeScreenIntent = new Intent(GameActivity.this, HomeActivity.class);
                startActivity(homeScreenIntent);
                finish();
            }
        });

        previewHintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!inputEnabled) {
                    return;
                }

                // The purchase goes through only if the balance stays non-negative; e.g. 120 coins
                // at cost 100 leaves 20, and the next preview would then cost 200 and send the
                // player to the shop instead.
                int coinsAfter = UIApplication.coins - previewCost;

                if (coinsAfter >= 0) {
                    SoundManager.getInstance(GameActivity.this).playSound(R.raw.click);

                    UIApplication.coins = coinsAfter;
                    coinsText.setText(UIApplication.coins + "");

                    previewCost *= 2;
                    previewCostText.setText(previewCost + "");

                    // Input stays off while the rest of the pattern is re-shown, and only from
                    // patternIndex, so tiles already matched stay visible.
                    inputEnabled = false;
                    showPatternFrom(patternIndex);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hidePatternFrom(patternIndex);
                            inputEnabled = true;
                        }
                    }, 2000);
                } else {
                    // Saves the balance before opening the shop so that screen starts from the
                    // current amount.
                    PrefsManager.getInstance(GameActivity.this)
                            .putInt("coins", UIApplication.coins);

                    Intent intent = new Intent(GameActivity.this, ShopActivity.class);
                    startActivity(intent);
                }
            }
        });

        addSymbolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!inputEnabled) {
                    return;
                }

                int coinsAfter = UIApplication.coins - addSymbolCost;

                if (coinsAfter >= 0) {
                    SoundManager.getInstance(GameActivity.this).playSound(R.raw.click);

                    UIApplication.coins = coinsAfter;
                    coinsText.setText(UIApplication.coins + "");

                    addSymbolCost *= 2;
                    addSymbolCostText.setText(addSymbolCost + "");

                    // Buying a symbol reveals the next pattern tile and advances patternIndex like
                    // a correct tap, but without adding score or coins.
                    showTile(symbolItems.get(patternIndex).getImageView());
                    patternIndex++;

                    // If the bought symbol was the last one, the round ends after a 1 s delay
                    // without the completion bonus that a tap earns.
                    if (symbolItems.size() == patternIndex) {
                        inputEnabled = false;

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                firstRound = false;
                                nextRound();
                            }
                        }, 1000);
                    }
                } else {
                    PrefsManager.getInstance(GameActivity.this)
                            .putInt("coins", UIApplication.coins);

                    Intent intent = new Intent(GameActivity.this, ShopActivity.class);
                    startActivity(intent);
                }
            }
        });

        openShopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(GameActivity.this).playSound(R.raw.click);

                Intent intent = new Intent(GameActivity.this, ShopActivity.class);
                startActivity(intent);
            }
        });
    }

    public void nextRound() {
        // Input is turned off here and turned back on by the 2 s timer that fillHiddenRows
        // schedules.
        inputEnabled = false;

        // Once the pattern length reaches 18, only the palette keeps growing until it also reaches
        // 18.
        if (hiddenSymbolCount == 18 && hiddenSymbolCount > shownSymbolCount) {
            shownSymbolCount++;
        }

        // Below the cap, the palette grows by one each round until it equals the pattern length,
        // and then the pattern grows by two; from 4 hidden and 2 shown this runs 3, 4 shown, then
        // 6 hidden, then 5, 6 shown, then 8 hidden, and so on.
        if (hiddenSymbolCount != 18 && shownSymbolCount != 18) {
            if (hiddenSymbolCount > shownSymbolCount) {
                shownSymbolCount++;
            } else if (hiddenSymbolCount == shownSymbolCount) {
                hiddenSymbolCount += 2;
            }
        }

        previewCost = 100;
        addSymbolCost = 50;

        previewCostText.setText(previewCost + "");
        addSymbolCostText.setText(addSymbolCost + "");

        fillHiddenRows();
        fillShownRows();
    }

    public void showTile(SquareImageView imageView) {
        // Scales the symbol from nothing to full size over 200 ms; hideTile runs the same
        // animation in reverse, and neither changes visibility.
        ObjectAnimator obxAnimator = ObjectAnimator.ofFloat(imageView, View.SCALE_X, 0f, 1f);
        ObjectAnimator obyAnimator = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 0f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(obxAnimator, obyAnimator);
        set.setDuration(200);
        set.start();
    }

    public void hideTile(SquareImageView imageView) {
        ObjectAnimator obxAnimator = ObjectAnimator.ofFloat(imageView, View.SCALE_X, 1f, 0f);
        ObjectAnimator obyAnimator = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 1f, 0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(obxAnimator, obyAnimator);
        set.setDuration(200);
        set.start();
    }

    public void fillHiddenRows() {
        int rowOneEnd, rowTwoEnd, rowThreeEnd;

        // Both the container and each reused row must be emptied, because a row view still
        // attached to its old parent cannot be added again.
        hiddenRowsContainer.removeAllViews();

        hiddenRow1.removeAllViews();
        hiddenRow2.removeAllViews();
        hiddenRow3.removeAllViews();

        // Each row holds up to six tiles; the end values are exclusive loop limits, so 4 symbols
        // give one row of 4, 8 give rows of 6 and 2, and 18 give three rows of 6.
        rowOneEnd = hiddenSymbolCount < 7 ? hiddenSymbolCount + 1 : 7;

        rowTwoEnd = hiddenSymbolCount > 6 && hiddenSymbolCount < 13 ? hiddenSymbolCount + 1 : 13;
        rowThreeEnd = hiddenSymbolCount > 12 && hiddenSymbolCount < 19 ? hiddenSymbolCount + 1 : 19;

        // Row one is needed for any count from 0 to 18, row two from 7 and row three from 13;
        // counts above 18 add no rows.
        if (hiddenSymbolCount < 7 || (hiddenSymbolCount > 6 && hiddenSymbolCount < 13) || (hiddenSymbolCount > 12 && hiddenSymbolCount < 19)) {
            hiddenRowsContainer.addView(configureRow(hiddenRow1));

            for (int i = 1; i < rowOneEnd; i++) {
                hiddenRow1.addView(createHiddenTile());
            }
        }

        if ((hiddenSymbolCount > 6 && hiddenSymbolCount < 13) || (hiddenSymbolCount > 12 && hiddenSymbolCount < 19)) {
            hiddenRowsContainer.addView(configureRow(hiddenRow2));

            for (int i = 7; i < rowTwoEnd; i++) {
                hiddenRow2.addView(createHiddenTile());
            }
        }

        if (hiddenSymbolCount > 12 && hiddenSymbolCount < 19) {
            hiddenRowsContainer.addView(configureRow(hiddenRow3));

            for (int i = 13; i < rowThreeEnd; i++) {
                hiddenRow3.addView(createHiddenTile());
            }
        }

        // Every rebuild shows the new pattern for 2 s, then enables input and shrinks every item
        // in symbolItems from index 0, which includes those left over from earlier rounds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEnabled = true;

                hidePatternFrom(0);
            }
        }, 2000);
    }

    public void hidePatternFrom(int index) {
        // Starts at index so that tiles the player already matched stay visible when only the
        // remainder is hidden again.
        for (int i = index, l = symbolItems.size(); i < l; i++) {
            hideTile(symbolItems.get(i).getImageView());
        }
    }

    /**
     * Scales each symbol image from index onward back up to 1, putting the remaining pattern on
     * view. Callers undo this with hidePatternFrom after 2 s.
     */
    public void showPatternFrom(int index) {
        for (int i = index, l = symbolItems.size(); i < l; i++) {
            showTile(symbolItems.get(i).getImageView());
        }
    }

    public TileContainer createHiddenTile() {
        // nextInt(shownSymbolCount) + 1 gives 1 to shownSymbolCount, the same range as the palette
        // tags, so every hidden symbol can be matched by one shown tile.
        Random r = new Random();
        int randomSymbol = r.nextInt(shownSymbolCount) + 1;

        SquareImageView squareImageView = new SquareImageView(this);
        SquareImageView emptySquareImageView = new SquareImageView(this);
        TileContainer tileContainer = new TileContainer(this);

        LinearLayout.LayoutParams layoutParamsContainer = new LinearLayout.LayoutParams(tileSize, tileSize, 1f);
        LinearLayout.LayoutParams layoutParamsImage = new LinearLayout.LayoutParams(tileSize, tileSize);

        // The empty placeholder and the symbol image share size and padding, so when the symbol
        // shrinks away the placeholder keeps the same spot in the grid.
        squareImageView.setPadding(7, 7, 7, 7);
        emptySquareImageView.setPadding(7, 7, 7, 7);

        tileContainer.setLayoutParams(layoutParamsContainer);
        squareImageView.setLayoutParams(layoutParamsImage);
        emptySquareImageView.setLayoutParams(layoutParamsImage);

        emptySquareImageView.setImageResource(getResources().getIdentifier("symbol_empty", "drawable", this.getPackageName()));

        // The tag and the drawable name both come from the same random number, and the SymbolItem
        // records it for the match check in tileClickListener.
        squareImageView.setTag(randomSymbol);
        squareImageView.setImageResource(getResources().getIdentifier("symbol" + randomSymbol, "drawable", this.getPackageName()));

        // Placeholder first and symbol second, so the symbol is the child laid out after the
        // placeholder in the container.
        tileContainer.addView(emptySquareImageView);
        tileContainer.addView(squareImageView);

        lastSymbolItem = new SymbolItem();
        lastSymbolItem.setSymbol(randomSymbol);
        lastSymbolItem.setImageView(squareImageView);

        symbolItems.add(lastSymbolItem);

        return tileContainer;
    }

    public LinearLayout configureRow(LinearLayout row) {
        // A weight sum of 6 with weight 1 per tile gives each of up to six tiles an equal share of
        // the row.
        row.setWeightSum(6);
        row.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        row.setLayoutParams(layoutParams);

        row.setPadding(5, 1, 5, 1);

        return row;
    }

    public void fillShownRows() {
        int rowOneEnd, rowTwoEnd, rowThreeEnd;

        shownRowsContainer.removeAllViews();

        shownRow1.removeAllViews();
        shownRow2.removeAllViews();
        shownRow3.removeAllViews();

        // Same row split as fillHiddenRows, but palette tiles are numbered by their loop index, so
        // tile i shows symbol i and tags 1 to shownSymbolCount each appear once.
        rowOneEnd = shownSymbolCount < 7 ? shownSymbolCount + 1 : 7;

        rowTwoEnd = shownSymbolCount > 6 && shownSymbolCount < 13 ? shownSymbolCount + 1 : 13;
        rowThreeEnd = shownSymbolCount > 12 && shownSymbolCount < 19 ? shownSymbolCount + 1 : 19;

        if (shownSymbolCount < 7 || (shownSymbolCount > 6 && shownSymbolCount < 13) || (shownSymbolCount > 12 && shownSymbolCount < 19)) {
            shownRowsContainer.addView(configureRow(shownRow1));

            for (int i = 1; i < rowOneEnd; i++) {
                shownRow1.addView(createShownTile(i));
            }
        }

        if ((shownSymbolCount > 6 && shownSymbolCount < 13) || (shownSymbolCount > 12 && shownSymbolCount < 19)) {
            shownRowsContainer.addView(configureRow(shownRow2));

            for (int i = 7; i < rowTwoEnd; i++) {
                shownRow2.addView(createShownTile(i));
            }
        }

        if (shownSymbolCount > 12 && shownSymbolCount < 19) {
            shownRowsContainer.addView(configureRow(shownRow3));

            for (int i = 13; i < rowThreeEnd; i++) {
                shownRow3.addView(createShownTile(i));
            }
        }
    }

    public SquareImageView createShownTile(int identifier) {
        SquareImageView tile = new SquareImageView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tileSize, tileSize, 1f);

        tile.setLayoutParams(layoutParams);
        tile.setPadding(7, 7, 7, 7);
        // The drawable is looked up by the name "symbol" plus the number, and the same number is
        // stored as the tag that tileClickListener compares.
        tile.setImageResource(getResources().getIdentifier("symbol" + identifier, "drawable", this.getPackageName()));
        tile.setTag(identifier);

        tile.setOnClickListener(tileClickListener);

        return tile;
    }

    View.OnClickListener tileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tags are set to Integer in createShownTile, so the cast unboxes the symbol number.
            int identifier = (int) v.getTag();

            // Taps are ignored while a pattern is animating or when patternIndex has already
            // passed the last item.
            if (symbolItems.size() > patternIndex && inputEnabled) {
                if (identifier == symbolItems.get(patternIndex).getSymbol()) {
                    SoundManager.getInstance(GameActivity.this).playSound(R.raw.click);

                    showTile(symbolItems.get(patternIndex).getImageView());
                    patternIndex++;
                    // Each correct tap gives 5 points and 1 coin, and finishing the pattern gives
                    // symbolItems.size() × 10 points and 5 more coins after 1 s; with 4 items that
                    // bonus is 40.
                    addScore(5);
                    addCoins(1);

                    if (symbolItems.size() == patternIndex) {
                        SoundManager.getInstance(GameActivity.this).playSound(R.raw.pattern_good);
                        inputEnabled = false;

                        // bonus points and coins for completing the pattern
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                addScore(symbolItems.size() * 10);
                                addCoins(5);
                                firstRound = false;
                                nextRound();
                            }
                        }, 1000);
                    }
                } else {
                    // wrong symbol
                    SoundManager.getInstance(GameActivity.this).playSound(R.raw.pattern_bad);

                    // After the first round, the first wrong tap opens the game-over dialog and
                    // later wrong taps end the game at once; in the first round nothing happens
                    // beyond the sound.
                    if (!gameOverShown & !firstRound) {
                        GameOverDialog gameOverDialog = new GameOverDialog(GameActivity.this);
                        gameOverDialog.setOnDismissListener(GameActivity.this);
                        gameOverDialog.show();
                        gameOverShown = true;
                    } else if (!firstRound) {
                        endGame();
                    }
                }
            }

            Log.v(v.getTag() + "", "kliknuto na: " + v.getTag());
        }
    };

    @Override
    protected void refreshLayout() {
        super.refreshLayout();
    }

    @Override
    public void onResume() {
        // When the flag was set, the remaining pattern is replayed for 2 s with input off, as
        // after a paid preview, and the flag is cleared so it replays only once.
        if (UIApplication.interstitialShown) {
            UIApplication.interstitialShown = false;

            inputEnabled = false;
            showPatternFrom(patternIndex);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hidePatternFrom(patternIndex);
                    inputEnabled = true;
                }
            }, 2000);
        }

        // The balance is shown again on every resume because UIApplication.coins is held outside
        // this activity and may have changed while it was paused.
        coinsText.setText(UIApplication.coins + "");

        super.onResume();

        SoundManager.getInstance(this).onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves the balance whenever the screen leaves the foreground, so coins earned this round
        // are kept even if the game never reaches endGame.
        PrefsManager.getInstance(this)
                .putInt("coins", UIApplication.coins);

        SoundManager.getInstance(this).schedulePause();
    }

    @Override
    public void onBackPressed() {
        // Back leaves for the home screen after saving coins, and does not call the default back
        // handling.
        PrefsManager.getInstance(this)
                .putInt("coins", UIApplication.coins);

        Intent intent = new Intent(GameActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissing the game-over dialog ends the game only when neither shared flag is set;
        // otherwise play continues with gameOverShown already true, so the next wrong tap calls
        // endGame.
        if (!UIApplication.tutorialShown && !UIApplication.premium) {
            endGame();
        }
    }
}
