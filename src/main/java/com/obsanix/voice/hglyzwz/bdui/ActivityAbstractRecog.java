package com.obsanix.voice.hglyzwz.bdui;

public abstract class ActivityAbstractRecog extends ActivityUiRecog {
    public ActivityAbstractRecog(int textId, boolean enableOffline) { super(textId); }

    @Override
    protected void start() { }

    @Override
    protected void stop() { }

    @Override
    protected void cancel() { }
}
