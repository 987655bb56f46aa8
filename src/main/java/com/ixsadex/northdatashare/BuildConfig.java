package com.ixsadex.northdatashare;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
