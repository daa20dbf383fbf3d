package com.brirara.classcirleforteacher.message.chat;

/**
 * 录音管理（聊天界面只声明了这个类型的字段，录音由界面自己的 AudioRecord 完成）
 */
public class RecorderManager {

}
