package jp.co.ixdadex.healthcare.communicationlibrary.utility;

import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;

import bigquery.BigQueryRecord;
import status.StatusCode;

/**
 * <B>说明　：</B>错误信息基类。<br>
 */
public class StatusInfo
{

    static protected String logTag = "ErrorInfo";
    static protected ArrayList instances = new ArrayList();

    protected Context context;

    protected long code;
    protected String message;
    protected Object data = null;
    /**
     * 父错误信息
     * <dl>
     * <dt>解説：</dt>
     * <dd>toString 时接在本错误信息之后输出。</dd>
     * </dl>
     */
    private StatusInfo parent = null;

    /**
     * 构造函数
     * <dl>
     * <dt>解説：</dt>
     * <dd>创建 错误信息</dd>
     * </dl>
     * @param  code 错误码
     * @param  domain 错误域
     */
    public StatusInfo(long code, int domain) {
        // The code and domain are combined by StatusCode.compose, then passed through adjustCode,
        // which subclasses may override.
        this.code = adjustCode(StatusCode.compose(code, domain));
        this.message = null;
    }

    /**
     * 构造函数
     * <dl>
     * <dt>解説：</dt>
     * <dd>创建 错误信息</dd>
     * </dl>
     * @param  code 错误码
     * @param  domain 错误域
     * @param  message 错误消息
     */
    public StatusInfo(long code, int domain, String message) {
        this.code = adjustCode(StatusCode.compose(code, domain));
        this.message = message;
    }

    /**
     * Hook applied in both constructors and in setCode. The base class returns the value
     * unchanged.
     */
    protected long adjustCode(long code)
    {
        return code;
    }

    /**
     * 取得错误码
     * @return 错误码
     */
    public long getCode()
    {
        UtilLogger.logUtilNoTag(logTag, DebugLog.eLogKind.SE, new Object[] { this });
        return this.code;
    }

    /**
     * 取得错误信息
     * @return String 错误信息
     */
    public String getMessage()
    {
        UtilLogger.logUtilNoTag(logTag, DebugLog.eLogKind.SE, new Object[] { this });
        return this.message;
    }
    /**
     * 错误码低32位是否为零
     * @return 为零返回true，否则返回false
     */
    public boolean isZeroCode() {
        UtilLogger.logUtilNoTag(logTag, DebugLog.eLogKind.S);
        // The mask keeps the low 32 bits, so 0x0000000500000000 counts as zero.
        boolean ret = (this.code & 4294967295L) == 0L;
        UtilLogger.logUtilNoTag(logTag, DebugLog.eLogKind.E, new Object[] { Boolean.valueOf(ret) });
        return ret;
    }
    /**
     * 设置错误码
     * @param code 错误码
     */
    /** The error code: the low 32 bits of the code (the high ones name where it comes from). */
    public long getErrorCode() {
        return this.code & 4294967295L;
    }

    /** The extended error code: the whole 64-bit code, source and code. */
    public long getExtendedErrorCode() {
        return this.code;
    }

    /** True when the connection was cut from the app's side (the device reports ABORTED). */
    public boolean isForcedDisconnect() {
        return (this.code & 4294967295L) == ble.BleErrors.ABORTED;
    }

    public void setCode(long code)
    {
        // Unlike the constructors, the value is not combined with a domain; it is stored as given
        // after adjustCode.
        UtilLogger.logUtilNoTag(logTag, DebugLog.eLogKind.SE, new Object[0]);
        this.code = adjustCode(code);
    }

    /**
     * 设置错误码和错误信息
     * @param code 错误码
     * @param message 错误信息
     */
    public void setCodeAndMessage(long code, String message)
    {
        setCode(code);
        this.message = message;
    }

    /**
     * 设置错误信息
     * @param message 错误信息
     */
    public void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * Does nothing here except log "not support".
     */
    public void sendBigQuery(String sclVersion, String component, String command, String subCommand, String number) {
        UtilLogger.logUtilWithSubTag(logTag, "sendBigQuery", DebugLog.eLogKind.M, new Object[] { "not support" });
    }

    public void onReply(BigQueryRecord w, String arg) {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 检查是否支持请求的通信方式
     * @return 此处总是返回false
     */
    public boolean checkSupport(String command, String version, String info, int support)
    {
        return false;
    }

    /**
     * 设置父错误信息
     * @param parent 父错误信息
     */
    public void setParent(StatusInfo parent) {
        // Guarded by the same monitor that toString uses to read it.
        synchronized (this) {
            this.parent = parent;
        }
    }

    /**
     * 转换为字符串信息
     * @return 字符串信息
     */
    @Override
    public String toString() {
        // For example, code 0x1F with message "busy" gives 0x000000000000001F "busy", followed by
        // " < " and the parent's own string when a parent is set. Parents chain recursively.
        String ret = String.format(Locale.US,"0x%016X", Long.valueOf(this.code));
        String msg;
        if ((this.message != null) && (this.message.length() > 0)) {
            ret = ret +" \"" + this.message +"\"";
        }
        synchronized (this) {
            if (this.parent != null) {
                msg = ret + " < " + this.parent;
                ret = msg;
            }
        }
        return ret;
    }

    /**
     * Success test as the device layer calls it: the low 32 bits of the code are zero.
     */
    public boolean isSuccess() {
        return isZeroCode();
    }
}
