/*
 * Keeps the handles of what is drawn on the map: a marker, a circle and a point for the station
 * and for the user, and a route with its polyline, endpoints, options and route data.
 * izbrisiPodatkeZaZemljevid resets these handles so the next drawing starts from empty.
 */
package teltavo.lokator;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public class PodatkiZemljevid {
	public Tocka bazna = new Tocka();
	public Tocka user = new Tocka();
	public Pot pot = new Pot();
	public Osnovno osnovno = new Osnovno();
	
	/**
	 * Drops the references only and removes nothing from a map itself; the route's tockaStart,
	 * tockaEnd, rectOptions, omogoceno and podatkiGM keep their values.
	 */
	public void izbrisiPodatkeZaZemljevid() {
		bazna.marker = null;
		bazna.circle = null;
		bazna.point = new LatLng (0,0);
		
		user.marker = null;
		user.circle = null;
		user.point = new LatLng (0,0);
		
		pot.polyline = null;
		pot.polylineStart = new LatLng (0,0);
		pot.polylineEnd = new LatLng (0,0);
	}
	
	public class Tocka {
		public Marker marker = null;
		public Circle circle = null;
		public LatLng point = new LatLng (0,0);
	}
	
	public class Pot {
		public Polyline polyline = null;
		public LatLng polylineStart = new LatLng (0,0);
		public LatLng polylineEnd = new LatLng (0,0);
		public LatLng tockaStart = new LatLng (0,0);
		public LatLng tockaEnd = new LatLng (0,0);
		public PolylineOptions rectOptions = new PolylineOptions ();
		public boolean omogoceno = false;
		/**
		 * Starts as an empty route with both ends at (0,0) and an empty description.
		 */
		public PodatkiPot podatkiGM = new PodatkiPot (new LatLng(0,0), new LatLng(0,0), "");
	}
	
	public class Osnovno {

	}
	
}
