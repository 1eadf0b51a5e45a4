/*
 * Records audio with the platform MediaRecorder for a script-facing API and reports each stage to
 * a listener as a map. Callers call init with the activity, listener and options and set tempDir
 * before anything else. start checks the microphone permission and either records at once or asks
 * the container, which later calls onPermissionResult. startRecording reads the options, picks
 * encoder settings, creates an output file under tempDir and starts the recorder. stop, called by
 * the caller or when the maximum duration is reached, reports the file path, elapsed time and
 * size, then drops the listener and activity.
 */
package com.pelnefen.app.hull;

import android.Manifest;
import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Build;

import com.pelnefen.app.engine.interfaces.ActivityProvider;
import com.pelnefen.app.engine.interfaces.IJsApiListener;
import com.pelnefen.app.engine.interfaces.ILetoAppContainer;
import com.pelnefen.app.engine.utils.AppLogger;
import com.pelnefen.app.engine.utils.FileDigest;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class AudioRecorder implements ActivityProvider {
    public static final String TAG = "com.pelnefen.app.hull.AudioRecorder";
    /**
     * Directory prefix for output files. File names are appended to it directly, and stop takes
     * its parent folder as the root of the reported path.
     */
    public String tempDir = null;

    public Activity activity;

    public IJsApiListener listener;

    PermissionRequest permissionRequest;

    MediaRecorder recorder;

    /**
     * Set only after the recorder has started. stop reports the wall-clock milliseconds since then
     * as the duration, so paused time is included.
     */
    private long startTime;

    /**
     * Full path of the current output file. It stays null until startRecording builds it, and stop
     * reports a result only once it has been set.
     */
    private String tempFilePath = null;

    /**
     * Accepted bitrate range per sample rate, as {lowest, highest}. pickBitRate moves a requested
     * bitrate into the range for the chosen rate. A rate not listed here leaves the encoder
     * bitrate unset.
     */
    final static HashMap<Integer, int[]> sampleRateBitrates = new HashMap();

    JSONObject options;

    static{
        sampleRateBitrates.put(8000 , new int[]{16000,48000});
        sampleRateBitrates.put(11025 , new int[]{16000,48000});
        sampleRateBitrates.put(12000 , new int[]{24000,64000});
        sampleRateBitrates.put(16000 , new int[]{24000,96000});
        sampleRateBitrates.put(22050 , new int[]{32000,128000});
        sampleRateBitrates.put(24000 , new int[]{32000,128000});
        sampleRateBitrates.put(32000 , new int[]{48000,192000});
        sampleRateBitrates.put(44100 , new int[]{64000,320000});
        sampleRateBitrates.put(48000 , new int[]{64000,320000});
    }



    /**
     * Must come before start, because startRecording and the callbacks use the activity, listener
     * and options stored here. options may be null, and then fixed defaults are used.
     */
    public void init(Activity activity, IJsApiListener listener,JSONObject options) {
        this.activity = activity;
        this.listener = listener;
        this.options = options;
    }

    /**
     * Called by stop once the result has been reported.
     */
    public void release() {
        activity = null;
        listener = null;
    }

    /**
     * Returns whether the permission was already granted. A false result means a request was sent
     * with this object as the callback, and recording begins later from onPermissionResult if the
     * user allows it.
     */
    public boolean start(ILetoAppContainer container) {
        permissionRequest = new PermissionRequest.PermissionRequestBuilder().forActivity(activity)
                .setPermission(Manifest.permission.RECORD_AUDIO);
        boolean hasPermission = permissionRequest.hasPermissions();
        if (hasPermission) {
            startRecording();
        } else {
            permissionRequest.setCallback(this)
                    .request(container);
        }
        return hasPermission;
    }


    /**
     * Acts only when a recorder exists and the device runs API level 24 or later, where
     * MediaRecorder.resume exists; on older levels nothing is reported. An IllegalStateException
     * from the recorder is printed and swallowed.
     */
    public void resume() {
        try {
            if(recorder != null) {
                if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N) {
                    HashMap<String, Object> returnValue = new HashMap<String, Object>();
                    returnValue.put("type", "resume");
                    listener.onSuccess(returnValue);
                    recorder.resume();
                }
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }

    }


    /**
     * Uses the same guard as resume. The pause report is sent only after recorder.pause returns,
     * because an IllegalStateException skips it.
     */
    public void pause(){
        try {
            if(recorder != null) {
                if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N) {
                    recorder.pause();
                    HashMap<String, Object> returnValue = new HashMap<String, Object>();
                    returnValue.put("type", "pause");
                    listener.onSuccess(returnValue);
                }
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }

    }


    /**
     * Reached from the caller, from the max-duration info callback, and from the failure path of
     * startRecording. If stop throws IllegalStateException, the recorder is still released in the
     * handler.
     */
    public void stop(){
        try {
            AppLogger.d(TAG, "stop ");
            if(recorder != null) {
                recorder.stop();
                recorder.release();
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
            recorder.release();
        }
        // duration is wall time in milliseconds, and fileSize is 0 when the file does not exist.
        if(listener != null && tempFilePath != null) {
            // the app's wxfile:// paths start at its package folder, which holds the tmp folder
            String schemeFilePath = FileDigest.SCHEME + tempFilePath.substring(new File(tempDir).getParent().length() + 1);
            HashMap<String, Object> returnValue = new HashMap<String, Object>();
            returnValue.put("tempFilePath", schemeFilePath);
            returnValue.put("duration", System.currentTimeMillis() - startTime);
            File localFile = new File(tempFilePath);
            long fileSize = 0;
            if(localFile.exists()){
                fileSize = localFile.length();
            }
            returnValue.put("fileSize", fileSize);
            listener.onSuccess(returnValue);
        }
        release();
        // Clearing the recorder makes a later stop, pause or resume skip the released instance.
        recorder = null;
    }



    /**
     * Checks the permission again because this is also entered from onPermissionResult. Setup sets
     * the source, output format, encoder, output file and parameters, then calls prepare and
     * start.
     */
    private void startRecording(){
         if(permissionRequest.hasPermissions()) {
             recorder = new MediaRecorder();

             // When the limit from setMaxDuration is reached, recording stops and the result is
             // reported as for a normal stop.
             recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                 public void onInfo(MediaRecorder mediaRecorder, int what, int extra)
                 {
                     if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                         stop();
                     }
                 }
             });
             try {
                 recorder.reset();

                 // Each option falls back to its default when options is null. When options is
                 // present, encodeBitRate and frameSize read as 0 and audioSource as an empty
                 // string if the key is absent.
                 String format = options !=null ? options.optString("format", "aac") : "aac";
                 int sampleRate = options !=null ? options.optInt("sampleRate", 8000) : 8000;
                 int encodeBitRate = options != null ? options.optInt("encodeBitRate") : 16000;
                 // Example: sample rate 16000 with a requested 120000 lies above {24000, 96000};
                 // it is 96000 from the low end and 24000 from the high end, so 96000 is used. An
                 // absent encodeBitRate reads as 0, which at 8000 Hz becomes 16000.
                 int bitRate = pickBitRate(sampleRate, encodeBitRate);
                 int numberOfChannels = options != null? options.optInt("numberOfChannels", 1) : 1;
                 int duration = options != null? options.optInt("duration", 60000) : 60000;
                 int frameSize =(options != null ? options.optInt("frameSize") : 1);

                 String audioSource = options != null ? options.optString("audioSource") : "auto";

                 // Kept as .3gp for the default format branch, which sets no suffix of its own.
                 String suffixName = ".3gp";
                 // An unknown or empty source, including an absent option, falls through to the
                 // default audio source.
                 switch (audioSource){
                     case "mic":
                         recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                         break;
                     case "camcorder":
                         recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                         break;
                     case "auto":
                     default:
                         recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                         break;
                 }
                 // Both 3gp and mp3 produce a 3GPP container with AMR wideband audio, and only the
                 // file suffix follows the requested name.
                 switch (format){
                     case "3gp":
                     case "mp3":
                         recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                         recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
                         suffixName = "." + format;
                         break;
                     case "aac":
                        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        suffixName = ".aac";
                        break;
                     default:
                         recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                         recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                         break;
                 }



                 // Names the file after the current milliseconds, appended straight to tempDir
                 // with the suffix chosen above.
                 tempFilePath = tempDir + System.currentTimeMillis() + suffixName;
                 AppLogger.d(TAG, "start tempFilePath=" + tempFilePath);

                 File destinationFile = new File(tempFilePath);
                 // The file and any missing parent folders are created before setOutputFile.
                 if(! destinationFile.exists()){
                     if(!destinationFile.getParentFile().exists()){
                         destinationFile.getParentFile().mkdirs();
                     }
                     destinationFile.createNewFile();
                 }


                 recorder.setOutputFile(tempFilePath);
                 // If any parameter is rejected, the handler resets and reconfigures the recorder
                 // with default settings and AMR narrowband, and the requested options are
                 // dropped. The start report is then not sent.
                 try {
                     recorder.setMaxDuration(duration);
                     recorder.setAudioSamplingRate(sampleRate);
                     if (bitRate != -1) {
                         recorder.setAudioEncodingBitRate(bitRate);
                     }
                     recorder.setAudioChannels(numberOfChannels);
                     HashMap<String, Object> returnValue = new HashMap<String, Object>();
                     returnValue.put("type", "start");
                     listener.onSuccess(returnValue);
                 } catch (Exception e) {
                     // reset returns the recorder to its initial state, so the source, output
                     // file, format and encoder have to be set again.
                     recorder.reset();
                     recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);


                     recorder.setOutputFile(tempFilePath);
                     AppLogger.logError(TAG, e.getMessage());
                     recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                     recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                 }


                 // prepare and start run for both the requested setup and the fallback. startTime
                 // is taken only after start succeeds.
                 recorder.prepare();
                 recorder.start();
                 this.startTime = System.currentTimeMillis();
                 AppLogger.d(TAG, "staring");
             } catch (Exception e){
                 AppLogger.logError(TAG, e.getMessage());
                 // kept for the failure callback and cleared first, so stop() reports no result
                 IJsApiListener failListener = listener;
                 listener = null;
                 stop();
                 // The caller gets a single onFail carrying the exception message.
                 failListener.onFail("fail:" + e.getMessage());
             }


        }else{
             // Reached when the recheck finds the permission missing, so the call fails instead of
             // recording.
             listener.onFail("fail:permission dened");
         }

    }

    @Override
    public void onPermissionResult(String[] permissions, String[] deniedList) {
        if(deniedList.length > 0){
            listener.onFail("fail:permission dened");
        }else{
             startRecording();
        }
    }


    /**
     * Returns -1 for a sample rate missing from the table, which tells startRecording to leave the
     * bitrate unset. An in-range value is kept, and an out-of-range one moves to the nearer bound;
     * a tie picks the lower bound.
     */
    private int pickBitRate(int sampleRate, int oldBitRate){
        int[] bitrates = sampleRateBitrates.get(sampleRate);
        if(bitrates == null){
            return -1;
        }
        if(bitrates[0] <= oldBitRate && bitrates[1] >= oldBitRate){
            return oldBitRate;
        }

        int minDiff =   Math.abs(oldBitRate - bitrates[0]);
        int maxDiff =   Math.abs(oldBitRate - bitrates[1]);
        if(minDiff > maxDiff){
            return bitrates[1];
        }else{
            return bitrates[0];
        }
    }

}
