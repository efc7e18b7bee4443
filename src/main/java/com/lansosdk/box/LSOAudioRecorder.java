/*
 * Records audio to a temporary .wav file in the SDK temp directory using an AudioRecordThread.
 * start creates the path and the thread, takes the one-permit semaphore, sets recording and waits
 * for the first sample. stop clears the flag, waits up to 2 s for the thread, returns the permit
 * and writes a WAV header at the start of the file, sized from the file's length. recording and
 * the sample times are volatile because other threads read them.
 */
package com.lansosdk.box;

import android.media.AudioRecord;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 音频录制,录制到wav文件,录制完成后;返回文件路径;
 */
public class LSOAudioRecorder {

	protected volatile long lastSampleTime;
	protected volatile long firstSampleTime=0;

	AudioRecord audioRecord;
	String wavPath;


	FileOutputStream fileStream = null;
	BufferedOutputStream bufferedStream = null;

	private Semaphore lock = new Semaphore(1);
	volatile AtomicBoolean recording = new AtomicBoolean(false);

	private boolean threadStarted = false;
	private AudioRecordThread recordThread;
	
	
	void openOutputFile(File file) {
		try {
			fileStream = new FileOutputStream(file);
			bufferedStream = new BufferedOutputStream(fileStream);
			// fileStream is set to null so closeOutputFile closes only the buffered stream, which
			// closes the file under it.
			fileStream = null;
		} catch (IOException e) {
			LSOLog.e("video yuvEncoder cannot open write file: ", e);
		}
	}

	void writeToFile(byte[] data) {
		if (bufferedStream != null) {
			try {
				bufferedStream.write(data);
			} catch (IOException e) {
				LSOLog.e(" write file error." + e);
			}
		} else {
			LSOLog.e("video encoder write file error bos is null");
		}
	}

	static void convertSamples(byte[] input, byte[] output, int length) {
		LayerShader.gxo7(input, output, length);
	}

	void closeOutputFile() {
		try {
			if (bufferedStream != null) {
				bufferedStream.close();
			}
			if (fileStream != null) {
				fileStream.close();
			}
		} catch (IOException e) {
			LSOLog.e(" write file close error.");
		}
	}

	/**
	 * is recording.
	 *
	 * @return true if recording.
	 */
	public boolean isRecording() {
		return recording.get();
	}

	//如果正在录制,则停止录制.
	public void release() {
		if (recording.get()) {
			this.stop();
		}
	}

	public void start() {

		if (recording.get()) {
			return;
		}

		// The thread is created once per recording; stop clears the flag so the next start
		// creates a new thread object.
		if (!threadStarted && !threadStarted) {
			wavPath = FileUtils2.createFilePath(LanSoEditorBox.getTempFileDir(), ".wav");
			recordThread = new AudioRecordThread(this);
			threadStarted = true;
		}

		try {
			// The single permit is taken here and given back only in stop.
			lock.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		recording.set(true);
		recordThread.start();

		// 等待第一帧音频数据,最多约3秒
		int loopNumber = 0;
		// 300 waits of 10 ms give a limit of about 3 s; start returns even if no sample has
		// arrived.
		while (firstSampleTime == 0 && loopNumber < 300) {
			MediaUtils.sleepMillis(10);
			loopNumber++;
		}
	}

	/**
	 * 结束录制
	 * 返回这个文件
	 */
	public String stop() {
		if (recording.get()) {
			try {
				recording.set(false);
				recordThread.join(2000);
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				threadStarted = false;
				lock.release();
			}
		}
		
		if(FileUtils2.fileExist(wavPath)){
			File f =new File(wavPath);
			int wavSize=(int)(f.length());

			// The header is built from the file's current total length and written at offset 0,
			// over the first bytes of the file.
			byte[] bs = AudioResampler.getWavHeader(wavSize);
			try {
				RandomAccessFile raf = new RandomAccessFile(wavPath, "rw");
				raf.seek(0);
				raf.write(bs);
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
				LSOLog.e("AudioPadSaveWav::convert to audio wav file is error.");
			}
			return wavPath;
		}else {
			// null when no file exists at wavPath.
			return null;
		}

	}
}
