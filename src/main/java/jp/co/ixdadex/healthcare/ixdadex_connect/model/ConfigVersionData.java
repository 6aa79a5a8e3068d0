/*
 * Holds a version, date and path as public strings, all empty by default.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.model;

/**
 * Class ConfigVersionData
 */
public class ConfigVersionData {
    public String version = "";
    public String date = "";
    public String path = "";
}
