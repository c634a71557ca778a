/*
 * Looks up a resource id by name and type inside the app's own package through
 * Resources.getIdentifier.
 */
package cn.pelveno.signing;

import android.content.Context;

/**
 * 按名字查找资源id（type 如 "layout"、"id"），找不到时返回0。
 */
public final class ResourceHelper {

    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
