/*
 * Shows one page of a video category as five rows and turns a chosen row into playback. onCreate
 * picks the category, saves paging state to preferences and starts ContentsLoader, which downloads
 * a page at AppConfig.offset in the background and then rebuilds listLayout from the repository
 * through bindVideoRow. Vertical flings over the list move the offset by one page and reload it;
 * listState, set by the loader, decides whether touches and flings are acted on. loadContent
 * either takes the ad path, which sets a preference flag that onActivityResult reads to continue,
 * or goes straight to the cached video or to ConnectTask, and a found video ends in openPlayer,
 * which finishes this screen and starts one of two players.
 */
package com.tf.pp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.pp.model.AppConfig;
import com.tf.pp.model.Constants;
import com.tf.pp.model.FeedEntry;
import com.tf.pp.model.PageItem;
import com.tf.pp.model.VideoItem;
import com.tf.pp.imageloader.ImageLoader;
import com.tf.pp.ui.quickaction.ActionItem;
import com.tf.pp.ui.quickaction.QuickActionPopup;
import com.tf.pp.database.ContentRepository;
import com.tf.pp.database.XmlVideoHandler;
import com.tf.pp.player.ChunkedVideoPlayer;
import com.tf.pp.player.CustomStreamingVideoPlayer;
import com.tf.pp.util.MediaUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.util.List;

import mobi.vserv.android.ads.AdOrientation;
import mobi.vserv.android.ads.ViewNotEmptyException;
import mobi.vserv.android.ads.VservAd;
import mobi.vserv.android.ads.VservController;
import mobi.vserv.android.ads.VservManager;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

@SuppressLint("DefaultLocale")
public class HomeScreen extends Activity {
	ProgressDialog progressDialog;
	QuickActionPopup itemList;
	LinearLayout listLayout;
	TextView headerView;
	/**
	 * 0 while a page loads (every touch is swallowed then), 1 once rows are shown (paging flings
	 * allowed), 2 when a text message has replaced the list.
	 */
	int listState = 0;
	ImageLoader imageLoader;
	/**
	 * rowHeight is 16.7% of the screen height, set in onCreate and restored from preferences in
	 * onResume.
	 */
	int rowHeight, rowWidth;
	GestureDetector gestureDetector;
	View.OnTouchListener listTouchListener;
	View.OnTouchListener rowTouchListener;
	ConnectTask loadTask;
	/**
	 * Set by loadContent: requestUrl is the feed that ConnectTask parses, and pageKey is the
	 * repository key under which the fetched video is cached and looked up.
	 */
	String requestUrl, pageKey;
	FeedEntry selectedVideo;
	/**
	 * category and contentUrl come from the chosen category in onCreate and are overwritten from
	 * preferences in onResume; an empty contentUrl makes ContentsLoader skip the download.
	 */
	String category = "", defaultTitle = "", contentUrl = "";
	List<PageItem> categories = null;
	/**
	 * Current page of entries; it is set to null before each page change so that showContents
	 * reloads it from the repository instead of reusing the old page.
	 */
	List<VideoItem> contents = null;
	/**
	 * Mirror of the "billboard_ad" preference; it is re-read from that preference before each use.
	 */
	boolean adsEnabled = false;
	/**
	 * Lets onPause unregister only receivers that onResume actually registered, since
	 * unregistering an unregistered receiver throws IllegalArgumentException.
	 */
	private boolean receiversRegistered = false;
	/**
	 * callPending and bluetoothPending are saved across pause and resume; when either is true at
	 * resume, the list is reloaded and both are cleared.
	 */
	boolean callPending = false;
	String phoneStateAction = "android.intent.action.PHONE_STATE";
	private final BroadcastReceiver phoneStateReceiver = new CallFlagReceiver(
			this);
	boolean bluetoothPending = false;
	String bluetoothAction = "android.bluetooth.device.action.ACL_CONNECTED";
	private final BroadcastReceiver bluetoothReceiver = new BluetoothFlagReceiver(
			this);
	/**
	 * Created on the main thread, so the receivers registered with it run their onReceive there.
	 */
	final Handler handler = new Handler();
	Runnable errorRunnable = new HomeErrorRunnable(this);
	/* VserV Ad */
	private VservManager adManager;
	VservAd ad;
	LinearLayout adsContainer;
	VservController adController;

	/**
	 * Any failure, including a null dialog when showProgress never succeeded, is caught and
	 * printed.
	 */
	public void dismissProgress() {
		try {
			progressDialog.dismiss();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Downloads one catalogue page in the background, then rebuilds listLayout from what the
	 * repository holds; because AsyncTask is used as a raw type, the Object overrides below hand
	 * off to typed helpers.
	 */
	class ContentsLoader extends AsyncTask {
		/**
		 * Returns null in every case; success is judged afterwards by whether the repository
		 * yields entries, because network and parse errors are only printed here.
		 */
		protected Void fetchContents(Void... params) {
			if (MediaUtils.isNetworkAvailable(HomeScreen.this)) {
				ContentRepository repository = new ContentRepository();

				try {

					// fetchCatalogue gets the offset and the row and screen sizes, so the page it
					// stores matches the current paging position.
					if (!contentUrl.equals(""))
						repository.fetchCatalogue(HomeScreen.this, contentUrl,
								category, AppConfig.offset, rowHeight, rowWidth,
								AppConfig.screenWidth);

				} catch (SocketTimeoutException e) {
					e.printStackTrace();

				} catch (ClientProtocolException e) {
					e.printStackTrace();

				} catch (IOException e) {

					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();

				} catch (URISyntaxException e) {
					e.printStackTrace();

				}
			}
			return null;
		}

		/**
		 * Runs on the UI thread after the download and chooses between the five-row list and a
		 * text message.
		 */
		protected void showContents(Void result) {
			super.onPostExecute(result);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With a 480-pixel-wide screen, the coloured band is 288 pixels wide and the thumbnail
			// offset y is 240.
			int trapezium_width = AppConfig.screenWidth * 60 / 100;
			int y = AppConfig.screenWidth / 2;
			if (listLayout == null)
				listLayout = (LinearLayout) findViewById(R.id.list_layout);
			// Clears the spinner that onPreExecute added before the new content goes in.
			listLayout.removeAllViewsInLayout();

			listLayout.setBackgroundColor(Color.parseColor("#464646"));
			try {
				ContentRepository repository = new ContentRepository();
				// Only a null list is reloaded, so fling paging sets contents to null before
				// starting a loader; loadCatalogue reads the page for the current category and
				// offset.
				if (contents == null)
					contents = repository
							.loadCatalogue(HomeScreen.this, category,
									AppConfig.offset);

				if (contents != null) {
					Log.e("VM", "contents_list ");
					// From here on, flings can page the list.
					listState = 1;
					View view = inflater.inflate(
							R.layout.items_inflater1, null);
					bindVideoRow(view, trapezium_width, rowHeight, y);

					// The list takes 83% of the screen height, e.g. 664 of 800 pixels, which is
					// about five rows of 133 pixels.
					listLayout.addView(view, new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							AppConfig.screenHeight * 83 / 100));
				} else {

					try {
						String msg = "";
						// The message tells an offline device apart from an empty or failed
						// download.
						if (!MediaUtils
								.isNetworkAvailable(HomeScreen.this))
							msg = "No Internet Connection!";
						else
							msg = "Currently no videos available!";

						// Leaves paging off, because the fling listener acts only when listState
						// is 1.
						listState = 2;
						listLayout.removeAllViews();
						TextView label = new TextView(HomeScreen.this);
						label.setGravity(Gravity.CENTER);
						label.setText(msg);
						label.setTextSize(18);
						listLayout.addView(label);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.gc();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The varargs helper is called with no arguments, and its result is always null.
			return fetchContents();
		}

		@Override
		protected void onPostExecute(Object result) {
			showContents((Void) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Setting 0 makes dispatchTouchEvent swallow every touch until showContents finishes.
			listState = 0;
			showLoading(listLayout);
		}
	}

	/**
	 * Fetches a single video's feed off the UI thread when loadContent finds nothing cached, then
	 * caches the video and plays it.
	 */
	class ConnectTask extends AsyncTask {
		XmlVideoHandler loader;

		/**
		 * Does nothing when offline and leaves loader null, which showConnectResult treats as a
		 * failure.
		 */
		protected Void connectToServer(Void... params) {
			if (MediaUtils.isNetworkAvailable(HomeScreen.this)) {
				loader = new XmlVideoHandler();
				loader.setFeedUrl(requestUrl);
				loader.parseFeed();
			}
			return null;
		}

		protected void showConnectResult(Void result) {
			super.onPostExecute(result);
			// The progress dialog from onPreExecute is dismissed before any toast or player
			// launch.
			dismissProgress();

			try {
				// The loader is not created when there was no network
				FeedEntry video = loader == null ? null : loader.video;

				if (video == null) {
					// Network state is checked again to choose between an offline message and a
					// failed-connection message.
					if (!MediaUtils.isNetworkAvailable(HomeScreen.this))
						Toast.makeText(HomeScreen.this,
								"No Internet Connection!", Toast.LENGTH_SHORT)
								.show();
					else
						Toast.makeText(HomeScreen.this,
								"Could not connect to network!",
								Toast.LENGTH_SHORT).show();

				} else {
					ContentRepository repository = new ContentRepository();
					// Caches the parsed entry under category and pageKey, so a later loadContent
					// for the same key skips the network.
					repository.saveVideo(HomeScreen.this, category, pageKey,
							video);
					openPlayer(video);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected Object doInBackground(Object... params) {
			return connectToServer();
		}

		@Override
		protected void onPostExecute(Object result) {
			showConnectResult((Void) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress("Connecting to server..");
		}
	}

	/**
	 * Sizes and fills the five fixed rows of the inflated layout from contents entries 0 to 4.
	 */
	void bindVideoRow(View view, int trapezium_width, int height, int y) {

		final FrameLayout row1 = (FrameLayout) view
				.findViewById(R.id.layout1row1);
		final FrameLayout row2 = (FrameLayout) view
				.findViewById(R.id.layout1row2);
		final FrameLayout row3 = (FrameLayout) view
				.findViewById(R.id.layout1row3);
		final FrameLayout row4 = (FrameLayout) view
				.findViewById(R.id.layout1row4);
		final FrameLayout row5 = (FrameLayout) view
				.findViewById(R.id.layout1row5);
		row1.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, rowHeight));
		row2.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, rowHeight));
		row3.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, rowHeight));
		row4.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, rowHeight));
		row5.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, rowHeight));
		final LinearLayout trapezium1 = (LinearLayout) view
				.findViewById(R.id.linearLayoutTrapezium1);
		final LinearLayout trapezium2 = (LinearLayout) view
				.findViewById(R.id.linearLayoutTrapezium2);
		final LinearLayout trapezium3 = (LinearLayout) view
				.findViewById(R.id.linearLayoutTrapezium3);
		final LinearLayout trapezium4 = (LinearLayout) view
				.findViewById(R.id.linearLayoutTrapezium4);
		final LinearLayout trapezium5 = (LinearLayout) view
				.findViewById(R.id.linearLayoutTrapezium5);
		final TextView title1 = (TextView) view
				.findViewById(R.id.textTittleOverlay1);
		final TextView title2 = (TextView) view
				.findViewById(R.id.textTittleOverlay2);
		final TextView title3 = (TextView) view
				.findViewById(R.id.textTittleOverlay3);
		final TextView title4 = (TextView) view
				.findViewById(R.id.textTittleOverlay4);
		final TextView title5 = (TextView) view
				.findViewById(R.id.textTittleOverlay5);
		final ImageView image1 = (ImageView) view
				.findViewById(R.id.imageViewThumbNail1);
		final ImageView image2 = (ImageView) view
				.findViewById(R.id.imageViewThumbNail2);
		final ImageView image3 = (ImageView) view
				.findViewById(R.id.imageViewThumbNail3);
		final ImageView image4 = (ImageView) view
				.findViewById(R.id.imageViewThumbNail4);
		// One params object serves all five thumbnails: width y (half the screen) and left margin
		// y, so each thumbnail fills the right half of its row.
		FrameLayout.LayoutParams image = new FrameLayout.LayoutParams(y,
				rowHeight);
		image.setMargins(y, 0, 0, 0);
		image.gravity = Gravity.TOP;
		image1.setLayoutParams(image);
		image2.setLayoutParams(image);
		image3.setLayoutParams(image);
		image4.setLayoutParams(image);
		final ImageView image5 = (ImageView) view
				.findViewById(R.id.imageViewThumbNail5);
		image5.setLayoutParams(image);
		// Titles get half the screen width, e.g. 240 of 480 pixels.
		LinearLayout.LayoutParams title = new LinearLayout.LayoutParams(
				AppConfig.screenWidth * 50 / 100, LayoutParams.WRAP_CONTENT);
		title1.setLayoutParams(title);
		title2.setLayoutParams(title);
		title3.setLayoutParams(title);
		title4.setLayoutParams(title);
		title5.setLayoutParams(title);
		// The band is 60% of the screen wide and one row tall.
		FrameLayout.LayoutParams trapezium = new FrameLayout.LayoutParams(
				trapezium_width, rowHeight);
		trapezium1.setLayoutParams(trapezium);
		trapezium2.setLayoutParams(trapezium);
		trapezium3.setLayoutParams(trapezium);
		trapezium4.setLayoutParams(trapezium);
		trapezium5.setLayoutParams(trapezium);
		// Each row is filled in its own try, so a page with fewer than five entries fails only at
		// the missing index; that row keeps its inflated visibility while the earlier rows still
		// show.
		try {
			title1.setText(contents.get(0).getTitle());
			imageLoader
					.displayImage(contents.get(0).getThumbUrl(), image1);
			row1.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			title2.setText(contents.get(1).getTitle());
			imageLoader.displayImage(contents.get(1).getThumbUrl(), image2);
			row2.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			title3.setText(contents.get(2).getTitle());
			imageLoader.displayImage(contents.get(2).getThumbUrl(), image3);
			row3.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			title4.setText(contents.get(3).getTitle());
			imageLoader.displayImage(contents.get(3).getThumbUrl(), image4);
			row4.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			e.printStackTrace();

		}
		try {

			title5.setText(contents.get(4).getTitle());
			imageLoader.displayImage(contents.get(4).getThumbUrl(), image5);

			row5.setVisibility(View.VISIBLE);
		} catch (Exception e) {

			e.printStackTrace();

		}
		// Listeners are attached to all five rows whether or not their entry exists.
		row1.setOnClickListener(new FirstItemClickListener(this));
		row2.setOnClickListener(new SecondItemClickListener(this));
		row3.setOnClickListener(new ThirdItemClickListener(this));
		row4.setOnClickListener(new FourthItemClickListener(this));
		row5.setOnClickListener(new FifthItemClickListener(this));
	}

	/**
	 * Replaces the given layout's children with a centred spinner on the gradient background;
	 * showContents later resets the background colour.
	 */
	public void showLoading(LinearLayout layout) {
		try {
			layout.removeAllViewsInLayout();
			layout.setBackgroundResource(R.drawable.background_gradient);
			layout.setGravity(Gravity.CENTER);
			LinearLayout l = new LinearLayout(this);
			ProgressBar pg = new ProgressBar(this);
			l.setGravity(Gravity.CENTER);
			l.addView(pg, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			layout.addView(l);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Plays the video only when a connected network exists; otherwise nothing happens and this
	 * screen stays open.
	 */
	void openPlayer(FeedEntry video) {
		try {
			ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = conn.getActiveNetworkInfo();
			if (network != null && network.isAvailable()
					&& network.isConnected()) {
				SharedPreferences ads = getSharedPreferences("Ads",
						Context.MODE_PRIVATE);
				// The preference written by loadContent decides whether the player is told to show
				// ads.
				adsEnabled = ads.getBoolean("billboard_ad", adsEnabled);

				// Fast connections stream the medium-quality URL directly, and slower ones go to
				// the chunked player.
				if (MediaUtils.isConnectionFast(network.getType(), network.getSubtype())) {
					// This screen is finished before the player starts, so it is not left on the
					// back stack.
					finish();
					Intent playerIntent = new Intent(getApplicationContext(),
							CustomStreamingVideoPlayer.class);
					Bundle extras = new Bundle();
					extras.putString("url", video.getVideoMediumUrl());
					extras.putBoolean("ads", adsEnabled);
					playerIntent.putExtras(extras);
					startActivity(playerIntent);

				} else {
					finish();
					Intent videoIntent = new Intent(getApplicationContext(),
							ChunkedVideoPlayer.class);
					Bundle videoLinks = new Bundle();
					// Chunk URLs are passed with the extension marker removed, and the extension
					// is sent separately as format and hqFormat, along with the total duration.
					videoLinks.putString("url",
							MediaUtils.removeExtensionMarker(video
									.getVideoChunksUrl()));
					videoLinks.putString("hqUrl",
							MediaUtils.removeExtensionMarker(video
									.getVideoChunksHqUrl()));
					videoLinks.putLong("total", video.getVideoDuration());
					videoLinks.putString("format",
							MediaUtils.getExtension(video
									.getVideoChunksUrl()));
					videoLinks.putString("hqFormat",
							MediaUtils.getExtension(video
									.getVideoChunksHqUrl()));
					videoLinks.putBoolean("ads", adsEnabled);
					videoIntent.putExtras(videoLinks);
					startActivity(videoIntent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The text gets "... Please wait..." appended; the dialog can be cancelled, and cancellation
	 * goes to CancelTaskListener.
	 */
	public void showProgress(String text) {
		try {
			progressDialog = ProgressDialog.show(this, "", text
					+ "... Please wait...");
			progressDialog.setCancelable(true);
			progressDialog
					.setOnCancelListener(new CancelTaskListener(HomeScreen.this));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts playback for a page: resets the ad flag, records the request, then either takes the
	 * ad path or plays from the cache or the network.
	 */
	void loadContent(String url, String pageKey, boolean ads) {
		try {
			SharedPreferences.Editor ads_prefs = getSharedPreferences("Ads",
					Context.MODE_PRIVATE)
					.edit();
			// The flag is cleared first so that a later onActivityResult does not resume playback
			// for a request that had no ads.
			ads_prefs.putBoolean("billboard_ad", false);
			adsEnabled = false;
			ads_prefs.commit();
			requestUrl = url;
			this.pageKey = pageKey;
			ContentRepository repository = new ContentRepository();
			// A non-null cached entry lets the non-ad path skip ConnectTask entirely.
			selectedVideo = repository.loadVideo(HomeScreen.this, category, this.pageKey);
			// On the ad path, playback is not started here; the flag set below is what lets
			// onActivityResult continue to the cache or to ConnectTask.
			if (ads) {
				showProgress("Loading Ads...");
				SharedPreferences.Editor editor = getSharedPreferences("Ads",
						Context.MODE_PRIVATE).edit();
				editor.putBoolean("billboard_ad", true);
				adsEnabled = true;
				editor.commit();
				adsEnabled = true;
				try {
					adManager = VservManager.getInstance(HomeScreen.this);
					adManager.getAd("YOUR_BILLBOARD_ZONE_ID",
							AdOrientation.PORTRAIT,
							new HomeAdLoadCallback(this));
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				if (selectedVideo == null) {
					loadTask = new ConnectTask();
					loadTask.execute();
				} else {
					openPlayer(selectedVideo);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The container is emptied before rendering, and a ViewNotEmptyException from renderAd is
	 * caught and printed.
	 */
	void renderBanner() {
		try {
			if (adsContainer != null)
				adsContainer.removeAllViews();
			final VservManager adManager = VservManager.getInstance(this);
			try {
				// Render ad to the view.
				adController = adManager.renderAd("YOUR_BANNER_ZONE_ID", adsContainer);
				// The returned controller is kept so onStart and onStop can resume and stop its
				// refresh.
				adController.setRefresh(30);
			} catch (ViewNotEmptyException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returning true without calling super swallows the event, so nothing reaches the views while
	 * listState is 0; an event is also consumed when the detector reports it handled, which here
	 * means an up event that ends a fling where onFling returns true.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (listState == 0 || gestureDetector.onTouchEvent(ev))
			return true;
		else
			return super.dispatchTouchEvent(ev);
	}

	/**
	 * Request code 888 with showAt "end" releases the ad manager; then, for any request, the ad
	 * flag is re-read and, when set, playback continues from the cached entry or through
	 * ConnectTask.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 888) {
			if (data != null) {
				try {
					if (data.hasExtra("showAt")) {
						if (data.getStringExtra("showAt").equalsIgnoreCase(
								"end")) {
							VservManager.release(this);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		SharedPreferences ads = getSharedPreferences("Ads",
				Context.MODE_PRIVATE);
		adsEnabled = ads.getBoolean("billboard_ad", adsEnabled);
		if (adsEnabled)
			if (selectedVideo == null) {
				loadTask = new ConnectTask();
				loadTask.execute();
			} else {
				openPlayer(selectedVideo);
			}
	}

	/**
	 * Back always returns true, replacing the default finish with an exit confirmation; the dialog
	 * is not shown while the activity is already finishing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean status;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						HomeScreen.this);
				builder.setMessage("Exit Nova Lane & Friends?");
				builder.setPositiveButton("Exit", new ExitConfirmListener(this));
				builder.setNegativeButton("Cancel", new DismissClickListener(this));
				if (!isFinishing())
					builder.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			status = true;
		} else
			status = super.onKeyDown(keyCode, event);
		return status;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homescreen);
		adsContainer = (LinearLayout) findViewById(R.id.adsView);
		try {
			ContentRepository repository = new ContentRepository();
			// A failure here leaves categories null, so no header, banner or menu items are set
			// up, but the loader still starts with an empty contentUrl.
			categories = repository.loadCategories(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (categories != null && categories.size() > 0) {
			// Only the first category's flag decides whether the banner is shown.
			if (categories.get(0).isAds())
				renderBanner();

			// AppConfig.categoryIndex selects the category whose title and feed URL this screen
			// shows.
			category = categories.get(AppConfig.categoryIndex).getTitle();
			contentUrl = categories.get(AppConfig.categoryIndex).getUrl();

			headerView = (TextView) findViewById(R.id.header);
			// Upper-casing uses the default locale, which the class-level lint suppression allows.
			headerView.setText(category.toUpperCase());
		}
		listLayout = (LinearLayout) findViewById(R.id.list_layout);
		imageLoader = new ImageLoader(getApplicationContext());
		gestureDetector = new GestureDetector(new FlingGestureListener());
		listTouchListener = new NoOpTouchListener(this);
		rowTouchListener = new NoOpTouchListener(this);
		try {
			// Builds the category menu with one item per category, using its list index as id and
			// half the screen width for each item.
			itemList = new QuickActionPopup(getApplicationContext(), 1);
			itemList.setOnItemClickListener(new ListSelectionHandler(this));
			int width = (int) (0.5f * AppConfig.screenWidth);
			if (categories != null)
				for (int i = 0; i < categories.size(); i++) {
					ActionItem item = new ActionItem(i, categories.get(i)
							.getTitle());
					itemList.addActionItem(item, width);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}

		LinearLayout menuHolder = (LinearLayout) findViewById(R.id.menu_holder);
		menuHolder.setOnClickListener(new CategoryMenuClickListener(this));

		// 16.7% of the screen height, e.g. 133 pixels on an 800-pixel screen.
		rowHeight = (int) (.167f * AppConfig.screenHeight);
		// Written now so that the restore in onResume, which runs right after onCreate, reads back
		// these same values and not older ones.
		SharedPreferences.Editor editor = getSharedPreferences(
				"NovaLane", Context.MODE_PRIVATE).edit();
		editor.putInt("offset", AppConfig.offset);
		editor.putInt("hs", rowHeight);
		editor.putString("list_content_url", contentUrl);
		editor.putString("category", category);
		editor.putBoolean("callFlag", callPending);
		editor.putBoolean("bluetoothFlag", bluetoothPending);
		editor.commit();
		// The first page loads at whatever AppConfig.offset currently holds.
		new ContentsLoader().execute();

	}

	@Override
	protected void onPause() {
		super.onPause();

		try {
			// Both receivers are removed together and the flag is cleared, so the next onResume
			// can register them again.
			if (receiversRegistered) {
				unregisterReceiver(phoneStateReceiver);
				unregisterReceiver(bluetoothReceiver);
				receiversRegistered = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Saves the paging position, row height, category and pending flags so onResume can
		// restore them.
		SharedPreferences.Editor editor = getSharedPreferences(
				"NovaLane", Context.MODE_PRIVATE).edit();
		editor.putInt("offset", AppConfig.offset);
		editor.putInt("hs", rowHeight);
		editor.putString("list_content_url", contentUrl);
		editor.putString("category", category);
		editor.putBoolean("callFlag", callPending);
		editor.putBoolean("bluetoothFlag", bluetoothPending);
		editor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Receivers are registered and state is restored only when online; when offline, the list
		// is replaced by a message and paging is turned off.
		if (MediaUtils.isNetworkAvailable(this)) {

			try {
				IntentFilter filter = new IntentFilter();
				filter.addAction(phoneStateAction);
				// Registered with the main-thread handler, so phone-state and Bluetooth-connection
				// broadcasts both come to this screen.
				registerReceiver(phoneStateReceiver, filter, null, handler);
				IntentFilter bluetoothFilter = new IntentFilter();
				bluetoothFilter.addAction(bluetoothAction);
				registerReceiver(bluetoothReceiver, bluetoothFilter, null,
						handler);
				receiversRegistered = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Tries the category load again when onCreate left categories null.
			if (categories == null)
				try {
					ContentRepository repository = new ContentRepository();
					categories = repository.loadCategories(HomeScreen.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			SharedPreferences prefs = getSharedPreferences(
					"NovaLane", Context.MODE_PRIVATE);
			contentUrl = prefs.getString("list_content_url", contentUrl);
			category = prefs.getString("category", category);
			AppConfig.offset = prefs.getInt("offset", AppConfig.offset);
			rowHeight = prefs.getInt("hs", rowHeight);
			callPending = prefs.getBoolean("callFlag", callPending);
			bluetoothPending = prefs.getBoolean("bluetoothFlag", bluetoothPending);

			// A pending flag triggers one reload and is then cleared, so the next resume does not
			// reload unless the flag is set again.
			if (callPending || bluetoothPending) {
				callPending = false;
				bluetoothPending = false;
				new ContentsLoader().execute();
			}
		} else
			try {
				listState = 2;
				if (listLayout == null)
					listLayout = (LinearLayout) findViewById(R.id.list_layout);
				listLayout.removeAllViews();
				TextView label = new TextView(HomeScreen.this);
				label.setGravity(Gravity.CENTER);
				label.setText("No Internet Connection!");
				label.setTextSize(18);
				listLayout.addView(label);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	@Override
	protected void onStart() {
		// Banner refresh runs only while the activity is visible: it is resumed here and stopped
		// in onStop.
		if (adController != null) {
			adController.resumeRefresh();
		}
		super.onStart();
	}
	@Override
	protected void onStop() {
		if (adController != null) {
			adController.stopRefresh();
		}
		super.onStop();
	}
	/**
	 * Turns vertical flings that start inside listLayout into page changes of AppConfig.offset.
	 */
	class FlingGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		/**
		 * Distances are in pixels and velocity in pixels per second, as MotionEvent and
		 * GestureDetector report them.
		 */
		private int minSwipeDistance = 40;
		private int maxSwipeDistance = 800;
		private int minVelocity = 100;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			boolean gestured = false;
			// A fling that starts outside listLayout, or that has no start event, is not consumed.
			if (e1 == null
					|| !MediaUtils.isPointInView(
							listLayout, (int) e1.getX(),
							(int) e1.getY()))
				return gestured;

			float xDelta = Math.abs(e1.getX() - e2.getX());
			float yDelta = Math.abs(e1.getY() - e2.getY());
			// Swipes longer than 800 pixels on either axis are ignored and not consumed.
			if (xDelta > maxSwipeDistance || yDelta > maxSwipeDistance)
				return gestured;

			velocityX = Math.abs(velocityX);
			velocityY = Math.abs(velocityY);
			// A page change needs a mostly vertical fling faster than 100 and longer than 40; e.g.
			// a yDelta of 120 at velocityY 900 against velocityX 200 qualifies.
			if (velocityY > minVelocity && velocityY > velocityX
					&& yDelta > minSwipeDistance) {
				// A finger moving up means the next page.
				if (e1.getY() > e2.getY()) {
					if (AppConfig.offset >= 0 && listState == 1) {
						int limit = 0;
						if (contents != null && contents.size() > 0)
							limit = contents.get(0).getTotal();

						// The upper bound comes from the total of the first loaded entry.
						// With a limit of 23, offsets run 0, 5, 10, 15 and 20. At 20, 20 < 18 is
						// false, so the list bounces instead of loading.
						if (AppConfig.offset < (limit - Constants.CATALOGUE_OFFSET)) {
							AppConfig.offset += Constants.CATALOGUE_OFFSET;
							// Clearing contents makes showContents read the new page from the
							// repository.
							contents = null;
							new ContentsLoader().execute();

						} else {
							// At the last page, the list bounces down from 100 pixels above its
							// place over 800 ms instead of loading.
							TranslateAnimation anim = new TranslateAnimation(
									0, 0, -100, 0);
							anim.setInterpolator(new BounceInterpolator());
							anim.setDuration(800);
							listLayout.startAnimation(anim);
						}
						gestured = true;
					}
				} else {
					if (AppConfig.offset >= 0 && listState == 1) {
						// Offset 0 is the first page; any other offset steps back one page.
						if (AppConfig.offset != 0) {
							AppConfig.offset -= Constants.CATALOGUE_OFFSET;
							contents = null;
							new ContentsLoader().execute();

						} else {
							TranslateAnimation anim = new TranslateAnimation(
									0, 0, 100, 0);
							anim.setInterpolator(new BounceInterpolator());
							anim.setDuration(800);
							listLayout.startAnimation(anim);
						}
						gestured = true;
					}
				}
			} else
				gestured = true;
			// Any fling that fails the vertical test is reported as handled, so dispatchTouchEvent
			// consumes it; a qualifying fling while listState is not 1 returns false.
			return gestured;
		}

	}

}
