/*
 * Finds resource ids by name and type in a given package through Resources.getIdentifier. One
 * shared helper is cached and rebuilt whenever a caller passes other Resources or another package
 * name. Strings, layouts and drawables all use the same lookup, which logs an error when a name is
 * not found.
 */
package com.jz.hsdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Looks up the SDK's resources by name, so that they work once merged into the game's package.
 */
public class ResourceHelper {
    private static ResourceHelper instance;
    private final Resources resources;
    private final String packageName;

    private ResourceHelper(Resources resources, String packageName) {
        this.resources = resources;
        this.packageName = packageName;
    }

    public static ResourceHelper getInstance(Resources resources, String packageName) {
        // Resources are compared by reference and the package by equals, so a call from a context
        // with a different Resources object replaces the cached helper.
        if (instance == null || instance.resources != resources || !instance.packageName.equals(packageName)) {
            instance = new ResourceHelper(resources, packageName);
        }
        return instance;
    }

    private int getId(String name, String type) {
        int id = resources.getIdentifier(name, type, packageName);
        // getIdentifier returns 0 for an unknown name. getString turns that into empty text, while
        // inflateLayout and getDrawable hand the 0 on to the framework.
        if (id == 0) {
            KuLog.e("ResourceHelper: no " + type + " named " + name);
        }
        return id;
    }

    /** The string of that name, or "" when there is none. */
    public String getString(String name) {
        int id = getId(name, "string");
        return id == 0 ? "" : resources.getString(id);
    }

    public View inflateLayout(Context context, String name) {
        return LayoutInflater.from(context).inflate(getId(name, "layout"), null);
    }

    public int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    public Drawable getDrawable(String name) {
        return resources.getDrawable(getDrawableId(name), null);
    }
}
