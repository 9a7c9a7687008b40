/*
 * Picks an ApiService implementation from a type string; the string is fixed to "http", so create
 * returns an HttpAdProvider.
 */
package com.jalmetix.adgallery;

import android.content.Context;

public class AdProviderFactory {

    /**
     * 创建广告提供器
     */
    public static ApiService create(Context c) {
        String type = "http";
        if ("http".equals(type)) {
            return new HttpAdProvider(c);
        } else if ("test".equals(type)) {
            return new TestAdProvider(c);
        } else {
            return null;
        }
    }
}
