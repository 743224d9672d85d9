// Stand-in for the Baidu TTS SDK's com.baidu.tts.client.SpeechError (BaiduTTS 2.x/3.x): the error passed to
// SpeechSynthesizerListener.onError.
package com.baidu.tts.client;

public class SpeechError {
    public int code;
    public String description;

    public SpeechError() {
    }

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "(" + code + ")" + description;
    }
}
