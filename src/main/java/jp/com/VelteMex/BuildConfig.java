package jp.com.VelteMex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
