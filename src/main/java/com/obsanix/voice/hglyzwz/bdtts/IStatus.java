package com.obsanix.voice.hglyzwz.bdtts;

public interface IStatus {
}
