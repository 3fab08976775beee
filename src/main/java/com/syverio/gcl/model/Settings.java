/*
 * Reads boolean user options from the app's default SharedPreferences, looking up each one under a
 * key string held in a string resource. Every option is false when its key has no saved value.
 * Nothing is cached, so each call reads the current stored value and sees changes made elsewhere
 * right away.
 */
package com.syverio.gcl.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syverio.gcl.R;

public class Settings {

    private Context context;
    private SharedPreferences sharedPrefs;
    
    public Settings(Context aContext) {
        context = aContext;
        // Each getter below reads from this default preferences instance, shared by the whole app.
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
    
    public boolean isAllowDeleteEvent() {
        return sharedPrefs.getBoolean(getKey(R.string.key_allow_delete_event), false);
    }
    
    public boolean isAllowDeleteLevel() {
        return sharedPrefs.getBoolean(getKey(R.string.key_allow_delete_level), false);
    }
    
    public boolean isAllowDeleteEventScores() {
        return sharedPrefs.getBoolean(getKey(R.string.key_allow_delete_event_scores), false);
    }
    
    public boolean isAllowDeleteLevelScores() {
        return sharedPrefs.getBoolean(getKey(R.string.key_allow_delete_level_scores), false);
    }
    
    public boolean isAllowDeleteMeetScores() {
        return sharedPrefs.getBoolean(getKey(R.string.key_allow_delete_meet_scores), false);
    }
    
    public boolean isInlineHtml() {
        return sharedPrefs.getBoolean(getKey(R.string.key_inline_html), false);
    }
    
    public boolean isHtmlAttachment() {
        return sharedPrefs.getBoolean(getKey(R.string.key_html_attachment), false);
    }
    
    public boolean isCsvAttachment() {
        return sharedPrefs.getBoolean(getKey(R.string.key_csv_attachment), false);
    }
    
    private String getKey(int resourceId) {
        // Turns a resource id into its key string through the context on every call.
        return context.getResources().getString(resourceId);
    }

    public boolean isAllowDeleteMeetType() {
        return sharedPrefs.getBoolean(getKey(R.string.key_allow_delete_meet_type), false);
    }
}
