/*
 * Holds one notice, its date, title, text and language, stored exactly as passed in.
 */
package teltavo.lokator;

import java.util.Calendar;

public class PodatkiObvestila {
	public Calendar datum;
	public String naslov;
	public String besedilo;
	public String jezik;
	
	public PodatkiObvestila(Calendar datumG, String naslovG, String besediloG, String jezikG) {
		datum = datumG;
		naslov = naslovG;
		besedilo = besediloG;
		jezik = jezikG;
	}
}
