/*
 * Typed getters and setters over one private SharedPreferences file, one pair per key. Writes go
 * through apply, so readers of the same preferences see them at once while the disk write happens
 * in the background. Missing keys default to false for the flags, except the two first-launch
 * flags which default to true, 0 for the counters and "" for the rate date.
 */
package com.alrilio.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    /**
     * Every instance opens this same file, so a value written in one screen is read back in
     * another.
     */
    private static final String PREF_NAME = "video_download_pref";

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void putInt(String key, int value) {
        // A fresh editor per call, so each setter commits only its own key.
        pref.edit().putInt(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    public boolean getServiceStatus() {
        return pref.getBoolean("serviceStatus", false);
    }

    public void setServiceStatus(boolean status) {
        putBoolean("serviceStatus", status);
    }

    public boolean getMusiFirstLaunch() {
        return pref.getBoolean("musiFirstLaunch", true);
    }

    public void setMusiFirstLaunch(boolean firstLaunch) {
        putBoolean("musiFirstLaunch", firstLaunch);
    }

    public boolean getSaveFirstLaunch() {
        return pref.getBoolean("saveFirstLaunch", true);
    }

    public void setSaveFirstLaunch(boolean firstLaunch) {
        putBoolean("saveFirstLaunch", firstLaunch);
    }

    public int getAppCount() {
        // VideoDownloadApplication raises this by one on each app start.
        return pref.getInt("appCount", 0);
    }

    public void setAppCount(int count) {
        putInt("appCount", count);
    }

    public int getAfterFiveTimeTap() {
        return pref.getInt("afterFiveTimeTap", 0);
    }

    public void setAfterFiveTimeTap(int count) {
        putInt("afterFiveTimeTap", count);
    }

    public int getAfterFourTimeDownload() {
        return pref.getInt("afterFourTimeDownload", 0);
    }

    public void setAfterFourTimeDownload(int count) {
        putInt("afterFourTimeDownload", count);
    }

    /**
     * MainScreenTest resets this and never to make the share dialog come back on the next tap, and
     * expects never to be true after sharing.
     */
    public int getLater() {
        return pref.getInt("later", 0);
    }

    public void setLater(int later) {
        putInt("later", later);
    }

    public boolean getNever() {
        return pref.getBoolean("never", false);
    }

    public void setNever(boolean never) {
        putBoolean("never", never);
    }

    public String getRateDate() {
        // Stored as text. MainScreenTest reads it back with Utils.convertStringToDate using "MMM
        // d, yyyy", and writes it in the default locale's DateFormat.MEDIUM form.
        return pref.getString("rateDate", "");
    }

    public void setRateDate(String date) {
        pref.edit().putString("rateDate", date).apply();
    }

    public int getRateLater() {
        // MainScreenTest expects 2 here after three dismissals of the rate dialog, with rateNever
        // set by then.
        return pref.getInt("rateLater", 0);
    }

    public void setRateLater(int later) {
        putInt("rateLater", later);
    }

    public boolean getRateNever() {
        return pref.getBoolean("rateNever", false);
    }

    public void setRateNever(boolean never) {
        putBoolean("rateNever", never);
    }
}
