/*
 * Holds the app's shared, mutable phone state in four groups: device facts read from
 * android.os.Build, user and SIM data with the device location, the current and previous cell
 * station, and app settings, plus a list of stations. Every field is public and starts at a
 * default: -1 for unknown numbers, "" for text, LatLng(0,0) for locations and 0 for times. The
 * inner classes are non-static, so they exist only inside a PodatkiTelefon. SporociloActivity
 * reads bazna.operater and app.id from the instance held in LokatorActivity.mojTelefon.
 */
package teltavo.lokator;

import android.os.Build;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 *	Class ustvari spremenljivke z vrednostmi splošnih spremenljivk aplikacije.
 */
public class PodatkiTelefon {
	public Telefon phone = new Telefon();
	public Uporabnik user = new Uporabnik();
	public BaznaPostaja bazna = new BaznaPostaja();
	/**
	 * A separate instance from bazna with the same defaults, so changing one does not touch the
	 * other.
	 */
	public BaznaPostaja baznaLast = new BaznaPostaja();
	public Aplikacija app = new Aplikacija();
	public List<PodatkiBazaBaznihPostaj> bazneSeznam = new ArrayList<PodatkiBazaBaznihPostaj>();
	
	public class Aplikacija {
		public List<PodatkiObvestila> obvestila = new ArrayList<PodatkiObvestila>();
		public ArrayList<PodatkiInformacijeOperaterji> informacijeOperaterji = new ArrayList<PodatkiInformacijeOperaterji>();
		/**
		 * Stays -1 until set; SporociloActivity adds this value to the message subject whenever an
		 * operator name is known, so -1 can be sent.
		 */
		public int id = -1;
		public String ime = "-1";
		public int idMax = -1;
		public boolean internet = true;
		public String pribliznaLokacija = "približna lokacija";
		public boolean omogocenCellInfo = true;
		/**
		 * These four times start at 0, meaning none has been recorded yet.
		 */
		public long casOpenCellID = 0;
		public long casBazneTehnologije = 0;
		public long casSignal = 0;
		public long casNovaLokacija = 0;
		/**
		 * Unlike most strings here these start as null, not "", so readers must check for null.
		 */
		public String trenutnaSlikaPot = null;
		public String trenutnaSlikaIme = null;
		/**
		 * Integer default of 960, used unless it is overwritten.
		 */
		public int trenutnaSlikaZmanjsajVelikost = 960;
		public int informacijeOperaterjiOmogoceno = 1;
	}
	
	public class Telefon {
		public String imei = "";  									// Telefon_imei
		/**
		 * Model, OS release and SDK level are read from Build once, when the Telefon object is
		 * built.
		 */
		public String ime = Build.MODEL;  							// Telefon_ime
		public String osIme = "Android";   							// Telefon_os_ime
		public String osVerzija = Build.VERSION.RELEASE;			// Telefon_os_verzija
		public int osVerzijaInt = Build.VERSION.SDK_INT;			// Telefon_os_verzija_int	
		public String jezik = "";  									// Uporabnik_jezik
		public double maxGeneracija = 0; 							// Telefon_generacija
		public boolean fotoaparat = false;  						// Telefon_fotoaparat
		public int zaslonWidth = 0;  								// Telefon_zaslon_sirina
		public int zaslonHeight = 0;  								// Telefon_zaslon_visina
		public int zaslonDensity = 0; 								// Telefon_zaslon_gostota
	}
	
	public class Uporabnik {
		
		public String ime = ""; // Uporabnik_Ime
		public String email = ""; // Uporabnik_Email
		public String stevilka = "";  // Uporabnik_Telefonska
		public int mccSim = -1; // Uporabnik_SIM_mcc
		public int mncSim = -1; // Uporabnik_SIM_mnc
		public String stevilkaSim = "";  // Uporabnik_SIM_telefonska_stevilka
		public String imeOperaterjaSim = ""; // Uporabnik_SIM_operater_ime
		public LatLng lokacija = new LatLng (0,0);  // Uporabnik_lokacija (lokacija naprave)
		public float lokacijaNatancnost = 0; // Uporabnik_lokacija_natancnost 
		public String lokacijaNaslov = ""; // Uporabnik_lokacija_naslov
		public String lokacijaPonudnik = ""; // Uporabnik_lokacija_ponudnik
		/**
		 * Has no initial value, so it is null until set, unlike the "" strings around it.
		 */
		public String lokacijaPonudnikOpis; // Uporabnik_lokacija_ponudnik_opis
		public String reklameGeslo = ""; // Uporabnik_reklame geslo
	}
	
	public class BaznaPostaja {
		/**
		 * Holds boxed Integer values, so removing by an int value needs Integer.valueOf to avoid
		 * removing by index.
		 */
		public ArrayList<Integer>seznamCelicObiskano = new ArrayList<Integer>();
		
		// CELL ID
		public int ciLong = -1;
		/**
		 * The cell id parts, tac and pci use -1 to mean no value yet.
		 */
		public int ciShort = -1;
		public int ciExtend = -1;
		public int ciBazna = -1;
		public int ciCelica = -1;
		public int ciTip = -1;
		public int tac = -1;
		public int pci = -1;
		
		// MCC, MNC
		public int mcc = -1;
		public int mnc = -1;
		public String ime = "";
		
		// Nacin in povezava
		public String nacin = "";
		public String povezava = "";
		/**
		 * A double like maxGeneracija in Telefon; 0 means unknown.
		 */
		public double generacija = 0;
		public int frekvenca = -1; 
		
		// Operater
		public String drzava = "";
		public int celica = -1;
		public String operater = "";
		public String opis = "";
		
		// Lokacija bazne postaje
		public LatLng lokacija = new LatLng (0,0);
		public float lokacijaNatancnost = 0;
		
		// Signal
		public int dBmSignal = -1;
		public int procentSignal = -1;
		
		// Slika
		public String URLslika = "";
		
		// Sosedi
		public List<PodatkiSosed> sosedi = new ArrayList<PodatkiSosed>();
		
		// Tehnologije in frekvence
		public PodatkiBazneTehnologije tehnologije = new PodatkiBazneTehnologije (false);
		/**
		 * Each BaznaPostaja builds its own technology and frequency objects, so bazna and
		 * baznaLast do not share them when created.
		 */
		public PodatkiBazneFrekvence frekvence = new PodatkiBazneFrekvence ();
		
		// Ostalo
		public boolean premium = false;
		/**
		 * Both flags start false for every new station.
		 */
		public boolean beta = false;
	}
	
}
