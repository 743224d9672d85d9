// Stand-in for the Baidu TTS SDK's com.baidu.tts.client.TtsMode (BaiduTTS 2.x/3.x): online, offline or mixed
// synthesis.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, MIX, OFFLINE
}
