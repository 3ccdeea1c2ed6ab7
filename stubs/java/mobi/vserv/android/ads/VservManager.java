/*
 * Stand-in for the Vserv ad SDK, which no registry serves. With no ad network here, every ad
 * request answers no fill; a banner is a plain placeholder view.
 */
package mobi.vserv.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class VservManager {
	private static VservManager instance;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private VservManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized VservManager getInstance(Context context) {
		if (instance == null)
			instance = new VservManager(context);
		return instance;
	}

	public static synchronized void release(Context context) {
		instance = null;
	}

	/** Answers on the main thread, as the SDK does; with no ad network that is always no fill. */
	public void getAd(String zoneId, AdOrientation orientation, final AdLoadCallback callback) {
		handler.post(new Runnable() {
			public void run() {
				callback.onNoFill();
			}
		});
	}

	public VservController renderAd(String zoneId, ViewGroup container) throws ViewNotEmptyException {
		if (container.getChildCount() > 0)
			throw new ViewNotEmptyException();
		TextView banner = new TextView(context);
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.BLACK);
		banner.setBackgroundColor(Color.LTGRAY);
		container.addView(banner);
		return new VservController();
	}
}
