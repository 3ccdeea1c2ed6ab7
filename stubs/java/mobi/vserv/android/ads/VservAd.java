/*
 * Stand-in for the Vserv ad SDK, which no registry serves. With no ad network here, every ad
 * request answers no fill; a banner is a plain placeholder view.
 */
package mobi.vserv.android.ads;

import android.app.Activity;

/** A loaded ad; the stand-in never loads one, so nothing is ever overlaid. */
public class VservAd {
	public void overlay(Activity activity, AdType type) {
		// Nothing to show: the stand-in loads no ads.
	}
}
