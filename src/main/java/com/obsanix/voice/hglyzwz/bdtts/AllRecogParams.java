package com.obsanix.voice.hglyzwz.bdtts;

/**
 * xml/setting_all 中的 key
 */
public class AllRecogParams extends CommonRecogParams {
    public AllRecogParams() {
        intParams.add("pid"); // 语言和模型
        boolParams.add("disable-punctuation");
        stringParams.add("infile"); // 空为麦克风
    }
}
