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

    public ReaderSettings a() {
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
        copy.rect = new Rect(rect);
        return copy;
    }

    /** Whether going from one to the other needs the book laid out again. */
    public static boolean a(ReaderSettings old, ReaderSettings now) {
        return old == null || !StringUtils.equals(old.fontFile, now.fontFile)
                || !StringUtils.equals(old.fontFamily, now.fontFamily) || old.fontSize != now.fontSize
                || old.density != now.density || old.width != now.width || old.height != now.height
                || !old.rect.equals(now.rect);
    }

    /** Page colour of the style. */
    public static int a(Context context, int style) {
        return context.getResources().getColor(style == 3 ? R.color.lib_reader_page_night : R.color.lib_reader_page_day);
    }

    /** Text colour of the style. */
    public static int b(Context context, int style) {
        return context.getResources().getColor(style == 3 ? R.color.lib_reader_text_night : R.color.lib_reader_text_day);
    }

    public void a(String fontFile) {
        this.fontFile = fontFile;
    }

    public String f() {
        return fontFile;
    }

    public void b(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public String g() {
        return fontFamily;
    }

    public void a(int background) {
        this.background = background;
    }

    public void c(int textColor) {
        this.textColor = textColor;
    }

    public void a(float density) {
        this.density = density;
    }

    public void a(Rect rect) {
        this.rect = rect;
    }

    public void b(int brightness) {
        this.brightness = brightness;
    }

    public void e(int style) {
        this.style = style;
    }

    public int j() {
        return style;
    }

    public void f(int fontSize) {
        this.fontSize = fontSize;
    }

    public void g(int width) {
        this.width = width;
    }

    public int l() {
        return width;
    }

    public void d(int height) {
        this.height = height;
    }

    public int i() {
        return height;
    }
}
