/*
 * Runs an OCR scan on the legacy android.hardware.Camera API, filling in the preview hooks of
 * OcrScanActivityBase. needsCameraFallback finds the camera facing the requested side, records its
 * rotation and display orientation, and probes preview sizes into imageWidth and imageHeight, then
 * releases the camera. startCamera2 builds a SurfaceView whose callbacks reopen that camera, set
 * frame rate, orientation, size and NV21 format, and pass frames one at a time to a worker thread
 * running doRecognizeFrame. onScanHalted stops and releases the camera when the surface is
 * destroyed or a frame yields result 0.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PointEx;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class OcrScanActivity1 extends OcrScanActivityBase {
    private static final String TAG = DebugLog.describeClass(OcrScanActivity1.class);

    private Camera camera = null;
    private int cameraId;
    private int displayOrientation = 0;
    private boolean previewing = false;
    private SurfaceView surfaceView;


    /**
     * Returns the view built in startCamera2, so it is null if called before that method.
     */
    @Override
    protected View createPreviewView() {

        return surfaceView;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected boolean needsCameraFallback() {
        // Stays -1 when no camera faces the requested side, which makes this method return false.
        cameraId = -1;

        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo ci = new Camera.CameraInfo();
            Camera.getCameraInfo(i, ci);
            if ((this.isBackCamera && ci.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                || (!this.isBackCamera && ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                cameraId = i;
                // Sensor orientation of the chosen camera, kept in the base class field rotation.
                rotation = ci.orientation % 360;
                break;
            }
        }

        if (cameraId == -1) {
            DebugLog.logErrorMessage(TAG, "initCamera() Not found camera info.");
            return false;
        }

        // A front camera mirrors the image, so 90 and 270 are exchanged, e.g. a front sensor at
        // 270 gives displayOrientation 90; 0 and 180 pass unchanged.
        int landscapeOrientation = rotation;
        if(!this.isBackCamera){
            // Front camera: swap 90 and 270
            if(landscapeOrientation == 90){
                landscapeOrientation = 270;
            } else if(landscapeOrientation == 270){
                landscapeOrientation = 90;
            }
        }
        displayOrientation = landscapeOrientation % 360;
        try {
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            if (parameters == null) {
                return false;
            }

            List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
            if (previewSizes == null) {
                return false;
            }

            // imageWidth holds a preview height: the smallest one of at least 480, e.g. heights
            // 360, 480 and 720 give 480.
            imageWidth = Integer.MAX_VALUE;
            for (Camera.Size s : previewSizes) {
                if (s.height >= 480 && s.height < imageWidth) {
                    imageWidth = s.height;
                }
            }
            // No height reaches 480, so take the largest below it, e.g. 240 and 360 give 360; an
            // empty size list leaves 0.
            if (imageWidth == Integer.MAX_VALUE) {
                imageWidth = 0;

                for (Camera.Size s : previewSizes) {
                    if (s.height <= 480 && s.height > imageWidth) {
                        imageWidth = s.height;
                    }
                }
            }

            Display display = getWindowManager().getDefaultDisplay();
            PointEx displaySize = new PointEx();
            display.getSize(displaySize);

            // Short over long display side, e.g. 1080x1920 gives 0.5625; with imageWidth 480,
            // sizes 640x480 (0.75) and 854x480 (about 0.562) make imageHeight 854.
            float displayAspect = (float) displaySize.getMinValue() / (float) displaySize.getMaxValue();
            float nearDiff = Float.MAX_VALUE;

            // Pick the width whose aspect ratio is closest to the display's
            for (Camera.Size s : previewSizes) {
                if (s.height != imageWidth) {
                    continue;
                }
                float previewAspect = (float) imageWidth / (float) s.width;
                float calcDiff = Math.abs(displayAspect - previewAspect);
                if (calcDiff < nearDiff) {
                    imageHeight = s.width;
                    nearDiff = calcDiff;
                }
            }

            // The camera is only probed here; surfaceCreated or surfaceChanged opens it again.
            camera.release();
            camera = null;
        } catch (RuntimeException e) {
            DebugLog.logErrorMessage(TAG, "initCamera() exception : " + e.getMessage());
            // Any runtime failure while probing falls back to 480x640 and still returns true.
            imageWidth = 480;
            imageHeight = 640;
        }

        return true;
    }


    @SuppressWarnings("deprecation")
    @Override
    protected synchronized void onScanRetry() {
        // Restarts autofocus on the open camera; the focus result is ignored and failures are only
        // logged.
        if (camera != null) {
            try {
                camera.cancelAutoFocus();
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                    }
                });
            } catch (RuntimeException e) {
                DebugLog.logDebugLogcat(TAG, "onTouchEvent() autoFocus fail : " + e.getMessage());
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void startCamera2() {
        surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    if (camera == null) {
                        // Reuses the camera if it is still open, otherwise opens the id chosen in
                        // needsCameraFallback.
                        camera = Camera.open(cameraId);
                    }

                    Camera.Parameters params = camera.getParameters();
                    List<int[]> frameRates = params.getSupportedPreviewFpsRange();
                    if (frameRates == null) {
                        DebugLog.logErrorMessage(TAG, "surfaceCreated() get FPS range error.");
                        // Returning here leaves the preview display unset on this camera.
                        return;
                    }

                    // Highest maximum FPS; on a tie, the lower minimum FPS
                    int[] maxFrameRate = null;
                    // Ranges are [min, max] pairs; e.g. [15000, 30000] and [30000, 30000] share
                    // the top maximum, so the lower minimum wins and [15000, 30000] is kept.
                    for (int[] frameRate : frameRates) {
                        if ((maxFrameRate == null)
                            || (maxFrameRate[1] < frameRate[1])
                            || ((maxFrameRate[1] == frameRate[1]) && (maxFrameRate[0] > frameRate[0]))) {
                            maxFrameRate = frameRate;
                        }
                    }
                    if (maxFrameRate == null) {
                        DebugLog.logErrorMessage(TAG, "surfaceCreated() Not found FPS range.");
                        return;
                    }

                    params.setPreviewFpsRange(maxFrameRate[0], maxFrameRate[1]);
                    camera.setParameters(params);

                    camera.setDisplayOrientation(displayOrientation);

                    camera.setPreviewDisplay(holder);

                } catch (IOException | RuntimeException e) {
                    DebugLog.logErrorMessage(TAG, "surfaceCreated() exception : " + e.getMessage());
                    // Flags the scan as stopped and hands over to the base class permission check.
                    scanStopped = true;
                    checkCameraPermission();
                    return;
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Releases the camera as soon as the surface goes away.
                onScanHalted();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Once a scan has completed, surface changes no longer restart the preview.
                if (scanComplete) {
                    return;
                }

                try {
                    if (camera == null) {
                        camera = Camera.open(cameraId);
                    }

                    Camera.Parameters params = camera.getParameters();

                    int previewWidth = imageWidth;
                    int previewHeight = imageHeight;
                    // With displayOrientation 90, imageWidth 480 and imageHeight 854 become
                    // setPreviewSize(854, 480).
                    if ((displayOrientation == 90) || (displayOrientation == 270)) {
                        // Rotated display: swap width and height
                        previewWidth = imageHeight;
                        previewHeight = imageWidth;
                    }

                    params.setPreviewSize(previewWidth, previewHeight);
                    params.setPreviewFormat(ImageFormat.NV21);

                    camera.setParameters(params);
                    // Preview starts before the frame callback is attached, so early frames can
                    // arrive unhandled.
                    camera.startPreview();
                    camera.setPreviewCallback(new Camera.PreviewCallback() {
                        @Override
                        public void onPreviewFrame(final byte[] data, Camera camera) {
                            // The previewing flag lets only one recognition run at a time; frames
                            // arriving while it runs are dropped.
                            if (!previewing && !scanComplete) {
                                previewing = true;

                                Thread th = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        doRecognizeFrame(data);
                                        // Cleared after recognition so the next frame can be
                                        // taken.
                                        previewing = false;
                                    }
                                });
                                th.start();
                            }
                        }
                    });
                } catch (RuntimeException e) {
                    DebugLog.logErrorMessage(TAG, "surfaceChanged() exception : " + e.getMessage());
                    scanStopped = true;
                    checkCameraPermission();
                }

                // Runs even if the block above failed; a null camera throws NullPointerException,
                // which is caught and logged.
                try {
                    camera.cancelAutoFocus();
                    camera.autoFocus(null);
                } catch (RuntimeException e) {
                    DebugLog.logErrorMessage(TAG, "surfaceChanged() exception : " + e.getMessage());
                }
            }
        });

        super.startCamera2();
    }


    @SuppressWarnings("deprecation")
    @Override
    protected synchronized void onScanHalted() {
        if (camera != null) {
            try {
                // The frame callback is cleared first so no frames reach it while the preview
                // stops.
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (RuntimeException e) {
                DebugLog.logDebugLogcat(TAG, "stopCamera() " + e.getMessage());
            }
            // Release happens outside the try, so the camera is freed even when stopping the
            // preview throws.
            camera.release();
            camera = null;
        }
    }


    /**
     * Called on the worker thread started in onPreviewFrame, with the NV21 frame data.
     */
    private void doRecognizeFrame(byte[] data) {
        if (ocrController == null) {
            return;
        }

        int result = ocrController.startDetection2(data, ocrValues);
        Bitmap bmp = null;
        // Only a result of 0 converts the frame to a bitmap and halts the camera; other results
        // reach onFrameReceived with a null bitmap.
        if (result == 0) {
            bmp = convertPreviewFrame(data);
            onScanHalted();
        }

        onFrameReceived(result, bmp);
    }
}
