/*
 * Looks up resource IDs and values by name at run time, using the Resources object and package
 * name captured once by init. Each ID getter asks Resources.getIdentifier for one resource type,
 * and the value getters then fetch the resource by that ID.
 */
package com.draralor.vitaphone.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

public class ResourceHelper {
	private static Resources resources;
	private static String packageName;

	/*
	 * R.layout.main => ResourceHelper.getLayoutId("main")
	 */
	public static void init(Context c) {
		// Must run before any getter, since both static fields stay null until here; if init is
		// called again, the last call wins.
		packageName = c.getPackageName();
		resources = c.getResources();
	}

	public static int getLayoutId(String name) {
		// getIdentifier returns 0 when no resource of that name and type exists, so a 0 result
		// means not found.
		return resources.getIdentifier(name, "layout", packageName);
	}

	public static int getIdId(String name) {
		return resources.getIdentifier(name, "id", packageName);
	}

	public static int getAnimId(String name) {
		return resources.getIdentifier(name, "anim", packageName);
	}// name 为anim文件夹下的文件名

	public static int getXmlId(String name) {
		return resources.getIdentifier(name, "xml", packageName);
	}

	public static XmlResourceParser getXml(String name) {
		int id = getXmlId(name);
		// With an unknown name the ID is 0 and Resources throws Resources.NotFoundException;
		// getDrawable, getColor and getString behave the same way.
		return resources.getXml(id);
	}

	public static int getRawId(String name) {
		return resources.getIdentifier(name, "raw", packageName);
	}

	public static int getDrawableId(String name) {
		return resources.getIdentifier(name, "drawable", packageName);
	}

	// 返回一个Drawable对象
	public static Drawable getDrawable(String name) {
		int id = getDrawableId(name);
		return resources.getDrawable(id);
	}

	public static int getAttrId(String name) {
		return resources.getIdentifier(name, "attr", packageName);
	}

	public static int getDimenId(String name) {
		return resources.getIdentifier(name, "dimen", packageName);
	}

	public static int getColorId(String name) {
		return resources.getIdentifier(name, "color", packageName);
	}

	public static int getColor(String name) {
		return resources.getColor(getColorId(name));
	}

	public static int getStyleId(String name) {
		return resources.getIdentifier(name, "style", packageName);
	}

	public static int getStringId(String name) {
		return resources.getIdentifier(name, "string", packageName);
	}

	// 返回文字对象
	public static String getString(String name) {
		int id = getStringId(name);
		return resources.getString(id);
	}

	public static int[] getIntArray(String name) {
		// Looks up an "array" resource by name and returns its contents as ints.
		return resources
				.getIntArray(resources.getIdentifier(name, "array", packageName));
	}
}
