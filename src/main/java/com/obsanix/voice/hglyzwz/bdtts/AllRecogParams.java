package com.obsanix.voice.hglyzwz.bdtts;

public class AllRecogParams extends CommonRecogParams {
}
