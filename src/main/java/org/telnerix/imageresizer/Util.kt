/*
 * Gathers stateless helpers used across the app: dp-to-pixel and screen-width measures, string
 * storage in one private preferences file, a network check, guarded toasts, file and bitmap
 * loading, a device report and bitmap downscaling. Each method works only on its arguments and
 * Android system services. The only state they share is the preferences file that
 * getSharedPreferences and setSharedPreferences both open by the same name. Several helpers turn
 * failures into a default result, such as false, null, a skipped line or a skipped toast, instead
 * of throwing.
 */
package org.telnerix.imageresizer

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import android.widget.Toast
import java.io.File

object Util {
    /**
     * Scales by the display density and truncates toward zero: at a density of 2.625, 10 dp gives
     * 26.25 and so 26 pixels.
     */
    @JvmStatic
    fun dpToPx(context: Context, value: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics).toInt()
    }

    /**
     * Reports the current width of the default display in pixels, so the value changes with screen
     * rotation.
     */
    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        val displayMetrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }

    /**
     * Returns "0" when the key is absent, and a stored null comes back as the text "null" through
     * toString. Reads the same file name that setSharedPreferences writes.
     */
    @JvmStatic
    fun getSharedPreferences(activity: Activity, keyShare: String): String {
        val prefs = activity.getSharedPreferences("LomographShare", Context.MODE_PRIVATE)
        return prefs.getString(keyShare, "0").toString()
    }

    /**
     * Relies on the active network's connected state; with no active network it returns false.
     */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    /**
     * apply queues the write in the background, and commit then writes synchronously on the
     * calling thread, so the call blocks until the value is stored.
     */
    @JvmStatic
    fun setSharedPreferences(activity: Activity, keyShare: String, values: String) {
        val editor = activity.getSharedPreferences("LomographShare", Context.MODE_PRIVATE).edit()
        editor.putString(keyShare, values)
        editor.apply()
        editor.commit()
    }

    /**
     * Shows nothing for a context that is not an Activity, because the cast throws
     * ClassCastException and the catch only logs it. A finishing Activity is skipped as well.
     */
    @JvmStatic
    fun showToast(c: Context, message: String) {
        try {
            val activity = c as Activity
            if (!activity.isFinishing) {
                Toast.makeText(c, message, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Safely check if a file exists at the given path.
     * Does not execute the file.
     */
    fun fileChecker(path: String?): Boolean {
        // A null path yields false without touching the file system.
        return if (path != null) {
            val f = File(path)
            f.exists()
        } else {
            false
        }
    }

    /**
     * Safely get a bitmap from a given file path. Makes no assumptions about the
     * file format at the given path.
     * Returns null if an exception is thrown
     */
    fun getBitmapFromPath(path: String?): Bitmap? {
        // Decodes at full size with default options. An unreadable or non-image file gives null
        // from decodeFile, and catching Error also turns an out-of-memory failure into null.
        return if (path != null) {
            try {
                val f = File(path)
                val bOpts = BitmapFactory.Options()
                BitmapFactory.decodeFile(f.getAbsolutePath(), bOpts)
            } catch (e: Exception) {
                null
            } catch (e: Error) {
                null
            }
        } else {
            null
        }
    }

    /**
     * Safely get the device info from the context.
     */
    @Suppress("DEPRECATION")
    fun getDeviceInfo(context: Context): String {
        val api = Build.VERSION.SDK_INT
        val model = Build.MODEL
        val brand = Build.BRAND
        var countryCode = ""
        var returnVal: String
        // From API level N the country comes from the first entry of the locale list; earlier
        // levels read the single locale field, which the suppression covers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            countryCode = context.resources.configuration.locales.get(0).country
        } else {
            countryCode = context.resources.configuration.locale.country
        }

        returnVal = ""
        try {
            // If the package lookup fails, the version line is left out and the report starts with
            // the brand line.
            returnVal = "Application Version: " + context.packageManager.getPackageInfo(context.packageName, 0).versionName + "\n"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Adds lines of the form "Brand: <brand> (<model>)" and "Android API: <level>"; a country
        // line follows only when the locale has a country.
        returnVal += "Brand: " + brand + " (" + model + ")" + "\nAndroid API: " + api
        if (countryCode.isNotEmpty()) {
            returnVal += "\nCountry: $countryCode"
        }
        return returnVal
    }

    /**
     * Returns the same Bitmap object when no side exceeds 1280, and null for a null input or when
     * scaling throws one of the three caught exceptions. The return inside the if leaves the
     * function directly, while the else value becomes the result of the try.
     */
    fun resizeBitmap(bitmap: Bitmap?): Bitmap? {
        return if (bitmap != null) {
            try {
                val width = bitmap.width.toFloat()
                val height = bitmap.height.toFloat()
                val maxSize = 1280f

                // Only images with a side over 1280 are scaled, to width 720 or less, keeping the
                // aspect ratio. For example, 1000×2000 becomes 720×1440, so a tall image can stay
                // above 1280 in height; a narrower one keeps its size.
                if (height > maxSize || width > maxSize) {
                    val newWidth = minOf(720f, width)
                    // Height keeps the width's ratio and is rounded: 2000×1000 gives 720 / 2000 ×
                    // 1000 = 360, so the result is 720×360.
                    val newHeight = newWidth / width * height
                    return Bitmap.createScaledBitmap(bitmap, Math.round(newWidth), Math.round(newHeight), true)

                } else {
                    bitmap
                }
            } catch (e: NullPointerException) {
                return null
            } catch (e: IllegalStateException) {
                return null
            } catch (e: IllegalArgumentException) {
                return null
            }
        } else {
            null
        }
    }

}
