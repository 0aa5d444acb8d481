package com.cyroria.signatus.license;

import android.content.Context;

import java.util.Properties;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import unnamed.LicensePreferences;

/**
 * Reads a stored licence as the given properties: the real reader needs a key that is not part of
 * this code base. No stored licence still gives no properties.
 */
@Implements(LicensePreferences.class)
public class ShadowLicensePreferences {

    public static Properties properties = new Properties();

    @Implementation
    protected static Properties parseLicense(Context context, String license, String deviceNumber) {
        return license == null ? new Properties() : properties;
    }
}
