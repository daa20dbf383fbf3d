package com.brirara.classcirleforteacher;

/**
 * Permission name constants declared by the application, usable in runtime checks.
 */
public final class Manifest {
    public static final class permission {
        /** For receiving details about download requests. Permission requested by the application.
         */
        public static final String ACCESS_DOWNLOAD_MANAGER="android.permission.ACCESS_DOWNLOAD_MANAGER";
    }
}
