// Stand-in for the three servers that the app talks to and that can't be had here, on loopback:
// the app's own server (www.streznik.example, Base64 JSON), the message server (www.app.example)
// and the directions service (maps.googleapis.com, which answers https alone), all three over
// https, and the station pictures over http. A hosts file (stubs/hosts, -Djdk.net.hosts.file)
// points those names at 127.0.0.1. Stations, notices and operator entries come from
// stubs/streznik/podatki.json; messages and their attachments are stored as files under
// -Dstreznik.mapa.
package streznik;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Streznik implements HttpHandler {
	private static Streznik streznik;

	private final JSONObject podatki;
	private final File mapa;
	/** Phone locations reported for stations that the data file lacks: {lat, lng, accuracy}. */
	private final Map<String, List<double[]>> porocila = new HashMap<String, List<double[]>>();
	private int stevec = 0;
	private HttpServer http;
	private HttpsServer https;

	private Streznik() throws Exception {
		podatki = new JSONObject(new String(Files.readAllBytes(new File("stubs/streznik/podatki.json").toPath()), StandardCharsets.UTF_8));
		mapa = new File(System.getProperty("streznik.mapa", "target/streznik"));
		mapa.mkdirs();
	}

	/** Starts the servers once; a port taken by a server of an earlier sandbox is left to it. */
	public static synchronized Streznik zazeni() throws Exception {
		if (streznik != null) return streznik;
		streznik = new Streznik();
		try {
			streznik.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			streznik.http.createContext("/", streznik);
			streznik.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			streznik.https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			streznik.https.createContext("/", streznik);
			streznik.http.start();
			streznik.https.start();
		} catch (BindException e) {
			// Another sandbox of this JVM serves already.
		}
		return streznik;
	}

	/** Stops the servers, as when they are down; zazeni starts them again. */
	public static synchronized void ustavi() {
		if (streznik != null && streznik.http != null) {
			streznik.http.stop(0);
			streznik.https.stop(0);
		}
		streznik = null;
	}

	/**
	 * The JDK's TLS with the key that the build made. Robolectric puts Conscrypt first, which
	 * breaks the JDK's server side; it is out of the way while the first engine is made.
	 */
	public static SSLContext tls() throws Exception {
		Provider conscrypt = Security.getProvider("Conscrypt");
		int mesto = Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
		if (conscrypt != null) Security.removeProvider("Conscrypt");
		try {
			char[] geslo = "lokator".toCharArray();
			KeyStore kljuc = KeyStore.getInstance("PKCS12");
			try (FileInputStream vhod = new FileInputStream(System.getProperty("streznik.kljuc", "target/streznik.p12"))) {
				kljuc.load(vhod, geslo);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(kljuc, geslo);
			SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
			ssl.init(kmf.getKeyManagers(), null, null);
			ssl.createSSLEngine();
			return ssl;
		} finally {
			if (conscrypt != null) Security.insertProviderAt(conscrypt, mesto);
		}
	}

	@Override
	public void handle(HttpExchange zahteva) throws IOException {
		try {
			String gostitelj = zahteva.getRequestHeaders().getFirst("Host").replaceAll(":.*", "");
			String pot = zahteva.getRequestURI().getPath();
			if (gostitelj.equals("www.streznik.example") && pot.equals("/aplikacije/lokator/telefon/")) {
				String vhod = obrazec(zahteva).get("podatki");
				JSONObject json = new JSONObject(new String(Base64.getMimeDecoder().decode(vhod), StandardCharsets.UTF_8));
				odgovori(zahteva, 200, "application/json", Base64.getEncoder().encode(telefon(json).toString().getBytes(StandardCharsets.UTF_8)));
			} else if (gostitelj.equals("www.streznik.example") && pot.startsWith("/slike/")) {
				File slika = new File("stubs/streznik/slike", new File(pot).getName());
				if (slika.isFile()) odgovori(zahteva, 200, "image/png", Files.readAllBytes(slika.toPath()));
				else odgovori(zahteva, 404, "text/plain", new byte[0]);
			} else if (gostitelj.equals("www.app.example") && pot.equals("/aplikacije/lokator/android/poslji-sporocilo.php")) {
				Map<String, String> polja = obrazec(zahteva);
				String odgovor;
				if (polja.getOrDefault("besedilo", "").trim().isEmpty()) {
					odgovor = "Napaka: sporočilo nima besedila.";
				} else {
					JSONObject sporocilo = new JSONObject();
					for (String kljuc : new String[] {"ime", "email", "naslov", "besedilo"}) sporocilo.put(kljuc, polja.getOrDefault(kljuc, ""));
					shrani(sporocilo);
					odgovor = "Hvala, " + polja.getOrDefault("ime", "") + ". Sporočilo »" + polja.getOrDefault("naslov", "") + "« je shranjeno.";
				}
				odgovori(zahteva, 200, "text/plain; charset=utf-8", odgovor.getBytes(StandardCharsets.UTF_8));
			} else if (gostitelj.equals("maps.googleapis.com") && pot.equals("/maps/api/directions/json") && zahteva instanceof HttpsExchange) {
				Map<String, String> polja = razcleni(zahteva.getRequestURI().getRawQuery());
				// The status is always OK. A missing origin or destination, or one that is not
				// lat,lng, ends in a 500 with the exception's text; Google answers 200 with a
				// status such as INVALID_REQUEST or NOT_FOUND, and it geocodes addresses.
				odgovori(zahteva, 200, "application/json", pot(polja.get("origin"), polja.get("destination")).toString().getBytes(StandardCharsets.UTF_8));
			} else {
				odgovori(zahteva, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			odgovori(zahteva, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The app's own protocol: a message or a station request, each with the phone's podatki. */
	private synchronized JSONObject telefon(JSONObject json) throws Exception {
		JSONObject odgovor = new JSONObject();
		if (json.has("sporociloRequest")) {
			JSONObject sporocilo = json.getJSONObject("sporociloRequest");
			boolean shranjeno = !sporocilo.optString("besedilo").trim().isEmpty();
			if (shranjeno) {
				File mapaSporocila = shrani(sporocilo);
				JSONArray priloge = sporocilo.optJSONArray("priloge");
				for (int i = 0; priloge != null && i < priloge.length(); i++) {
					JSONObject priloga = priloge.getJSONObject(i);
					Files.write(new File(mapaSporocila, new File(priloga.getString("ime")).getName()).toPath(), Base64.getMimeDecoder().decode(priloga.getString("datoteka")));
				}
			}
			odgovor.put("sporociloResponse", new JSONObject().put("odgovor", shranjeno));
		}
		if (json.has("baznaPostajaRequest")) {
			JSONObject osnovni = json.getJSONObject("baznaPostajaRequest").getJSONObject("osnovniPodatki");
			odgovor.put("baznaPostajaResponse", bazna(osnovni));
			odgovor.put("obvestila", podatki.getJSONArray("obvestila"));
			JSONArray informacije = new JSONArray();
			if (json.getJSONObject("podatki").optInt("informacijeOperaterji") == 1) {
				JSONArray vse = podatki.getJSONArray("informacijeOperaterji");
				for (int i = 0; i < vse.length(); i++) {
					if (vse.getJSONObject(i).getInt("mcc") == osnovni.getInt("mcc")) informacije.put(vse.getJSONObject(i));
				}
			}
			odgovor.put("informacijeOperaterji", informacije);
		}
		return odgovor;
	}

	/**
	 * A station of the data file comes with its exact place; another one gets the average of the
	 * phone locations reported for it, its accuracy the farthest report's distance and accuracy.
	 */
	private JSONObject bazna(JSONObject osnovni) throws Exception {
		int mcc = osnovni.getInt("mcc"), mnc = osnovni.getInt("mnc");
		String ime = osnovni.optString("imeBazne");
		JSONArray bazne = podatki.getJSONArray("bazne");
		for (int i = 0; i < bazne.length(); i++) {
			JSONObject bazna = bazne.getJSONObject(i);
			if (bazna.getInt("mcc") == mcc && bazna.getInt("mnc") == mnc && bazna.getString("imeBazne").equals(ime)) {
				return new JSONObject(bazna.toString()).put("natancnost", 0);
			}
		}
		String kljuc = mcc + " " + mnc + " " + ime + " " + osnovni.optInt("cellid");
		List<double[]> lokacije = porocila.computeIfAbsent(kljuc, k -> new ArrayList<double[]>());
		// Without a cell ID there is no station to place.
		if (osnovni.optInt("cellid") > 0 && osnovni.optDouble("latitude") != 0 && osnovni.optDouble("longitude") != 0) {
			lokacije.add(new double[] {osnovni.getDouble("latitude"), osnovni.getDouble("longitude"), osnovni.optDouble("natancnost", 0)});
		}
		double lat = 0, lng = 0, natancnost = 0;
		for (double[] l : lokacije) {
			lat += l[0] / lokacije.size();
			lng += l[1] / lokacije.size();
		}
		for (double[] l : lokacije) natancnost = Math.max(natancnost, razdalja(lat, lng, l[0], l[1]) + l[2]);
		JSONObject tehnologije = new JSONObject();
		for (String t : new String[] {"GSM", "GPRS", "EDGE", "UMTS", "HSPA", "HSPAP", "LTE"}) {
			tehnologije.put(t, t.equals(osnovni.optString("nacin")) || t.equals(osnovni.optString("povezava").replace("+", "P")));
		}
		return new JSONObject().put("imeBazne", ime).put("opisBazne", "Neznana bazna postaja, približna lokacija")
				.put("latitude", lat).put("longitude", lng).put("natancnost", (int) Math.ceil(natancnost))
				.put("URLslika", "").put("tehnologije", tehnologije);
	}

	/** One route with one leg and one walking step, straight from origin to destination. */
	private static JSONObject pot(String zacetek, String konec) throws Exception {
		// Gives a straight line, not roads: one route, one leg and one step, with no
		// overview_polyline, bounds or summary, which Google's routes carry.
		double[] a = tocka(zacetek), b = tocka(konec);
		int metri = (int) Math.round(razdalja(a[0], a[1], b[0], b[1]));
		// The time is the straight distance at 1.4 m/s, so 700 m gives 500 s; Google times the
		// route it finds.
		int sekunde = (int) Math.round(metri / 1.4);
		// Minutes are floored, with 1 at the least, and always written min, so 500 s shows 8 min
		// where Google writes mins. The addresses echo the lat,lng text given, where Google gives
		// geocoded ones.
		JSONObject korak = new JSONObject()
				.put("distance", new JSONObject().put("value", metri).put("text", metri >= 1000 ? String.format("%.1f km", metri / 1000.0) : metri + " m"))
				.put("duration", new JSONObject().put("value", sekunde).put("text", Math.max(1, sekunde / 60) + " min"))
				.put("start_location", new JSONObject().put("lat", a[0]).put("lng", a[1]))
				.put("end_location", new JSONObject().put("lat", b[0]).put("lng", b[1]))
				.put("start_address", zacetek).put("end_address", konec)
				.put("html_instructions", "Pojdite naravnost do <b>" + konec + "</b>")
				.put("travel_mode", "WALKING")
				.put("polyline", new JSONObject().put("points", polyline(a, b)));
		JSONObject noga = new JSONObject(korak.toString()).put("steps", new JSONArray().put(korak));
		return new JSONObject().put("status", "OK").put("routes", new JSONArray().put(new JSONObject().put("legs", new JSONArray().put(noga))));
	}

	private static double[] tocka(String besedilo) {
		String[] deli = besedilo.split(",");
		return new double[] {Double.parseDouble(deli[0]), Double.parseDouble(deli[1])};
	}

	/** Google's encoded polyline format of the given points, at 1e-5 degrees. */
	static String polyline(double[]... tocke) {
		StringBuilder izhod = new StringBuilder();
		long prejsnjaLat = 0, prejsnjaLng = 0;
		for (double[] t : tocke) {
			long lat = Math.round(t[0] * 1e5), lng = Math.round(t[1] * 1e5);
			zakodiraj(lat - prejsnjaLat, izhod);
			zakodiraj(lng - prejsnjaLng, izhod);
			prejsnjaLat = lat;
			prejsnjaLng = lng;
		}
		return izhod.toString();
	}

	private static void zakodiraj(long vrednost, StringBuilder izhod) {
		long v = vrednost < 0 ? ~(vrednost << 1) : vrednost << 1;
		while (v >= 0x20) {
			izhod.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		izhod.append((char) (v + 63));
	}

	/** Great-circle distance in metres. */
	static double razdalja(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
	}

	/** Stores a message as sporocilo.json in a folder of its own, which it returns. */
	private synchronized File shrani(JSONObject sporocilo) throws Exception {
		File mapaSporocila = new File(mapa, "sporocilo-" + System.currentTimeMillis() + "-" + (++stevec));
		mapaSporocila.mkdirs();
		JSONObject kopija = new JSONObject(sporocilo.toString());
		kopija.remove("priloge");
		Files.write(new File(mapaSporocila, "sporocilo.json").toPath(), kopija.toString().getBytes(StandardCharsets.UTF_8));
		return mapaSporocila;
	}

	/** Stored messages, oldest first. */
	public List<JSONObject> sporocila() throws Exception {
		List<JSONObject> sporocila = new ArrayList<JSONObject>();
		File[] mape = mapa.listFiles();
		Arrays.sort(mape);
		for (File m : mape) {
			File f = new File(m, "sporocilo.json");
			if (f.isFile()) sporocila.add(new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).put("mapa", m.getPath()));
		}
		return sporocila;
	}

	private static Map<String, String> obrazec(HttpExchange zahteva) throws IOException {
		return razcleni(new String(zahteva.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	}

	private static Map<String, String> razcleni(String besedilo) throws IOException {
		Map<String, String> polja = new HashMap<String, String>();
		if (besedilo == null) return polja;
		for (String par : besedilo.split("&")) {
			int i = par.indexOf('=');
			if (i > 0) polja.put(URLDecoder.decode(par.substring(0, i), "UTF-8"), URLDecoder.decode(par.substring(i + 1), "UTF-8"));
		}
		return polja;
	}

	private static void odgovori(HttpExchange zahteva, int status, String tip, byte[] telo) throws IOException {
		zahteva.getResponseHeaders().set("Content-Type", tip);
		zahteva.sendResponseHeaders(status, telo.length == 0 ? -1 : telo.length);
		try (OutputStream izhod = zahteva.getResponseBody()) {
			izhod.write(telo);
		}
	}
}
