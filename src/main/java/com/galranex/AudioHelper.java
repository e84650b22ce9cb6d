/*
 * Records microphone audio to an MPEG-4/AAC file and plays audio files, reporting each outcome to
 * a Lua function through the cocos2d-x bridge. startRecording starts a RecorderThread, which first
 * probes the microphone with getRecordState and then sets up the MediaRecorder. stopRecording
 * starts a RecorderStopThread, which releases the recorder and then calls Lua. All state is
 * static, so there is one recorder, one player and one pending Lua callback shared by every
 * caller. setContext must be called first, or no callback is ever posted.
 */
package com.galranex;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AudioHelper {
	
	/**
	 * Result codes returned by startRecording and getRecordState. STATE_RECORDING also covers a
	 * busy microphone and a thread that failed to start.
	 */
	public static final int STATE_SUCCESS = 0;
	public static final int STATE_NO_PERMISSION = 1;
	public static final int STATE_RECORDING = 2;

	/**
	 * Non-null only while a recording is set up or running. RecorderThread refuses to start while
	 * it is set, and releaseMediaRecorder clears it.
	 */
	private static MediaRecorder mRecorder;
	private static MediaPlayer mPlayer;
	private static Thread mRecorderThread;
	private static Thread mRecorderStopThread;
	private static String path;
	private static String currentPlayAudio;
	
	public static Cocos2dxActivity context;
	/**
	 * Lua function handle shared by recording and playback. Each new call overwrites it, and every
	 * callback path releases it after calling it once.
	 */
	public static int callBack;
	
	public static void setContext(Cocos2dxActivity activity) {
		context = activity;
	}
	
	/**
	 * 开始录音
	 */
	public static int startRecording(final String path_, final int callBack_) {
		// While an earlier start thread is still alive, this returns STATE_RECORDING and leaves
		// path and callBack unchanged.
		if (mRecorderThread != null && mRecorderThread.isAlive()) {
            return STATE_RECORDING;
        }
        
        // Both values are stored before the thread starts, because RecorderThread reads path and
        // releaseMediaRecorder reads callBack.
        path = path_;
        callBack = callBack_;
        
        try {
	        mRecorderThread = new RecorderThread();
	        mRecorderThread.start();
        }catch (Throwable t) {
			t.printStackTrace();
			return STATE_RECORDING;
        }
        // STATE_SUCCESS only means the thread was started. A failed probe inside the thread is not
        // reported back to this caller.
        return STATE_SUCCESS;
	}
	
	/**
	 * 停止录音 
	 */
	public static void stopRecording() {
		// With no recorder there is nothing to stop, so no Lua callback fires.
		if(mRecorder == null)
			return ;
		try {
			mRecorderStopThread = new RecorderStopThread();
			mRecorderStopThread.start();
		}catch(Throwable tx) {
			tx.printStackTrace();
		}
	}
	
	static class RecorderStopThread extends Thread {
		@Override
    	public void run() {
			if(mRecorder == null)
				return ;
			
			try {
				synchronized (mRecorder) {
					releaseMediaRecorder();
				}
			}catch(Throwable t) {
				t.printStackTrace();
			}
    	}
	}
	
	static class RecorderThread extends Thread {
		@Override
        public void run() {
			// 只能在一个未播放的状态下才能启动
            if (mRecorder != null) {
                return;
            }
            
            try {
            	// The recorder is built only when the probe succeeds. Otherwise mRecorder stays
            	// null, and a later stopRecording does nothing.
            	if(getRecordState() == STATE_SUCCESS){
            		// MediaRecorder needs this order: source, format, file and encoder, then
            		// prepare, then start. Reordering these calls throws IllegalStateException.
            		mRecorder = new MediaRecorder();  
                    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);  
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);  
                    mRecorder.setOutputFile(path);  
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);  
                    mRecorder.prepare();  
                    mRecorder.start();
            	}
            }catch(Throwable t) {
            	t.printStackTrace();
            	// A half-configured recorder is released and cleared so that the next start can
            	// retry.
            	if (mRecorder != null) {
            		mRecorder.release();
            		mRecorder = null;
            	}
            }
        }
    }
	
	private static void releaseMediaRecorder() {
		if (mRecorder != null) {  
            try {
            	// stop throws a RuntimeException when no valid data was captured. Catching it
            	// ensures release still runs.
            	mRecorder.stop();
            } catch (RuntimeException e) { // nothing recorded yet
            	e.printStackTrace();
            }
            mRecorder.release();  
            mRecorder = null;  
        }
		
		// The Lua call is queued onto the GL thread with "0", and the handle is released
		// afterwards.
		if(context != null) { // callback lua  
			context.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBack, "0");
					Cocos2dxLuaJavaBridge.releaseLuaFunction(callBack);
				}
			});
		}
    }
	
	/**
	 * 播放音频
	 */
	public static void playAudio(final String path,final int callBack_) {
		callBack = callBack_;
		try {
			// The previous player is stopped and released first, so only one plays at a time.
			if(mPlayer != null) {
				stopAudio();
			}
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(onCompletionListener);
			mPlayer.setOnErrorListener(onErrorListener);
			
			mPlayer.setDataSource(path);
			
			// prepare is synchronous and blocks the calling thread until the source is ready.
			mPlayer.prepare();
			mPlayer.start();
			currentPlayAudio = path;
		} catch (Throwable t) {
			t.printStackTrace();
			
			// Setup failure reports "-2" to Lua, separate from the "-1" sent by onErrorListener.
			if(context != null) { // callback lua  
				context.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBack, "-2");
						Cocos2dxLuaJavaBridge.releaseLuaFunction(callBack);
					}
				});
        	}
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
		}
	}
	
	public static boolean isPlayAudio() {
		if(mPlayer != null) {
			return mPlayer.isPlaying();
		}
		return false;
	}
	
	/**
	 * 停止播放音频
	 */
	public static void  stopAudio() {
		try {
			if(mPlayer != null) {
				synchronized(mPlayer) {
					mPlayer.stop();
				    mPlayer.release();
				    mPlayer = null;  
				    currentPlayAudio = null;
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	public static String getCurrentPlayAudio() {
		return currentPlayAudio;
	}
	
	/**
	 * Probes the microphone by starting a 44100 Hz mono 16-bit AudioRecord and reading one buffer.
	 * If minBuffer were 4096, the record buffer would be 409600 bytes and the read would ask for
	 * 4096 shorts.
	 */
	public static int getRecordState() {
		int minBuffer = AudioRecord.getMinBufferSize(44100, 
                AudioFormat.CHANNEL_IN_MONO, 
                AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 44100, 
                AudioFormat.CHANNEL_IN_MONO, 
                AudioFormat.ENCODING_PCM_16BIT, 
                (minBuffer * 100));
		short[] point = new short[minBuffer];   
        int readSize = 0;
        try {
        	audioRecord.startRecording();
        } catch (Throwable e) {
        	audioRecord.release();  
            Log.d("CheckAudioPermission", "无法进入录音初始状态");  
            return STATE_NO_PERMISSION;
        }
        
        // When the recorder does not reach the recording state, the microphone is treated as held
        // elsewhere.
        if(audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
        	audioRecord.stop();
        	audioRecord.release();
        	Log.d("CheckAudioPermission", "录音机被占用"); 
        	return STATE_RECORDING;
		}
        
        readSize = audioRecord.read(point, 0, point.length);
        // A read of zero, or a negative error code, counts as no permission.
        if (readSize <= 0) {
        	audioRecord.stop();
        	audioRecord.release();
        	Log.d("CheckAudioPermission", "录音的结果为空");
        	return STATE_NO_PERMISSION;
		}   
        
        audioRecord.stop();
        audioRecord.release();
		return STATE_SUCCESS;
	}
	
	private static MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			if(context != null) { // callback lua  
				context.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBack, "0");
						Cocos2dxLuaJavaBridge.releaseLuaFunction(callBack);
					}
				});
        	}
		}
	};
	
	private static MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			if(context != null) { // callback lua  
				context.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBack, "-1");
						Cocos2dxLuaJavaBridge.releaseLuaFunction(callBack);
					}
				});
        	}
			// Returning true marks the error as handled, so MediaPlayer does not also invoke
			// onCompletionListener on the already released handle.
			return true;
		}
    };
}
