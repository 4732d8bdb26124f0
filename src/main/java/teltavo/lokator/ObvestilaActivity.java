/*
 * Lists the notices returned by LokatorActivity as HTML text: a bold title, plus the language's
 * display name when it differs from the phone's language, then a date and time line built from
 * patterns in string resources, then the body. Opening the screen stores the current time in
 * milliseconds in the default shared preferences under "obvestiloPregledano". The up button closes
 * the screen with RESULT_OK and an empty intent.
 */
package teltavo.lokator;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ObvestilaActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActionBar().setDisplayHomeAsUpEnabled(true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.obvestila);

        List<PodatkiObvestila> obvestila = LokatorActivity.pridobiObvestila();
        String jezikTelefona = LokatorActivity.pridobiJezikTelefona();

        // The timestamp is written each time onCreate runs, before the text is built; commit
        // writes synchronously, and any exception is ignored so the list still shows.
        try {

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            long casObvestiloCommit = Calendar.getInstance().getTimeInMillis();
            sharedPreferences.edit().putLong("obvestiloPregledano",casObvestiloCommit).commit();
        }
        catch(Exception e) {
        }

        TextView updateText = (TextView)findViewById(R.id.obvestila_vsa);
        String tekst = "";
        if ( obvestila.size() == 0 ) {
            tekst = getString(R.string.obvestilo_brez_obvestil);
        }
        else {
            // stevec only decides whether a blank-line separator goes before a notice; every
            // notice in the list is printed.
            int stevec = 0;
            for ( PodatkiObvestila obvestilo : obvestila ) {
                if ( stevec > 0 ) {
                    tekst += "<br><br>";
                }
                stevec++;
                String naslov   = obvestilo.naslov;
                String besedilo = obvestilo.besedilo;
                Calendar datum = obvestilo.datum;
                String jezik    = obvestilo.jezik;

                String tekstJezik = "";
                // The comparison is an exact string match: with phone "sl" and notice "en", the
                // English language name, localized to the default locale, is added in small text
                // after the title.
                if ( ! jezikTelefona.equals(jezik) ) {
                    // If the locale's display name can't be built, the tag stays empty instead of
                    // stopping the list.
                    try {
                        Locale localeJezik = new Locale(jezik);
                        tekstJezik = " <small>(" + localeJezik.getDisplayName() + ")</small>";
                    }
                    catch (Exception e) {
                    }
                }

                // Both formatters are rebuilt for each notice from resource patterns in the
                // default locale, and the date and time are joined with a space.
                SimpleDateFormat formatUra = new SimpleDateFormat(getString(R.string.format_ura_2));
                SimpleDateFormat formatDatum = new SimpleDateFormat(getString(R.string.format_datum_1));
                String datumFormatirano = formatDatum.format(datum.getTime()) + " " + formatUra.format(datum.getTime());

                // Titles and bodies are inserted as they are, so any HTML inside a notice is
                // rendered as markup.
                tekst += "<b><big>"+naslov+tekstJezik+"</big></b><br><i><small>"+datumFormatirano+"</small></i><br>"+besedilo;
            }
        }
        updateText.setText(Html.fromHtml(tekst));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_back, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                Intent upIntent = new Intent();
                setResult(RESULT_OK,upIntent);
                finish();
                break;
        }
        return true;
    }
}
