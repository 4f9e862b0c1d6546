/*
 * When the year wheel moves, it builds that year's URL from the activity's baseUrl, ApiUrls.HOST,
 * a slash and the url of the year entry, and sends it to the activity's handler.
 */
package lib.app.journal.ui;

import lib.shared.resource.ApiUrls;

import com.gartetor.scholarship.ui.JourYearActivity;
import com.gartetor.scholarship.widget.WheelView;

/** A year turned to on the wheel loads that year's issues (message 9). */
public class WheelChangeListener implements WheelView.OnWheelChangedListener {
    public JourYearActivity activity;

    public WheelChangeListener(JourYearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only newValue is used: it indexes yearList, and oldValue is ignored.
        String url = activity.baseUrl + ApiUrls.HOST + "/" + activity.yearList.get(newValue).getUrl();
        activity.handler.obtainMessage(9, url).sendToTarget();
    }
}
