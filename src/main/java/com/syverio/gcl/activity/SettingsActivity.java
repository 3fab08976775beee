/*
 * Hosts the app's preference screen in a fragment placed into the activity's content view, and
 * keeps that screen in step with the selected theme. The fragment loads the preference XML in
 * onCreate and again on every onResume, where it also reapplies the hosting activity's theme and
 * its window and action bar backgrounds. One lazily built change listener is registered while the
 * fragment is active and unregistered in onPause; it rolls back changes to the use-password
 * setting that the password manager does not report as manual.
 */
package com.syverio.gcl.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.syverio.gcl.R;

/**
 * Settings activity.
 */
public class SettingsActivity extends AbstractGCActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    /**
     * This fragment shows the preferences of the app.
     */
    public static class SettingsFragment extends PreferenceFragment {

        /**
         * Held in a field so register and unregister get the same instance; SharedPreferences
         * keeps listeners only weakly, so this reference also keeps it alive.
         */
        private SharedPreferences.OnSharedPreferenceChangeListener changeListener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.fragment_settings);

            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(getChangeListener());
        }

        @Override
        public void onResume() {
            super.onResume();
            refresh();
        }


        private void refresh() {
            // Clearing the screen first makes the reload replace the preferences instead of
            // appending a second copy to those added in onCreate.
            this.setPreferenceScreen(null);
            addPreferencesFromResource(R.xml.fragment_settings);

            // we need to refresh the theme and the background as well

            AbstractGCActivity agca = (AbstractGCActivity) this.getActivity();
            int themeIndex = agca.getSelectedThemeIndex();

            agca.setTheme(GC_THEMES[themeIndex]);

            this.getActivity().getWindow().setBackgroundDrawableResource(GC_THEMES_DRAWABLE[themeIndex]);
            this.getActivity().getActionBar().setBackgroundDrawable(getActivity().getResources().getDrawable(GC_THEMES_DRAWABLE[themeIndex]));

            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(getChangeListener());
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(getChangeListener());
        }

        private SharedPreferences.OnSharedPreferenceChangeListener getChangeListener() {
            if(changeListener == null) {
                changeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                    @Override
                    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                        if(key.equals(getString(R.string.key_use_password))) {
                            // roll back changes that were not made manually by the user
                            if(!passwordManager.isManualChange()) {
                                passwordManager.rollbackSettingChange();
                            }
                        }
                    }
                };
            }
            return changeListener;
        }
    }
}
