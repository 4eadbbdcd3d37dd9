/*
 * Drives a loading overlay inside a given RelativeLayout: it sets the layout's background image,
 * fills a progress bar over seven seconds, then animates the bar to full, fades the layout out and
 * hides it. The constructor does all the setup and starts the timer. finishLoading is called
 * either from outside to end early or by the timer at the end, and in both cases leads to fadeOut
 * and then release. CmsManager is told when the splash starts and finishes. If the layout is null,
 * no views are bound and nothing is shown or timed.
 */
package com.zallalin.aplication.template.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CmsManager;
import com.memory.sequence.R;

public class LoadingSplash {
    private Context context;

    private ProgressBar progressBar;
    private RelativeLayout layout;
    private CountDownTimer timer;
    private int progress=0;
    /**
     * Both the timer length in milliseconds and the progress bar maximum, so one progress unit is
     * one millisecond.
     */
    private int maxProgress = 7000;
    private int tickInterval=20;
    private boolean finished= false;

    private ImageView backgroundView;
    private Bitmap backgroundBitmap;

    public LoadingSplash(RelativeLayout layout){
        CmsManager.onSplashStarted();
        bindViews(layout);
        if(backgroundView!=null){
            // Background choice: the "loading_splash" drawable if it exists, else "android_v",
            // else a translucent black color.
            if(context!=null && context.getResources().getIdentifier("loading_splash", "drawable", context.getPackageName())!=0){
                loadBackground("loading_splash");
            }else if(context!=null && context.getResources().getIdentifier("android_v", "drawable", context.getPackageName())!=0){
                loadBackground("android_v");
            }else{
                backgroundView.setBackgroundColor(Color.parseColor("#BE000000"));
            }
        }
        startProgress();
    }

    /**
     * Screen size in pixels, shared by all instances and refreshed by updateScreenSize before each
     * scale.
     */
    public static float screenWidth, screenHeight;

    // Scales the background so that it covers the whole screen
    private void loadBackground(String bgName){
        backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(bgName, "drawable", context.getPackageName()));
        if(backgroundBitmap!=null){
            updateScreenSize(context);

            float bitmapWidth = backgroundBitmap.getWidth();
            float bitmapHeight = backgroundBitmap.getHeight();

            float xScale = screenWidth/bitmapWidth;
            float yScale = screenHeight/bitmapHeight;
            // Taking the larger factor makes one side match the screen and the other reach past
            // it; e.g. a 1000 x 1000 image on a 1080 x 1920 screen gives factors 1.08 and 1.92, so
            // it becomes 1920 x 1920.
            float scale = Math.max(xScale, yScale);

            backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, (int)(bitmapWidth * scale), (int)(bitmapHeight * scale), true);
            backgroundView.setImageBitmap(backgroundBitmap);
        }else{
            backgroundView.setBackgroundColor(Color.parseColor("#BE000000"));
        }
    }

    private void bindViews(RelativeLayout layout){
        this.layout=layout;
        if(layout!=null){
            progressBar=layout.findViewById(R.id.loadingProgressBar);
            backgroundView=layout.findViewById(R.id.loadingBackGroundPreview);
            context = layout.getContext();
        }
    }

    private void startProgress(){
        if(progressBar!=null && layout!=null){
            progressBar.setMax(maxProgress);
            // Swallow clicks so they do not reach views below the splash
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            timer = new CountDownTimer(maxProgress,tickInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Progress counts delivered ticks times 20, so 350 ticks in 7000 ms reach the
                    // maximum; a late or dropped tick leaves it short, which finishLoading then
                    // makes up.
                    progress+=tickInterval;
                    if(progress<=maxProgress && progressBar!=null)progressBar.setProgress(progress);
                }

                @Override
                public void onFinish() {
                    // Skips a second finish when finishLoading was already called from outside.
                    if(!finished)
                        finishLoading();
                }
            }.start();
        }
    }

    public void finishLoading(){
        CmsManager.onSplashFinished();
        // Set before the timer is cancelled so a pending onFinish cannot start the finish twice.
        finished = true;
        if(timer!=null)timer.cancel();
        if(progressBar!=null) {
            // Runs the bar from wherever it stopped to full in 300 ms before fading, e.g. from
            // 4200 to 7000.
            ValueAnimator progressAnimator = ValueAnimator.ofInt(progressBar.getProgress(), progressBar.getMax());
            progressAnimator.setDuration(300);
            progressAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    fadeOut();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int progressValue = (int) valueAnimator.getAnimatedValue();
                    progressBar.setProgress(progressValue);
                }
            });
            progressAnimator.start();
        }else{
            // Without a progress bar the layout fades out at once.
            fadeOut();
        }
    }

    private void fadeOut(){
        if (layout != null) {
            layout.animate().alpha(0f).setDuration(300).setInterpolator(new LinearInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Release runs whether the fade ends or is cancelled, so the layout is hidden
                    // in both cases once the fade starts.
                    release();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    release();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            }).start();
        }
    }

    private void release(){
        // Dropping the click listener stops the hidden layout from consuming clicks; recycling
        // frees the scaled bitmap's pixel memory.
        layout.setOnClickListener(null);
        layout.setVisibility(View.GONE);
        if(backgroundBitmap!=null){
            backgroundBitmap.recycle();
            backgroundBitmap=null;
        }

    }

    public void updateScreenSize(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }
}
