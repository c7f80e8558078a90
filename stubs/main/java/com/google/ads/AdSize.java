// Stand-in for the legacy AdMob SDK's com.google.ads.AdSize, which cannot be had.
package com.google.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    final int _width;
    final int _height;

    private AdSize(int width, int height) {
        _width = width;
        _height = height;
    }
}
