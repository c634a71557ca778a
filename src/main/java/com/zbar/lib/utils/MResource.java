/*
 * Resolves a resource id at runtime from its type and name in the calling app's package.
 */
package com.zbar.lib.utils;

import android.content.Context;

/**
 * 按名字取资源 id，className 为 "layout"、"id"、"drawable" 等
 */
public class MResource {

	public static int getIdByName(Context context, String className, String name) {
		// getIdentifier returns 0 when no such resource exists.
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}
}
