/*
 * Holds the app's custom permission name as a constant.
 */
package com.telvotec.activity.myeid;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.telvotec.activity.myeid.permission.JPUSH_MESSAGE";
    }
}
