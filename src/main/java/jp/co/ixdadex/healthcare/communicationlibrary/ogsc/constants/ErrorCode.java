package jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constants;

/**
 * Common error codes of the OGSC library; OGSCErrorCode re-exports them. None is read by the
 * code.
 */
public class ErrorCode {
}
