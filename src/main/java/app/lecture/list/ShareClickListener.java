/*
 * Shares one course from the activity's list through the system share chooser when its view is
 * tapped, with the title as subject and the title plus video link as text. The position is fixed
 * at construction, and any exception, such as a position no longer in the list, becomes a short
 * toast.
 */
package app.lecture.list;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dalnedor.alburhan_elearning.MainActivity;

public final class ShareClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int position ;
    @Override
    public final void onClick(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String title = activity.courses.get(position).title;
            String youtubeLink = activity.courses.get(position).youtubeLink;
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, title + "\n\nWatch the Video from the link below: \n" + youtubeLink);
            activity.startActivity(Intent.createChooser(intent, "Share via"));
        } catch (Exception exception) {
            Toast.makeText(activity, "Whoops :/ Something's Wrong ", Toast.LENGTH_SHORT).show();
        }
    }

    public ShareClickListener(MainActivity activity,
                              int position) {
        this.activity = activity;
        this.position = position;
    }

}
