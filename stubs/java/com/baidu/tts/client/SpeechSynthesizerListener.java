// Replacement for the Baidu TTS SDK's synthesis listener (com.baidu.tts.client.SpeechSynthesizerListener):
// what SpeechSynthesizer.synthesize reports, on its worker thread. The audio is raw PCM, 16-bit
// signed little-endian, 16 kHz, mono.
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {
    void onSynthesizeStart(String utteranceId);

    void onSynthesizeDataArrived(String utteranceId, byte[] audioData);

    void onSynthesizeFinish(String utteranceId);

    void onError(String utteranceId, SpeechError error);
}
