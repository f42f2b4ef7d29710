package com.obsanix.voice.hglyzwz.bdtts;

/**
 * 识别状态，作为 handler 消息的 what
 */
public interface IStatus {
    int STATUS_NONE = 2; // 空闲，SDK 已退出
    int STATUS_READY = 3; // 引擎就绪，可以说话
    int STATUS_SPEAKING = 4; // 检测到说话开始
    int STATUS_RECOGNITION = 5; // 识别中（临时结果）
    int STATUS_FINISHED = 6; // 一句话识别结束，arg2 = 1 时 obj 为最终结果
    int STATUS_LONG_SPEECH_FINISHED = 7; // 长语音识别结束
    int STATUS_STOPPED = 10; // 已点击停止
    int STATUS_WAIT_READY = 8001; // 已点击开始，等待引擎就绪
}
