package jp.co.ixdadex.healthcare.communicationlibrary.ogsc.error;

/**
 * Error information constants of the OGSC library; OCLErrorInfoConst re-exports them. None is
 * read by the code.
 */
public class ErrorInfoConst {
}
