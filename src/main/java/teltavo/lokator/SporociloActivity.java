/*
 * A screen that sends a user message. On a button click it reads a nickname and email from the
 * default preferences and a subject and body from two text fields, then posts them in the
 * background as a UTF-8 URL-encoded form to a fixed HTTPS address. While sending, the result view
 * shows a "sending" text. It then shows either the server's reply or a no-connection text. The
 * home button closes the screen with RESULT_OK.
 */
package teltavo.lokator;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class SporociloActivity extends Activity {

	private Button gumb;
	/**
	 * Static, and reassigned on every onCreate, so it is shared by all instances of this screen.
	 */
	private static SharedPreferences nastavitve;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		super.onCreate (savedInstanceState);
        setContentView (R.layout.sporocilo);
        
        // Missing "nadimek" or "email" keys give "", so a message can be sent with empty name and
        // email.
        nastavitve = PreferenceManager.getDefaultSharedPreferences (this);
        gumb = (Button) findViewById (R.id.sporocilo_poslji);
        gumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String ime = nastavitve.getString("nadimek", "");
        		String email = nastavitve.getString("email", "");
        		EditText polje = (EditText)findViewById(R.id.sporocilo_naslov);
        		String naslov = polje.getText().toString();
        		String operater = LokatorActivity.mojTelefon.bazna.operater;
        		// Example: subject "Hi", operator "Op", app id 5, release "4.4" gives "Hi (Op, 5,
        		// 4.4)"; when the operator is "" the subject is sent unchanged.
        		if (!"".equals(operater)) {naslov = naslov + " ("+operater+", "+LokatorActivity.mojTelefon.app.id+", "+Build.VERSION.RELEASE+")";}
        		
        		polje = (EditText)findViewById(R.id.sporocilo_besedilo);
        		String besedilo = polje.getText().toString();
            	
                // A new task for each click, because an AsyncTask can run only once; the argument
                // order must match indexes 0 to 3 read in doInBackground.
                PosljiSporociloInternet posljiSporocilo = new PosljiSporociloInternet();
                posljiSporocilo.execute(ime, email, naslov, besedilo);
            } // onClick
        }); // new OnClickListener
	}
	
	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate (R.menu.menu_back, menu);
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
	    // Only home is handled, but true is returned for every item, so every selection counts as
	    // consumed.
	    switch (item.getItemId()) {
        case android.R.id.home:
            // app icon in action bar clicked
        	Intent intent = new Intent();
            // An empty result intent with RESULT_OK, so a caller that started this screen for a
            // result sees success.
            setResult (Activity.RESULT_OK, intent);
            finish();
            break;
	    }
	    return true;
	}

	private class PosljiSporociloInternet extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground (String... parametri) {
			StringBuilder builder = new StringBuilder();
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				HttpPost httpPost = new HttpPost();
				URI uri = new URI("https://www.app.example/aplikacije/lokator/android/poslji-sporocilo.php");
				httpPost.setURI(uri);
				
				List<BasicNameValuePair> parametriPisanje = new ArrayList<BasicNameValuePair>();
	            parametriPisanje.add(new BasicNameValuePair("ime", parametri[0]));
	            parametriPisanje.add(new BasicNameValuePair("email", parametri[1]));
	            parametriPisanje.add(new BasicNameValuePair("naslov", parametri[2]));
	            parametriPisanje.add(new BasicNameValuePair("besedilo", parametri[3]));
	            // UTF-8 encoding keeps non-ASCII letters in the name and text intact.
	            httpPost.setEntity(new UrlEncodedFormEntity(parametriPisanje, HTTP.UTF_8));
				
				HttpResponse response = client.execute(httpPost);
				// Only exactly 200 counts as success; for example 201 falls to the else branch.
				if(response.getStatusLine().getStatusCode()==200){
					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();
					
					BufferedReader reader = new BufferedReader (new InputStreamReader(content));
					String linija;
					
					// readLine drops line breaks and nothing is added back, so a reply "a\nb"
					// becomes "ab".
					while((linija = reader.readLine()) != null){
						builder.append(linija);
					}
				} else{
					return getApplicationContext().getString(R.string.podatki_nipovezave);
				}
			} catch(Exception e){
				return getApplicationContext().getString(R.string.podatki_nipovezave);
			} finally {
				// Closes the connection and with it the reply's stream.
				client.getConnectionManager().shutdown();
			}
			// Reached only after a 200 response; an empty reply body gives "", which leaves the
			// result view blank.
			return builder.toString();
		}
		
		@Override
		protected void onPreExecute() {
			TextView rezultat = (TextView)findViewById (R.id.sporocilo_rezultat);
			rezultat.setText(getApplicationContext().getString(R.string.podatki_vposiljanju));
		}

		@Override
		protected void onProgressUpdate(Void... progress) {

		}

		@Override
		protected void onPostExecute(String result) {
			TextView rezultat = (TextView)findViewById (R.id.sporocilo_rezultat);
			rezultat.setText(result);
		}
	}
	
}
