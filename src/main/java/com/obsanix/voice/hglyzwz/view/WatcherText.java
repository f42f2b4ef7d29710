/*
 * Holds an EditText's length to max and shows a running count. The constructor writes only the
 * starting count; the watcher acts once the caller adds it to the EditText with
 * addTextChangedListener.
 */
package com.obsanix.voice.hglyzwz.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Keeps editText's text to max characters and shows "typed/max" in countView.
 */
public class WatcherText implements TextWatcher {
    private final int max;
    private final TextView countView;

    public WatcherText(int max, EditText editText, Context context, TextView countView) {
        this.max = max;
        this.countView = countView;
        // Shows the starting count, for example "0/50" for an empty field with max 50.
        countView.setText(editText.length() + "/" + max);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > max) {
            // Calls this watcher again with the cut text.
            s.delete(max, s.length());
            return;
        }
        countView.setText(s.length() + "/" + max);
    }
}
