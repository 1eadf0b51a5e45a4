/*
 * Checks and requests runtime permissions for an activity. A request is built with
 * PermissionRequestBuilder.forActivity and then given its permissions and a callback.
 * hasPermissions then answers at once, counting a permission as held only when it is granted and,
 * for microphone and camera, the device actually opens. Otherwise request registers the callback
 * with the container under a request code and asks the system.
 */
package com.pelnefen.app.hull;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;

import com.pelnefen.app.engine.interfaces.ActivityProvider;
import com.pelnefen.app.engine.interfaces.ILetoAppContainer;
import com.pelnefen.app.engine.utils.AppLogger;

import java.io.File;
import java.io.IOException;

public class PermissionRequest {



    protected ActivityProvider callback = null;

    protected Activity activity;

    /**
     * Must be set by setPermission or setPermissions before hasPermissions or request.
     */
    protected String[] permissions = null;

    protected PermissionRequest(Activity activity){
        this.activity = activity;
    }

    public PermissionRequest setPermission(String permission){
        this.permissions = new String[1];
        this.permissions[0] = permission;
        return this;
    }

    public PermissionRequest setPermissions(String[] permissions){
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest setCallback(ActivityProvider callback){
        this.callback = callback;
        return this;
    }

    /**
     * Stops at the first permission that is not granted or fails its probe. An empty array yields
     * true. Each check of RECORD_AUDIO records briefly.
     */
    public boolean hasPermissions() {
        boolean result = true;
        for(String permission : this.permissions){
            if(ActivityCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED){
                result = false;
                break;
            }else{
                if(!probePermission(activity, permission)){
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    public int getRequestCode(){
        // Derived from the object's hash, so register and request get the same code. Example: a
        // hash of 70000 gives 70000 % 61440 + 4096 = 12656.
        int requestCode = hashCode() % (1024 * 60) + (1024 * 4);
        return requestCode;
    }

    public void request(ILetoAppContainer container) {
        // The callback is registered before the system prompt so the container can route the
        // result for this code back to it.
        container.addPermissionCallback(getRequestCode(), callback);
        ActivityCompat.requestPermissions(activity, this.permissions, getRequestCode());
    }

    /**
     * Only RECORD_AUDIO and CAMERA are probed, and every other permission passes. The audio probe
     * records into a private temp file. Only exceptions whose message names a denial, a failed
     * start or a failed source count as failure; other errors still pass.
     */
    private boolean probePermission(Context context, String permission){
        boolean result = true;
        if(Manifest.permission.RECORD_AUDIO.equals(permission)){
            String tmpPath = "";
            MediaRecorder recorder = null;
            try{
                recorder = new MediaRecorder();
                recorder.reset();
                recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                tmpPath = context.getDir(Environment.DIRECTORY_DOWNLOADS, Context.MODE_PRIVATE) + "/temp.3gp";
                recorder.setOutputFile(tmpPath);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                recorder.prepare();
                recorder.start();
                recorder.stop();
                File localFile = new File(tmpPath);
                // The temp file is deleted only when it holds data.
                if (localFile.length() > 0) {
                    localFile.delete();
                }
                result = true;
            }catch(IOException e){
                if(e.getMessage() != null
                        && (e.getMessage().contains("Permission deny")
                            || e.getMessage().contains("Permission denied"))
                     ){
                    result = false;
                }
            }catch (Exception e){
                String info = e.getMessage();
                if( info!= null
                        && (info.contains("start failed") || info.contains("setAudioSource failed") ) ){
                    result = false;
                }
            }finally {
                if (recorder != null) {
                    recorder.release();
                }
            }
        }else if(Manifest.permission.CAMERA.equals(permission)){
            // Opens the first front-facing camera, or the default one when there is none, and
            // reads its parameters. Any exception counts as no access, and an opened camera is
            // released in the finally block.
            Camera camera = null;
            try {
                for (int camIdx = 0; camIdx < Camera.getNumberOfCameras(); camIdx++) {
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(camIdx, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        //Camera ID for front facing camera on device
                        camera = Camera.open(camIdx);
                        break;
                    }
                }

                if (camera == null) {
                    camera = Camera.open();
                }

                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    if(parameters != null){
                        parameters.getSupportedVideoSizes();
                    }
                }
            }catch (Exception e){
                AppLogger.e("SystemPermissionRequest", "errMsg=" + e.getMessage());
                result = false;
            }finally {
                if (camera != null) {
                    camera.release();
                }
            }
        }
        return result;
    }

    /**
     * Builds requests from outside this package and its subclasses, since the constructor is
     * protected.
     */
    public static class PermissionRequestBuilder{

        public PermissionRequest forActivity(Activity activity){
            PermissionRequest permissionRequest = new PermissionRequest(activity);

            return permissionRequest;
        }

    }

}
