package jp.co.ixdadex.healthcare.ixdadex_connect;

public final class BuildConfig {
}
