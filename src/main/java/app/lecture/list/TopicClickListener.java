package app.lecture.list;

import android.view.View;

import com.dalnedor.alburhan_elearning.MainActivity;

/**
 * Opens the given topic through the activity when the bound view is tapped.
 */
public final class TopicClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String topic;

    @Override
    public final void onClick(View paramView) {
        activity.getApplicationContext();
        activity.openYoutube(topic);
    }

    public TopicClickListener(MainActivity activity, final String topic) {
        this.activity = activity;
        this.topic = topic;
    }
}
