package com.solvarex.tdx;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Custom permission that guards JPush message broadcasts.
         */
        public static final String JPUSH_MESSAGE="com.solvarex.tdx.permission.JPUSH_MESSAGE";
    }
}
