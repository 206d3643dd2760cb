// Stand-in for Kongzue DialogV3, written from the app's calls.
package com.kongzue.dialog.util;

public class DialogSettings {
    public enum STYLE { STYLE_IOS }

    public enum THEME { LIGHT }

    public static STYLE style;
    public static THEME theme;
    public static THEME tipTheme;
    public static InputInfo inputInfo;
    public static String defaultCancelButtonText;

    /** The settings are read when each dialog is built, so there is nothing to prepare here. */
    public static void init() {
    }
}
