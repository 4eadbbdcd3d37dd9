package com.kovacnicaCmsLibrary.models.ads;

/** Stand-in for the ad service's native ad (not rebuilt here; the stand-in serves none). */
public class NativeAd {
    private final String title, body, callToAction;

    public NativeAd(String title, String body, String callToAction) {
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }
}
