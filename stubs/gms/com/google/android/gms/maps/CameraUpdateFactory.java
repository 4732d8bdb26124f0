// Stand-in for Google Maps' CameraUpdateFactory: bounds are fitted with the Web Mercator zoom
// that shows them whole in the given size (256 px tiles), less the padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {}

	public static CameraUpdate newLatLng(LatLng latLng) { return new CameraUpdate(latLng, -1); }

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) { return new CameraUpdate(latLng, zoom); }

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		// Always fits a fixed 256 by 256 view here, while the library fits the map view's own
		// size.
		return newLatLngBounds(bounds, 256, 256, padding);
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
		double sirina = Math.max(1, width - 2 * padding), visina = Math.max(1, height - 2 * padding);
		double dLng = Math.max(1e-9, bounds.northeast.longitude - bounds.southwest.longitude);
		double dY = Math.max(1e-9, mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude));
		double zoom = Math.min(log2(sirina * 360 / 256 / dLng), log2(visina * 2 * Math.PI / 256 / dY));
		return new CameraUpdate(bounds.getCenter(), (float) Math.max(0, Math.min(21, zoom)));
	}

	private static double mercator(double lat) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
	}

	private static double log2(double x) { return Math.log(x) / Math.log(2); }
}
