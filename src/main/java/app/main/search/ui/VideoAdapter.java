package app.main.search.ui;

import app.core.video.model.VideoInfo;
import common.store.image.cache.FileCache;
import lib.app.download.DownloadPaths;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.scholarship.R;

import java.util.List;
import java.util.Map;

/**
 * The rows of the video lists (video search, a video category, the channel home's videos): items
 * are maps holding a VideoInfo under "videoInfo"; a row shows its title and the cover cached
 * under its file name.
 */
public class VideoAdapter extends BaseAdapter {
    public Context context;
    public List<Map<String, Object>> items;

    public VideoAdapter(Context context, List<Map<String, Object>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the VideoInfo, not the row's map; the cast in getView relies on this.
        return items.get(position).get("videoInfo");
    }

    @Override
    public long getItemId(int position) {
        // The position serves as id, so it changes when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            // Rows are reused, so every field below is set again on each call.
            row = LayoutInflater.from(context).inflate(R.layout.search_video_list_item, parent, false);
        }
        VideoInfo video = (VideoInfo) getItem(position);
        ((TextView) row.findViewById(R.id.tvTitle)).setText(video.title);
        String path = DownloadPaths.getCoverPath(video.getFileName());
        // A null bitmap also clears the cover a reused row showed before, when there is no path or
        // nothing cached.
        Bitmap cover = path == null ? null : FileCache.getInstance().get(path);
        ((ImageView) row.findViewById(R.id.ivCover)).setImageBitmap(cover);
        return row;
    }
}
