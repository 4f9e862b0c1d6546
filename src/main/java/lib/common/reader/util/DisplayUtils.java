package lib.common.reader.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * The reader SDK's screen helpers: the page runs under a translucent status bar, which is hidden
 * while reading and shown with the toolbar; the navigation bar takes the style's colour; bar
 * heights and dp to px.
 */
public class DisplayUtils {

    /** On creating the reader: translucent status bar, navigation bar in the style's colour. */
    public static void setUpBars(Activity activity, boolean night) {
        // Below Lollipop nothing is changed, so the bars keep the platform's own look.
        if (hasTranslucentStatusBar()) {
            Window window = activity.getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets setNavigationBarColor below take
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(night ? Color.BLACK : Color.WHITE);
        }
    }

    /** The status bar shown (with the toolbar) or hidden (while reading). */
    public static void showStatusBar(Activity activity, boolean show, boolean night) {
        Window window = activity.getWindow();
        if (show) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The translucent flags and navigation colour are applied again after fullscreen is
        // toggled, so they always follow the current style.
        setUpBars(activity, night);
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel. For example, 15 dp at density 1.5 is 22.5, plus 0.5 gives
        // 23 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The platform draws the page under a translucent status bar. */
    public static boolean hasTranslucentStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static int getStatusBarHeight(Context context) {
        return size(context, "status_bar_height");
    }

    /** The page runs under a translucent navigation bar, so the bottom bar must keep clear of it. */
    public static boolean hasTranslucentNavigation(Context context) {
        // Only an Activity has a window to check, so any other context gives false.
        return context instanceof Activity && (((Activity) context).getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
    }

    public static int getNavigationBarHeight(Context context) {
        return size(context, "navigation_bar_height");
    }

    static int size(Context context, String name) {
        // Looks up the platform's own dimen by name. An id of 0 means this platform has no such
        // dimen, and the height is then 0.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
