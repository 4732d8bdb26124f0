// Stand-in for Google Maps' PolylineOptions.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
	final List<LatLng> points = new ArrayList<LatLng>();
	int color = 0xff000000;
	float width = 10;

	public PolylineOptions add(LatLng point) { points.add(point); return this; }
	public PolylineOptions color(int c) { color = c; return this; }
	public PolylineOptions width(float w) { width = w; return this; }
}
