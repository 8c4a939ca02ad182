// Stand-in for the Samsung Mobile SDK (sdk-v1.0.0.jar): the exception for a device that lacks a package.
package com.samsung.android.sdk;

/**
 * Thrown by a package's initialize on a device that does not support it; the type tells why.
 */
public class SsdkUnsupportedException extends Exception {

    /** The device is not a Samsung device. */
    public static final int VENDOR_NOT_SUPPORTED = 0;
    /** The device does not support the package. */
    public static final int DEVICE_NOT_SUPPORTED = 1;

    private final int type;

    public SsdkUnsupportedException(String message, int type) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
