// Stand-in for Google Mobile Ads' InterstitialAd: the ad service cannot be used here, and the app
// only declares a field of this type (BaseActivity), so the class is empty.
package com.google.android.gms.ads;

public class InterstitialAd {
}
