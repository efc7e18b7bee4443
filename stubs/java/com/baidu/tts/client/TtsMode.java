// Replacement for the Baidu TTS SDK's engine mode (com.baidu.tts.client.TtsMode). The espeak-ng
// based synthesizer always speaks locally, whatever the mode.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE
}
