// Stand-in for the Umeng SDK (com.umeng.socialize.Config; not served by any registry): global share settings.
package com.umeng.socialize;

public class Config {
    public static boolean isJumptoAppStore = false;
}
