/*
 * Exposes the app's JPUSH_MESSAGE permission name as a string constant.
 */
package com.welvitec.enterprise;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.welvitec.enterprise.permission.JPUSH_MESSAGE";
    }
}
