// Stand-in for Google Maps' GoogleMap (a renderer and a Google service, not served here): it draws
// nothing, but keeps what was added and removed and where the camera points, and calls its
// OnCameraChangeListener after each camera move, as a map does.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_HYBRID = 4;
	public static final int MAP_TYPE_TERRAIN = 3;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Circle> circles = new ArrayList<Circle>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
	private OnCameraChangeListener onCameraChangeListener;
	private int mapType = MAP_TYPE_NORMAL;

	public void setMapType(int type) { mapType = type; }
	public UiSettings getUiSettings() { return uiSettings; }
	public CameraPosition getCameraPosition() { return cameraPosition; }
	/**
	 * These three getters exist only here; the library's GoogleMap gives no list of what was
	 * added.
	 */
	public List<Marker> getMarkers() { return markers; }
	public List<Circle> getCircles() { return circles; }
	public List<Polyline> getPolylines() { return polylines; }

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options, circles);
		circles.add(circle);
		return circle;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options, polylines);
		polylines.add(polyline);
		return polyline;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) { onCameraChangeListener = listener; }

	/** Moves the camera at once; the listener hears of it on the main thread afterwards. */
	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.apply(cameraPosition);
		handler.post(new Runnable() {
			public void run() {
				if (onCameraChangeListener != null) onCameraChangeListener.onCameraChange(cameraPosition);
			}
		});
	}
}
