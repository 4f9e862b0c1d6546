package lib.common.reader.util;

import android.content.res.Resources;

/** The reader's default font size: larger on tablets. */
public class DeviceUtils {
    /**
     * Reads the system configuration, not an activity's: a smallest width of 600dp or more gives
     * 22, anything less gives 18.
     */
    public static int defaultFontSize() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600 ? 22 : 18;
    }
}
