/*
 * Looks up drawable and color resource ids by name in the app's own package, through the
 * application instance.
 */
package com.telleria.sfhcore.util;

import android.content.Context;
import android.content.res.Resources;

import com.telleria.sfhcore.CoreApplication;

/**
 * 通过资源名称在应用包内查找资源id
 */
public class ResourceIDHelp {

    public static int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    public static int getColorId(String name) {
        return getId(name, "color");
    }

    /**
     * 找不到时抛出 Resources.NotFoundException
     */
    private static int getId(String name, String type) {
        Context context = CoreApplication.getInstance();
        // getIdentifier returns 0 when no resource matches. That case is turned into an exception
        // with the message "type/name", so callers never receive 0.
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            throw new Resources.NotFoundException(type + "/" + name);
        }
        return id;
    }
}
