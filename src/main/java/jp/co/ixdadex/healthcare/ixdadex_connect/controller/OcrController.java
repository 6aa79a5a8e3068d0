package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.EquipmentInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.OcrInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * This is to operate communication with JNI OCR 
 *
 */
public class OcrController {

	private static final String TAG = DebugLog.describeClass(OcrController.class);

	/**
	 * Created lazily by getInstance. Only the context from the first call is used to prepare the
	 * dictionary.
	 */
	private static OcrController instance = null;

	private String dictionaryPath = null;

	private int previewWidth;
	private int previewHeight;
	private int rotation;
	private int[] scanArea = new int[4];
	private int targetMode;
	private int colorMode;

	private static final Point scanAreaLarge = new Point(240, 306);
	private static final Point scanAreaSmall = new Point(144, 184);

	private Point scanAreaSize;

	//jniOCR
	static {
		// Runs when the class is initialized, before any native method can be called.
		System.loadLibrary("jniOCR");
	}

	/**
	 *Called by the getter.
	 */
	OcrController(Context context) {
		//Dictionary data is loaded at the time of instantiation
		String dicPath = context.getFilesDir() + "/dictionary";
		String dicFile = dicPath + "/libStdVS_Dot_ENG.dat";

		InputStream is = null;
		OutputStream fos = null;

		// An existing directory that already holds the file is reused as is. If mkdir fails,
		// dictionaryPath stays null, so isDictionaryReady() returns false.
		try {
			File existsFile;
			existsFile = new File(dicPath);
			if (!existsFile.exists()) {

				if ( !existsFile.mkdir() ) {
					DebugLog.logErrorMessage(TAG, "OcrController() mkdir failed ");
					return;
				}
			}
			else {
				existsFile = new File(dicFile);
				if ( existsFile.exists() ) {
					dictionaryPath = dicFile;
					DebugLog.logDebug(TAG, "OcrController() dicFile is exists ");
					return;
				}
			}


			//Loading dictionary from assets

			is = context.getResources().getAssets().open("libStdVS_Dot_ENG.dat");

			fos = new FileOutputStream(new File(dicFile));
			int ch;
			while ( (ch = is.read()) != -1 ) {
				fos.write(ch);
			}

			dictionaryPath = dicFile;
		}
		catch (IOException ioe) {
			DebugLog.logErrorMessage(TAG, "OcrController() IOException 01 " + ioe.getMessage());
			// The existence check above would accept a truncated file on the next run, so a
			// partial copy is deleted here.
			boolean res = new File(dicFile).delete();
			if (!res) {
				DebugLog.logErrorMessage(TAG, "OcrController() delete failed ");
			}
		}
		finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			}
			catch (IOException ioe) {
				DebugLog.logErrorMessage(TAG, "OcrController() IOException 02 " + ioe.getMessage());
			}
		}
	}

	/**
	 * Instance acquisition
	 * @param context
	 * @return Instance of this class
	 */
	public synchronized static OcrController getInstance(Context context) {
		if (instance == null) {
			instance = new OcrController(context);
		}
		return instance;
	}

	/**
	 * Check whether the dictionary data is loaded or not
	 * @return true, if dictionary data is loaded
	 */
	public boolean isDictionaryReady() {
		return dictionaryPath != null;
	}

	/**
	 * Settings of initial parameters for recognition processing
	 * @param equipmentId
	 * @param width
	 * @param height
	 * @param orientation
	 * @param screenSize upper left position of the scan area
	 * @return true, to get parameters
	 */
	public boolean setParameters2( int equipmentId, int width, int height, int orientation, Point screenSize ) {

		// Each side of the preview must be at least 16 pixels.
		if ( width < 16 || height < 16 ) {

			DebugLog.logErrorMessage(TAG, "setParameters size error");
			return false;
		}

		// Gives the counter-rotation in the range 0-359. For example, 90 gives 270, 450 gives 270,
		// and -90 gives 90, because Java's % keeps the sign. Only right angles are accepted.
		int angle = (360 - (orientation % 360)) % 360;
		if ( angle != 0 && angle != 90 && angle != 180 && angle != 270 ) {
			DebugLog.logErrorMessage(TAG, "setParameters() Unsupported camera orientation.");

			return false;
		}

		EquipmentInfo equipmentData = Utility.getEquipmentInfoById(equipmentId);
		if ( equipmentData == null ) {

			DebugLog.logErrorMessage(TAG, "equipmentData is null");
			return false;
		}

		// Fields change only after every check passes. updateScanAreaSize must already have run,
		// because scanAreaSize is read here. scanArea is left, right, top, bottom. For example, a
		// point of (40,100) with the large size gives 40, 280, 100, 406.
		rotation = angle;
		previewWidth = width;
		previewHeight = height;

		// The left edge
		scanArea[0] = screenSize.x;
		// The right edge
		scanArea[1] = scanArea[0] + scanAreaSize.x;
		// The top edge
		scanArea[2] = screenSize.y;
		// The bottom edge
		scanArea[3] = scanArea[2] + scanAreaSize.y;

		DebugLog.logDebug(TAG, "OCR size check. preview size 1 = "+scanArea[2]);
		DebugLog.logDebug(TAG, "OCR size check. preview size 2 = "+scanAreaSize.y);
		// A negative value means the scan area extends below the preview.
		DebugLog.logDebug(TAG, "OCR size check. preview size 3 = "+(height-scanAreaSize.y-scanArea[2]));

		OcrInfo ocrData = equipmentData.getOcrInfo();

		colorMode = ocrData.getCharaColor();
		targetMode = ocrData.getTargetMode();
		DebugLog.logDebug(TAG, "setParameters()  area = " + scanArea[0] + ", "+ scanArea[1] + ", "+ scanArea[2] + ", "+ scanArea[3]);
		DebugLog.logDebug(TAG, "setParameters()  color = " + colorMode + ", target" + targetMode);

		return true;
	}

	/**
	 * Call the OCR library with parameter
	 * @param yuvData
	 * @param results
	 * @return 0 to get SUCCESS or 101 to get the result of OCR ERROR
	 */
	public int startDetection2(byte[] yuvData, long[] results) {

		byte[] dstData;
		// Any non-zero rotation turns only the first width*height bytes, the Y plane, so DotOCR
		// receives luminance only. An angle of 180 is done as two 90-degree turns through a
		// temporary buffer.
		if ( rotation == 0 ) {

			dstData = yuvData;
		}
		else {

			dstData = new byte[previewWidth * previewHeight];
			if ( rotation == 90 || rotation == 270) {
				rotateImageDataY(yuvData, previewHeight, previewWidth, 360 - rotation, dstData);
			}
			else {
				byte[] triData = new byte[previewWidth * previewHeight];
				rotateImageDataY(yuvData, previewWidth, previewHeight, 90, triData);
				rotateImageDataY(triData, previewHeight, previewWidth, 90, dstData);
			}
		}
		int[] pdfCode = new int[512];
		String chars[] = new String[1];
		int result[] = new int[1];
		// A non-zero native result returns 101 and leaves results untouched.
		if ( DotOCR(dstData, previewWidth, previewHeight, scanArea, colorMode, chars, pdfCode, result, targetMode, dictionaryPath) != 0 ) {

			DebugLog.logInbound(Log.VERBOSE, TAG, "startDetection() return ResultCode = 101");
			return 101;
		}

		int charLength = chars[0].length();
		String[] stringBuf = new String[charLength];
		for (int j = 0; j < charLength; j++) {
			char node2 = chars[0].charAt(j);
			stringBuf[j] = String.valueOf(node2);
		}

		// pdfCode[i] gives the row (0-2) of character i. Consecutive characters with the same row
		// are joined. When the row changes, that row is overwritten rather than appended. For
		// example, codes 0,0,1,2 on "1234" give "12", "3", "4". A code outside 0-2 throws
		// ArrayIndexOutOfBoundsException. A row left null or non-numeric makes parseInt throw
		// instead of returning 101.
		int cur_code = 0, old_code = 0;
		String stringBufTmp[] = new String[3];

		//stringBuf[i] is string data
		//pdfCode[i] is the position to place the data
		// Grouped off same location data
		for (int i = 0; i < charLength; i++) {
			cur_code = pdfCode[i];
			if (i == 0) {
				stringBufTmp[cur_code] = stringBuf[i];
				old_code = cur_code;
			} else if (cur_code != old_code) {
				stringBufTmp[cur_code] = stringBuf[i];
				old_code = cur_code;
			} else {
				stringBufTmp[cur_code] = stringBufTmp[cur_code] + stringBuf[i];
			}
		}

		//Acquire data for each row (0-2row)
		results[0] = Integer.parseInt(stringBufTmp[0]);
		results[1] = Integer.parseInt(stringBufTmp[1]);
		results[2] = Integer.parseInt(stringBufTmp[2]);

		DebugLog.logInbound(Log.VERBOSE, TAG, "startDetection() return ResultCode = 0");
		return 0;
	}

	/**
	 * Select the size of the OCR scan area for the equipment
	 * @param equipmentId
	 * @return scanAreaSize
	 */
	public Point updateScanAreaSize(int equipmentId) {

		// Equipment 816 and 817 use 144x184. All other equipment uses 240x306.
		if (equipmentId == 816 || equipmentId == 817) {
			scanAreaSize = OcrController.scanAreaSmall;
		}
		else {
			scanAreaSize = OcrController.scanAreaLarge;
		}
		DebugLog.logInbound(Log.VERBOSE, TAG, "setScanAreaSize() equipmentId:"+ equipmentId +", return scanAreaSize:"+scanAreaSize);

		return scanAreaSize;
	}

	public native void decodeYVU420SP(int[] rgba, byte[] yuv420sp, int width, int height);

	public native int DotOCR( byte[] data, int width, int height, int[] area,
							  int color, String[] codeChar, int[] pdfCode, int[] count,
							  int targetMode, String cdicDataPath  );

	// Convert YUV image data read from the camera into an ARGB one
	public Bitmap convertYuvToBitmap2( byte[] yuv420sp, int width, int height ) {
		// Initialize.
		Bitmap bmp = null;
		// Parameter.
		if( (yuv420sp == null) || (yuv420sp.length < width * height) ){
			// A null buffer, or one shorter than the Y plane, yields null.
			DebugLog.logWarn(TAG, "convertYuvToBitmap() return Null");
			return null;
		}
		// Convert to RGB.
		int[] rgb = new int[width * height];
		decodeYVU420SP( rgb, yuv420sp, width, height );
		// Create Bitmap.
		bmp = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
		bmp.setPixels( rgb, 0 , width , 0, 0, width, height );

		return bmp;
	}

	public byte[] flipYuv( byte[] yuvData, int width, int height ) {

		// Full YUV420SP frame: the Y plane plus half as many chroma bytes. For example, 640x480
		// gives 460800 bytes.
		byte[] dstData = new byte[ width * height * 3 / 2 ];
		flipImageDataYUV( yuvData, width, height, dstData );

		return dstData;
	}

	public byte[] rotateYuv2( byte[] yuvData, int width, int height, int angle ) {

		if( (yuvData == null) || (yuvData.length < width * height) ) {
			DebugLog.logWarn(TAG, "rotateYuv() return Null");
			return null;
		}
		byte[] dstData = new byte[ width * height * 3 / 2 ];
		rotateImageDataYUV( yuvData, width, height, angle, dstData );

		return dstData;
	}

	public native void flipImageDataYUV( byte[] srcData, int width, int height, byte[] dstData );
	public native static void rotateImageDataYUV( byte[] srcData, int width, int height, int angle, byte[] dstData );
	public native static void rotateImageDataY( byte[] srcData, int width, int height, int angle, byte[] dstData );

}
