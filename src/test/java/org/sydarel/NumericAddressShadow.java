/*
 * Makes Robolectric treat only IP literals as numeric addresses, the way a device does, so names
 * such as "localhost" yield null here.
 */
package org.sydarel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Host set-up (robolectric.properties): Robolectric's own shadow takes every name that resolves,
 * "localhost" too, for a numeric address; on a device only an IP literal is one. The OSS SDK refuses
 * "https://<numeric address>" as an endpoint, so the object store's "localhost" needs the device's answer.
 */
@Implements(className = "libcore.net.InetAddressUtils", minSdk = 29, isInAndroidSdk = false)
public class NumericAddressShadow {
    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        // Four dot-separated digit runs, or any colon, count as numeric; the digits are not
        // range-checked, so any value getByName rejects returns null from the catch below.
        if (!address.matches("[0-9]+(\\.[0-9]+){3}") && !address.contains(":")) {
            return null;
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
