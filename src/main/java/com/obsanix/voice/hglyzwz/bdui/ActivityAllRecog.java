/*
 * Concrete recognition screen that passes its raw text resource and a flag to its parent.
 */
package com.obsanix.voice.hglyzwz.bdui;

import com.obsanix.voice.hglyzwz.R;

public class ActivityAllRecog extends ActivityAbstractRecog {

    public ActivityAllRecog() {
        super(R.raw.all_recog, true);
    }
}
