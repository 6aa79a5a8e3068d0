/*
 * Builds the reply for the page's request to pick e-mail addresses from a contact. jsonParse keeps
 * only the callback name. getEmailsData reads, through the ContentResolver, the addresses of the
 * contact whose URI is in the result Intent. Every reply has a mailaddress list and a status
 * string: "0" with the addresses on success, "1" with an empty list on any failure, or a
 * caller-given status from getCancelOrDeniedData.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview.function;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.webview.JsonParseData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailFromAddressBookFunction extends BaseFunction {

    /**
     *  デバッグ用
     */
    private static final String TAG = DebugLog.describeClass(EmailFromAddressBookFunction.class);

    /**
     * Builds the same empty-list shape as the failure reply, but with the caller's status code,
     * for cases where no contact was read.
     */
    public static JSONObject getCancelOrDeniedData(String status) {
        DebugLog.logDebugLogcat(TAG,"getCancelOrDeniedData() status = " + status);
        Map<String, Object> map = new HashMap<>();

        map.put("mailaddress", new ArrayList<String>());
        map.put("status", status);

        return new JSONObject(map);
    }

    /**
     * 連絡先からメールアドレスのDataを取得
     *
     * @return jsonData jsonデータ
     */
    public static JSONObject getEmailsData(Context context, Intent data) {
        // The reply starts in its failure form, so a missing Intent or URI returns status "1"
        // without running a query.
        JSONObject jsonData = makeFailProcessJson();
        ArrayList<String> arrayList = new ArrayList<>();
        Uri uri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;

        if (data == null || data.getData() == null) {
            return jsonData;
        }

        // The last segment of the picked contact URI is used as the contact id; a URI ending in
        // /42 queries e-mail rows whose CONTACT_ID is 42.
        String id = data.getData().getLastPathSegment();
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(uri, null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[]{id}, null);
            if(cursor != null) {
                while (cursor.moveToNext()) {
                    int mimeTypeIdx = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
                    // Only rows of the e-mail MIME type are kept. The address is added as it is:
                    // JSInterfaceHandler escapes the reply for the page.
                    if (cursor.getString(mimeTypeIdx).equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                        int mailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
                        arrayList.add(cursor.getString(mailIdx));
                    }
                }
            }
            // Passing the list through a HashSet removes duplicate addresses but leaves their
            // order unspecified. A contact with no e-mail rows still gets status "0" with an empty
            // list.
            arrayList = new ArrayList<> (new HashSet<>(arrayList));
            //mailaddress
            jsonData.put("mailaddress", new JSONArray(arrayList));
            jsonData.put("status", "0");
        } catch (Exception e) {
            DebugLog.logErrorMessage(TAG, "getEmailsData() : " + e.getMessage());
            jsonData = makeFailProcessJson();
        } finally {
            // The cursor is closed on both the success path and the failure path.
            if(cursor != null){
                cursor.close();
            }
        }
        return jsonData;
    }

    /**
     * EmailFromAddressBookFunctionのJsonの解析を行う
     *
     * @param data jsonに変換するオブジェクト
     * @return Json解析情報
     */
    public static JsonParseData jsonParse(JSONObject data) {
        DebugLog.logVerboseLogcat(TAG,"jsonParse() data = " + data);
        JsonParseData jsonParseData = new JsonParseData();

        try {
            jsonParseData.mJsResultCallback = data.getString("jsResultCallback");
        } catch (JSONException e) {
            DebugLog.logErrorMessage(TAG, "jsonParse() JSONException");
            return null;
        }

        return jsonParseData;
    }

    /**
     * Fail's access to contacts
     *
     * @return json
     */
    private static JSONObject makeFailProcessJson() {
        Map<String, Object> map = new HashMap<>();

        map.put("mailaddress", new ArrayList<String>());
        map.put("status", "1");

        return new JSONObject(map);
    }
}
