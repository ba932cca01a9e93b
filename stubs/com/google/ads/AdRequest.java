// Stand-in for the ad service's request (com.google.ads.AdRequest), which no registry serves here.
// It carries nothing: the app only builds one and hands it to AdView.loadAd.
package com.google.ads;

public class AdRequest {
}
