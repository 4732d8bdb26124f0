/*
 * Turns PodatkiTelefon data and outgoing messages into org.json objects for requests. Each builder
 * wraps its puts in try blocks that discard exceptions, so a failure, such as a null mojTelefon or
 * a null part of it, returns an object holding only the keys put before it. podatki gives a flat
 * device and user summary, baznaPostajaRequest a nested cell report, and sporociloRequest a
 * message with an attachment array.
 */
package teltavo.lokator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PodatkiJSON {
    public static JSONObject podatki(PodatkiTelefon mojTelefon) {
    	JSONObject podatkiJSON = new JSONObject();
    	try {
    		// Keys are fixed strings for the receiver; with org.json a null value removes the key
    		// instead of storing null.
    		podatkiJSON.put("drzava", mojTelefon.bazna.mcc);
    		podatkiJSON.put("operater", mojTelefon.bazna.mnc);
    		podatkiJSON.put("drzavaSIM", mojTelefon.user.mccSim);
    		podatkiJSON.put("operaterSIM", mojTelefon.user.mncSim);
    		podatkiJSON.put("stevilkaSIM", mojTelefon.user.stevilkaSim);
    		podatkiJSON.put("imeOperaterjaSIM", mojTelefon.user.imeOperaterjaSim);
    		podatkiJSON.put("jezik", mojTelefon.phone.jezik);
    		podatkiJSON.put("osTelefona", mojTelefon.phone.osIme);
    		podatkiJSON.put("imeTelefona", mojTelefon.phone.ime);
    		podatkiJSON.put("verzijaTelefona", mojTelefon.phone.osVerzija);
    		podatkiJSON.put("SDKverzijaTelefona", mojTelefon.phone.osVerzijaInt);
    		podatkiJSON.put("kodaAplikacije", mojTelefon.app.id);
    		podatkiJSON.put("verzijaAplikacije", mojTelefon.app.ime);
    		podatkiJSON.put("maxGeneracija", mojTelefon.phone.maxGeneracija);
    		podatkiJSON.put("uporabnikIme", mojTelefon.user.ime);
    		podatkiJSON.put("uporabnikEmail", mojTelefon.user.email);
    		podatkiJSON.put("uporabnikTelefon", mojTelefon.user.stevilka);
    		podatkiJSON.put("zaslonWidth", mojTelefon.phone.zaslonWidth);
    		podatkiJSON.put("zaslonHeight", mojTelefon.phone.zaslonHeight);
    		podatkiJSON.put("zaslonDensity", mojTelefon.phone.zaslonDensity);
    		podatkiJSON.put("informacijeOperaterji", mojTelefon.app.informacijeOperaterjiOmogoceno);
    	} catch (Exception e) { }
    	return podatkiJSON;
    }
    public static JSONObject baznaPostajaRequest(PodatkiTelefon mojTelefon) {
    	JSONObject baznaPostajaJSON = new JSONObject();
    	JSONObject osnovniPodatkiJSON = new JSONObject();
    	JSONObject telefonJSON = new JSONObject();
    	try {
			osnovniPodatkiJSON.put("mcc", mojTelefon.bazna.mcc);
			osnovniPodatkiJSON.put("mnc", mojTelefon.bazna.mnc);
			osnovniPodatkiJSON.put("cellid", mojTelefon.bazna.ciLong);
			osnovniPodatkiJSON.put("cellidTip", mojTelefon.bazna.ciTip);
			osnovniPodatkiJSON.put("lac", mojTelefon.bazna.tac);
			// format is always sent as 0, whatever the phone data.
			osnovniPodatkiJSON.put("format", 0);
			// org.json throws on NaN or infinite doubles, which would end filling here and leave
			// the later keys unset.
			osnovniPodatkiJSON.put("latitude", mojTelefon.user.lokacija.latitude);
			osnovniPodatkiJSON.put("longitude", mojTelefon.user.lokacija.longitude);
			// Accuracy is truncated toward zero, so 12.9 is sent as 12.
			osnovniPodatkiJSON.put("natancnost", (int)mojTelefon.user.lokacijaNatancnost);
			osnovniPodatkiJSON.put("nacin", mojTelefon.bazna.nacin);
			osnovniPodatkiJSON.put("jakost", mojTelefon.bazna.dBmSignal);
			osnovniPodatkiJSON.put("imeBazne", mojTelefon.bazna.ime);
			osnovniPodatkiJSON.put("povezava", mojTelefon.bazna.povezava);
			telefonJSON.put("ponudnikLokacije", mojTelefon.user.lokacijaPonudnik);
			
			// Both inner objects are attached only at the end, so an exception earlier leaves
			// baznaPostajaJSON empty even if some inner keys were put.
			baznaPostajaJSON.put("osnovniPodatki", osnovniPodatkiJSON);
			baznaPostajaJSON.put("telefon", telefonJSON);
		} catch (Exception e) { }
    	
    	return baznaPostajaJSON;
    }
    public static JSONObject sporociloRequest(String ime, String email, String naslov, String besedilo) {
    	// Without attachments the message still carries an empty priloge array.
    	return sporociloRequest(ime, email, naslov, besedilo, new ArrayList<PodatkiPriloga>());
    }
    public static JSONObject sporociloRequest(String ime, String email, String naslov, String besedilo, ArrayList<PodatkiPriloga> priloge) {
    	JSONObject sporociloJSON = new JSONObject();
    	try {
        	JSONArray prilogeJSON = new JSONArray();
        	// The nested tries isolate failures: a bad attachment is skipped while the others are
        	// kept, and a null list just leaves the array empty, so the message fields are still
        	// written.
        	try {
        		for (PodatkiPriloga priloga : priloge) {
        			try {
        				JSONObject prilogaJSON = new JSONObject();
            			prilogaJSON.put("datoteka", priloga.telo);
            			prilogaJSON.put("ime", priloga.ime);
            			prilogaJSON.put("tip", priloga.tip);
            			prilogeJSON.put(prilogaJSON);
            		} catch (Exception e) { }
				}
        	} catch (Exception e) { }
        	
        	sporociloJSON.put("ime", ime);
        	sporociloJSON.put("email", email);
        	sporociloJSON.put("naslov", naslov);
        	sporociloJSON.put("besedilo", besedilo);
        	sporociloJSON.put("priloge", prilogeJSON);
		} catch (Exception e) { }
    	
    	return sporociloJSON;
    }  
}
