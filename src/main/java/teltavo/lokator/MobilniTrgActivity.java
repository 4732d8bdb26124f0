/*
 * Shows the operator information lists returned by LokatorActivity in one HTML-formatted text
 * view, with a bold, large heading per operator and a "- option: value" line for each of its
 * elements, or a fixed message when the list is empty. The up button closes the screen with
 * RESULT_OK and an empty intent.
 */
package teltavo.lokator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.ArrayList;

public class MobilniTrgActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActionBar().setDisplayHomeAsUpEnabled(true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobilni_trg);

        ArrayList<PodatkiInformacijeOperaterji> informacije = LokatorActivity.pridobiPodatkeZaMobilniTrg();
        TextView updateText = (TextView)findViewById(R.id.mobilnitrg_vse);
        String tekst = "";
        // The fallback message appears only when the outer list is empty; operators with no
        // elements are skipped below, so if every operator is empty the text stays blank.
        if ( informacije.size() == 0 ) {
            tekst = getString(R.string.mobilnitrg_brez_obvestil);
        }
        else {
            // stevec counts the operators actually written, so separators fall only between
            // printed blocks: operators A (2 elements), B (0), C (1) give "A…<br><br>C…".
            int stevec = 0;
            for ( PodatkiInformacijeOperaterji informacija : informacije ) {
                if ( informacija.elementi.size() > 0 ) {
                    if ( stevec > 0 ) {
                        tekst += "<br><br>";
                    }
                    stevec++;
                    String naslov = informacija.ime;
                    String besedilo = "";
                    for ( int i = 0; i < informacija.elementi.size(); i++ ) {
                        PodatkiInformacijeOperaterji.Element element = informacija.elementi.get(i);
                        // Each element starts with a line break, so the first one lands on the
                        // line below the heading.
                        besedilo += "<br>- <b>"+element.izbira+"</b>: "+element.vrednost;
                    }
                    tekst += "<b><big>"+naslov+"</big></b>"+besedilo;
                }
            }
        }
        // Html.fromHtml turns the tags into styled spans for the TextView.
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
            // Only the home/up item is handled, but every item returns true and so counts as
            // consumed.
            case android.R.id.home:
                Intent upIntent = new Intent();
                setResult(RESULT_OK,upIntent);
                finish();
                break;
        }
        return true;
    }
}
