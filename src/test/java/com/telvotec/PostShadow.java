package com.telvotec;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView shadow, also keeping what postUrl was given (the page's URL and body). */
@Implements(WebView.class)
public class PostShadow extends ShadowWebView {
    /** The last WebView that posted. */
    public static PostShadow last;
    public String postUrl;
    public String postBody;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postUrl = url;
        postBody = new String(postData);
        last = this;
    }
}
