/*
 * Stand-in for the mobile ads SDK, which no registry here serves: the ad service is not rebuilt.
 * Requests "load" at once (the answer is posted to the main thread, as the real service answers
 * asynchronously), and showing an ad opens and closes it without any UI.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
