// Stand-in for Google Maps' CameraUpdate: the camera position that a move leads to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	private final LatLng target;
	private final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	/** A negative zoom keeps the current one. */
	CameraPosition apply(CameraPosition current) {
		return new CameraPosition(target, zoom < 0 ? current.zoom : zoom);
	}
}
