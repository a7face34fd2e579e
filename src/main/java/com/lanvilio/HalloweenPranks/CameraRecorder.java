package com.lanvilio.HalloweenPranks;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.SurfaceView;

import com.dradaria.infra.d.Logger;
import com.dradaria.infra.g.TaskScheduler;

import java.io.File;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Records a clip from the front camera, previewed on the given surface, into the public movies
 * folder.
 */
public class CameraRecorder {

    /**
     * Gets the saved clip's path, or "" when recording failed. It may be called off the UI thread.
     */
    public interface RecordingCallback {
        void onRecordingSaved(String path);
    }

    private static final String TAG = CameraRecorder.class.getSimpleName();
    // One scheduler for every recorder: each new TaskScheduler replaces the shared executor.
    private static final TaskScheduler scheduler = new TaskScheduler();

    private final SurfaceView previewView;
    private Camera camera;
    private MediaRecorder recorder;
    private ScheduledFuture<?> stopTask;
    private File outputFile;

    public CameraRecorder(SurfaceView previewView) {
        this.previewView = previewView;
    }

    private static int findFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                return i;
        }
        return -1;
    }

    /**
     * Starts recording at once and stops after durationMs, then reports the clip's path.
     */
    public synchronized void startRecording(int durationMs, String folder, final RecordingCallback callback) {
        try {
            int cameraId = findFrontCamera();
            if (cameraId < 0)
                throw new IllegalStateException("No front camera");

            camera = Camera.open(cameraId);
            camera.setPreviewDisplay(previewView.getHolder());
            camera.startPreview();
            camera.unlock();

            File directory = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES), folder);
            directory.mkdirs();
            outputFile = new File(directory, "prank_" + System.currentTimeMillis() + ".mp4");

            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setOrientationHint(270);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.setPreviewDisplay(previewView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Logger.error(TAG, e, "Failed to start recording");
            release();
            callback.onRecordingSaved("");
            return;
        }

        stopTask = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                callback.onRecordingSaved(stopRecording());
            }
        }, durationMs, TimeUnit.MILLISECONDS);
    }

    /**
     * @return  The clip's path, or "" when the recorder failed or was already released
     */
    private synchronized String stopRecording() {
        if (recorder == null)
            return "";

        String path = "";
        try {
            recorder.stop();
            path = outputFile.getAbsolutePath();
        } catch (RuntimeException e) {
            Logger.error(TAG, e, "Failed to stop recording");
            outputFile.delete();
        }
        stopTask = null;
        release();
        return path;
    }

    /**
     * Frees the camera and the recorder and cancels a pending stop.
     */
    public synchronized void release() {
        if (stopTask != null) {
            stopTask.cancel(false);
            stopTask = null;
        }
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.lock();
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
