/*
 * Shows a grid of online lectures loaded as a string from a web endpoint, with a loading panel, a
 * broken-state panel and a popup dialog for each lecture. onCreate binds the layout into a
 * LectureViewHolder, creates the shared courses list and its adapter, wires the click handlers and
 * starts the first load. loadCourses resets the screen to the loading state and passes the HTTP
 * result to LectureResponseCallback, which receives this activity and so can reach its public
 * list, adapter and showBrokenState. While the activity is resumed, a Handler repeats the load
 * every 30 seconds. The adapter and the item-click handler both index the shared list by grid
 * position.
 */
package com.dalnedor.alburhan_elearning;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;

import com.koushikdutta.ion.Ion;
import app.lecture.list.Course;
import app.lecture.list.LectureResponseCallback;
import app.lecture.list.ShareClickListener;
import app.lecture.list.TopicClickListener;
import app.lecture.list.YoutubeClickListener;
import app.lecture.list.holder.LectureViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity
{

	public static final int zero = 0;
	/**
	 * The grid adapter reads the courses list directly, so it shows whatever that list holds when
	 * the grid next redraws.
	 */
	public CourseAdapter adapter;
	public List<Course> courses;
	public Handler handler;
	public Runnable refreshRunnable;
	/**
	 * Stays null until the first item click; each click with a link replaces it with a new dialog,
	 * and loadCourses dismisses it if it is showing.
	 */
	public Dialog lectureDialog = null;
	/**
	 * Assigned in onCreate before any load, because loadCourses and showBrokenState switch panels
	 * through it.
	 */
	public LectureViewHolder views;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

		View view = getLayoutInflater().inflate(R.layout.activity_main, null, false);

		// Bind every required view; a missing one ends in the exception below
		int i = R.id.btn_try_again;
		// Each successful lookup sets i to the next ID before trying it, so when the chain stops,
		// i names the first view that was not found.
		Button btn_try_again = view.findViewById(R.id.btn_try_again);
		if(btn_try_again != null)
		{
			i = R.id.footer;
			TextView footer = view.findViewById(R.id.footer);
			if(footer != null)
			{
				i = R.id.gridview;
				GridView gridView = view.findViewById(R.id.gridview);
				if(gridView != null)
				{
					i = R.id.iv_background;
					ImageView ivBackground = view.findViewById(R.id.iv_background);
					if(ivBackground != null)
					{
						i = R.id.iv_broken;
						ImageView ivBroken = view.findViewById(R.id.iv_broken);
						if(ivBroken != null)
						{
							i = R.id.iv_logo;
							ImageView ivLogo = view.findViewById(R.id.iv_logo);
							if(ivLogo != null)
							{
								i = R.id.iv_refresh;
								ImageView ivRefresh = view.findViewById(R.id.iv_refresh);
								if(ivRefresh != null)
								{
									i = R.id.iv_share;
									ImageView ivShare = view.findViewById(R.id.iv_share);
									if(ivShare != null)
									{
										i = R.id.rl_broken;
										LinearLayout rlBroken = view.findViewById(R.id.rl_broken);
										if(rlBroken != null)
										{
											i = R.id.rl_loading;
											RelativeLayout rlLoading = view.findViewById(R.id.rl_loading);
											if(rlLoading != null)
											{
												i = R.id.tv_tryagain_text;
												TextView tvTryagainText = view.findViewById(R.id.tv_tryagain_text);
												if(tvTryagainText != null)
												{
													views = new LectureViewHolder((RelativeLayout) view,
															btn_try_again,
															footer, gridView, ivBackground, ivBroken, ivLogo, ivRefresh, ivShare,
															rlBroken, rlLoading, tvTryagainText);

													// The view tree is only shown after every view has
													// been found; a missing view throws before the
													// screen is set.
													setContentView(view);



													// The list and adapter must exist before the first
													// loadCourses call below, because that call clears
													// the list.
													courses = new ArrayList<Course>();
													adapter = new CourseAdapter(this);
													views.gridView.setAdapter(adapter);

													handler = new Handler();

													// Reposts itself every 30000 ms after each load, so
													// a single post keeps the refresh cycle going until
													// the handler's callbacks are removed.
													refreshRunnable = new Runnable()
													{
														@Override
														public void run()
														{
															loadCourses();
															handler.postDelayed(refreshRunnable, 30000);

														}
													};
													loadCourses();


													views.button.setOnClickListener(new View.OnClickListener()
													{
														@Override
														public void onClick(View v)
														{
															loadCourses();
														}
													});

													views.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
													{
														@Override
														public void onItemClick(AdapterView<?> parent, View view, int position, long id)
														{
															final MainActivity mainActivity = MainActivity.this;
															// An empty link gets only a toast; otherwise the
															// dialog is built. The adapter marks these same
															// items as not yet available.
															if(mainActivity.courses.get(position).youtubeLink.isEmpty())
																Toast.makeText(mainActivity, "Link not available yet.",
																		Toast.LENGTH_SHORT).show();
															else
															{
																final String videoId = mainActivity.courses.get(position).videoId.trim();
																Log.e("err", videoId);
																mainActivity.lectureDialog = new Dialog(mainActivity,
																		R.style.popupthememine);
																mainActivity.lectureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
																mainActivity.lectureDialog.setContentView(R.layout.popup_lecture);
																mainActivity.lectureDialog.setCanceledOnTouchOutside(true);
																mainActivity.lectureDialog.setCancelable(true);
																final Button browser = mainActivity.lectureDialog.findViewById(R.id.btn_browser);
																final Button share = mainActivity.lectureDialog.findViewById(R.id.btn_share);
																final Button youtube = mainActivity.lectureDialog.findViewById(R.id.btn_youtube);
																// If a drawable cannot be loaded, the error is only
																// printed, and the dialog still opens with buttons
																// that have no icon.
																try
																{

																	youtube.setCompoundDrawablesWithIntrinsicBounds(
																			AppCompatResources.getDrawable(mainActivity,
																					R.drawable.ic_youtube_video), null, null, null);
																	share.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(mainActivity,
																			R.drawable.ic_share), null, null, null);
																	browser.setCompoundDrawablesWithIntrinsicBounds(
																			AppCompatResources.getDrawable(mainActivity,
																					R.drawable.ic_internet), null, null, null);
																}
																catch(Exception e)
																{
																	e.printStackTrace();
																}
																TextView tv_course_title = mainActivity.lectureDialog.findViewById(
																		R.id.tv_course_title);
																TextView tv_course_time = mainActivity.lectureDialog.findViewById(
																		R.id.tv_course_time);
																tv_course_title.setText(mainActivity.courses.get(position).title);
																// The time line in the popup is always cleared; only
																// the title is shown.
																tv_course_time.setText("");
																// The browser and YouTube buttons get the trimmed
																// video ID. The share button gets the grid position,
																// so it depends on the list not changing while the
																// dialog is open.
																browser.setOnClickListener(new TopicClickListener(mainActivity,
																		videoId));
																share.setOnClickListener(new ShareClickListener(mainActivity, position));
																youtube.setOnClickListener(new YoutubeClickListener(mainActivity,
																		videoId));
																mainActivity.lectureDialog.show();
															}
														}
													});

													views.refreshImage.setOnClickListener(new View.OnClickListener()
													{
														@Override
														public void onClick(View v)
														{
															// Removing pending callbacks before reposting keeps
															// a single 30-second cycle. Without it, every tap
															// would start another self-repeating chain.
															handler.removeCallbacksAndMessages(null);
															loadCourses();
															handler.postDelayed(refreshRunnable, 30000);

														}
													});

													views.shareImage.setOnClickListener(new View.OnClickListener()
													{
														@Override
														public void onClick(View v)
														{
															final MainActivity mainActivity = MainActivity.this;
															// Any exception while building or starting the share
															// chooser is reduced to a short toast.
															try
															{
																Intent sendIntent = new Intent(Intent.ACTION_SEND);
																sendIntent.setType("text/plain");
																sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sample Academy Online");
																String shareMessage = "Get the links of online classes at Sample Academy\n";
																shareMessage += "Download Sample Academy Online app below:\n";
																shareMessage += "sample-academy.example/app";
																sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
																mainActivity.startActivity(Intent.createChooser(sendIntent,
																		"Share via"));
															}
															catch(Exception e)
															{
																Toast.makeText(mainActivity, "Whoops :/ Something's Wrong ",
																		Toast.LENGTH_SHORT).show();
															}
														}
													});

													return;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Reached only when a lookup above returned null; the resource name of i identifies the
		// missing view.
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
	}

	public final void loadCourses()
	{
		Log.e("err", "callWebservice: ");
		// Closing the popup first keeps it from acting on a position in a list that is about to be
		// emptied.
		if(lectureDialog != null && lectureDialog.isShowing()) lectureDialog.dismiss();
		courses.clear();
		views.gridView.setVisibility(View.GONE);
		views.container.setVisibility(View.GONE);
		views.loadingLayout.setVisibility(View.VISIBLE);
		// Reads the endpoint from the system property lectures.url and falls back to the fixed URL
		// when the property is not set. The request times out after 15000 ms, and the string
		// result, or the failure, goes to LectureResponseCallback.
		Ion.with(this)
		   .load(System.getProperty("lectures.url", "https://lectures.example/androidapps/sample_academy/get_online_lecture_new.php"))
		   .setTimeout(15000)
		   .asString()
		   .setCallback(new LectureResponseCallback(this));

	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Clears the repeating refresh, and any other pending posts on this handler, so nothing
		// reloads while the activity is paused.
		handler.removeCallbacksAndMessages(null);
		Log.e("err", "onPause: removing call back");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Each resume starts a new cycle whose first reload comes after 60000 ms; later reloads
		// then repeat every 30000 ms through refreshRunnable.
		handler.postDelayed(refreshRunnable, 60000);
		Log.e("err", "onResume: init call back for 30000 ma");
	}

	public void openYoutube(String id)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + id));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent chooser = Intent.createChooser(intent, "Open With");
		// The chooser is started only if some app can handle the plain view intent; otherwise the
		// call does nothing.
		if(intent.resolveActivity(getPackageManager()) != null)
		{
			this.startActivity(chooser);

		}
	}

	/**
	 * Used when loading fails: only the holder's container panel stays visible, and its try-again
	 * button calls loadCourses again.
	 */
	public final void showBrokenState()
	{
		views.gridView.setVisibility(View.GONE);
		views.container.setVisibility(View.VISIBLE);
		views.loadingLayout.setVisibility(View.GONE);
	}

	public class CourseAdapter extends BaseAdapter
	{

		public Context context;

		public CourseAdapter(Context context)
		{
			this.context = context;
		}

		@Override
		public int getCount()
		{
			return courses.size();
		}

		@Override
		public Object getItem(int i)
		{
			return courses.get(i);
		}

		@Override
		public long getItemId(int i)
		{
			// The item ID is simply the position, so IDs change whenever the list changes.
			return i;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup)
		{
			// Recycled rows are reused, but their child views are looked up again on every call.
			if(view == null)
			{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.listitem_course, viewGroup, false);
			}
			TextView tv_course_time = view.findViewById(R.id.tv_course_time);
			TextView tv_course_title = view.findViewById(R.id.tv_course_title);
			TextView tv_course_updated = view.findViewById(R.id.tv_course_updated);
			ImageView iv_course_image = view.findViewById(R.id.iv_course_image);
			String courseTitle = courses.get(position).title;
			tv_course_title.setText(courseTitle);
			tv_course_time.setText(courses.get(position).timing);
			// A missing link gives the not-available text. A link with a non-empty lastUpdated
			// gives, for example, Link Updated: followed by a newline and that value. A link with
			// an empty lastUpdated leaves the line blank.
			tv_course_updated.setText(
					courses.get(position).youtubeLink.isEmpty() ? "Link Not Available\nCheck back later" :
							!courses.get(position).lastUpdated.isEmpty() ? ("Link Updated: \n" + courses.get(position).lastUpdated) : "");
			// Pick the course picture from keywords in its title
			String lower = courseTitle.toLowerCase();
			// Checks run in order and the first match wins, so Kids Quran Class gets the kids
			// image rather than the quran one. Titles that match no keyword get the flower image.
			iv_course_image.setImageResource(
					lower.contains("kids") ? R.drawable.kids : lower.contains("huqooq") || lower.contains("adaab") ? R.drawable.huqooq :
							lower.contains("quran") ? R.drawable.quran : lower.contains("hadees") || lower.contains("seerat") || lower
									.contains("madina") ? R.drawable.hadees : lower.contains("ramzan") || lower.contains("ramazan") ||
									lower.contains("ramadan") ? R.drawable.ramzan : R.drawable.flower);


			return view;
		}
	}
}
