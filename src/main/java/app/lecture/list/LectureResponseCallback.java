/*
 * Handles the finished asynchronous request for the lecture list: on success it parses the JSON
 * body, refills the activity's shared course list and tells the adapter to redraw. A failed
 * request, an empty body, a non-success status or any exception thrown while parsing all end in
 * the activity's broken state. The status case and parse errors set the message text first. The
 * callback reads and writes the activity's views, course list and adapter, so it needs that
 * activity from its constructor.
 */
package app.lecture.list;

import android.util.Log;
import android.view.View;

import com.dalnedor.alburhan_elearning.MainActivity;

import com.koushikdutta.async.future.FutureCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LectureResponseCallback implements FutureCallback<String> {
    public final MainActivity activity;

    /**
     * A non-null exception takes precedence; the body is read only when no exception was passed.
     */
    @Override
    public final void onCompleted(Exception exception, String result) {
        String message ;
        if (exception != null) {

            message = "exc" + exception.toString();
        } else {
            if (!result.isEmpty()){
                Log.e("err", "result all good" + "\n" + result);
                // These visibility changes happen before parsing, so they run whichever branch
                // follows.
                activity.views.loadingLayout.setVisibility(View.GONE);
                activity.views.gridView.setVisibility(View.VISIBLE);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing response object or array gives null here, and the later call on it
                    // throws into the catch below.
                    JSONObject response = jsonObject.optJSONObject("response");

                    String status = response.optString("status");
                    String responseMessage = response.optString("message");
                    // A missing status does not equal "success", so it takes this failure branch
                    // with whatever message was sent.
                    if (!status.equals("success")){
                        activity.views.messageText.setText(responseMessage);
                        activity.showBrokenState();
                    } else {
                        JSONArray objectArray = response.optJSONArray("array");
                        // Another load may have answered since this one started, so the list is
                        // cleared again before this answer fills it.
                        activity.courses.clear();
                        for (int index = 0; index < objectArray.length(); index++) {
                            Course course = new Course();
                            course.title = objectArray.getJSONObject(index).optString("title");
                            course.timing = objectArray.getJSONObject(index).optString("timing");
                            course.youtubeLink = objectArray.getJSONObject(index).optString("youtube_link");
                            course.lastUpdated = objectArray.getJSONObject(index).optString("last_updated");
                            objectArray.getJSONObject(index).optString("helper_text");

                            // the video id is whatever follows the first '=' of the link
                            course.videoId = course.youtubeLink.substring(course.youtubeLink.indexOf("=") + 1);
                            // Entries with an empty title are dropped.
                            if (!course.title.isEmpty()) {
                                activity.courses.add(course);
                            }
                        }
                        activity.adapter.notifyDataSetChanged();
                        // Returning here and after the catch keeps the shared logging and
                        // broken-state call at the end for a failed request or an empty body only.
                        return;
                    }
                } catch (Exception exc) {
                    Log.e("err",exc.toString());
                    activity.views.messageText.setText("No Lectures Found. Check back later :)");
                    activity.showBrokenState();
                }
                return;
            }else{
                message = "empty result !!! > " + result;
            }

        }
        Log.e("err",message);
        activity.showBrokenState();
    }

    public LectureResponseCallback(MainActivity activity) {
        this.activity = activity;
    }
}
