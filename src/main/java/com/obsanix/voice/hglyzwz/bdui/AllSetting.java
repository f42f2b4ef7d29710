/*
 * Settings screen for the all-recognition mode; it sets the preference XML and title before
 * CommonSetting's onCreate reads them.
 */
package com.obsanix.voice.hglyzwz.bdui;

import com.obsanix.voice.hglyzwz.R;

public class AllSetting extends CommonSetting {
    public AllSetting() {
        setting = R.xml.setting_all;
        title = "\u5f55\u97f3\u8f6c\u5199\u8bbe\u7f6e";
    }
}
