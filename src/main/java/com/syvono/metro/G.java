/*
 * Application subclass whose onCreate runs before any activity. It fills static fields that the
 * rest of the app reads directly: context, resources, inflater and a Handler for getting back onto
 * the main thread. It also sets the default fonts, creates the app's folders on external storage,
 * seeds any missing preference keys and records the installed version. isNetworkConnected reports
 * whether Wi-Fi or mobile data is up. Code that reads these statics relies on this onCreate having
 * run first.
 */
package com.syvono.metro;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;

import java.io.File;

public class G extends Application {

    /**
     * for use context in static methods
     */
    public static Context context;

    /**
     * Created in onCreate on the main thread, so Runnables that worker threads post to it run on
     * the main thread.
     */
    public static Handler handler;

    public static LayoutInflater inflater;

    public static Resources resources;

    /**
     * Shared preferences object
     */
    public static SharedPreferences preferences;

    /**
     * version app name , example 1.0.0
     */
    public static String appVersionName = "";

    /**
     * version app code , example 1
     */
    public static int appVersionCode = 1;


    public static final String WEB_SERVICE_ADDRESS = "http://sample-panel.example/android/metro/";
    /**
     * Folder paths are built once, when the class loads, from the external storage root. Each one
     * is nested under DIR_FINAL.
     */
    public static final String DIR_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String DIR_FINAL = DIR_SDCARD + "/Metro";
    public static final String DIR_TEMP = DIR_FINAL + "/temp";
    public static final String DIR_VERSION = DIR_FINAL + "/version";
    public static final String DIR_IMAGES = DIR_FINAL + "/images";
    /**
     * Chunk size in bytes for the read loop in FileDownloader.
     */
    public static final int DOWNLOAD_BUFFER_SIZE = 8192;
    public static String version = "";
    public static int showAdvertise = 0;
    public static String versionLink = "";
    public static String numberForContactUs = "09000000000";

    public static Typeface yekan_font;
    public static Typeface calibri_font;

    @Override

    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        handler = new Handler();
        resources = context.getResources();

        //set default font
        FontsOverride.setDefaultFont(this, "SERIF", "yekan_font.ttf");
        FontsOverride.setDefaultFont(this, "DEFAULT", "calibri_font.ttf");

        // mkdirs also creates missing parents and leaves existing folders alone, so repeating it
        // on each launch is harmless. Its result is not checked.
        new File(DIR_FINAL).mkdirs();
        new File(DIR_TEMP).mkdirs();
        new File(DIR_VERSION).mkdirs();
        new File(DIR_IMAGES).mkdirs();

        //initial shared preferences object
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        //region Set first values for shared preferences variable
        if (!preferences.contains("INSTALL_SENT")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("INSTALL_SENT", 0);
            editor.commit();
        }

        if (!preferences.contains("ADVERTISE_SHOW")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("ADVERTISE_SHOW", 0);
            editor.commit();
        }
        //endregion

        //region Set version name and version code
        PackageInfo pInfo = null;
        // If the lookup fails, the defaults "" and 1 stay in place.
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pInfo != null) {
            appVersionName = pInfo.versionName;
            appVersionCode = pInfo.versionCode;
        }
        //endregion

        //initial shared preferences object
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (!preferences.contains("INSTALL_SENT")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("INSTALL_SENT", 0);
            editor.commit();
        }

    }

    /**
     * Returns true if either Wi-Fi or mobile is connected. getNetworkInfo gives null for a network
     * type the device lacks, and null counts as not connected. For example, a Wi-Fi-only tablet on
     * Wi-Fi still returns true.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isWifi = false;
        if (wifi != null) {
            isWifi = wifi.isConnected();
        }
        boolean isMobile = false;
        if (mobile != null) {
            isMobile = mobile.isConnected();
        }
        if (!isWifi && !isMobile) {
            return false;
        } else {
            return true;
        }

    }


}
