/*
 * Holds the permission name string used by this app.
 */
package com.selnovik;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.selnovik.permission.JPUSH_MESSAGE";
    }
}
