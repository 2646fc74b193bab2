package org.telnerix.imageresizer;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's two typefaces, read from the fonts folder in assets.
 */
public class Fonts_Class {

    public Typeface avenir_black, avenir_book;

    public Fonts_Class(Context context) {
        avenir_black = Typeface.createFromAsset(context.getAssets(), "fonts/avenir_black.ttf");
        avenir_book = Typeface.createFromAsset(context.getAssets(), "fonts/avenir_book.ttf");
    }
}
