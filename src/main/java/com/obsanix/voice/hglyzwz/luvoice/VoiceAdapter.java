package com.obsanix.voice.hglyzwz.luvoice;

public class VoiceAdapter {
}
