// Stand-in for Google Maps' Polyline: remove() takes it off its map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	private final List<LatLng> points;
	private final List<Polyline> map;

	public Polyline(PolylineOptions options, List<Polyline> map) {
		this.points = new ArrayList<LatLng>(options.points);
		this.map = map;
	}

	public List<LatLng> getPoints() { return points; }
	public void remove() { map.remove(this); }
}
