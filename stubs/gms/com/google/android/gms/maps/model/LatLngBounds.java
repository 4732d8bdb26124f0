// Stand-in for Google Maps' LatLngBounds: the smallest box around the included points.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public LatLng getCenter() {
		return new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2);
	}

	public static final class Builder {
		private double jug = 90, sever = -90, zahod = 180, vzhod = -180;

		public Builder include(LatLng point) {
			jug = Math.min(jug, point.latitude);
			sever = Math.max(sever, point.latitude);
			zahod = Math.min(zahod, point.longitude);
			vzhod = Math.max(vzhod, point.longitude);
			return this;
		}

		/**
		 * With no point included this gives southwest 90,180 and northeast −90,−180, where Maps
		 * throws IllegalStateException.
		 */
		public LatLngBounds build() {
			return new LatLngBounds(new LatLng(jug, zahod), new LatLng(sever, vzhod));
		}
	}
}
