/*
 * Downloads a file over HTTP into local storage and reports the outcome as a ResultInfo holding an
 * internal result code and, when one was received, the HTTP status. downloadFile checks its
 * arguments and the network, then makes a plain request. On a 401 reply it builds a Digest
 * Authorization header with createDigestParam2 (helped by parseAuthParams, toHex and
 * randomAlphanumeric) and retries once on a new connection. processDownload2 streams a 200 body to
 * the target path.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.communication.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Random;

import javax.net.ssl.SSLHandshakeException;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ResultInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * <pre>
 * Http通信概要.
 * </pre>
 *
 */
public class Connection {

	/** ログ出力用タグ. */
	private static final String LOG_TAG = DebugLog.describeClass(Connection.class);
	/**
	 * バイト配列から文字列への変換.
	 * 16進数に変換した上で文字列へおこす。
	 * @param p_byte 変換したい文字列のバイト配列
	 * @return 変換した文字コード
	 */
	private static String toHex(final byte[] p_byte) {
		// Each byte becomes two lowercase hex characters, so the builder is sized to twice the
		// array length; an empty array yields an empty string.
		StringBuilder sb = new StringBuilder(p_byte.length * 2);
		String str = "0123456789abcdef";
		byte[] bs = p_byte;
		int len = bs.length;
		for (int i = 0; i < len; i++) {
			// Masking before shifting keeps the sign bit of a negative byte out of the index: byte
			// 0xA5 gives (0xA0 >> 4) = 10 → 'a', then 0x05 → '5', so "a5".
			sb.append(str.charAt((bs[i] & 0xF0) >> 4));
			sb.append(str.charAt((bs[i] & 0x0F)));
		}
		return sb.toString();
	}

	/**
	 * ダイジェスト認証のダイジェスト値の作成.
	 * @param userId ユーザID
	 * @param password パスワード
	 * @param authenticateParam ダイジェスト認証のクレデンシャル
	 * @param dUrl URL情報
	 * @return ダイジェスト値
	 */
	private static String createDigestParam2(final String userId, final String password, final String authenticateParam,
								final HttpURLConnection dUrl) {
		String resultStr = null;
		HashMap<String, String> paramsMap = null;
		MessageDigest mDigest = null;

		String a1sum = null;
		String hosthash = null;
		String cnonce = null;
		String respmd5 = null;

		String tempStr = null;
		String tempNonce = null;
		byte[] temp = null;
		// StringBuilder
		StringBuilder sbl = new StringBuilder(256);

		// The first seven characters of the challenge are dropped so that only the comma-separated
		// key=value parameters are parsed.
		paramsMap = parseAuthParams(authenticateParam.substring(7));
		try {
			// If MD5 is unavailable, or any later encoding step fails, the method returns null
			// instead of a header.
			mDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			DebugLog.logErrorMessage(LOG_TAG, "createDigestParam() NoSuchAlgorithmException : " + e.getMessage());
			return resultStr;
		}

		try {
			mDigest.reset();
			// The map keeps values with their quotes, so they are stripped before hashing.
			tempStr = paramsMap.get("realm").replaceAll("\"", "");
			// First hash: MD5 of "userId:realm:password" in ISO-8859-1, rendered as 32 hex
			// characters.
			temp = (userId + ':' + tempStr + ':' + password).getBytes("ISO-8859-1");
			mDigest.update(temp);
			temp = mDigest.digest();
			a1sum = toHex(temp);
		} catch (UnsupportedEncodingException e) {
			DebugLog.logErrorMessage(LOG_TAG, "createDigestParam() UnsupportedEncodingException : " + e.getMessage());
			return resultStr;
		}

		try {
			mDigest.reset();
			// Second hash covers the request method and URL path of the connection that got the
			// challenge, so it must still be readable here.
			temp = (dUrl.getRequestMethod() + ':' + dUrl.getURL().getPath()).getBytes("ISO-8859-1");
			mDigest.update(temp);
			temp = mDigest.digest();
			hosthash = toHex(temp);
		} catch (UnsupportedEncodingException e) {
			DebugLog.logErrorMessage(LOG_TAG, "createDigestParam() UnsupportedEncodingException : " + e.getMessage());
			return resultStr;
		}

		// A fresh 8-character client nonce on every call; the nonce count is fixed at 00000001
		// because each challenge is answered only once.
		cnonce = randomAlphanumeric(8);
		tempNonce = paramsMap.get("nonce").replaceAll("\"", "");
		try {
			mDigest.reset();
			// Response hash: MD5 of first-hash:nonce:00000001:cnonce:auth:second-hash, all joined
			// by colons.
			mDigest.update((a1sum + ':' + tempNonce + ':' + "00000001" + ':' + cnonce + ':' + "auth" + ':' + hosthash).getBytes("ISO-8859-1"));
			respmd5 = toHex(mDigest.digest());
		} catch (UnsupportedEncodingException e) {
			DebugLog.logErrorMessage(LOG_TAG, "createDigestParam() UnsupportedEncodingException : " + e.getMessage());
			return resultStr;
		}

		// Authorizationヘッダー生成
		sbl.append("Digest ")
		.append(" username").append("=\"").append(userId).append("\",")
		.append(" realm").append("=").append(paramsMap.get("realm")).append(",")
		.append(" nonce").append("=").append(paramsMap.get("nonce")).append(",")
		.append(" uri").append("=\"").append(dUrl.getURL().getPath()).append("\",")
		.append(" qop").append("=").append("auth").append(",")
		.append(" algorithm").append('=').append("MD5").append(",")
		.append(" nc").append("=").append("00000001").append(",")
		.append(" cnonce").append("=\"").append(cnonce).append("\",")
		.append(" response").append("=\"").append(respmd5).append("\"");

		// realm and nonce are written back with the quotes they had in the challenge, while
		// username, uri, cnonce and response get quotes added here.
		resultStr = sbl.toString();

		return resultStr;
	}

	/**
	 * 指定した文字数の文字列部分を生成する.
	 * cnonceを生成するために使用,8文字のランダムな文字列のcnonceを生成する.
	 * @param count 文字列の長さ
	 * @return ランダムな文字列
	 */
	public static String randomAlphanumeric(final int count) {
		// Picks count characters uniformly from the 36 lowercase letters and digits; count 0 or
		// less yields an empty string.
		Random rnd = new Random();
		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < count; i++) {
			buf.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt(rnd.nextInt("abcdefghijklmnopqrstuvwxyz0123456789".length())));
		}

		return buf.toString();
	}

	/**
	 * <pre>
	 * ファームウェアファイルダウンロードする.
	 * </pre>
	 * @param fileUrl ファイルダウンロード先URL
	 * @param filePath ファイル保存先
	 * @param userId ユーザID
	 * @param password パスワード
	 * @return 結果情報
	 */
	public static ResultInfo downloadFile(final String fileUrl,
			final String filePath,
			final String userId,
			final String password) {
		DebugLog.logInfo(LOG_TAG, "HTTP Connection start");

		int resultCode = 0;
		int responseCode = -1;
		HttpURLConnection cConnection = null;

		if (fileUrl == null || fileUrl.isEmpty() ||
			filePath == null || filePath.isEmpty() ||
			userId == null || userId.isEmpty() ||
			password == null || password.isEmpty()) {
			// Any null or empty argument ends the call with code 2 before any network work.
			DebugLog.logErrorMessage(LOG_TAG, "ju3plmux691lo40d() parameter error");
			resultCode = 2;
			return new ResultInfo(resultCode, null);
		}

		// Code 602 means no active network; no connection is attempted.
		if (!Utility.isNetworkActive2(IxdadexConnectApplication.getContext())) {
			resultCode = 602;
			return new ResultInfo(resultCode, null);
		}

		try {
			URL fUrl = new URL(fileUrl);
			DebugLog.logInfo(LOG_TAG, "ju3plmux691lo40d() fileUrl = " + fileUrl);
			DebugLog.logVerboseLogcat(LOG_TAG, " ju3plmux691lo40d() fileUrl =" + fileUrl);
			cConnection = (HttpURLConnection) fUrl.openConnection();

			// タイムアウト時間
			cConnection.setConnectTimeout(60000);
			// Connect timeout is 60 seconds, read timeout 5 minutes.
			cConnection.setReadTimeout(300000);
			cConnection.connect();
			// ステータスコード(HTTPステータスコード)取得
			responseCode = cConnection.getResponseCode();
			DebugLog.logVerboseLogcat(LOG_TAG, " ju3plmux691lo40d() responseCode =" + responseCode);

			if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
				HttpURLConnection iUrl = null;
				String params = createDigestParam2(userId, password,
						cConnection.getHeaderField("WWW-Authenticate"), cConnection);

				// The digest header is built before the first connection is disconnected, because
				// it reads that connection's challenge header and request method.
				iUrl = (HttpURLConnection) fUrl.openConnection();
				cConnection.disconnect();
				// 以降は認証付きコネクションを切断対象とする
				cConnection = iUrl;
				// タイムアウト時間
				iUrl.setConnectTimeout(60000);
				iUrl.setReadTimeout(300000);
				// The retry carries only the Authorization header; a second 401 maps to 402 and is
				// not retried again.
				iUrl.addRequestProperty("Authorization", params);
				iUrl.connect();
				int resCode = iUrl.getResponseCode();
				responseCode = resCode;
				DebugLog.logVerboseLogcat(LOG_TAG, " ju3plmux691lo40d() responseCode =" + responseCode);

				// Status mapping for the authenticated retry: 200 downloads, 401→402, 404→403,
				// 408→404, 503→405, 502→406, any other→400.
				if (responseCode  == HttpURLConnection.HTTP_OK) {
					resultCode = processDownload2(filePath, iUrl.getInputStream());
				} else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
					resultCode = 402;
				} else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
					resultCode = 403;
				} else if (responseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
					resultCode = 404;
				} else if (responseCode == HttpURLConnection.HTTP_UNAVAILABLE ) {
					resultCode = 405;
				} else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY) {
					resultCode = 406;
				} else {
					resultCode = 400;
				}

			} else if (responseCode == HttpURLConnection.HTTP_OK) {
				// Without a challenge the same mapping applies, except that 401 cannot occur in
				// this branch.
				resultCode = processDownload2(filePath, cConnection.getInputStream());
			} else if( responseCode == HttpURLConnection.HTTP_NOT_FOUND ) {
				// Http NOT_FOUND の場合はFILE_NOT_FOUND
				resultCode = 403;
			} else if (responseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
				resultCode = 404;
			} else if( responseCode == HttpURLConnection.HTTP_UNAVAILABLE) {
				resultCode = 405;
			} else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY) {
				resultCode = 406;
			} else {
				resultCode = 400;
			}

		} catch (SSLHandshakeException e) {
			// A TLS handshake failure is reported as 402, the same code as a rejected login;
			// timeouts and other I/O errors become 400.
			DebugLog.logErrorMessage(LOG_TAG, "ju3plmux691lo40d() SSL error : " + e.getMessage());
			e.printStackTrace();
			// エラーステータス(ファイル取得失敗)
			resultCode = 402;
		} catch (SocketTimeoutException e) {
			DebugLog.logErrorMessage(LOG_TAG, "ju3plmux691lo40d() TimeOut error : " + e.getMessage());
			e.printStackTrace();
			// その他のエラーとする
			resultCode = 400;
		} catch (IOException e) {
			DebugLog.logErrorMessage(LOG_TAG, "ju3plmux691lo40d() IO error : " + e.getMessage());
			e.printStackTrace();
			// その他のエラーとする
			resultCode = 400;
		} finally {
			// コネクションの切断
			if (cConnection != null) {
				// After a retry this disconnects the authenticated connection, since cConnection
				// was reassigned to it.
				cConnection.disconnect();
			}
		}

		DebugLog.logVerboseLogcat(LOG_TAG, " ju3plmux691lo40d() End fileUrl =" + fileUrl + " responseCode = " + responseCode);

		ResultInfo retinfo = null;
		// responseCode stays -1 when no status was read, for example when connect throws; then the
		// result carries no status string.
		if (responseCode != -1) {
			retinfo = new ResultInfo(resultCode, String.valueOf(responseCode));
		} else {
			retinfo = new ResultInfo(resultCode, null);
		}

		DebugLog.logInfo(LOG_TAG, "ju3plmux691lo40d() return ResultCode = " + retinfo.getResultCode());

		return retinfo;
	}

	/**
	 * ダウンロードファイル処理.
	 * @param filePath ファイル保存先
	 * @param stream InputStream
	 * @return エラーコード
	 */
	private static int processDownload2(final String filePath, final InputStream stream) {
		// Returns 0 on success, 1000 when no stream is given, 702 when creating or writing the
		// file fails.
		int result = 0;

		if (stream == null) {
			DebugLog.logErrorMessage(LOG_TAG, "processDownload() end parameter error. return ResultCode = " + 1000);
			result = 1000;
			return result;
		}

		OutputStream outStream = null;
		try {
			File getFileName = new File(filePath);
			// mkdirs returns false when the directories already exist, so its result is only
			// logged, not checked.
			boolean dir = getFileName.getParentFile().mkdirs();
			DebugLog.logDebugLogcat(LOG_TAG, "processDownload() mkdir = " + dir);
			outStream = new FileOutputStream(filePath);

			byte[] buf = new byte[4096];
			int len;
			// Copies in 4096-byte chunks until read returns -1, writing only the len bytes
			// actually read.
			while ((len = stream.read(buf)) !=-1 ) {
				outStream.write(buf,0,len);
			}

			outStream.close();
		} catch (IOException  e){
			// Both streams are closed in finally whether or not the copy failed; errors while
			// closing are logged and do not change the result.
			result = 702;
		} finally {
			try {
				if (outStream != null) outStream.close();
				stream.close();
			} catch (IOException ex) {
				DebugLog.logErrorMessage(LOG_TAG, "processDownload() IOException = " + ex.getMessage());
				ex.printStackTrace();
			}
		}

		DebugLog.logInfo(LOG_TAG, "processDownload() return resultCode = " + result);

		return result;
	}

	/**
	 * Http認証に必要な'key="value" key=value...'形式の文字列をmapにして返す.
	 *
	 * @param authStr Http認証情報
	 * @return 認証情報のMAP
	 */
	private static HashMap<String, String> parseAuthParams(final String authStr) {
		// Splits on commas, then on the first '=', and strips spaces from keys; values keep their
		// quotes.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		String[] str = null;
		String[] entryStr = null;
		str = authStr.split(",");
		for (String s : str) {
			if (s.startsWith(" nonce")) {
				// The nonce is split at its first '=' only: ' nonce="ab==",' becomes key "nonce"
				// and value "\"ab==\"", so '=' characters inside the value are kept.
				entryStr = s.replaceFirst("=", ",").split(",");
			} else {
				entryStr = s.split("=");
			}
			// A later duplicate key overwrites an earlier one.
			paramsMap.put(entryStr[0].replaceAll(" ", ""), entryStr[1]);
		}
		return paramsMap;
	}


}
