/*
 * A Robolectric shadow for DrawableInflater.inflateFromClass that creates the named Drawable by
 * reflection, calling its public no-argument constructor from the class loader that loaded
 * Drawable itself.
 */
package com.welroto.onelasttime;

import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host set-up, named in robolectric.properties: AppCompat 23.2.1's TintResources makes Resources
 * with the system class loader, which off a device can't see Robolectric's sandboxed Android
 * classes, so a drawable that Android names by class (a ProgressBar's) is loaded through the
 * sandbox's class loader instead.
 */
@Implements(className = "android.graphics.drawable.DrawableInflater", isInAndroidSdk = false)
public class ShadowDrawableInflater {

    @Implementation
    protected Drawable inflateFromClass(String className) throws Exception {
        // asSubclass throws ClassCastException when the named class is not a Drawable; any
        // reflective failure propagates as the declared Exception.
        return Drawable.class.getClassLoader().loadClass(className).asSubclass(Drawable.class).getConstructor().newInstance();
    }
}
