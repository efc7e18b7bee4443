/*
 * Captures microphone audio as mono 16-bit PCM at 44100 Hz on its own thread and writes it to the
 * recorder's wav file until the recorder's recording flag turns false. It creates the record
 * object and shares it through recorder.audioRecord, then stops, releases and nulls it on exit.
 * The output file is opened only after recording has started and is closed last.
 */
package com.lansosdk.box;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;

final class AudioRecordThread extends  Thread{

    private LSOAudioRecorder recorder;

    AudioRecordThread(LSOAudioRecorder recorder){
        this.recorder=recorder;
    }

    @Override
    public void run() {
        // Urgent audio priority keeps reads from falling behind the microphone.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);


        final int bufferLength=MediaUtils.atLeast6114( AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT));


        recorder.audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                44100,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferLength);
        // The state is fixed when the record object is built: an uninitialized one (no permission,
        // microphone busy) never starts, so it is released and no file is written.
        if (recorder.audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            recorder.audioRecord.release();
            recorder.audioRecord = null;
            return;
        }

        byte[] buffer;
        ByteBuffer buf=ByteBuffer.allocate(bufferLength);

        recorder.audioRecord.startRecording();
        recorder.openOutputFile(new File(recorder.wavPath));

        while (recorder.recording.get()){
                ((Buffer) buf).position(0).limit(0);//要写0
                buffer=buf.array();
                // Reads at most 2048 bytes into the buffer's backing array; a negative result is
                // an AudioRecord error code.
                int readLen= recorder.audioRecord.read(buffer, 0, 2048);

                recorder.firstSampleTime+=1;
                recorder.lastSampleTime=System.nanoTime();

                // A failed or oversized read is logged and skipped without writing, and the loop
                // tries again while recording stays true.
                if(readLen<0|| readLen>=bufferLength){
                    LSOLog.e("MicRecorder read data result lenth error :length is:"+readLen);
                    continue;
                }

                ((Buffer) buf).limit(readLen);//要写这个，否则上次的数据会带来影响.

                System.currentTimeMillis();

                // The converted block is twice the size of the bytes read: a 2048-byte read gives
                // 4096 bytes out.
                byte[] newBuffer=new byte[readLen*2];
                LSOAudioRecorder.convertSamples(newBuffer,buf.array(),readLen);
                recorder.writeToFile(newBuffer);
        }


        if (recorder.audioRecord!=null){
        try {
            recorder.audioRecord.stop();
            recorder.audioRecord.release();
            recorder.audioRecord = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        }

        // Reached even when stop or release threw, because that exception is caught above.
        recorder.closeOutputFile();
    }

}
