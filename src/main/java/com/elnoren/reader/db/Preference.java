package com.elnoren.reader.db;

/** A user's reader preference, kept in the reader's store: brightness, fonts, style, font size. */
public class Preference {
    public int brightness;
    public String fontFile;
    public String fontFamily;
    public int style;
    public int fontSize;

    public int a() {
        return brightness;
    }

    public String b() {
        return fontFile;
    }

    public String c() {
        return fontFamily;
    }

    public int d() {
        return style;
    }

    public int e() {
        return fontSize;
    }
}
