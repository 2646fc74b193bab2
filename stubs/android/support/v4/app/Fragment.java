/*
 * Stand-in: an empty android.support.v4.app.Fragment, only so that Glide 3's Glide.with overloads
 * compile beside androidx. Nothing creates it; the app calls Glide.with(Activity/Context).
 */
package android.support.v4.app;

public class Fragment {
}
