package app.lecture.list;

import android.view.View;

import com.dalnedor.alburhan_elearning.MainActivity;

/**
 * Opens the given video through the activity's chooser when the bound view is tapped.
 */
public final class TopicClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String videoId;

    @Override
    public final void onClick(View view) {
        activity.openYoutube(videoId);
    }

    public TopicClickListener(MainActivity activity, final String videoId) {
        this.activity = activity;
        this.videoId = videoId;
    }
}
