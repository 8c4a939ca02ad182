/*
 * Builds the settings screen for random wallpaper rotation, with an interval list, a category list
 * and an on/off switch. In onCreate it looks up all three preferences and labels each list with
 * its chosen entry. onPreferenceChange applies every change itself and returns false. It
 * reschedules, starts or cancels the rotation alarm as needed and logs the switch change. While
 * resumed, the fragment listens to shared preferences so the switch follows the stored enabled
 * flag when it changes elsewhere. updateEnabledState sets the switch title and enables or disables
 * the two lists.
 */
package com.brivirel.wallpapers.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;

import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.prefs.AppPrefs;
import com.brivirel.wallpapers.receiver.RandomWallpaperAlarmReceiver;
import com.brivirel.wallpapers.sensor.FlurryEvents;
import com.brivirel.wallpapers.sensor.WallpaperUtils;

public class RandomPreferencesFragment
        extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener,
                   Preference.OnPreferenceChangeListener {

    /**
     * The three preferences are looked up once in onCreate and reused by the change handlers.
     */
    private ListPreference timingPreference;
    private ListPreference categoryPreference;
    private SwitchPreferenceCompat enabledPreference;

    public static RandomPreferencesFragment newInstance() {
        return new RandomPreferencesFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookups below need the XML to declare all three keys; a missing one makes
        // findPreference return null and the calls that follow throw.
        addPreferencesFromResource(R.xml.random_preferences);

        timingPreference = (ListPreference) findPreference(getString(R.string.pref_timing_key));
        timingPreference.setLayoutResource(R.layout.part_preference);
        // If the stored value is not among the entry values, index 0 is used and the summary shows
        // the first entry.
        int timingIndex = findEntryValueIndex(timingPreference.getValue());
        timingPreference.setSummary(timingPreference.getEntries()[timingIndex]);
        timingPreference.setOnPreferenceChangeListener(this);

        categoryPreference = (ListPreference) findPreference(getString(R.string.pref_category_key));
        categoryPreference.setLayoutResource(R.layout.part_preference);
        // The category value is the entry index written as a string, so "2" labels the list with
        // its third entry.
        int pos = Integer.parseInt(categoryPreference.getValue());
        categoryPreference.setSummary(categoryPreference.getEntries()[pos]);
        categoryPreference.setOnPreferenceChangeListener(this);

        enabledPreference =
                (SwitchPreferenceCompat) findPreference(getString(R.string.random_enabled_key));
        enabledPreference.setLayoutResource(R.layout.part_preference);
        enabledPreference.setOnPreferenceChangeListener(this);

        // The switch takes its state from AppPrefs rather than from its own stored value.
        final boolean enabled = AppPrefs.isRandomEnabled(getContext());
        enabledPreference.setChecked(enabled);
        updateEnabledState(enabled);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered only between onResume and onPause, so changes made while
        // paused are not reflected.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (getString(R.string.pref_timing_key).equals(preference.getKey())) {
            int index = findEntryValueIndex(String.valueOf(newValue));
            timingPreference.setValueIndex(index);
            timingPreference.setSummary(timingPreference.getEntries()[index]);

            // A timing change restarts the alarm only when rotation is on, so it never starts
            // rotation while it is off.
            if (AppPrefs.isRandomEnabled(getContext())) {
                RandomWallpaperAlarmReceiver.startRandomAlarm(getContext());
            }
        } else if (getString(R.string.pref_category_key).equals(preference.getKey())) {
            categoryPreference.setValue(String.valueOf(newValue));
            // newValue must be a String holding the entry index, the same format that onCreate
            // parses.
            categoryPreference.setSummary(categoryPreference.getEntries()[Integer.parseInt((String) newValue)]);
        } else if (getString(R.string.random_enabled_key).equals(preference.getKey())) {
            final boolean enabled = (boolean) newValue;
            if (enabled) {
                WallpaperUtils.setRandomDisabled(getContext(), false);
                RandomWallpaperAlarmReceiver.scheduleRandomAlarm(getContext());
            } else {
                RandomWallpaperAlarmReceiver.cancelRandomAlarm(getContext());
            }
            FlurryEvents.logRandom(enabled);
            updateEnabledState(enabled);
        }
        return false;
    }

    private int findEntryValueIndex(String value) {
        // Linear search over the timing entry values, falling back to 0 when the value is not
        // found.
        for (int i = 0; i < timingPreference.getEntryValues().length; i++) {
            if (timingPreference.getEntryValues()[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences, String key) {
        // getString and getContext need an attached fragment, so changes that arrive while
        // detached are ignored.
        if (isAdded() && getString(R.string.random_enabled_key).equals(key) && getContext() != null) {
            final boolean enabled = AppPrefs.isRandomEnabled(getContext());
            enabledPreference.setChecked(enabled);
            updateEnabledState(enabled);
        }
    }

    /**
     * When rotation is off, the interval and category lists are greyed out.
     */
    private void updateEnabledState(boolean enabled) {
        enabledPreference.setTitle(enabled ? R.string.random_enabled : R.string.random_disabled);

        categoryPreference.setEnabled(enabled);
        timingPreference.setEnabled(enabled);
    }
}
