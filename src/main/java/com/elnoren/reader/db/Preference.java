package com.elnoren.reader.db;

/** A user's reader preference, kept in the reader's store: brightness, fonts, style, font size. */
public class Preference {
    /**
     * EpubViewModel.applySettings copies these five fields from ReaderSettings and saves them per
     * user.
     */
    public int brightness;
    public String fontFile;
    public String fontFamily;
    public int style;
    public int fontSize;

    public int getBrightness() {
        return brightness;
    }

    public String getFontFile() {
        return fontFile;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public int getStyle() {
        return style;
    }

    public int getFontSize() {
        return fontSize;
    }
}
