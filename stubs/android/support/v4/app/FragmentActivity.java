/*
 * Stand-in: an empty android.support.v4.app.FragmentActivity, only so that Glide 3's Glide.with
 * overloads compile beside androidx. Nothing creates it.
 */
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
