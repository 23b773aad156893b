/*
 * Groups references to a screen's views in one object whose fields are final, so callers reach
 * each view by field.
 */
package app.lecture.list.holder;

import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class LectureViewHolder {
    public final RelativeLayout root;
    public final GridView gridView;
    public final ImageView refreshImage;
    public final LinearLayout container;
    public final RelativeLayout loadingLayout;
    public final TextView messageText;

    public final ImageView shareImage;

    public final Button button;

    /**
     * Footer text, background, broken and logo images are accepted but not stored; only the root,
     * button, grid, refresh and share images, container, loading layout and message text are kept.
     */
    public LectureViewHolder(RelativeLayout relativeLayout,
                      Button button,
                      TextView footerText,
                      GridView gridView,
                      ImageView backgroundImage,
                      ImageView brokenImage,
                      ImageView logoImage,
                      ImageView refreshImage,
                      ImageView shareImage,
                      LinearLayout container,
                      RelativeLayout loadingLayout,
                      TextView messageText) {
        this.root = relativeLayout;

        this.button = button;
        this.gridView = gridView;
        this.refreshImage = refreshImage;
        this.shareImage = shareImage;
        this.container = container;
        this.loadingLayout = loadingLayout;
        this.messageText = messageText;
    }
}
