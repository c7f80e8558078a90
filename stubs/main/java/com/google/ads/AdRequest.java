// Stand-in for the legacy AdMob SDK's com.google.ads.AdRequest, which cannot be had.
package com.google.ads;

public class AdRequest {
}
