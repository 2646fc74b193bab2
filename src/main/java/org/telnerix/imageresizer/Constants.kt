/*
 * Holds string constants: two banner ad unit IDs and an in-app key.
 */
package org.telnerix.imageresizer

object Constants {

    const val bannerAd = "ca-app-pub-0000000000000000/0000000002"
    const val bannerAdSimple = "ca-app-pub-3940256099942544/6300978111"
    const val inAppKey = "image_resizer"
}
