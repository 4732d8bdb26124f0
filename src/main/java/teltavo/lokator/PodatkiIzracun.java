/*
 * Gathers static helpers for a phone-and-cell locator app. It exchanges Base64-wrapped payloads
 * with a fixed server, splits UMTS cell identifiers into parts, and turns TelephonyManager network
 * codes, signal readings and cell indexes into labels, levels, generations and frequency choices.
 * It also loads and compresses images and files into byte arrays, and prepares image files in a
 * public pictures album. It builds a one-line status summary of a PodatkiTelefon and fetches a
 * route from the Google Directions service, decoding each step's polyline. Every method is static
 * and keeps no shared state, and most report failure through sentinels such as -1, 0, "", an empty
 * array or "error" rather than by throwing.
 */
package teltavo.lokator;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class PodatkiIzracun {


	
	//POSLJI PODATKE NA STREZNIK
	
	public static String[] pridobiIzSpletnegaStreznika(String[] parametri)
	{
		// Collects the response body line by line. readLine strips the line breaks, so the whole
		// body is treated as one continuous Base64 text when it is decoded at the end.
		StringBuilder niz = new StringBuilder();
		// The client is created outside the try so that the finally block can shut down its
		// connection manager on every path, including the early error returns.
		DefaultHttpClient httpclient = new DefaultHttpClient();

		try{
			HttpPost httppost = new HttpPost();
            URI uri = new URI("https://www.streznik.example/aplikacije/lokator/telefon/");
            httppost.setURI(uri);
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            // parametri must hold at least two elements. Element 0 is the payload, sent
            // Base64-encoded as the only form field "podatki". Element 1 is never sent and is only
            // echoed back in the result, so the caller can match a reply to its request.
            nameValuePairs.add(new BasicNameValuePair("podatki", PretvornikBase64.encode(parametri[0])));
            httppost.addHeader("accept", "application/json");
	    	httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
	    	
		    HttpResponse response = httpclient.execute(httppost);
		    StatusLine statusLine = response.getStatusLine();
		    int statusCode = statusLine.getStatusCode();
		    // Any status other than 200 returns {"error", parametri[1]} without reading the body.
		    if (statusCode == 200) {
		    	HttpEntity entity = response.getEntity();
		        InputStream content = entity.getContent();
		        BufferedReader reader =
	                    new BufferedReader(new InputStreamReader(content));
		        String line;
		        while ((line = reader.readLine()) != null) {
	                niz.append(line);
		        }
			}
		    else
		    {
		    	return new String[]{"error",parametri[1]};
		    }
		}catch(Exception e){return new String[]{"error",parametri[1]};}
		finally{httpclient.getConnectionManager().shutdown();}

	    
	    // On success, element 0 is the decoded body. If the body is not valid Base64, decode
	    // supplies its JSON error text instead, so callers always get a two-element array.
	    return new String[]{PretvornikBase64.decode(niz.toString()),parametri[1]};
	}
	
	
	//BASE 64
	
	public static class PretvornikBase64{
	    /**
	     * getBytes uses the platform default charset. Base64.DEFAULT wraps the output at 76
	     * characters and ends it with a newline, and the form encoding at the call site escapes
	     * those newlines.
	     */
	    public static String encode(String original){
	    	// This preset value is returned unchanged whenever encoding throws, for example when
	    	// original is null.
	    	String zakodiran = "eyAiZXJyb3IiOiAiZXJyb3IiIH0=";
	        try {
	        	byte[] encodeValue = Base64.encode(original.getBytes(), Base64.DEFAULT);
	        	zakodiran = new String(encodeValue);
	        } 
	        catch (Exception e) {}
	        return zakodiran;
	    }
	    public static String decode(String encodedString){
	    	// The JSON error object is returned when encodedString is null or is not valid Base64,
	    	// because Base64.decode then throws IllegalArgumentException.
	    	String dekoda = "{\"error\": \"error\" }";
	        try {
	        	byte[] encodedValue = Base64.decode(encodedString.getBytes(), Base64.DEFAULT);
	        	dekoda = new String(encodedValue);
	        } 
	        catch (Exception e) {}
	        return dekoda;
	    }
	}
	
	//CELL ID ZA UMTS - SHORT
	
	public static int getShortCellID(int umtsCellID)
	{
		int short_id;

		// The short ID is the low 16 bits, and -1 passes through as the unknown marker. For
		// example, 0x2C1A2B gives 0x1A2B = 6699.
		if (umtsCellID != -1)
			short_id = umtsCellID & 0x0000FFFF;
		else
			short_id = -1;

		return short_id;
	}

	
	
	//CELL ID ZA UMTS - EXTEND
	
	public static int getExtendCellID(int umtsCellID)
	{
		int extend_id = -1;

		if (umtsCellID == -1)
		{
			extend_id = -1;
		}
		else
		{
			try
			{
				// The int is widened with sign extension, so a negative ID other than -1 yields 16
				// hex digits. Parsing its upper 12 digits then overflows an int, and the catch
				// turns that into -1. Example: 0x2C1A2B becomes "2c1a2b", and dropping the last
				// four digits leaves "2c" = 44. Any ID of 0xFFFF or less has at most four digits
				// and stays -1.
				String Extend = Long.toHexString(umtsCellID);
				
				if (Extend.length() > 4)
					
					extend_id = Integer.parseInt(Extend.substring(0, Extend.length() - 4), 16);
			}
			catch (Exception e)
			{
				extend_id = -1;
			}
		}
		return extend_id;
	}

	
	//CELL ID ZA UMTS - CELICA
	
	public static int getCelicaCellID(int umtsCellID)
	{
		int celica = -1;

		if (umtsCellID != -1)
		{
			try
			{
				// The cell is taken from the last two hex digits. For example, "2c1a2b" gives "2b"
				// = 43. IDs below 0x100 have too few digits and stay -1.
				String celicaString = Long.toHexString(umtsCellID); 
				
				// ID 
				
				if (celicaString.length() > 2)
					celica = Integer.parseInt(celicaString.substring(celicaString.length() -2 , celicaString.length()), 16);

			}
			catch (Exception e1)
			{
			}
		}
		
		return celica;
	}

	
	//CELL ID ZA UMTS - BAZNA POSTAJA

	public static int getBaznaCellID(int umtsCellID)
	{
		int baznaPostaja = -1;

		if (umtsCellID != -1)
		{
			try
			{
				// The base station is everything except the last two hex digits, so "2c1a2b" gives
				// "2c1a" = 11290. Together with getCelicaCellID, this splits the same hex string
				// at a single point.
				String baznaPostajaString = Long.toHexString(umtsCellID); 
				
				// ID 
				
				if (baznaPostajaString.length() > 2)
					baznaPostaja = Integer.parseInt(baznaPostajaString.substring(0 , baznaPostajaString.length() -2) , 16);

			}
			catch (Exception e1)
			{
			}
		}
		return baznaPostaja;
	}
	
	//MCC ID ZA UMTS

	public static int getMcc(String mccMnc)
	{

		int retValue = 0;
		
		try
		{
			// A value shorter than five characters gives 0, and so do null or non-numeric text
			// through the catch. For example, "29341" gives an mcc of 293.
			if (mccMnc.length() >= 5){

				retValue = Integer.parseInt(mccMnc.substring(0,3));
			}
			else
				retValue  = 0;

		}
		catch (Exception e)
		{
			retValue = 0;
		}

		return retValue;

	}
	
	//MNC ID ZA UMTS
	
	public static int getMnc(String mccMnc)
	{

		int retValue = 0;

		try
		{

			if (mccMnc.length() >= 5)
				retValue = Integer.parseInt(mccMnc.substring(3,mccMnc.length()));
			else
				retValue  = 0;

		}
		catch (Exception e)
		{
			retValue = 0;
		}


		return retValue;

	}


	//TIP OMREZJA GSM/UMTS/LTE PRIMER: UMTS

	public static String getNetworkTypeNacin(int ntype)
	{
		String network = "";

		// Only GPRS and EDGE map to GSM, the UMTS family including HSPA+ maps to UMTS, and LTE
		// maps to LTE. Any other code, including CDMA, returns an empty string.
		switch (ntype)
		{
		case TelephonyManager.NETWORK_TYPE_GPRS:
				network = "GSM";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
				network = "GSM";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
				network = "UMTS";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
				network = "UMTS"; 
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
				network = "UMTS";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
				network = "UMTS";
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
				network = "LTE";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
				network = "UMTS";
			break;
		}

		return network;

	}

	//TIP POVEZAVE

	public static String getNetworkTypePovezava(int ntype)
	{
		String network = "";

		// Unlike getNetworkTypeNacin, this keeps each sub-technology name and includes CDMA. Codes
		// that are not listed return "".
		switch (ntype)
		{
		case TelephonyManager.NETWORK_TYPE_GPRS:
				network = "GPRS";
				break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
				network = "EDGE";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
				network = "UMTS";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
				network = "CDMA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
				network = "HSDPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
				network = "HSUPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
				network = "HSPA";
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
				network = "LTE";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
				network = "HSPA+";
			break;
		}

		return network;

	}

	//GENERACIJA OMREZJA

	public static float getNetworkTypeGeneracija(int ntype)
	{
	    double network = 0; //neznano

	    // CDMA shares the value 3 with UMTS, and unlisted codes keep 0. The value is computed as a
	    // double and cast to float on return; every value used here is exactly representable.
	    switch (ntype)
	    {
        case TelephonyManager.NETWORK_TYPE_GPRS:
            network = 2.5; //"2.5G"
            break;
            //EGPRS
        case TelephonyManager.NETWORK_TYPE_EDGE:
            network = 2.75; //"2.75G"
            break;
            //UMTS
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_UMTS:
            //"3G";
            network = 3;
            break;
        //HSPA
        case TelephonyManager.NETWORK_TYPE_HSUPA:
        case TelephonyManager.NETWORK_TYPE_HSDPA:
        case TelephonyManager.NETWORK_TYPE_HSPA:
            //3.5G;
            network = 3.5;
            break;
        //HSPA+
        case TelephonyManager.NETWORK_TYPE_HSPAP:
            //3.75G;
            network = 3.75;
            break;
        case TelephonyManager.NETWORK_TYPE_LTE:
            //4G;
            network = 4;
            break;
    }
	    return (float) network;

	}

	//MOC SIGNALA NA BAZNI POSTAJI

	// GSM RSSI (0-31) to dBm: dBm = 2 * RSSI - 113; 99 means unknown.

	public static int getSignalDBmGSM(int rssi)
	{
		int dBm = -1; //ERROR

		// An rssi of 99 keeps -1. For example, an rssi of 20 gives 40 - 113 = -73 dBm.
		if (rssi != 99)
			dBm = (rssi * 2) - 113;

		return dBm;

	}

	// GSM RSSI to signal level conversions

	// 0-3 TRI STOLPICI  (1)
	// 4-7 STIRI STOLPICI (2)
	// 8-15 PET STOLPICEV (3)
	// 16-31 ŠEST STOLPICEV (4)

	public static int getSignalProcentGSM(int signal)
	{
		// Values outside 0-31, including the unknown marker 99, return -1. For example, 12 falls
		// in 8-15 and gives level 3.
		int procentSignal = -1;

		//TRI STOLPICE 
		if (signal >= 0 && signal <= 3 )
			procentSignal = 1;
		//STIRI STOLPICI
		else if (signal >= 4 && signal <= 7 )
			procentSignal = 2;
		//PET STOLPICEV 
		else if (signal >= 8 && signal <= 15 )
			procentSignal = 3;
		//ŠEST STOLPICEV
		else if (signal >= 16 && signal <= 31 )
			procentSignal = 4;
	    	
	    return procentSignal;
	}

	// LTE
	// 0-11 (1)
	// 12-23 (2)
	// 24-47 (3)
	// 48-97 (4)

	public static int getSignalProcentLTE(int signal)
	{
		
		// This uses the same four-level scale as the GSM version but over 0-97. For example, 30
		// falls in 24-47 and gives 3, and anything else gives -1.
		int procent = -1;

		//TRI STOLPICE 
		if (signal >= 0 && signal <= 11 )
			procent = 1;
		//STIRI STOLPICI
		else if (signal >= 12 && signal <= 23 )
			procent = 2;
		//PET STOLPICEV 
		else if (signal >= 24 && signal <= 47 )
			procent = 3;
		//ŠEST STOLPICEV
		else if (signal >= 48 && signal <= 97 )
			procent = 4;

		return procent;
	}

	//ALI BAZNA POSTAJA SE NIMA ZABELEZENE TRENUTNE TEHNOLOGIJE

	public static boolean getInternetBaznePostajePodtehnologije(PodatkiTelefon podatki)
	{
		
		boolean rez = false;
		
		// Returns true only when povezava names one of six technologies whose flag in tehnologije
		// is false. Labels such as HSDPA, HSUPA or CDMA, which getNetworkTypePovezava can also
		// produce, match no branch and give false.
		if (podatki.bazna.povezava != "")
		{
			if (podatki.bazna.povezava.equals("GPRS") && !podatki.bazna.tehnologije.GPRS)
				rez = true;
			else if (podatki.bazna.povezava.equals("EDGE") && !podatki.bazna.tehnologije.EDGE)
				rez = true;
			else if (podatki.bazna.povezava.equals("UMTS") && !podatki.bazna.tehnologije.UMTS)
				rez = true;
			else if (podatki.bazna.povezava.equals("HSPA") && !podatki.bazna.tehnologije.HSPA)
				rez = true;
			else if (podatki.bazna.povezava.equals("HSPA+") && !podatki.bazna.tehnologije.HSPAP)
				rez = true;
			else if (podatki.bazna.povezava.equals("LTE") && !podatki.bazna.tehnologije.LTE)
				rez = true;
		}

		return rez;
	}
	
	//TEHNOLOGIJE BAZNE POSTAJE

	public static String getTehnologijeBazne (PodatkiBazneTehnologije podatki)
	{
		// Builds up to three lines, one per generation. For example, the flags GSM, EDGE, UMTS and
		// HSPA give "2G: GSM, EDGE\n3G: UMTS, HSPA". GPRS and EDGE are listed only under GSM, HSPA
		// and HSPA+ only under UMTS, and no flags give "".
		String tekst = "";

		if (podatki.GSM)
		{
			tekst += "2G: GSM";
			
			if (podatki.GPRS)
			{
				if (tekst != "")
					tekst += ", ";
				
				tekst += "GPRS";
			}

			if (podatki.EDGE)
			{
				if (tekst != "")
					tekst += ", ";
				
				tekst += "EDGE";
			}
		}

		if (podatki.UMTS)
		{
			// The newline separator is added only when an earlier generation already wrote text.
			// Inside each block, the ", " checks always pass because the generation label was just
			// appended.
			if (tekst != "")
				tekst += "\n";
			
			tekst += "3G: UMTS";

			if (podatki.HSPA)
			{
				if (tekst != "")
					tekst += ", ";

				tekst += "HSPA";
			}

			if (podatki.HSPAP)
			{
				if (tekst != "")
					tekst += ", ";

				tekst += "HSPA+";
			}
		}

		if (podatki.LTE)
		{
			if (tekst != "")
				tekst += "\n";
			
			tekst += "4G: LTE";
		}

		return tekst;
	}
	
	//CELICA

	//PRIMER: 1-4
	// 5-8 - DRUGI RAZPON CELIC
	public static int getCelicaTip1(int celicaGet)
	{
		int celicaSet = -1;

		// Maps indexes 1-8 onto 1-4 in two groups of four, so 6 becomes 2. Zero, negatives and
		// values above 8 give -1.
		if (celicaGet <= 0)
			//UNKNOWN
			celicaSet = -1;
		else if (celicaGet <= 4)
			//TIP1
			celicaSet = celicaGet; 
		else if (celicaGet <= 8)
			//TIP1
			celicaSet = celicaGet - 4; 
		else
			celicaSet = -1;

		return celicaSet;
	}
	
	//FREKVENCA
	
	public static int getFrekvencaTip1(int frekvencaGet, int frekvenca1, int frekvenca2)
	{
		// Uses the same ranges as getCelicaTip1, so a cell index of 6 selects frekvenca2 and an
		// index of 3 selects frekvenca1.
		int frekvencaSet = -1;

		if (frekvencaGet <= 0)
			//UNKNOWN
			frekvencaSet = -1;
		else if (frekvencaGet <= 4)
			//TIP1
			frekvencaSet = frekvenca1; 
		else if (frekvencaGet <= 8)
			//TIP1
			frekvencaSet = frekvenca2; 
		else
			frekvencaSet = -1;

		return frekvencaSet;
	}
	
	//PRIMER: 1-3
	// 4-6, 7-9 - DRUGI IN TRETJI RAZPON CELIC
	public static int getCelicaTip2(int celicaGet)
	{
		int celicaSet = -1; //unknown

		// Maps indexes 1-9 onto 1-3 in three groups of three. For example, 7 becomes 7 - 6 = 1,
		// and anything outside 1-9 gives -1.
		if (celicaGet <= 0)
			celicaSet = -1; //UNKNOWN
		else if (celicaGet <= 3)
			celicaSet = celicaGet; //PRVO
		else if (celicaGet <= 6)
			celicaSet = celicaGet - 3; //DRUGO
		else if (celicaGet <= 9)
			celicaSet = celicaGet - 6; //TRETJE
		else
			celicaSet = -1;

		return celicaSet;
	}
	
	//FREKVENCA
	
	public static int getFrekvencaTip2(int frekvencaGet, int freq1, int freq2, int freq3)
	{
		int frekvencaSet = -1; //UNKNOWN

		// Indexes 1-3 pick freq1, 4-6 pick freq2 and 7-9 pick freq3, matching the groups used by
		// getCelicaTip2.
		if (frekvencaGet <= 0)
			//UNKNOWN
			frekvencaSet = -1;
		else if (frekvencaGet <= 3)
			frekvencaSet = freq1; //PRVO
		else if (frekvencaGet <= 6)
			frekvencaSet = freq2; //DRUGO
		else if (frekvencaGet <= 9)
			frekvencaSet = freq3; //TRETJE
		else
			frekvencaSet = -1;

		return frekvencaSet;
	}
	
	//RAZPON CELIC

	//PRIMER: 0 -> 3, 1-4
	// 5-7, 8-9 - DRUGI IN TRETJI RAZPON CELIC
	public static int getCelicaTip3(int celicaGet)
	{
		int celicaSet = -1; //unknown

		// The groups are uneven: 1-4 are kept as they are, 5-7 lose 4 (so 5 becomes 1), and 8-9
		// lose 7 (so 9 becomes 2). Index 0 becomes 3, so the third group is 8, 9, 0, numbered 1,
		// 2, 3.
		if (celicaGet < 0)
			celicaSet = -1; //?
		else if (celicaGet == 0)
			celicaSet = 3; 
		else if (celicaGet <= 4)
			celicaSet = celicaGet; //PRVO
		else if (celicaGet <= 7)
			celicaSet = celicaGet - 4; //DRUGO
		else if (celicaGet<= 9)
			celicaSet = celicaGet - 7; //TRETJE
		else
			celicaSet = -1;

		return celicaSet;
	}

	//FREKVENCA
	
	public static int getFrekvencaTip3(int frekvencaGet, int freq1, int freq2, int freq3)
	{
		int frekvencaSet = -1; //UNKNOWN

		// Index 0 picks freq3, matching getCelicaTip3, which places 0 at the end of the third
		// group.
		if (frekvencaGet < 0)
			//UNKNOWN
			frekvencaSet = -1;
		else if (frekvencaGet == 0)
			frekvencaSet = freq3; 
		else if (frekvencaGet <= 4)
			frekvencaSet = freq1; //PRVO
		else if (frekvencaGet <= 7)
			frekvencaSet = freq2; //DRUGO
		else if (frekvencaGet <= 9)
			frekvencaSet = freq3; //TRETJE
		else
			frekvencaSet = -1;

		return frekvencaSet;
	}
	
	//FORMATIRAJ DATUM

	public static String getDatum (long cas, String formatDatuma)
	{

		// Formats epoch milliseconds with the given pattern in the default locale and time zone.
		// An invalid pattern makes the SimpleDateFormat constructor throw
		// IllegalArgumentException.
		SimpleDateFormat dateFormat = new SimpleDateFormat(formatDatuma, Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(cas);

		return dateFormat.format(calendar.getTime());
	}
	
	//PRIDOBI SLIKO FILE -> BYTE
	
	public static byte[] pridobiSlikoByteFile (String fileName)
	{
		// Passing -1 means the image keeps its original size.
		return pridobiSlikoByteFile(fileName, -1);
	}
	
	//PRIDOBI SLIKO FILE -> BYTE
	
	public static byte[] pridobiSlikoByteFile (String fileName, int resizeImage)
	{
		byte[] rez;
		File imgFile = new  File(fileName);
		
		try {
			// A missing file throws FileNotFoundException, which the IOException catch turns into
			// an empty array. Data that cannot be decoded makes decodeStream return null, which
			// also gives an empty array. The stream can be closed before compressing because the
			// bitmap is already fully decoded.
			InputStream input = new FileInputStream(imgFile);
			final Bitmap bm = BitmapFactory.decodeStream(input);
			input.close();
			if (bm != null)
				rez = pridobiSlikoByteBitmap(bm, resizeImage);
			else
				rez = new byte[]{};
		} 
		catch (IOException e) {
			rez = new byte[]{};
		}
		
		return rez;
	}
	
	//PRIDOBI SLIKO
	
	public static byte[] pridobiSlikoByteBitmap (Bitmap bitmapPicture)
	{
		return pridobiSlikoByteBitmap(bitmapPicture, -1);
	}
	

	public static byte[] pridobiSlikoByteBitmap (Bitmap bitmapPicture, int resize)
	{
		Bitmap bitmap;
		
		// Only a positive resize value scales the image so that its shorter side becomes that
		// size. The output is always JPEG at quality 80.
		if (resize > 0)
			bitmap = spremeniVelikostSlike(bitmapPicture, resize);
		else
			bitmap = bitmapPicture;
		
	    ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
	    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayBitmapStream);
	    return byteArrayBitmapStream.toByteArray();
	}

	public static Bitmap spremeniVelikostSlike (Bitmap originalBitmap, int velikostNajmanjsa){

		Bitmap newBitmap;

		int width = originalBitmap.getWidth();
		int height = originalBitmap.getHeight();

		// Only downscales, and only when both sides exceed the target. For example, 1200x800 with
		// a target of 400 takes the landscape branch: scale 0.5 gives 600x400. If either side is
		// already at or below the target, the same bitmap object is returned. A square image takes
		// the else branch.
		if (width > velikostNajmanjsa && height > velikostNajmanjsa){
			// calculate the scale
			float scale;
			int newWidth;
			int newHeight;

			// check portrait or landscape
			if (width < height){
				scale = ((float) velikostNajmanjsa) / width;
				newWidth = velikostNajmanjsa;
				newHeight = (int) (height * scale);
			}
			else
			{
				scale = ((float) velikostNajmanjsa) / height;
				newWidth = (int) (width * scale);
				newHeight = velikostNajmanjsa;	
			}
			
			newBitmap = spremeniVelikostSlike(originalBitmap, newWidth, newHeight);
		}
		else
			newBitmap = originalBitmap;

		return newBitmap;
	}

	public static Bitmap spremeniVelikostSlike (Bitmap originalBitmap, int width, int height)
	{
		// The last argument, false, turns off bilinear filtering, so pixels are sampled without
		// smoothing.
		return Bitmap.createScaledBitmap(originalBitmap, width, height, false);
	}
	
	//PRIDOBI DATOTEKO -> BYTE
	
	public static byte[] pridobiDatotekoByteFile (String fileName)
	{
		File imgFile = new  File(fileName);
		
		InputStream input = null;
		
		// A missing file leaves input null, and the shared helper then returns an empty array.
		try {
			input = new FileInputStream(imgFile);
		} 
		catch (FileNotFoundException e) {
		}

	    return pridobiDatotekoByte(input);
	}
	
	public static byte[] pridobiDatotekoByteResource (Context cnt, int res)
	{
		// An unknown resource id makes openRawResource throw Resources.NotFoundException, which is
		// not caught here.
		InputStream input = cnt.getResources().openRawResource(res);

	    return pridobiDatotekoByte(input);
	}
	
	/**
	 * Reads one byte at a time until -1. After the null check, the finally block closes input on
	 * every path. On IOException, any bytes already read are discarded and an empty array is
	 * returned.
	 */
	private static byte[] pridobiDatotekoByte (InputStream input)
	{
	    if (input == null)
	            return new byte[]{};

	    try
	    {
	            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	            
	            int nextChar;
	            
	            while( (nextChar=input.read()) != -1)
	            	outStream.write(nextChar);
	            
	            byte[] content = outStream.toByteArray();
	            
	            outStream.close();
	            
	            return content;
	    }
	    catch (IOException e)
	    {
	            return new byte[]{};
	    }
	    finally
	    {
	            try { input.close(); } catch (IOException e) {}
	    }
	}
	
	//PREVERI AKO IMA TELEFON NAMEŠČENO APLIKACIJO
	
	public static boolean isIntentAvailable(Context context, String action) {
	    final PackageManager packageManager = context.getPackageManager();
	    final Intent intent = new Intent(action);
	    List<ResolveInfo> list =
	      packageManager.queryIntentActivities(intent,
	        PackageManager.MATCH_DEFAULT_ONLY);
	    // Returns true when at least one activity resolves the action under MATCH_DEFAULT_ONLY,
	    // meaning it accepts the default category.
	    return list.size() > 0;
	}

	
	/**
	 * Creates an empty file named IMG_, then a timestamp, an underscore, createTempFile's random
	 * digits and .jpg, so two calls in the same second still differ. When the album directory is
	 * null, createTempFile falls back to the system temporary directory.
	 */
	public static File ustvariSliko() throws IOException {
		String JPEG_FILE_PREFIX = "IMG_";
		String JPEG_FILE_SUFFIX = ".jpg";
		
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
		
		File albumF = getAlbumDirektorij("Lokator");
		return File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
	}
	
	private static File getAlbumDirektorij(String albumIme) {
		File storageDir = null;
	
		// The album is used only when external storage is mounted. Otherwise storageDir stays
		// null.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
		
			storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumIme);
			
			if (storageDir != null) {
				// mkdirs also returns false when the directory already exists, so exists() decides
				// the outcome. null is returned only when the directory could be neither created
				// nor found.
				if (! storageDir.mkdirs()) {
					if (! storageDir.exists()){
						
						return null;
					}
				}
			}
			
		} 
		
		return storageDir;
	}
	
	
	//**************************************
	//FUNKCIJE ZA IZRAČUN POTI PO ZEMLJEVIDU
	//**************************************
	
	public static String sporociloDodatneInformacije(PodatkiTelefon podatki, String verzija){

		// Joins the fields with " / ", starting with a separator. An example result is " / 1.2 /
		// 293 41 / CID: 44 6699 / TAC: 12 / Signal: -73 dBm / ...". The extended cell ID is
		// printed only when it is positive.
		String rez = "";
		
	    rez += " / " + verzija;

	    rez += " / " +  Integer.toString(podatki.bazna.mcc) + " " + Integer.toString(podatki.bazna.mnc);
	    
	    // Dodajte stevilko bazne postaje
	    rez += " / CID: ";
	    
	    if (podatki.bazna.ciExtend > 0)
	    	rez += Integer.toString(podatki.bazna.ciExtend) + " ";
	    
	    rez += Integer.toString(podatki.bazna.ciShort);
	    
	    // Dodajte tracking area code
	    rez += " / TAC: " + Integer.toString(podatki.bazna.tac);
	    
	    // Dodajte signal bazne postaje
	    rez += " / Signal: " + Integer.toString(podatki.bazna.dBmSignal);
	    // The unknown marker -1 is printed without a unit.
	    if (podatki.bazna.dBmSignal != -1)
	    	rez += " dBm";
	    
	    // Dodajte ime operaterja
	    rez += " / " + podatki.bazna.operater;     
	    
	    rez += " / " + podatki.app.ime + " (" + Integer.toString(podatki.app.id) + ")";
	    rez += " / " + podatki.phone.osIme + " " + podatki.phone.osVerzija + " (" + Integer.toString(podatki.phone.osVerzijaInt) + ")";
	    
	    // Coordinates are appended only when both are non-zero. The accuracy is truncated to whole
	    // metres.
	    if (podatki.user.lokacija.latitude != 0 && podatki.user.lokacija.longitude != 0)
	    	rez += " / " + Double.toString(podatki.user.lokacija.latitude) + " " + Double.toString(podatki.user.lokacija.longitude) + ", " + Integer.toString((int) podatki.user.lokacijaNatancnost) +"m, " + podatki.user.lokacijaPonudnikOpis;
	    
		return rez;
	}
	
	/**
	 * Posts an empty form to the given address. It returns the body lines joined without newlines,
	 * or the literal "error" for a status other than 200 or for any exception.
	 */
	public static String PridobiURLinternet(String naslov)
	{
		StringBuilder rez = new StringBuilder();

		try{
			HttpPost httppost = new HttpPost();
            URI uri = new URI(naslov);
            httppost.setURI(uri);
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
	    	httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
	    	
	    	DefaultHttpClient httpclient = new DefaultHttpClient();
		    HttpResponse response = httpclient.execute(httppost);
		    StatusLine statusLine = response.getStatusLine();
		    int statusCode = statusLine.getStatusCode();
		    if (statusCode == 200) {
		    	HttpEntity entity = response.getEntity();
		        InputStream content = entity.getContent();
		        BufferedReader reader =
	                    new BufferedReader(new InputStreamReader(content));
		        String line;
		        while ((line = reader.readLine()) != null) {
	                rez.append(line);
		        }
			}
		    else
		    {
		    	return "error";
		    }
		}catch(Exception e){return "error";}
	    return rez.toString();
	}
	
	public static PodatkiPot pridobiPotGoogleMaps(LatLng startPoint, LatLng endPoint, String infoZemljevida, String language)
	{
		// pot is built first and returned on every failure path. Callers therefore always receive
		// an object holding the requested points and map info, with route fields filled only when
		// parsing succeeds.
		PodatkiPot pot = new PodatkiPot(startPoint, endPoint, infoZemljevida);
        		
		StringBuilder urlString = new StringBuilder();
        // language is inserted as given, and origin and destination are each written as "lat,lng"
        // from the Double text of the coordinates.
        urlString.append("https://maps.googleapis.com/maps/api/directions/json");
        
        //jezik navodil
        urlString.append("?language=");
        urlString.append(language);
        
        urlString.append("&origin=");// from
        urlString.append(Double.toString(startPoint.latitude));
        urlString.append(",");
        urlString.append(Double.toString(startPoint.longitude));
        
        urlString.append("&destination=");// to
        urlString.append(Double.toString(endPoint.latitude));
        urlString.append(",");
        urlString.append(Double.toString(endPoint.longitude));
        
        urlString.append("&sensor=false");

        String rez = PridobiURLinternet(urlString.toString());
       
        // "error" is the failure sentinel from PridobiURLinternet. pot then goes back with only
        // its constructor data.
        if (rez.equals("error"))
        	return pot;
        
        JSONObject JSONleg;
        JSONObject JSONroute;
        JSONObject JSONstep;
        JSONArray JSONsteps;
        JSONArray JSONroutes;
        JSONArray JSONlegs;
        
        try
        {
        	// Only the first route and its first leg are used. A missing or empty routes or legs
        	// array, or JSON that cannot be parsed, returns pot unchanged.
        	JSONObject jsonObject = new JSONObject(rez);
        	
        	if (!jsonObject.has("routes"))
        		return pot;

        	//PRIDOBI RUTO IZ JSON
        	JSONroutes = jsonObject.getJSONArray("routes");
        	
        	if (JSONroutes.length() <= 0)
        		return pot;
        	
        	JSONroute = JSONroutes.getJSONObject(0);

        	if (!JSONroute.has("legs"))
        		return pot;

        	//PRIDOBI NOGO IZ JSON
        	JSONlegs = JSONroute.getJSONArray("legs");
        	
        	if (JSONlegs.length() <= 0)
        		return pot;
        	
        	JSONleg = JSONlegs.getJSONObject(0);
        }
        catch(Exception e)
        {
        	return pot;
        }
        
        //POT INFORMACIJE
        try
        {
        	//PRIDOBI DOLŽINO
        	pot.dolzinaPoti = JSONleg.getJSONObject("distance").getInt("value");
        	//PRIDOBI DOLŽINO V TEKSTU
        	pot.dolzinaPotiString = JSONleg.getJSONObject("distance").getString("text");
        	
        	//PRIDOBI ČAS
        	pot.casPoti = JSONleg.getJSONObject("duration").getInt("value");
        	//PRIDOBI ČAS V TEKSTU
        	pot.casPotiString = JSONleg.getJSONObject("duration").getString("text");

        	//PRIDOBI LOKACIJO ZAČETKA
        	double sLat = JSONleg.getJSONObject("start_location").getDouble("lat");
        	// The leg's own start_location replaces the requested start, so pot.zacetek holds the
        	// coordinates returned by the service rather than startPoint.
        	double sLon = JSONleg.getJSONObject("start_location").getDouble("lng");
        	// Distance values read just above are in metres and duration values in seconds, as the
        	// Directions service reports them; the text fields are the service's localized strings
        	// in the requested language.
        	pot.zacetek = new LatLng(sLat, sLon);
        	
        	//PRIDOBI NASLOV ZAČETKA
        	pot.zacetekNaslov = JSONleg.getString("start_address");

        	//PRIDOBI LOKACIJO KONCA
        	double eLat = JSONleg.getJSONObject("end_location").getDouble("lat");
        	double eLon = JSONleg.getJSONObject("end_location").getDouble("lng");
        	// The end point is likewise overwritten with the service's end_location, in place of
        	// endPoint.
        	pot.konec = new LatLng(eLat, eLon);
        	
        	//PRIDOBI NASLOV KONCA
        	pot.konecNaslov = JSONleg.getString("end_address");
        	
        	//PRIDOBI SEZNAM KORAKOV
        	JSONsteps = JSONleg.getJSONArray("steps");

        	// Steps are added in response order. A missing field in any step throws into the empty
        	// catch. The leg totals and the steps already added are kept, and the remaining steps
        	// are dropped.
        	for (int i = 0; i < JSONsteps.length(); i++)
        	{
        		//KORAK
        		JSONstep = JSONsteps.getJSONObject(i);
        		//DOLŽINA KORAKA
        		int dolzinaPoti = JSONstep.getJSONObject("distance").getInt("value");
        		//DOLŽINA KORAKA V TEKSTU
        		String dolzinaPotiString = JSONstep.getJSONObject("distance").getString("text");
        		//ČAS KORAKA
        		int casPoti = JSONstep.getJSONObject("duration").getInt("value");
        		//ČAS KORAKA V TEKSTU
        		String casPotiString = JSONstep.getJSONObject("duration").getString("text");
        		
        		//LOKACIJA ZAČETKA
        		double sLat1 = JSONstep.getJSONObject("start_location").getDouble("lat");
        		double sLon1 = JSONstep.getJSONObject("start_location").getDouble("lng");
        		// Each step keeps its own start and end coordinates, separate from the leg's.
        		LatLng zacetek = new LatLng(sLat1, sLon1);

        		//LOKACIJA KONCA
        		double eLat1 = JSONstep.getJSONObject("end_location").getDouble("lat");
        		double eLon1 = JSONstep.getJSONObject("end_location").getDouble("lng");
        		LatLng konec = new LatLng(eLat1, eLon1);
        		
        		//OPIS KORAKA
        		String potOpisHtml = JSONstep.getString("html_instructions");
        		//NAČIN PREVOZA V TEKSTU
        		String travelMode = JSONstep.getString("travel_mode");

        		//TOČKE
        		List<LatLng> tocke = decodePolyLine(JSONstep.getJSONObject("polyline").getString("points")); 

        		// Each step's decoded polyline points are stored with its start, end, distance,
        		// duration, HTML instruction and travel mode.
        		pot.dodajKorak(zacetek, konec, dolzinaPoti, dolzinaPotiString, casPoti, casPotiString, potOpisHtml, travelMode, tocke);
        	}
        }
        catch(Exception e)
        {
        }
        
		return pot;
        
	}
	
	/**
	 * Decodes the Google encoded-polyline format. Each character minus 63 gives 6 bits: the low 5
	 * bits are data, and 0x20 marks a continuation, with chunks added least significant first.
	 * Each value stores its sign in the lowest bit, and values are deltas divided by 100000. For
	 * example, "A@": 'A' gives b = 2, an even result, so dlat = 1, and '@' gives b = 1, an odd
	 * result, so dlng = ~0 = -1. The single point is (0.00001, -0.00001).
	 */
	public static List<LatLng> decodePolyLine(final String poly)
	{
		int len = poly.length();
		int index = 0;
		List<LatLng> decoded = new ArrayList<LatLng>();
		int lat = 0;
		int lng = 0;
		int b;
		int shift = 0;
		int result = 0;

		// lat and lng persist across iterations as running sums of the deltas. shift and result
		// restart for every value.
		while (index < len) {
		    shift = 0;
		    result = 0;
		    
		    do {
		        // A string that ends partway through a value, or that holds a latitude without a
		        // longitude, throws StringIndexOutOfBoundsException. That exception is not caught
		        // here.
		        b = poly.charAt(index++) - 63;
		        result |= (b & 0x1f) << shift;
		        shift += 5;
		    } while (b >= 0x20);
		    
		    // An odd result means a negative value, taken as the bitwise complement of result
		    // shifted right by one. For example, 1 gives ~0 = -1 and 3 gives ~1 = -2.
		    int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
		    lat += dlat;
		    shift = 0;
		    result = 0;
		    do {
		        b = poly.charAt(index++) - 63;
		        result |= (b & 0x1f) << shift;
		        shift += 5;
		    } while (b >= 0x20);
		    int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
		    lng += dlng;

		    decoded.add(new LatLng(lat / 100000d, lng / 100000d));
		}

		return decoded;
	}
	
	public static int razdaljaTocki(LatLng start, LatLng konec)
	{
		float[] results = new float[1];
		
		// distanceBetween writes the distance in metres into results[0], and the cast truncates it
		// to whole metres.
		Location.distanceBetween(start.latitude, start.longitude, konec.latitude, konec.longitude, results);
		
		return (int) results[0];
	}

	
	//CELICA JE NA LTE CELICA POVEZAVA TA TRENUTEK
	
	public static boolean celicaLTE(PodatkiTelefon podatki)
	{
		
		// Starts from whether nacin is "LTE". Only for the two mcc/mnc pairs below is that guess
		// replaced by rules on tac and the cell ID parts; all other networks keep the nacin
		// result.
		boolean rez = false;
		
		int mcc = podatki.bazna.mcc;
		int mnc = podatki.bazna.mnc;
		
		int ciLong = podatki.bazna.ciLong;
		int ciExtend = podatki.bazna.ciExtend;
		int ciShort = podatki.bazna.ciShort;
		
		int ciBazna = podatki.bazna.ciBazna;
		int ciCelica = podatki.bazna.ciCelica;
		
		int tac = podatki.bazna.tac;

		if (podatki.bazna.nacin.equals("LTE"))
			rez = true;
		
		switch (mcc){

			case 219:
				switch (mnc){

					case 1:

						// For mcc 219 and mnc 1, the result is true only when tac is 65534. Even
						// then it becomes false when ciExtend is 44 or not positive and ciCelica
						// is above 3. For example, tac 65534, ciExtend 44 and ciCelica 2 give
						// true, while ciCelica 5 gives false.
						rez = false;

						if (tac == 65534)
							rez = true;

						//EXTEND 44 ALI BREZ EXTEND IN CELICA NAD 3 NI LTE
						if ((ciExtend == 44 || ciExtend <= 0) && ciCelica > 3)
							rez = false;
					break;
				}
			break;
							
			case 293:
				switch (mnc){
	
					case 41:
						
						// For mcc 293 and mnc 41, any tac of 100 or more other than 65534 gives
						// false. Otherwise the checks run in order: a positive ciExtend other than
						// 3, 11 or 21; then ciShort of 40000 or more; then ciShort from 1 to 19999
						// with any positive ciExtend; then ciShort of 20000 or more with no
						// extend. For example, tac 50, ciExtend 3 and ciShort 1500 give true, but
						// with ciShort 25000 the valid-tac branch leaves false. If tac is neither
						// valid nor caught above, the result is true only when ciLong is positive
						// and ciBazna is a multiple of 100 that is at least 100.
						rez = false;
						
						if (tac >= 100 && tac != 65534)
							rez = false;
						else {
							//TAC<100 LTE LOGIKA
							
							if (ciExtend > 0 && ciExtend != 3 && ciExtend != 11 && ciExtend != 21)
								rez = true;
							
							else if (ciShort >= 40000)
								rez = true;
							
							else if ((ciShort > 0 && ciShort < 20000 || ciShort >= 40000) && ciExtend > 0)
								rez = true;
	
							else if (ciShort >= 20000 && ciExtend <= 0)
								rez = true;
							
							//VELJAVEN TAC
							else if (tac != 65534 && tac > 0)
							{

							}
							else
							{
						
								//LAC LOGIKA
	
								if (ciLong > 0)
								{
									//BAZNA MORA BITI DELJIVA S 100
									if (ciBazna >= 100 && ciBazna % 100 == 0)
										rez = true;
									
								}
							}
						}
					break;
				}
			break;
		
		}

	return rez;
		
	}

	
	public static String imeBaznePostajeHEX(int ciBazna)
	{
		String rez = "";

		if (ciBazna > 0)
		{
			// Converts to uppercase hex, so 11290 gives "2C1A". Zero or negative values give "".
			rez = Integer.toHexString(ciBazna).toUpperCase(Locale.getDefault());
		}

		return rez;
	}

	public static String imeBaznePostajeLTEtip1(int ciBazna)
	{
		// The default width of 5 matches the 100000 divisor, so the number part covers
		// 00001-99999.
		return imeBaznePostajeLTEtip1(ciBazna, 5);
	}
	
	public static String imeBaznePostajeLTEtip1(int ciBazna, int dolzina)
	{
		String rez = "";

		String prefixBazne = "";
		// The hundred-thousands digit picks a letter from 0 = A to 10 = K, and the remainder is
		// zero-padded. For example, 234567 gives "C34567" and 1001 gives "A01001".
		int stevilkaBazne = ciBazna % 100000;
		int stevilkaPrefix = ciBazna / 100000;
		
		switch (stevilkaPrefix)
		{
		case 0: prefixBazne = "A";
			break;
		case 1: prefixBazne = "B";
			break;
		case 2: prefixBazne = "C";
			break;
		case 3: prefixBazne = "D";
			break;
		case 4: prefixBazne = "E";
			break;
		case 5: prefixBazne = "F";
			break;
		case 6: prefixBazne = "G";
			break;
		case 7: prefixBazne = "H";
			break;
		case 8: prefixBazne = "I";
			break;
		case 9: prefixBazne = "J";
			break;
		case 10: prefixBazne = "K";
			break;
		}
			
		// A result is produced only when both a letter and a positive remainder exist. Values of
		// 1100000 or more, exact multiples of 100000 such as 300000, and negatives all give "".
		if (prefixBazne.length() > 0 && stevilkaBazne > 0)
			rez = prefixBazne + stevilkaDolocenaDolzina(stevilkaBazne, dolzina);

		return rez;
	}

	//JE BAZNA V TUJINI
	
	public static boolean baznaPostajaTujina(PodatkiTelefon podatki)
	{

		// Returns true when the SIM's mcc is known (not -1) and differs from the base station's
		// mcc. A base-station mcc of 0, which getMcc returns on failure, therefore also counts as
		// a mismatch.
		if (podatki.user.mccSim != podatki.bazna.mcc && podatki.user.mccSim != -1)
			return true;
		else
			return false;
		
	}

	/**
	 * Left-pads with zeros to the given width and never truncates. For example, (42, 5) gives
	 * "00042", and (123456, 5) stays "123456".
	 */
	public static String stevilkaDolocenaDolzina(int stevilka, int dolzina)
	{
		String rezultat = Integer.toString(stevilka);

		while (rezultat.length() < dolzina)
		{
			rezultat = "0" + rezultat;
		}
		
		return rezultat;
	}
	
}
