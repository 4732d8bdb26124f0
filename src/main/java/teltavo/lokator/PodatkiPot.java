/*
 * Holds one route: the requested start, end and destination text passed to the constructor, plus
 * result fields that start unset and are filled in later. Steps are appended in order through
 * dodajKorak, each as a Korak with its own points, length, time, HTML text and travel mode.
 */
package teltavo.lokator;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PodatkiPot {
	public LatLng zacetek, potStart;
	public LatLng konec, potEnd;
	public String zacetekNaslov, konecNaslov, potEndOpis;
	public int dolzinaPoti, casPoti;
	public String dolzinaPotiString, casPotiString;
	public List<Korak> koraki = new ArrayList<Korak>();
	
	/**	Konstruktor poti
	 * @param start lokacija startne tocke
	 * @param end lokacija koncne tocke
	 * @param endString opis cilja
	 */
	public PodatkiPot(LatLng start, LatLng end, String endString) {
		potStart = start;
		potEnd = end;
		potEndOpis = endString;
		// Unset markers: LatLng(0,0) for points, "" for text and -1 for length and time, so a
		// reader can tell "not yet known" from a real zero-length route.
		zacetek = new LatLng(0,0);
		zacetekNaslov = "";
		konec = new LatLng(0,0);
		konecNaslov = "";
		dolzinaPoti = -1;
		dolzinaPotiString = "";
		casPoti = -1;
		casPotiString = "";
	}
	
	/**
	 * Appends to the end of koraki, so the order of calls is the order of the steps. Duplicate
	 * steps are kept.
	 */
	public void dodajKorak(LatLng zacetekS, LatLng konecS, int dolzinaPotiS, String dolzinaPotiStringS, int casPotiS, String casPotiStringS, String potOpisHtmlS, String travelModeS, List<LatLng> tockeS) {
		Korak novKorak = new PodatkiPot.Korak (zacetekS, konecS, dolzinaPotiS, dolzinaPotiStringS, casPotiS, casPotiStringS, potOpisHtmlS, travelModeS, tockeS);
		koraki.add(novKorak);
	}
	
	/**
	 * A non-static inner class, so each Korak holds a reference to the PodatkiPot that created it;
	 * code outside needs an existing route to build one.
	 */
	public class Korak {
		public LatLng zacetek, konec;
		public int dolzinaPoti, casPoti;
		public String dolzinaPotiString, casPotiString, potOpisHtml, travelMode;
		public List<LatLng> tocke;
		
		public Korak (LatLng zacetekS, LatLng konecS, int dolzinaPotiS, String dolzinaPotiStringS, int casPotiS, String casPotiStringS, String potOpisHtmlS, String travelModeS, List<LatLng> tockeS) {
			zacetek = zacetekS;
			konec = konecS;
			dolzinaPoti = dolzinaPotiS;
			dolzinaPotiString = dolzinaPotiStringS;
			casPoti = casPotiS;
			casPotiString = casPotiStringS;
			potOpisHtml = potOpisHtmlS;
			travelMode = travelModeS;
			// The caller's list is stored as given, so later changes to it show up in this step.
			tocke = tockeS;
		}
	}
	
}
