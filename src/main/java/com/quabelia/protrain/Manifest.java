/*
 * Holds the C2D_MESSAGE permission name for this package as a string constant.
 */
package com.quabelia.protrain;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.quabelia.protrain.permission.C2D_MESSAGE";
    }
}
