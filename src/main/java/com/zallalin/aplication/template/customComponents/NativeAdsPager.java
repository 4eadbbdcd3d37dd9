/*
 * Renders one NativeAd at a time in a single TextView, with title, body and call to action on
 * separate lines in their own colours, over a centred ProgressBar. setup must run first to store
 * the start page, looping and colours; setNativeAds then shows a page. Every shown page and every
 * lifecycle change re-runs schedule, which decides from the resumed and covered flags whether the
 * next turn is posted.
 */
package com.zallalin.aplication.template.customComponents;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.models.ads.NativeAd;

import java.util.ArrayList;

/**
 * Shows native ads a page at a time and turns to the next page every few seconds while its screen
 * is in front and no fullscreen ad covers it. Until ads arrive it shows a loader.
 */
public class NativeAdsPager extends FrameLayout {

    public enum LoaderType { PROGRESS_BAR }

    /**
     * Milliseconds between page turns.
     */
    static final int PAGE_TIME = 5000;

    /** While true, the next setNativeAds starts at setup's startPage; after it the page stays. */
    public boolean firstLoad = true;

    private ArrayList<NativeAd> ads = new ArrayList<>();
    private int page, startPage, titleColor, bodyColor, actionColor;
    private boolean loop, resumed = true, covered = false;
    private final TextView adView;
    private final ProgressBar loader;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // Wraps with modulo, so 3 ads turn 0, 1, 2, 0. With loop off, schedule never posts
            // this from the last page, so the wrap only happens when looping.
            page = (page + 1) % ads.size();
            showPage();
        }
    };

    public NativeAdsPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        adView = new TextView(context);
        adView.setGravity(Gravity.CENTER);
        loader = new ProgressBar(context);
        loader.setVisibility(GONE);
        addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(loader, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Shows the loader until setNativeAds hands ads in. padding is in pixels; loop turns from the
     * last page back to the first. The colours are for an ad's title, text and action.
     */
    public void setup(int startPage, LoaderType loaderType, int padding, boolean loop, int titleColor, int bodyColor, int actionColor) {
        this.startPage = startPage;
        this.loop = loop;
        this.titleColor = titleColor;
        this.bodyColor = bodyColor;
        this.actionColor = actionColor;
        setPadding(padding, padding, padding, padding);
        adView.setText("");
        loader.setVisibility(VISIBLE);
    }

    public void setNativeAds(Activity activity, ArrayList<NativeAd> ads) {
        this.ads = ads;
        // The start page applies only once; later ad lists keep the current page, clamped below.
        if (firstLoad) {
            page = startPage;
            firstLoad = false;
        }
        // An empty list keeps the loader up and shows no page.
        if (!ads.isEmpty()) {
            loader.setVisibility(GONE);
            // Clamps a page past the end, e.g. a current page of 4 with 3 ads shows page 2.
            page = Math.min(page, ads.size() - 1);
            showPage();
        }
    }

    private void showPage() {
        NativeAd ad = ads.get(page);
        SpannableStringBuilder text = new SpannableStringBuilder();
        append(text, ad.getTitle(), titleColor);
        append(text, "\n" + ad.getBody(), bodyColor);
        append(text, "\n" + ad.getCallToAction(), actionColor);
        adView.setText(text);
        schedule();
    }

    /**
     * Colours only the part just appended: the span runs from the old length to the new one, and
     * EXCLUSIVE_EXCLUSIVE keeps later appends from taking this colour.
     */
    private static void append(SpannableStringBuilder text, String part, int color) {
        int start = text.length();
        text.append(part);
        text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Pages turn only while the screen is in front, no fullscreen ad covers it and a next page exists. */
    private void schedule() {
        // Cleared first, so at most one turn is pending however often schedule runs.
        removeCallbacks(nextPage);
        // E.g. 3 ads on page 2 with loop off: 2 + 1 < 3 fails, so paging stops on the last ad.
        if (resumed && !covered && ads.size() > 1 && (loop || page + 1 < ads.size())) {
            postDelayed(nextPage, PAGE_TIME);
        }
    }

    public void onActivityResume() {
        resumed = true;
        schedule();
    }

    public void onActivityStop() {
        resumed = false;
        schedule();
    }

    public void onFullscreenAdShown() {
        covered = true;
        schedule();
    }

    public void onFullscreenAdDismissed() {
        covered = false;
        schedule();
    }
}
