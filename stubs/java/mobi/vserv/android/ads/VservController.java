/*
 * Stand-in for the Vserv ad SDK, which no registry serves. With no ad network here, every ad
 * request answers no fill; a banner is a plain placeholder view.
 */
package mobi.vserv.android.ads;

/** Controls the refresh of a rendered banner. */
public class VservController {
	public int refreshSeconds;
	public boolean refreshing;

	public void setRefresh(int seconds) {
		refreshSeconds = seconds;
		refreshing = true;
	}

	public void stopRefresh() {
		refreshing = false;
	}

	public void resumeRefresh() {
		refreshing = refreshSeconds > 0;
	}
}
