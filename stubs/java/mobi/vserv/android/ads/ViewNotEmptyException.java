/*
 * Stand-in for the Vserv ad SDK, which no registry serves. With no ad network here, every ad
 * request answers no fill; a banner is a plain placeholder view.
 */
package mobi.vserv.android.ads;

/** Thrown when a banner is rendered into a container that already holds views. */
public class ViewNotEmptyException extends Exception {
	public ViewNotEmptyException() {
		super("The ad container is not empty");
	}
}
