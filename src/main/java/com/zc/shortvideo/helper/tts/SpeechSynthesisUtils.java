/*
 * Wraps the Baidu TTS SDK's speech synthesizer singleton to turn text into an MP3 file and report
 * its path. The constructor registers the credentials from Auth, sets the default speaker, volume,
 * speed and pitch, and starts online mode. getInstance keeps one shared wrapper until release
 * clears it. synthesize applies per-call voice settings and returns a cached MP3 if one matches
 * the utterance and settings. Otherwise it runs synthesis, lets FileSaveListener save the PCM
 * output, encodes that to MP3 with LameUtil and deletes the PCM.
 */
package com.zc.shortvideo.helper.tts;

import android.content.Context;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.ccl.ndk.lamemp3.LameUtil;
import com.zc.shortvideo.helper.model.VoiceConfigInfo;
import com.zc.shortvideo.helper.tts.listener.FileSaveListener;
import com.zc.shortvideo.helper.tts.listener.SaveSucceedListener;
import com.zc.shortvideo.helper.tts.util.Auth;
import com.zc.shortvideo.helper.utils.Constants;
import com.zz.utils.DLog;
import com.zz.utils.FileUtils;

import java.io.File;
import java.util.List;

public class SpeechSynthesisUtils {
    private String TAG = "SpeechSynthesisUtils";

    private SpeechSynthesizer mSpeechSynthesizer;
    private static SpeechSynthesisUtils instance;

    public SpeechSynthesisUtils(Context context) {
        String appId = Auth.getInstance(context).getAppId();
        String appKey = Auth.getInstance(context).getAppKey();
        String secretKey = Auth.getInstance(context).getSecretKey();

        // SDK logging follows the app's DLog switch.
        LoggerProxy.printable(DLog.EnableLog);

        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);

        int result = mSpeechSynthesizer.setAppId(appId);
        checkResult(result, "setAppId");
        result = mSpeechSynthesizer.setApiKey(appKey, secretKey);
        checkResult(result, "setApiKey");

        // These defaults apply before initTts, and synthesize overwrites them when it is given a
        // config.
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");

        result = mSpeechSynthesizer.initTts(TtsMode.ONLINE);
        checkResult(result, "initTts");
    }

    /**
     * Creates one instance lazily. The context passed on later calls is ignored until release sets
     * instance back to null.
     */
    public static SpeechSynthesisUtils getInstance(Context context){
        if (instance == null){
            instance = new SpeechSynthesisUtils(context);
        }
        return instance;
    }

    public void synthesize(String text, String utteranceId, final VoiceConfigInfo configInfo, OnResultListener onResultListener){
        if (configInfo != null){
            // A config that is switched off is reset to its defaults in place, so the caller's
            // object changes too.
            if (configInfo.isOff()){
                configInfo.setDefault();
            }


            int voiceSpeed = configInfo.getVoiceSpeed();


            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, configInfo.getVoiceType()+"");
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, configInfo.getVoiceVolume()+"");
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, voiceSpeed+"");
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, configInfo.getVoiceTone()+"");

            // initTts runs again after the parameters change, once per call that has a config.
            int result = mSpeechSynthesizer.initTts(TtsMode.ONLINE);
            checkResult(result, "initTts");
        }

        String outPutPath = Constants.AUDIO_PATH;
        FileUtils.createMediaFolder(outPutPath);

        String existPath = "";
        if (configInfo != null){
            // The file name joins the utterance id with configInfo.toStrings(), so the same id
            // with different voice settings gives a different file.
            existPath = outPutPath + "output-" + utteranceId + configInfo.toStrings()+".mp3";
        }else {
            existPath = outPutPath + "output-" + utteranceId+".mp3";
        }
        // On a hit the listener is called synchronously and no synthesizer listener is set.
        if (FileUtils.exists(existPath)){
            onResultListener.onSucceed(existPath);
            DLog.e(TAG, "synthesize existPath: " + existPath);
            return;
        }

        // The listener is set again on every call that reaches synthesis, so the shared
        // synthesizer reports to the most recent request's callback.
        mSpeechSynthesizer.setSpeechSynthesizerListener(new FileSaveListener(outPutPath, new SaveSucceedListener() {
            @Override
            public void onSucceed(List<String> paths) {
                if (paths != null && paths.size() > 0){
                    // Only the first saved path is used.
                    String pcmPath = paths.get(0);
                    DLog.d(TAG,  "语音合成成功："+pcmPath);

                    String outPutPath = "";
                    if (configInfo != null){
                        // The MP3 name is the PCM file name with .pcm replaced. For example,
                        // abc.pcm becomes abc followed by toStrings() and .mp3, placed under the
                        // temp audio path.
                        outPutPath = Constants.getAudioTempPath(new File(pcmPath).getName().replace(".pcm", configInfo.toStrings()+".mp3"));
                    }else {
                        outPutPath = Constants.getAudioTempPath(new File(pcmPath).getName().replace(".pcm", ".mp3"));
                    }

                    // Encoding comes before deleting, because pcm2mp3 reads from pcmPath.
                    LameUtil.pcm2mp3(pcmPath, false, outPutPath);
                    FileUtils.deleteFileByPath(pcmPath);

                    onResultListener.onSucceed(outPutPath);
                }else {
                    onResultListener.onError("合成失败");
                }
            }

            @Override
            public void onError(String error) {
                onResultListener.onError(error);
            }
        }));

        DLog.d(TAG, "text length: " + text + "_" + text.length());
        mSpeechSynthesizer.synthesize(text, utteranceId);
    }

    /**
     * 打印调用结果
     *
     */
    private void checkResult(int result, String method) {
        // Logs the return code with the step name at info level. Callers carry on whatever the
        // value is.
        print("error code :" + result + " method:" + method);
    }


    private void print(String message) {
        DLog.i(TAG, message);
    }

    /**
     * 释放合成器资源
     *
     */
    public void release(){
        // The null check makes a second release skip the SDK calls.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
            print("释放资源成功");
        }

        // Clearing instance makes the next getInstance build a new, freshly initialised wrapper.
        instance = null;
    }

    public interface OnResultListener {

        void onSucceed(String filePath);

        void onError(String error);
    }
}
