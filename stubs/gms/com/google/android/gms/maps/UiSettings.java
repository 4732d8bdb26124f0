// Stand-in for Google Maps' UiSettings: keeps the switches it is given.
package com.google.android.gms.maps;

public final class UiSettings {
	public boolean compass, allGestures, tiltGestures, zoomControls, zoomGestures;

	public void setCompassEnabled(boolean enabled) { compass = enabled; }
	/**
	 * Leaves the other gesture fields unchanged; Maps switches them all.
	 */
	public void setAllGesturesEnabled(boolean enabled) { allGestures = enabled; }
	public void setTiltGesturesEnabled(boolean enabled) { tiltGestures = enabled; }
	public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
	public void setZoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; }
}
