package jp.co.ixdadex.healthcare.ixdadex_connect.cloud;

/**
 * Interface to represent cloud server scope
 */
public interface OgscCloudScope {
}
