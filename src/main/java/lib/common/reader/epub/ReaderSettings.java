/*
 * Holds how a book is drawn, as one value the reader can snapshot and compare. copy makes an
 * independent snapshot with its own Rect, so a staged copy can be edited without touching the
 * settings in use. needsRelayout compares only what moves text between pages, so a change of
 * style, colours or brightness alone is applied without laying the book out again. The colour
 * helpers map style 3 to the night resources and every other style to the day ones.
 */
package lib.common.reader.epub;

import android.content.Context;
import android.graphics.Rect;

import com.elnoren.reader.R;

import lib.common.reader.util.StringUtils;

/**
 * How the book is shown: font (family and file), font size, style (3 is night) with its page and
 * text colours, brightness (0..100), screen density, page size and the text box inside the page.
 */
public class ReaderSettings {
    public String fontFile;
    public String fontFamily;
    public int style;
    public int background;
    public int textColor;
    public int fontSize;
    public int brightness;
    public float density;
    public int width;
    public int height;
    public Rect rect = new Rect();

    public ReaderSettings copy() {
        ReaderSettings copy = new ReaderSettings();
        copy.fontFile = fontFile;
        copy.fontFamily = fontFamily;
        copy.style = style;
        copy.background = background;
        copy.textColor = textColor;
        copy.fontSize = fontSize;
        copy.brightness = brightness;
        copy.density = density;
        copy.width = width;
        copy.height = height;
        // A new Rect, so moving the copy's text box leaves this one as it was.
        copy.rect = new Rect(rect);
        return copy;
    }

    /** Whether going from one to the other needs the book laid out again. */
    public static boolean needsRelayout(ReaderSettings old, ReaderSettings now) {
        // No previous settings means a first layout. Example: style 0 to 3 with the same font,
        // size, density, page and text box gives false; font size 18 to 20 gives true.
        return old == null || !StringUtils.equals(old.fontFile, now.fontFile)
                || !StringUtils.equals(old.fontFamily, now.fontFamily) || old.fontSize != now.fontSize
                || old.density != now.density || old.width != now.width || old.height != now.height
                || !old.rect.equals(now.rect);
    }

    /** Page colour of the style. */
    public static int pageColorOf(Context context, int style) {
        // Any style but 3 gets the day colour.
        return context.getResources().getColor(style == 3 ? R.color.lib_reader_page_night : R.color.lib_reader_page_day);
    }

    /** Text colour of the style. */
    public static int textColorOf(Context context, int style) {
        return context.getResources().getColor(style == 3 ? R.color.lib_reader_text_night : R.color.lib_reader_text_day);
    }

    public void setFontFile(String fontFile) {
        this.fontFile = fontFile;
    }

    public String getFontFile() {
        return fontFile;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    /**
     * Keeps the caller's Rect itself, not a copy.
     */
    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
