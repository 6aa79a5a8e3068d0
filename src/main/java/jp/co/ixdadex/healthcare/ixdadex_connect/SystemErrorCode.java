/*
 * Turns integer result codes and 64-bit hex status strings into the app's numeric error codes,
 * then turns an error code into the message text shown to the user. toErrorCode folds integer
 * results into the 1xxx–8xxx code space and falls back to 2001. hexToErrorCode maps an exact hex
 * string to a decimal detail code as a String and falls back to "6999". getErrorMessage looks the
 * error code up in the static errorCodeToResId table, then branches on the resulting resource id
 * to decide whether to fill the message with the detail code, swap in another resource, or strip
 * its parenthesized placeholder. The alias methods at the end expose the same two conversions
 * under other names.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.SpO2TransferActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Holds only static members and a static table, so callers use it without creating an instance.
 */
public class SystemErrorCode {

    private static final String tag = DebugLog.describeClass(SystemErrorCode.class);

    // error code -> string resource id of the message
    public static SparseIntArray errorCodeToResId = new SparseIntArray() {{
        // Filled once, when the class is initialized, by an instance initializer of an anonymous
        // SparseIntArray subclass. The field is public, static and not final, so any code can add
        // or replace entries at run time. Keys are grouped by thousands, and many keys share one
        // resource id. getErrorMessage chooses its formatting by resource id, not by key, so keys
        // that share an id always render the same way.
        put(1001, 2131954747);
        put(1002, 2131954748);
        put(1003, 2131954749);
        put(1004, 2131954750);
        put(1005, 2131954751);
        put(1006, 2131954752);
        put(1007, 2131954753);
        put(1008, 2131954754);
        put(1009, 2131954755);
        put(1010, 2131954756);
        // 1011 points at the same resource as 3013, so both codes produce identical text.
        put(1011, 2131954789);
        put(1012, 2131954765);


        // 2001 is also toErrorCode's fallback. 2011, 6013–6019, 6024 and 8001–8005 share its
        // resource, and getErrorMessage returns that message unformatted.
        put(2001, 2131954757);
        put(2002, 2131954758);
        put(2003, 2131954759);
        put(2010, 2131954761);
        put(2011, 2131954757);
        put(2012, 2131954856);
        put(2013, 2131954827);
        put(2015, 2131954906);

        put(3001, 2131954762);
        put(3002, 2131953750);
        put(3003, 2131953991);
        put(3033, 2131954426);
        put(3004, 2131954764);
        put(3013, 2131954789);
        put(3014, 2131954766);
        // This resource is the one getErrorMessage swaps for a different message when the detail
        // string is exactly "ecg_undated_type".
        put(3019, 2131954768);
        put(3021, 2131954769);
        put(3022, 2131954788);
        put(3023, 2131954831);
        put(3024, 2131952735);
        put(3025, 2131953637);
        put(3026, 2131954839);
        put(3027, 2131954831);
        put(3028, 2131954839);
        put(3029, 2131954886);
        put(3030, 2131954894);
        put(3032, 2131954899);
        put(3035, 2131954917);

        // The resources for 4001–4004 fall in getErrorMessage's group that formats in the detail
        // code, with the special override for detail code "6020".
        put(4001, 2131954770);
        put(4002, 2131954771);
        put(4003, 2131954772);
        put(4004, 2131954773);
        // 4006, 4007, 4013 and 6030 share one resource, which getErrorMessage formats with the
        // decimal detail code from hexToErrorCode.
        put(4006, 2131954779);
        put(4007, 2131954779);
        put(4008, 2131954775);
        put(4009, 2131954776);
        put(4010, 2131954777);
        put(4012, 2131954778);
        put(4013, 2131954779);
        put(4014, 2131954783);
        put(4015, 2131954780);
        put(4016, 2131954781);
        put(4017, 2131954782);
        put(4018, 2131954786);
        put(4020, 2131954785);
        // 4022's resource is formatted with both the raw hex string and the integer code.
        put(4022, 2131954866);
        put(4024, 2131954211);
        put(4025, 2131954881);

        put(5001, 2131954791);
        put(5002, 2131954792);
        put(5003, 2131954793);
        put(5004, 2131954794);
        put(5005, 2131954795);
        put(5006, 2131954795);
        put(5007, 2131954796);
        put(5008, 2131954796);
        put(5009, 2131953263);
        put(5010, 2131954798);
        put(5011, 2131954798);
        // 5012 reuses the resource of 1001, so both codes show the same message.
        put(5012, 2131954747);
        put(5013, 2131954800);
        put(5014, 2131954801);
        put(5015, 2131954802);
        put(5016, 2131954803);
        put(5017, 2131954816);
        put(5018, 2131954805);
        put(5019, 2131954806);
        put(5020, 2131954807);
        put(5021, 2131954796);
        put(5022, 2131954809);
        put(5023, 2131954809);
        put(5024, 2131954808);
        put(5025, 2131954809);
        put(5026, 2131954809);
        put(5027, 2131954815);
        put(5028, 2131954804);
        put(5029, 2131954755);
        put(5030, 2131954853);
        put(5031, 2131954848);
        put(5032, 2131954851);
        put(5033, 2131954172);

        // Keys in this block match the strings hexToErrorCode returns, plus 6092 and 6106, which
        // toErrorCode also yields. Most of them share 4003's resource, so they reach the
        // formatting branch that inserts the detail code.
        put(6001, 2131954772);
        put(6002, 2131954772);
        put(6003, 2131954772);
        put(6004, 2131954772);
        put(6005, 2131954772);
        put(6007, 2131954772);
        put(6009, 2131954772);
        put(6011, 2131954772);
        put(6012, 2131954774);
        put(6013, 2131954757);
        put(6014, 2131954757);
        put(6015, 2131954757);
        put(6016, 2131954757);
        put(6017, 2131954757);
        put(6018, 2131954757);
        put(6019, 2131954757);
        // getErrorMessage also reads this entry directly when the detail code is "6020", replacing
        // the message of whatever code was passed in.
        put(6020, 2131954790);
        put(6021, 2131954775);
        put(6022, 2131954775);
        put(6023, 2131954775);
        put(6024, 2131954757);
        put(6025, 2131954772);
        put(6026, 2131954772);
        put(6027, 2131954772);
        put(6028, 2131954774);
        put(6029, 2131954774);
        put(6030, 2131954779);
        put(6031, 2131954774);
        put(6032, 2131954772);
        put(6033, 2131954772);
        put(6034, 2131954772);
        put(6035, 2131954772);
        put(6036, 2131954772);
        put(6037, 2131954772);
        put(6038, 2131954772);
        put(6039, 2131954772);
        put(6040, 2131954772);
        put(6041, 2131954772);
        put(6042, 2131954772);
        put(6043, 2131954772);
        put(6044, 2131954772);
        put(6045, 2131954772);
        put(6046, 2131954772);
        put(6047, 2131954772);
        put(6048, 2131954772);
        put(6049, 2131954772);
        put(6050, 2131954772);
        put(6051, 2131954772);
        put(6052, 2131954772);
        put(6053, 2131954772);
        put(6054, 2131954772);
        put(6055, 2131954772);
        put(6056, 2131954772);
        put(6057, 2131954772);
        put(6058, 2131954772);
        put(6059, 2131954772);
        put(6060, 2131954772);
        put(6061, 2131954772);
        put(6062, 2131954772);
        put(6063, 2131954772);
        put(6064, 2131954772);
        put(6065, 2131954772);
        put(6066, 2131954772);
        put(6067, 2131954772);
        put(6068, 2131954772);
        put(6069, 2131954772);
        put(6070, 2131954772);
        put(6071, 2131954772);
        put(6072, 2131954772);
        put(6073, 2131954772);
        put(6074, 2131954772);
        put(6075, 2131954772);
        put(6076, 2131954772);
        put(6077, 2131954772);
        put(6078, 2131954772);
        put(6079, 2131954772);
        put(6080, 2131954772);
        put(6081, 2131954772);
        put(6082, 2131954772);
        put(6083, 2131954772);
        put(6084, 2131954772);
        put(6085, 2131954772);
        put(6086, 2131954772);
        put(6087, 2131954772);
        put(6088, 2131954772);
        put(6090, 2131954772);
        // Inserting 6131 out of numeric order has no effect, because SparseIntArray keeps its keys
        // sorted whatever order put is called in.
        put(6131, 2131954772);
        put(6091, 2131954772);
        // 6092's resource triggers the branch in getErrorMessage that checks for
        // SpO2TransferActivity and uses 4009's resource instead.
        put(6092, 2131954903);
        put(6093, 2131954772);
        put(6094, 2131954772);
        put(6095, 2131954772);
        put(6096, 2131954772);
        put(6097, 2131954772);
        put(6098, 2131954772);
        put(6099, 2131954772);
        put(6100, 2131954772);
        put(6101, 2131954772);
        put(6102, 2131954772);
        put(6105, 2131954772);
        put(6106, 2131954772);

        put(6107, 2131954774);
        put(6108, 2131954774);
        put(6109, 2131954774);
        put(6128, 2131954211);
        put(6129, 2131954890);

        // 8001–8012 are reached two ways: toErrorCode maps 950–961 onto them, and hexToErrorCode
        // maps the 0x00000030… strings onto the same codes.
        put(8001, 2131954757);
        put(8002, 2131954757);
        put(8003, 2131954757);
        put(8004, 2131954757);
        put(8005, 2131954757);
        put(8006, 2131954772);
        put(8007, 2131954907);
        put(8008, 2131954908);
        put(8009, 2131954772);
        put(8010, 2131954772);
        put(8011, 2131954772);
        put(8012, 2131954909);
    }};

    // maps a device communication error to an app error code
    public static int toErrorCode(int error) {
        // Starts at 2001 so that any value without a case, including 0 and negatives, returns 2001
        // through the empty default.
        int errorCode = 2001;

        switch (error) {
            // These explicit cases give the same 2001 as the default. Removing them would not
            // change the result.
            case 2:
            case 5:
            case 6:
            case 7:
            case 10:
                errorCode = 2001;
                break;
            case 3:
                errorCode = 3004;
                break;
            case 4:
                errorCode = 3002;
                break;
            // 8 and 9 land in the 1xxx range, next to the 4xx inputs below.
            case 8:
                errorCode = 1003;
                break;
            case 9:
                errorCode = 1004;
                break;
            case 15:
                errorCode = 4022;
                break;
            case 100:
                errorCode = 4007;
                break;
            case 101:
                errorCode = 4006;
                break;
            case 102:
                errorCode = 4008;
                break;
            // Example: 103 gives 4014. The table maps 4014 to the resource that getErrorMessage
            // formats with the detail code in its last formatting group.
            case 103:
                errorCode = 4014;
                break;
            case 104:
                errorCode = 4009;
                break;
            case 105:
                errorCode = 4017;
                break;
            case 106:
                errorCode = 4013;
                break;
            case 107:
                errorCode = 4001;
                break;
            case 108:
                errorCode = 4018;
                break;
            case 109:
                errorCode = 6106;
                break;
            case 110:
                errorCode = 4024;
                break;
            case 122:
                errorCode = 6092;
                break;
            case 151:
                // 104, 151 and 164–169 all collapse onto 4009, so their messages cannot be told
                // apart.
                errorCode = 4009;
                break;
            case 164:
            case 165:
            case 166:
            case 167:
            case 168:
            case 169:
                errorCode = 4009;
                break;
            // Most 2xx inputs move into 5xxx. 202, 207–209 and 211 become 2001, and 210 becomes
            // 1009, the same code 405 gives.
            case 200:
                errorCode = 5012;
                break;
            case 201:
                errorCode = 5019;
                break;
            case 202:
                errorCode = 2001;
                break;
            case 203:
                errorCode = 5017;
                break;
            case 204:
                errorCode = 5028;
                break;
            case 205:
                errorCode = 5021;
                break;
            case 206:
                errorCode = 5009;
                break;
            case 207:
                errorCode = 2001;
                break;
            case 208:
                errorCode = 2001;
                break;
            case 209:
                errorCode = 2001;
                break;
            case 210:
                errorCode = 1009;
                break;
            case 211:
                errorCode = 2001;
                break;
            case 212:
                errorCode = 5020;
                break;
            case 213:
                errorCode = 5027;
                break;
            case 214:
                errorCode = 5015;
                break;
            case 215:
                errorCode = 5016;
                break;
            case 216:
                errorCode = 5001;
                break;
            case 217:
                errorCode = 5002;
                break;
            case 218:
                errorCode = 5022;
                break;
            case 219:
                errorCode = 5029;
                break;
            case 220:
            case 221:
                errorCode = 5014;
                break;
            case 222:
                errorCode = 5030;
                break;
            case 223:
                errorCode = 5031;
                break;
            case 225:
                errorCode = 5032;
                break;
            case 226:
                errorCode = 5033;
                break;
            case 299:
                errorCode = 5020;
                break;
            case 300:
            case 301:
                errorCode = 2001;
                break;
            case 302:
            case 303:
                errorCode = 2001;
                break;
            // 4xx inputs map into 1xxx. 401 gives 1010, out of sequence with its neighbours.
            case 400:
                errorCode = 1005;
                break;
            case 401:
                errorCode = 1010;
                break;
            case 402:
                errorCode = 1006;
                break;
            case 403:
                errorCode = 1007;
                break;
            case 404:
                errorCode = 1008;
                break;
            case 405:
                errorCode = 1009;
                break;
            case 406:
                errorCode = 1012;
                break;
            case 500:
            case 501:
            case 502:
            case 503:
            case 504:
                errorCode = 2001;
                break;
            case 600:
                errorCode = 4004;
                break;
            case 601:
                errorCode = 4020;
                break;
            case 602:
                errorCode = 1001;
                break;
            case 700:
                errorCode = 2002;
                break;
            case 701:
                errorCode = 2003;
                break;
            case 702:
                errorCode = 2010;
                break;
            // For 950–961 each result is the input plus 7051, e.g. 955 gives 8006.
            case 950:
                errorCode = 8001;
                break;
            case 951:
                errorCode = 8002;
                break;
            case 952:
                errorCode = 8003;
                break;
            case 953:
                errorCode = 8004;
                break;
            case 954:
                errorCode = 8005;
                break;
            case 955:
                errorCode = 8006;
                break;
            case 956:
                errorCode = 8007;
                break;
            case 957:
                errorCode = 8008;
                break;
            case 958:
                errorCode = 8009;
                break;
            case 959:
                errorCode = 8010;
                break;
            case 960:
                errorCode = 8011;
                break;
            case 961:
                errorCode = 8012;
                break;
            case 1000:
                errorCode = 2001;
                break;
            default:
                break;
        }
        // The result is always a code from the cases above or 2001. A result with no key in
        // errorCodeToResId would make getErrorMessage fail.
        return errorCode;
    }

    // maps a hex error string from the device layer to an error code, "6999" when not listed
    public static String hexToErrorCode(String error) {
        // "6999" is returned for any string not listed. It has no key in errorCodeToResId, and
        // getErrorMessage only ever formats it into text.
        String errorCode = "6999";
        // Matching is exact String.equals: case-sensitive, with the "0x" prefix and all sixteen
        // digits required. A null argument throws NullPointerException here, and getErrorMessage
        // guards against that before calling.
        if (error.equals("0x0000000100000001")) {
            errorCode = "6004";
        } else if (error.equals("0x0000000100000002")) {
            errorCode = "6005";
        } else if (error.equals("0x0000000100000004")) {
            errorCode = "6007";
        } else if (error.equals("0x0000000100000006")) {
            errorCode = "6009";
        } else if (error.equals("0x0000000100000008")) {
            errorCode = "6011";
        } else if (error.equals("0x0000000100000009")) {
            errorCode = "6012";
        } else if (error.equals("0x000000010000000a")) {
            errorCode = "6013";
        } else if (error.equals("0x000000010000000b")) {
            errorCode = "6014";
        } else if (error.equals("0x0000000200000001")) {
            errorCode = "6015";
        } else if (error.equals("0x0000000200000002")) {
            errorCode = "6016";
        } else if (error.equals("0x0000000200000003")) {
            errorCode = "6017";
        } else if (error.equals("0x0000000200000004")) {
            errorCode = "6018";
        } else if (error.equals("0x0000000200000006")) {
            errorCode = "6019";
        } else if (error.equals("0x0000000200000007")) {
            errorCode = "6020";
        } else if (error.equals("0x0000000200000008")) {
            errorCode = "6021";
        } else if (error.equals("0x0000000200000009")) {
            errorCode = "6022";
        } else if (error.equals("0x000000020000000a")) {
            errorCode = "6023";
        } else if (error.equals("0x000000020000000b")) {
            errorCode = "6024";
        } else if (error.equals("0x000000020000000d")) {
            errorCode = "6025";
        } else if (error.equals("0x000000020000000e")) {
            errorCode = "6026";
        } else if (error.equals("0x000000020000000f")) {
            errorCode = "6027";
        } else if (error.equals("0x0000000200000010")) {
            errorCode = "6028";
        } else if (error.equals("0x0000000200000011")) {
            errorCode = "6029";
        } else if (error.equals("0x0000000200000012")) {
            errorCode = "6030";
        } else if (error.equals("0x0000000200000013")) {
            errorCode = "6031";
        } else if (error.equals("0x0000000200000014")) {
            errorCode = "6032";
        } else if (error.equals("0x00000003000000E0")) {
            errorCode = "6033";
        } else if (error.equals("0x00000003000000E1")) {
            errorCode = "6034";
        } else if (error.equals("0x00000003000000E2")) {
            errorCode = "6035";
        } else if (error.equals("0x00000003000000E3")) {
            errorCode = "6036";
        } else if (error.equals("0x00000003000000E4")) {
            errorCode = "6037";
        } else if (error.equals("0x00000003000000E5")) {
            errorCode = "6038";
        } else if (error.equals("0x00000003000000E7")) {
            errorCode = "6039";
        } else if (error.equals("0x00000003000000A0")) {
            errorCode = "6040";
        } else if (error.equals("0x00000003000000A1")) {
            errorCode = "6041";
        } else if (error.equals("0x00000003000000A2")) {
            errorCode = "6042";
        } else if (error.equals("0x00000003000000A3")) {
            errorCode = "6043";
        } else if (error.equals("0x00000003000000A4")) {
            errorCode = "6044";
        } else if (error.equals("0x00000003000000B0")) {
            errorCode = "6045";
        } else if (error.equals("0x00000003000000B1")) {
            errorCode = "6046";
        } else if (error.equals("0x00000003000000B2")) {
            errorCode = "6047";
        } else if (error.equals("0x00000003000000B3")) {
            errorCode = "6048";
        } else if (error.equals("0x00000003000000B4")) {
            errorCode = "6049";
        } else if (error.equals("0x00000003000000B5")) {
            errorCode = "6050";
        } else if (error.equals("0x00000003000000B6")) {
            errorCode = "6051";
        } else if (error.equals("0x000000100000008f")) {
            errorCode = "6052";
        } else if (error.equals("0x0000001000000101")) {
            errorCode = "6053";
        } else if (error.equals("0x0000001000000005")) {
            errorCode = "6054";
        } else if (error.equals("0x000000100000000f")) {
            errorCode = "6055";
        } else if (error.equals("0x000000100000000d")) {
            errorCode = "6056";
        } else if (error.equals("0x0000001000000007")) {
            errorCode = "6057";
        } else if (error.equals("0x0000001000000002")) {
            errorCode = "6058";
        } else if (error.equals("0x0000001000000006")) {
            errorCode = "6059";
        } else if (error.equals("0x0000001000000003")) {
            errorCode = "6060";
        } else if (error.equals("0x0000001100000000")) {
            errorCode = "6061";
        } else if (error.equals("0x0000001100000001")) {
            errorCode = "6062";
        } else if (error.equals("0x0000001100000002")) {
            errorCode = "6063";
        } else if (error.equals("0x0000001100000003")) {
            errorCode = "6064";
        } else if (error.equals("0x0000001100000004")) {
            errorCode = "6065";
        } else if (error.equals("0x0000001100000005")) {
            errorCode = "6066";
        } else if (error.equals("0x0000001100000006")) {
            errorCode = "6067";
        } else if (error.equals("0x0000001100000007")) {
            errorCode = "6068";
        } else if (error.equals("0x0000001100000008")) {
            errorCode = "6069";
        } else if (error.equals("0x0000001100000009")) {
            errorCode = "6070";
        } else if (error.equals("0x0000001200000000")) {
            errorCode = "6071";
        } else if (error.equals("0x0000001200000001")) {
            errorCode = "6072";
        } else if (error.equals("0x0000001200000002")) {
            errorCode = "6073";
        } else if (error.equals("0x0000001200000003")) {
            errorCode = "6074";
        } else if (error.equals("0x0000001200000004")) {
            errorCode = "6075";
        } else if (error.equals("0x0000001200000005")) {
            errorCode = "6076";
        } else if (error.equals("0x0000001200000006")) {
            errorCode = "6077";
        } else if (error.equals("0x0000001200000007")) {
            errorCode = "6078";
        } else if (error.equals("0x0000001200000008")) {
            errorCode = "6079";
        } else if (error.equals("0x0000001200000009")) {
            errorCode = "6080";
        } else if (error.equals("0x000000120000000a")) {
            errorCode = "6081";
        } else if (error.equals("0x000000120000000b")) {
            errorCode = "6082";
        } else if (error.equals("0x000000120000000c")) {
            errorCode = "6083";
        } else if (error.equals("0x000000120000000d")) {
            errorCode = "6084";
        } else if (error.equals("0x000000120000000e")) {
            errorCode = "6085";
        } else if (error.equals("0x000000120000000f")) {
            errorCode = "6086";
        } else if (error.equals("0x0000001200000010")) {
            errorCode = "6087";
        } else if (error.equals("0x0000001200000011")) {
            errorCode = "6088";
        } else if (error.equals("0x0000000000000001")) {
            errorCode = "6001";
        } else if (error.equals("0x0000000000000002")) {
            errorCode = "6002";
        } else if (error.equals("0x0000000000000003")) {
            errorCode = "6003";
        } else if (error.equals("0x0000000000000005")) {
            errorCode = "6090";
        } else if (error.equals("0x0000000000000006")) {
            errorCode = "6091";
        } else if (error.equals("0x0000000000000007")) {
            errorCode = "6092";
        } else if (error.equals("0x0000000000000008")) {
            errorCode = "6093";
        } else if (error.equals("0x000000000000000a")) {
            errorCode = "6094";
        } else if (error.equals("0x000000000000000b")) {
            errorCode = "6095";
        } else if (error.equals("0x000000000000000c")) {
            errorCode = "6096";
        } else if (error.equals("0x000000000000000d")) {
            errorCode = "6097";
        } else if (error.equals("0x000000000000000e")) {
            errorCode = "6098";
        } else if (error.equals("0x000000000000000f")) {
            errorCode = "6099";
        } else if (error.equals("0x0000000000000010")) {
            errorCode = "6100";
        } else if (error.equals("0x0000000000000011")) {
            errorCode = "6101";
        } else if (error.equals("0x00000010ffffffff")) {
            errorCode = "6102";
        }else if(error.equals("0x0000000000000009")){
            errorCode = "6105";
        }else if(error.equals("0x0000000000000012")){
            errorCode = "6106";
        }else if(error.equals("0x0000000200000021")){
            errorCode = "6107";
        }else if(error.equals("0x0000000200000022")){
            errorCode = "6108";
        }else if(error.equals("0x0000000200000023")){
            errorCode = "6109";
        }else if(error.equals("0x0000000200000016")){
            errorCode = "6130";
        }
        else if(error.equals("0x0000000200000025")){
            errorCode = "6128";
        }
        else if(error.equals("0x0000003000000001")) {
            errorCode = "8001";
        }
        else if(error.equals("0x0000003000000002")) {
            errorCode = "8002";
        }
        else if(error.equals("0x0000003000000003")) {
            errorCode = "8003";
        }
        else if(error.equals("0x0000003000000004")) {
            errorCode = "8004";
        }
        else if(error.equals("0x0000003000000005")) {
            errorCode = "8005";
        }
        else if(error.equals("0x0000003000000006")) {
            errorCode = "8006";
        }
        else if(error.equals("0x0000003000000007")) {
            errorCode = "8007";
        }
        else if(error.equals("0x0000003000000008")) {
            errorCode = "8008";
        }
        else if(error.equals("0x0000003000000009")) {
            errorCode = "8009";
        }
        else if(error.equals("0x000000300000000A")) {
            errorCode = "8010";
        }
        else if(error.equals("0x000000300000000B")) {
            errorCode = "8011";
        }
        else if(error.equals("0x000000300000000C")) {
            errorCode = "8012";
        }
        else if(error.equals("0x0000000000000026")) {
            errorCode = "6131";
        }
        // The result is always a decimal string, either one of the listed codes or "6999".
        return errorCode;
    }

    /**
     * Get error message with current activity and error code.
     * @param activity current activity
     * @param errorCode error code
     * @param errCode hex error string from the device layer, may be null or empty
     * @return error message string
     */
    public static String getErrorMessage(Activity activity, int errorCode, String errCode) {

        // errorCode must be a key of the table. SparseIntArray.get returns 0 for a missing key,
        // and getString(0) then throws Resources.NotFoundException.
        int resId = SystemErrorCode.errorCodeToResId.get(errorCode);
        // Fetched up front as the fallback text for every branch that does not format or swap
        // resources.
        String strErrorMessage = activity.getResources().getString(resId);

        // replace error message for special errorCode
        if(errCode != null && !errCode.isEmpty()) {
            // Only computed when a detail string is present, because hexToErrorCode cannot take
            // null. Example: "0x0000000100000009" gives "6012", and any unlisted text gives
            // "6999".
            String subCode = SystemErrorCode.hexToErrorCode(errCode);
            // Switching on the resource id means every error code sharing an id takes the same
            // path. For example, 4006, 4007, 4013 and 6030 all reach the 2131954779 case.
            switch (resId) {
                case 2131954768:
                    // Here errCode is compared with a plain word, not a hex string. An exact match
                    // returns another resource, and anything else returns the message unformatted.
                    if (TextUtils.equals(errCode, "ecg_undated_type")) {
                        return activity.getResources().getString(2131954863);
                    }
                    return strErrorMessage;
                case 2131954779:
                    // String.format ignores extra arguments, so if this resource has no
                    // placeholder the text comes back unchanged.
                    return String.format(activity.getResources().getString(resId), subCode);
                case 2131954866:
                    // The first placeholder receives the raw hex string and the second the integer
                    // error code, so the resource's specifiers must follow that order.
                    return String.format(activity.getResources().getString(resId), errCode, Integer.valueOf(errorCode));
                case 2131954903:
                    // An SpO2TransferActivity shows the detail code only when
                    // shouldShowErrorCode() returns true, and otherwise gets 6092's own message.
                    // Every other activity always gets 4009's resource filled with the detail
                    // code.
                    if(activity instanceof SpO2TransferActivity) {
                        if(((SpO2TransferActivity)(activity)).shouldShowErrorCode()) {
                            return String.format(activity.getResources().getString(2131954776), subCode);
                        }
                        return strErrorMessage;
                    }
                    return String.format(activity.getResources().getString(2131954776), subCode);
                case 2131954770:
                case 2131954771:
                case 2131954772:
                case 2131954773:
                case 2131954774:
                    // Detail code "6020" (from "0x0000000200000007") overrides the passed error
                    // code. The message of table key 6020 is returned instead, formatted with
                    // "6020".
                    if (subCode != null && subCode.equals(String.valueOf(6020))) {
                        int userRefuseResId = SystemErrorCode.errorCodeToResId.get(6020);
                        return String.format(activity.getResources().getString(userRefuseResId), subCode);
                    }
                    return String.format(activity.getResources().getString(resId), subCode);
                case 2131954775:
                case 2131954776:
                case 2131954777:
                    // display detail error code
                    return String.format(activity.getResources().getString(resId), subCode);

                case 2131954783:
                case 2131954784:
                case 2131954785:
                case 2131954786:
                    // Same formatting as the group above, but with no 6020 override.
                    return String.format(activity.getResources().getString(resId), subCode);
                default:
                    // Any other resource is returned as is, with neither formatting nor
                    // placeholder stripping, even when a detail string was given.
                    return strErrorMessage;
            }
        }

        // no detail code: remove the parenthesized placeholder part
        if (strErrorMessage.contains("%s")) {
            // The non-greedy pattern removes each ASCII "(...)" pair separately. For example,
            // "Failed (code %s)" becomes "Failed ", with the trailing space kept. Full-width
            // parentheses are not matched, and a fresh Pattern is compiled on each call.
            Pattern pattern = Pattern.compile("\\(.+?\\)");
            Matcher matcher = pattern.matcher(strErrorMessage);
            return matcher.replaceAll("");
        } else {
            return strErrorMessage;
        }
    }

    // The result-code conversion and message lookup under the names callers use.
    public static int convert(int error) { return toErrorCode(error); }
    /**
     * Every integer alias returns exactly what toErrorCode does, including the 2001 fallback for
     * unlisted inputs.
     */
    public static int convertErrorCode(int error) { return toErrorCode(error); }
    public static int convertResultCode(int error) { return toErrorCode(error); }
    public static int fromResultCode(int error) { return toErrorCode(error); }
    public static int fromValue(int error) { return toErrorCode(error); }
    public static int getErrorCode(int error) { return toErrorCode(error); }
    /**
     * Returns the code as a decimal string, e.g. 103 gives "4014". The same integer is a valid key
     * for errorCodeToResId.
     */
    public static String toSystemErrorCode(int error) { return String.valueOf(toErrorCode(error)); }
    /**
     * Has the same preconditions as getErrorMessage: errorCode must be in the table and activity
     * must be non-null.
     */
    public static String getMessage(Activity activity, int errorCode, String errCode) { return getErrorMessage(activity, errorCode, errCode); }
}
