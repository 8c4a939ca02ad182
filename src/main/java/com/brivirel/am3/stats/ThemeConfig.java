package com.brivirel.am3.stats;

/**
 * The theme the app wants for text messages; 0 leaves it to the activity theme.
 */
public final class ThemeConfig {

    private static final ThemeConfig instance = new ThemeConfig();

    private int dialogTheme;

    private ThemeConfig() {
    }

    public static ThemeConfig getInstance() {
        return instance;
    }

    public int getDialogTheme() {
        return dialogTheme;
    }

    public void setDialogTheme(int dialogTheme) {
        this.dialogTheme = dialogTheme;
    }
}
