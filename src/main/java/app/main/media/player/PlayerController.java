package app.main.media.player;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import app.core.video.model.VideoInfo;
import app.main.VideoConstants;
import app.main.media.base.BaseFragment;
import com.elnoren.video.player.SsvideoPlayerActivity;
import com.gartetor.xjwwezzqtsg.R;

/**
 * The player page of the video browser: the video picked on the list page, with a play button.
 * In the outer mode (the default) play opens the video player screen with the video and this
 * page's video type; in the inner mode the video plays here, on the page.
 */
public class PlayerController extends Fragment implements BaseFragment.Page, View.OnClickListener {
	public VideoInfo video;
	public boolean inner;
	public TextView titleView;
	public VideoView videoView;

	public static Fragment newInstance(int videoType) {
		PlayerController fragment = new PlayerController();
		Bundle args = new Bundle();
		args.putInt("videoType", videoType);
		// Kept in the arguments so the type survives recreation and reaches the player screen.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.video_player, container, false);
		titleView = (TextView) root.findViewById(R.id.tvVideoTitle);
		videoView = (VideoView) root.findViewById(R.id.videoView);
		root.findViewById(R.id.btnPlay).setOnClickListener(this);
		return root;
	}

	@Override
	public void show(Object item) {
		video = (VideoInfo) item;
		titleView.setText(video.title);
		// Stops and hides any video still playing, so the old one never runs under the new title.
		stop();
	}

	/** Inner (true) plays on this page, outer in the player screen; leaving inner stops the page's video. */
	public void setPlayMode(boolean inner) {
		this.inner = inner;
		if (!inner) {
			// Leaving inner mode stops the page's video; entering it starts nothing until play is
			// tapped.
			stop();
		}
	}

	public void stop() {
		videoView.stopPlayback();
		videoView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (inner) {
			// Made visible before start so the view has a surface to play on.
			videoView.setVisibility(View.VISIBLE);
			// The file is fetched by its name under VIDEO_URL.
			videoView.setVideoURI(Uri.parse(VideoConstants.VIDEO_URL + video.getFileName()));
			videoView.start();
		} else {
			// The video goes as "SeriesInfo" along with the type this page was made with.
			startActivity(new Intent(getActivity(), SsvideoPlayerActivity.class)
					.putExtra("SeriesInfo", video)
					.putExtra("videoType", getArguments().getInt("videoType")));
		}
	}
}
