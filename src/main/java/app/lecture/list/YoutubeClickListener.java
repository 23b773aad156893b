package app.lecture.list;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalnedor.alburhan_elearning.MainActivity;

/**
 * Opens the video in the YouTube app when the bound view is tapped, or through the activity's
 * chooser when no app takes the YouTube intent.
 */
public final class YoutubeClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String videoId;

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            activity.openYoutube(videoId);
        }
    }

    public YoutubeClickListener(MainActivity activity, final String videoId) {
        this.activity = activity;
        this.videoId = videoId;
    }
}
