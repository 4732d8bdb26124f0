/*
 * Holds a named list of choice and value string pairs in insertion order; dodajElement appends one
 * pair, duplicates included.
 */
package teltavo.lokator;

import java.util.ArrayList;

public class PodatkiInformacijeOperaterji {
	public String ime;
	
	public ArrayList<Element> elementi = new ArrayList<Element>();
	
	public PodatkiInformacijeOperaterji(String imeS) {
		ime = imeS;
	}
	
	public void dodajElement(String izbiraG, String vrednostG) {
		elementi.add(new Element(izbiraG, vrednostG));
	}
	
	/**
	 * Inner class, so each Element needs an enclosing instance.
	 */
	public class Element {
		public String izbira = "";
		public String vrednost = "";
		
		public Element(String izbiraS, String vrednostS) {
			izbira = izbiraS;
			vrednost = vrednostS;
		}
	}
}
