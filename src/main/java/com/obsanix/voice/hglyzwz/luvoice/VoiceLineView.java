package com.obsanix.voice.hglyzwz.luvoice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VoiceLineView extends View {
    public VoiceLineView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setVolume(int volume) { }

    public void setPause() { }

    public void setContinue() { }
}
