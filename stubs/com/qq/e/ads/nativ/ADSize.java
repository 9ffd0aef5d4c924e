package com.qq.e.ads.nativ;

/**
 * Stand-in for the tencent (GDT) ad SDK's template ad size, in dp (a negative height leaves it to
 * the ad).
 */
public class ADSize {
    public final int width;
    public final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
