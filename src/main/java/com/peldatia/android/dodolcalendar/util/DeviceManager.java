/*
 * Holds a Context for device identity requests; getDeviceId always returns DEVICE_EMPTY_TEXT, and
 * the stored context is never read.
 */
package com.peldatia.android.dodolcalendar.util;

import android.content.Context;

public class DeviceManager {

    private Context mContext;

    public static final String DEVICE_EMPTY_TEXT = "000000000000000";

    public static final String MAC_ADDRESS_EMPTY_TEXT = "FF:FF:FF:FF:FF:FF";

    public static final String PREFIX = "CALAPP";

    public DeviceManager(Context context) {
        super();
        this.mContext = context;
    }

    public String getDeviceId() {
        return DEVICE_EMPTY_TEXT;
    }

}
