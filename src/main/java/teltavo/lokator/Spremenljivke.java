package teltavo.lokator;

/**
 *	Class ustvari spremenljivke z vrednostmi splošnih spremenljivk aplikacije.
 */
public class Spremenljivke {

	
	// APLIKACIJA
	
	/**
	 * Tag identifier, ki ga aplikacija uporablja v vseh izpisih za identificirati njene log sporocila
	 */
	public static final String TAG = "SILokator";
	
	/**
	 * Ime aplikacije
	 */
	public static final String PACKAGE_NAME = "teltavo.lokator";
	
	/**
	 * Akcija, ki narocniku sporoca globalen dogodek "Widget update".
	 */
	public static final String ACTION_WIDGET_UPDATE_FROM_WIDGET = "ACTION_WIDGET_UPDATE_FROM_WIDGET";
	
	/**
	 * Akcija, ki narocniku sporoca globalen dogodek "Widget update".
	 */
	public static final String ACTION_WIDGET_UPDATE_FROM_LOKATOR = "ACTION_WIDGET_UPDATE_FROM_LOKATOR";
	
	/**
	 * Akcija, ki narocniku sporoca globalen dogodek "Widget update".
	 */
	public static final String ACTION_WIDGET_UPDATE_FROM_LISTENER = "ACTION_WIDGET_UPDATE_FROM_LISTENER";
	
	/**
	 * Kljuc dodatka v intentu z besedilom za widget.
	 */
	public static final String INTENT_EXTRA_WIDGET_TEXT = "INTENT_EXTRA_WIDGET TEXT";      
}
