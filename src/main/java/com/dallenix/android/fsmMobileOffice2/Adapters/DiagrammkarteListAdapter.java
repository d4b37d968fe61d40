/*
 * Shows Ausbildungsinhalt items as a list, inflating a caption row or an entry row for each item.
 * Entry rows also show the matching Bewertung, found in a map keyed by the item's guid. setData
 * replaces both the list and the map together and refreshes the list.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsinhalt;
import com.dallenix.android.fsmMobileOffice2.DataModels.Bewertung;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DiagrammkarteListAdapter extends BaseAdapter {

    private List<Ausbildungsinhalt> _objects;

    private HashMap<String, Bewertung> _bewertungenMap;

    private final Context _context;
    private final LayoutInflater _inflater;

    public DiagrammkarteListAdapter(Context context, List<Ausbildungsinhalt> list, HashMap<String, Bewertung> bewertungen) {
        _context = context;

        _inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        _bewertungenMap = bewertungen;

        setData(list, bewertungen);
    }

    public void setData(List<Ausbildungsinhalt> list, HashMap<String, Bewertung> bewertungen) {
        _objects = list;
        _bewertungenMap = bewertungen;
        notifyDataSetChanged();
    }


    private Context getContext() {
        return _context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        try {
            Ausbildungsinhalt ausbildungsinhalt = ((Ausbildungsinhalt) getItem(position));

            // Caption rows use a separate layout and skip the Bewertung lookup below.
            if (ausbildungsinhalt.getUeberschrift()) {
                view = _inflater.inflate(R.layout.listitem_diagrammkarte_caption, parent, false);
            } else {
                view = _inflater.inflate(R.layout.listitem_diagrammkarte_entry, parent, false);
            }

            String bezeichnung = ausbildungsinhalt.getBezeichnung();

            if (!ausbildungsinhalt.getUeberschrift()) {


                // With no Bewertung for the guid, the Bewertung text keeps whatever the layout
                // defines. With a Bewertung but no Bewertungsstufe, it is set to an empty string.
                Bewertung bewertung = _bewertungenMap.get(ausbildungsinhalt.getGuid());
                if (bewertung != null) {

                    TextView textViewListItemDiagrammkarteBewertung = (TextView)view.findViewById(R.id.textViewListItemDiagrammkarteBewertung);

                    // findViewById returns null if the inflated layout has no such view, and the
                    // Bewertung text is then skipped.
                    if (textViewListItemDiagrammkarteBewertung != null) {
                        textViewListItemDiagrammkarteBewertung.setText(bewertung.getBewertungsstufe() != null ? bewertung.getBewertungsstufe().getKennung() : "");
                    }
                }
            }

            if (ausbildungsinhalt.getUeberschrift()) {
                // Captions are upper-cased with German rules, e.g. "straße" becomes "STRASSE".
                bezeichnung = bezeichnung.toUpperCase(Locale.GERMAN);
            }

            TextView textViewListItemDiagrammkarteInhalt = (TextView)view.findViewById(R.id.textViewListItemDiagrammkarteInhalt);
            textViewListItemDiagrammkarteInhalt.setText(bezeichnung);

        } catch (Exception ex) {
            // Any failure is logged, and the method still returns what it has built so far. That
            // is null when the failure came before inflation, e.g. for a null item.
            Log.e("Diagrammkarte", Global.getExceptionString(getContext(), ex));
        }

        return view;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        int anzahl = 0;

        if (_objects != null) {
            anzahl = _objects.size();
        }

        return anzahl;
    }

    @Override
    public Object getItem(int pos) {
        // Returns null for a null list; an out-of-range pos still throws from List.get.
        Object objekt = null;

        if (_objects != null) {
            objekt = _objects.get(pos);
        }

        return objekt;
    }

    @Override
    public long getItemId(int pos) {
        // A null element yields id -1.
        Ausbildungsinhalt inhalt = _objects.get(pos);
        return (inhalt != null) ? inhalt.getId() : -1;
    }
}
