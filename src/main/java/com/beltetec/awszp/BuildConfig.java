package com.beltetec.awszp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
