/*
 * Preference screen that inflates an XML resource chosen by a subclass, then walks the preference
 * tree recursively. Each non-checkbox entry shows its saved value as its summary and gets this
 * class as its change listener. On a change, the listener copies the new value into the summary
 * and accepts it. Subclasses must assign setting and title in their constructors, because onCreate
 * reads both.
 */
package com.obsanix.voice.hglyzwz.bdui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

public abstract class CommonSetting extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener {
    protected String title = "\u901a\u7528\u8bbe\u7f6e"; // 标题

    /**
     * XML resource id assigned by subclass constructors and inflated once in onCreate.
     */
    protected int setting ; // 配置文件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(title);
        this.addPreferencesFromResource(setting);
        // The XML must declare a PreferenceScreen keyed "root_screen", or the walk has no starting
        // group.
        PreferenceScreen rootScreen = (PreferenceScreen) this.findPreference("root_screen");
        bind(rootScreen);
    }

    private void bind(PreferenceGroup rootScreen) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        for (int i = 0; i < rootScreen.getPreferenceCount(); i++) {
            Preference preference = rootScreen.getPreference(i);
            // Nested groups are walked in place, so entries at any depth are bound.
            if (preference instanceof PreferenceGroup) {
                bind((PreferenceGroup) preference);
                continue;
            }
            if (preference instanceof CheckBoxPreference) {
                continue;
            }
            // A key with no saved value gives an empty summary.
            Object value = p.getAll().get(preference.getKey());
            String summary = "";
            if (value != null)
                summary += "" + value;
            preference.setSummary(summary);
            preference.setOnPreferenceChangeListener(this);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (!(preference instanceof CheckBoxPreference)) {
            preference.setSummary("" + newValue);
        }
        // Returning true lets the new value be saved.
        return true;
    }
}
