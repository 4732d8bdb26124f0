/*
 * Groups three public strings, ime, tip and telo, which the constructor sets together.
 */
package teltavo.lokator;

public class PodatkiPriloga {
	public String telo = "", ime = "";
	public String tip = "";
	
	public PodatkiPriloga(String imeS, String tipS, String teloS) {
		telo = teloS;
		ime = imeS;
		tip = tipS;
	}
}
