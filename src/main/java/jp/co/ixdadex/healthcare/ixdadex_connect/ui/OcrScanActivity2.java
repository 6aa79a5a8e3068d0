/*
 * Runs a Camera2 preview whose frames go to OCR, and picks a back or front camera, an FPS range
 * and a frame size for it. needsCameraFallback chooses the camera, FPS range, rotation and image
 * size. startCamera2 builds the TextureView and a camera thread. When the surface is ready,
 * CameraPreview opens the device, then starts a session that feeds both the screen and a YUV
 * ImageReader. Each accepted frame is handled on its own worker thread by recognizeImage, which
 * shares frameLock with stopCamera so a frame is never read while the reader is being drained and
 * closed. A zero detection result turns the frame into a bitmap and stops the camera.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PointEx;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * OCRスキャンアクティビティ2
 * <p>カメラ制御にCamera2を使用するOCRスキャンアクティビティ</p>
 */
public class OcrScanActivity2 extends jp.co.ixdadex.healthcare.ixdadex_connect.ui.OcrScanActivityBase {
    /** ログ用タグ */
    private static final String logTag = DebugLog.describeClass(OcrScanActivity2.class);

    /** カメラのプレビュー制御クラス */
    private jp.co.ixdadex.healthcare.ixdadex_connect.ui.OcrScanActivity2.CameraPreview  preview  = null;
    /** カメラID */
    private String cameraId  = null;

    /** フレーム処理中判定フラグ */
    private boolean processing = false;

    /** FPS目標値 */
    final int targetFps = 15;

    /** プレビュー画面 */
    private TextureView previewView = null;

    /** カメラスレッドハンドラ */
    private Handler cameraHandler = null;
    /** FPS範囲 */
    private Range fpsRange = null;
    /** イメージリーダ */
    private ImageReader imageReader = null;
    /** フレーム用ロックオブジェクト */
    private final Object frameLock  = new Object();

    /**
     * カメラのプレビュー制御クラス
     */
    class CameraPreview {
        /** カメラデバイス */
        private CameraDevice cameraDevice;
        /** カメラセッション */
        private CameraCaptureSession captureSession;
        /** キャプチャ要求情報 */
        private CaptureRequest.Builder requestBuilder;

        /** プレビュー画面 */
        private TextureView textureView;

        /**
         * コンストラクタ
         * @param surface プレビュー画面
         */
        public CameraPreview(TextureView surface) {
            this.textureView = surface;
        }

        /**
         * カメラ制御のオープン
         */
        public void openCamera2() {
            // Every callback below runs on cameraHandler's thread, because that handler is passed
            // to openCamera.
            CameraDevice.StateCallback deviceCallback = new CameraDevice.StateCallback() {

                /**
                 * カメラデバイスが接続された場合の処理
                 * @param camera カメラデバイス
                 */
                @Override
                public void onOpened(CameraDevice camera) {
                    cameraDevice = camera;
                    // The session can only be built once a device exists, so the preview starts
                    // from this callback and not right after openCamera returns.
                    startPreviewSession();
                }

                /**
                 * カメラデバイスが切断された場合の処理
                 * @param camera カメラデバイス
                 */
                @Override
                public void onDisconnected(CameraDevice camera) {
                    // On disconnect or error the device is closed and the field cleared, so
                    // autoFocus2 and stopCamera see no device.
                    camera.close();
                    cameraDevice = null;
                }

                /**
                 * エラーが発生した場合の処理
                 * @param camera カメラデバイス
                 * @param error エラー情報
                 */
                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    cameraDevice = null;
                }
            };

            try {
                CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                manager.openCamera(cameraId, deviceCallback, cameraHandler);
            }
            catch (CameraAccessException | IllegalArgumentException e) {
                // Failure to open marks the scan as stopped and hands control back to the base
                // class's permission check.
                scanStopped = true;
                checkCameraPermission();
            }
        }

        /**
         * カメラ制御のオートフォーカス
         */
        private void autoFocus2() {

            // カメラ未接続時は何もせず
            if (cameraDevice == null || captureSession == null) {
                // The AF triggers need both an open device and a configured session, so calls made
                // before onConfigured, or after a close, do nothing.
                return;
            }
            try {
                // AFトリガー状態を解除
                requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
                // The cancel is sent first so that any AF sweep already running is reset before
                // the new start trigger. Both are one-shot captures on top of the repeating
                // preview request.
                captureSession.capture(requestBuilder.build(), null, cameraHandler);

                // AFトリガー状態を開始
                requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
                captureSession.capture(requestBuilder.build(), null, cameraHandler);
            }
            catch (IllegalStateException | CameraAccessException e) {
                DebugLog.logErrorMessage(logTag, "autoFocus() exception : " + e.getMessage());
            }
        }

        /**
         * カメラのプレビューセッションの開始
         */
        private void startPreviewSession() {
            // プレビュー画角設定
            if (textureView.isAvailable()) {
                // 縦方向の計算用に縦横反転
                int prevWidth  = imageWidth;
                // The sizes come from needsCameraFallback in portrait terms, with width the short
                // side. For a sensor rotated 90 or 270 they are swapped back to the sensor's
                // landscape order. For example, 480x864 becomes 864x480.
                int prevHeight = imageHeight;
                if (rotation == 90 || rotation == 270) {
                    prevWidth  = imageHeight;
                    prevHeight = imageWidth;
                }

                // If the texture is not yet available, nothing is set up and no session is
                // created.
                SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
                // The preview buffer gets the same size as the ImageReader, so both outputs of the
                // session share one stream size.
                surfaceTexture.setDefaultBufferSize(prevWidth, prevHeight);
                Surface previewSurface = new Surface(surfaceTexture);

                // キャプチャ設定
                try {
                    requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                }
                catch (CameraAccessException e) {
                    DebugLog.logErrorMessage(logTag, "createPreviewSession() exception : " + e.getMessage());
                    // Without a request builder no session can be started, so setup stops here and
                    // the device stays open with no preview.
                    return;
                }

                // イメージリーダの制御
                imageReader = ImageReader.newInstance(prevWidth, prevHeight, ImageFormat.YUV_420_888, 5);
                // Up to 5 images can be held at once. Frames that are skipped are closed at once,
                // so the reader does not run out of buffers.
                imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {

                    /**
                     * イメージ取得時の処理
                     * @param reader イメージリーダ
                     */
                    @Override
                    public void onImageAvailable(ImageReader reader) {
                        // イメージ取得
                        Image image = null;
                        try {
                            image = reader.acquireNextImage();
                            if (image == null) {
                                DebugLog.logDebugLogcat(logTag, "onImageAvailable() image is null.");
                                return;
                            }
                            // Only one frame is recognised at a time. New frames that arrive while
                            // one is in progress, or after the scan is complete, are dropped.
                            if (processing || scanComplete) {
                                image.close();
                                return;
                            }
                        }
                        catch (IllegalStateException e) {
                            DebugLog.logErrorMessage(logTag, "onImageAvailable() IllegalStateException");
                            return;
                        }

                        // イメージの切り替え
                        processing = true;
                        // Recognition runs off the camera thread, so the camera callbacks are not
                        // held up by OCR. The worker thread owns the image and must close it.
                        final Image finalImage = image;
                        new Thread(new Runnable() {

                            /**
                             * スレッド内の処理
                             */
                            @Override
                            public void run() {
                                // 画像認識
                                recognizeImage(finalImage);

                                // Clearing the flag lets the next delivered frame be accepted.
                                // Frames that arrived meanwhile have already been closed.
                                processing = false;
                            }
                        }).start();
                    }
                }, cameraHandler);

                // 出力先設定
                requestBuilder.addTarget(previewSurface);                       // プレビュー画面
                // The same request targets both surfaces, so every repeating capture updates the
                // screen and produces an OCR frame.
                requestBuilder.addTarget(imageReader.getSurface());   // イメージリーダ

                // A null handler makes the session callbacks use the calling thread's looper. Here
                // that is the camera thread, since this runs from onOpened.
                try {
                    // 非同期でセッションを作成
                    cameraDevice.createCaptureSession(
                        Arrays.asList(previewSurface, imageReader.getSurface()),
                        new CameraCaptureSession.StateCallback() {

                            /**
                             * セッション作成完了時の処理
                             * @param session セッション情報
                             */
                            @Override
                            public void onConfigured(CameraCaptureSession session) {
                                captureSession = session;

                                // プレビューを開始
                                requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
                                // The FPS range chosen in needsCameraFallback and auto-focus mode
                                // are applied only once the session exists, just before the
                                // repeating request.
                                requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
                                try {
                                    captureSession.setRepeatingRequest(requestBuilder.build(), null, cameraHandler);
                                }
                                catch (IllegalStateException | CameraAccessException e) {
                                    DebugLog.logErrorMessage(logTag, "onConfigured() exception : " + e.getMessage());
                                }
                                // An AF trigger is sent right after the preview starts, so
                                // focusing begins without waiting for restartCamera.
                                autoFocus2();
                            }

                            /**
                             * セッション作成失敗時の処理
                             * @param session セッション情報
                             */
                            @Override
                            public void onConfigureFailed(CameraCaptureSession session) {
                                // ignore.
                            }

                            /**
                             * セッションが閉じられた場合の処理
                             * @param session セッション情報
                             */
                            @Override
                            public void onClosed(CameraCaptureSession session) {
                                synchronized (this) {
                                    captureSession = null;
                                }
                            }
                        },
                        null);
                }
                catch (CameraAccessException e) {
                    DebugLog.logErrorMessage(logTag, "createCaptureSession() exception : " + e.getMessage());
                }
            }
        }
    }

    /**
     * プレビュー画面の取得
     * 
     * @return  プレビュー画面
     */
    @Override
    protected View createPreviewView() {
        // Returns the TextureView made in startCamera2. Before that it is null.
        return previewView;
    }

    /**
     * カメラの初期化
     * 
     * @return  初期化に成功した場合はtrue
     */
    @Override
    protected boolean needsCameraFallback() {

        // Returns true once a camera facing the wanted way has been found with an FPS range,
        // characteristics and a stream map. It also sets rotation, imageWidth and imageHeight.
        int hFacing;
        if (this.isBackCamera) {
            hFacing = CameraMetadata.LENS_FACING_BACK;
        }
        else {
            hFacing = CameraMetadata.LENS_FACING_FRONT;
        }

        cameraId = null;
        CameraCharacteristics characteristics = null;
        try {
            CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            // Only the first camera facing the wanted way is used. Every path inside the match
            // ends with break.
            for (String camId : manager.getCameraIdList()) {
                characteristics = manager.getCameraCharacteristics(camId);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == hFacing) {

                    cameraId = camId;
                    Range[] availFpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                    if (availFpsRanges == null) {
                        // If the camera lists no FPS ranges, fpsRange stays as it was, which is
                        // normally null, and the check below returns false.
                        break;
                    }
                    for (Range range : availFpsRanges) {
                        // 上限値が目標値の場合は、下限値が最小のものを選択
                        if (((Integer)range.getUpper() == targetFps
                            || (Integer)range.getUpper() == (targetFps * 1000))) {
                            // Some devices report FPS scaled by 1000, so an upper bound of 15 or
                            // 15000 both count as the target. Among the matches the lowest lower
                            // bound wins. For example, [7,15] and [15,15] give [7,15].
                            if (fpsRange == null) {
                                fpsRange = range;
                            }
                            else if ((Integer)fpsRange.getLower() > (Integer)range.getLower()) {
                                fpsRange = range;
                            }
                        }
                    }
                    // Fallback: take the highest upper bound, and on a tie the lowest lower bound.
                    // For example, [10,24], [15,30] and [30,30] give [15,30].
                    if (fpsRange == null) {
                        // FPSの最大値が最大、同じ場合は、下限値が最小のものを選択
                        for (Range range : availFpsRanges) {
                            if (fpsRange == null) {
                                fpsRange = range;
                            }
                            else if (((Integer)fpsRange.getUpper() < (Integer)range.getUpper())
                                || (((Integer)fpsRange.getUpper()).equals(range.getUpper())
                                    && (Integer)fpsRange.getLower() > (Integer)range.getLower())) {
                                fpsRange = range;
                            }
                        }
                    }
                    break;
                }
            }
        }
        catch (CameraAccessException e) {
            DebugLog.logErrorMessage(logTag, "initCamera() exception : " + e.getMessage());
        }
        // After the search, characteristics holds the last camera examined. If no camera matched,
        // it may be another camera's data, but the cameraId check returns first.
        if (cameraId == null) {
            DebugLog.logErrorMessage(logTag, "initCamera() Not found camera ID.");
            return false;
        }
        if (fpsRange == null) {
            DebugLog.logErrorMessage(logTag, "initCamera() Not found FPS range.");
            return false;
        }
        if (characteristics == null) {
            DebugLog.logErrorMessage(logTag, "initCamera() characteristics is null.");
            return false;
        }
        // 画像サイズ/回転向きの取得
        Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        // If the sensor orientation is missing, rotation keeps its earlier value.
        if (orientation != null) {
            rotation = orientation;
        }
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null) {
            DebugLog.logErrorMessage(logTag, "initCamera() map is null.");
            return false;
        }
        List<Size> sizes = Arrays.asList(map.getOutputSizes(ImageFormat.YUV_420_888));
        // Each output size's height is taken as the portrait image width, and the smallest value
        // of at least 480 is chosen. For example, heights 1080, 720, 480 and 240 give 480.
        int minWidth = Integer.MAX_VALUE;
        for (Size size : sizes) {
            int width = size.getHeight();
            if (width >= 480 && width < minWidth) {
                minWidth = width;
            }
        }
        if (minWidth == Integer.MAX_VALUE) {
            // 480px以上がない場合は480px以下の最大値を選択
            minWidth = 0;
            // If no height reaches 480, the largest one below it is used. For example, heights 240
            // and 144 give 240. With no YUV sizes at all, the width ends as 0.
            for (Size size : sizes) {
                int width = size.getHeight();
                if (width <= 480 && width > minWidth) {
                    minWidth = width;
                }
            }
        }
        imageWidth  = minWidth;

        // アス比計算
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        PointEx p = new PointEx();
        display.getSize(p);
        // The screen's short-to-long ratio, for example 1080/2340 ≈ 0.462, which works the same in
        // either orientation.
        float mAspect = (float)(p.getMinValue()) / (float)(p.getMaxValue());

        // アス比に最も近いサイズを抽出
        float minDiff = Float.MAX_VALUE;
        for (Size size : sizes) {
            // Only sizes whose height equals the chosen width are compared. Their width becomes
            // the candidate portrait height.
            if (size.getHeight() != minWidth) {
                continue;
            }
            int altHeight = size.getWidth();
            float altAspect = (float)minWidth / (float)altHeight;
            float diff = Math.abs(mAspect - altAspect);
            // The closest ratio wins, and the first one wins a tie. With width 480 and a 0.462
            // screen, 640 gives 0.75, 720 gives 0.667 and 864 gives 0.556, so imageHeight becomes
            // 864. If no size matches, imageHeight is left unchanged.
            if (diff < minDiff) {
                imageHeight = altHeight;
                minDiff = diff;
            }
        }

        return true;
    }

    /**
     * オートフォーカスの実行
     */
    protected void restartCamera() {
        // Triggers auto-focus again on the running preview. It does nothing once stopCamera has
        // cleared preview.
        if (preview != null) {
            preview.autoFocus2();
        }
    }

    /**
     * カメラの開始
     */
    @Override
    protected void startCamera2() {
        // A dedicated looper thread carries device, session and image callbacks. stopCamera ends
        // it with quitSafely.
        HandlerThread cameraThread = new HandlerThread("CameraThread");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());

        // プレビューの初期化
        previewView = new TextureView(this);
        // The camera is opened only from this listener, once the texture can take a buffer.
        // startPreviewSession depends on textureView.isAvailable().
        previewView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            /**
             * テクスチャービューが生成された場合の処理
             * @param surface サーフェイステクスチャー
             * @param width 幅
             * @param height 高さ
             */
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // プレビュー開始
                if (!scanComplete && surface.equals(previewView.getSurfaceTexture()) && (preview != null)) {
                    // The camera is not opened if the scan has already finished, if the surface
                    // belongs to another view, or if preview has not been created.
                    preview.openCamera2();
                }
            }

            /**
             * テクスチャービューのサイズが変更された場合の処理
             * @param surface サーフェイステクスチャー
             * @param width 幅
             * @param height 高さ
             */
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // ignore
            }

            /**
             * テクスチャービューが破棄された場合の処理
             * @param surface サーフェイステクスチャ情報
             */
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // カメラを閉じる
                if (surface.equals(previewView.getSurfaceTexture())) {
                    // Losing the preview surface shuts the camera down along with the reader and
                    // the thread.
                    stopCamera();
                }
                return false;
            }

            /**
             * テクスチャービューが更新された場合の処理
             * @param surface サーフェイステクスチャー
             */
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });

        // preview is assigned before the base implementation runs. The listener above skips
        // opening the camera while preview is null.
        preview = new jp.co.ixdadex.healthcare.ixdadex_connect.ui.OcrScanActivity2.CameraPreview(previewView);

        super.startCamera2();
    }

    /**
     * カメラの停止
     */
    protected void stopCamera() {
        // プレビューを削除
        if (preview != null) {
            if (preview.cameraDevice != null) {
                preview.cameraDevice.close();
            }
            // Clearing preview stops restartCamera and the texture listener from using the closed
            // device.
            preview = null;
        }

        // Holding frameLock keeps the reader from being closed while recognizeImage is reading a
        // frame, and the reverse. Since Java locks are reentrant, recognizeImage can call this
        // method while it already holds the lock.
        synchronized(frameLock) {
            if (imageReader != null) {
                try {
                    // Queued images are drained and closed before the reader itself is closed.
                    // acquireNextImage returns null when none remain.
                    Image image = imageReader.acquireNextImage();
                    while (image != null) {
                        image.close();
                        image = imageReader.acquireNextImage();
                    }
                }
                catch (IllegalStateException e) {
                    DebugLog.logErrorMessage(logTag, "stopCamera() IllegalStateException");
                }

                imageReader.close();
                imageReader = null;
            }
        }

        // カメラスレッドを終了
        if (cameraHandler != null) {
            // quitSafely lets messages that are already due finish, then ends the camera thread.
            cameraHandler.getLooper().quitSafely();
        }
    }

    /**
     * YUV_420_888からBitmapに変換
     * @param image Image
     * @return Bitmap
     */
    private Bitmap convertYuvToBitmap(Image image) {
		// Y
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        ByteBuffer uBuf   = image.getPlanes()[1].getBuffer();
        ByteBuffer vBuf   = image.getPlanes()[2].getBuffer();

        // Only plane 0's row stride is used for the Y reads. The padding at the end of each row is
        // skipped by indexing y*stride+x.
        final int srcStrideY = image.getPlanes()[0].getRowStride();
        final int stride  = srcStrideY;
        // The frame's real orientation is the sensor's landscape order, so the portrait sizes are
        // swapped here as in startPreviewSession.
        final int width  = (this.rotation == 90 || this.rotation == 270)
                              ? this.imageHeight : this.imageWidth;
        final int height = (this.rotation == 90 || this.rotation == 270)
                              ? this.imageWidth : this.imageHeight;
		
        // NV21 is a full Y plane followed by interleaved V/U at quarter resolution. For 864x480
        // that is 414720 Y bytes plus 207360 VU bytes, 622080 in all.
        final byte[] nv21 = new byte[(width * height) * 3 / 2];
        int offset = 0;
        // VU data starts right after the Y plane.
        int index  = offset + (width * height);

        // Y

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int yIndex = ((y * stride) + x);
                nv21[offset++] = buffer.get(yIndex);
            }
        }

		int srcStrideU;
        try {
            // The pixel stride gives the gap between chroma samples in a row, often 1 or 2. If it
            // cannot be read, samples are taken as packed.
            srcStrideU = image.getPlanes()[1].getPixelStride();
        }
        catch (UnsupportedOperationException e) {
        	DebugLog.logErrorMessage(logTag, "convertBitmap() exception : " + e.getMessage());
            srcStrideU = 1;
        }

        int uvStride = image.getPlanes()[1].getRowStride();
        for (int y = 0; y < (height / 2); y++) {
            for (int x = 0; x < (width / 2); x++) {
                // One chroma sample serves each 2x2 block. Plane 1's strides are used to index
                // both the U and the V buffer.
                int indexU = ((y * uvStride) + (x * srcStrideU));
                int indexV = indexU;

        		// UV
        		nv21[index++] = vBuf.get(indexU);
        		// V is written before U, which is the NV21 order that the bytes are passed on in.
        		nv21[index++] = uBuf.get(indexV);
            }
        }

        // The packed NV21 array is turned into a Bitmap by the base class's convertPreviewFrame.
        return convertPreviewFrame(nv21);
    }

    /**
     * 画像認識処理
     * @param image Image
     */
    private void recognizeImage(Image image) {
        // bitmap stays null unless detection returns 0. onFrameReceived gets the result either
        // way.
        Bitmap bitmap = null;
        int result;

        synchronized(frameLock) {
            // イメージリーダが無効時はClose
            if (imageReader == null || ocrController == null) {
                // A reader closed by stopCamera, or a missing OCR controller, means the frame is
                // just closed and no result is reported.
                image.close();
                return;
            }

            // Y成分の抽出
            try {
                	// Y
                    ByteBuffer buffer = image.getPlanes()[0].getBuffer();

                    // The array is sized to the Y buffer's capacity. Only width*height bytes are
                    // filled, packed row after row, and the rest stays zero.
                    final byte[] v210 = new byte[buffer.capacity()];
                    final int width  = (this.rotation == 90 || this.rotation == 270) ? this.imageHeight : this.imageWidth;
                    final int height = (this.rotation == 90 || this.rotation == 270) ? this.imageWidth : this.imageHeight;

                    int srcStrideY = image.getPlanes()[0].getRowStride();
                    int dstIndex  = 0;
            		int yIndex   = 0;
            		for (int y = 0; y < height; y++) {
            			for (int x = 0; x < width; x++) {
            				// Each row copies width bytes from its start offset, and yIndex then
            				// moves ahead by one row stride, skipping the padding.
            				v210[dstIndex++] = buffer.get(yIndex + x);
            			}
                    	yIndex += srcStrideY;
                    }

                    // 文字認識
                    result = ocrController.startDetection2(v210, ocrValues);
                    // Only a result of 0 leads to a colour bitmap and a camera stop. Other results
                    // just report the frame.
                    if (result == 0) {
                        // The bitmap is built before stopCamera closes the reader, so the image
                        // planes can still be read.
                        bitmap = convertYuvToBitmap(image);
                		// 結果のフレームのキャプチャ画像があるので止める
                		stopCamera();
                    }
            }
            catch (IllegalStateException e) {
                DebugLog.logErrorMessage(logTag, "startOcr() IllegalStateException:" + e.getMessage());
                image.close();
                return;
            }
            image.close();
        }
        // The result is reported outside frameLock, after the image has been closed.
        onFrameReceived(result, bitmap);
    }
}
