/*
 * Binds student rows from a cursor on top of PersonCursorAdapter. Each row shows "name, first
 * names", a compact list of up to four training classes with BF17 formatting, a birthday icon and
 * a passport photo. In multi-select mode the row's CheckedTextView is visible. A list of
 * pre-checked row ids, seeded from the constructor array and growable through addCheckedItem, then
 * sets the ListView's checked rows at construction and each row's check mark in getView.
 * getCheckedItems hands that list back as an array.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewSchueler;
import com.dallenix.android.fsmMobileOffice2.DrawableManager;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.Views.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SchuelerCursorAdapter extends PersonCursorAdapter {
    private final boolean _multiSelect;
    private List<Long> _preCheckedItems;
    private final ListView _listView;
    private final DrawableManager _drawableManager;

    /**
     * setPreCheckedItems runs last, because it needs _multiSelect and _listView assigned and reads
     * the inherited cursor.
     */
    public SchuelerCursorAdapter(Context context, Cursor cursor, boolean multiSelect, ListView listView, long[] preCheckedItems){
        super(context, cursor);
        _multiSelect = multiSelect;
        _listView = listView;
        _drawableManager = new DrawableManager(_context);
        setPreCheckedItems(preCheckedItems);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView txt = (TextView)view.findViewById(R.id.textViewSchuelerListItem);

        String name = String.format(Locale.GERMAN, "%s, %s", cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("vornamen")));
        // A null first-name column formats as "Meier, null", and this replace turns it into
        // "Meier".
        name = name.replace(", null", "");
        txt.setText(name);

        String klasse1 = Ausbildungsklasse.getAusbildungsklasseAbkuerzung(cursor.getString(cursor.getColumnIndex("ausbildungsklasse1")));
        String klasse2 = Ausbildungsklasse.getAusbildungsklasseAbkuerzung(cursor.getString(cursor.getColumnIndex("ausbildungsklasse2")));
        String klasse3 = Ausbildungsklasse.getAusbildungsklasseAbkuerzung(cursor.getString(cursor.getColumnIndex("ausbildungsklasse3")));
        String klasse4 = Ausbildungsklasse.getAusbildungsklasseAbkuerzung(cursor.getString(cursor.getColumnIndex("ausbildungsklasse4")));

        boolean bf17 = cursor.getInt(cursor.getColumnIndex("bf17")) == 1;
        klasse1 = ViewSchueler.formatBf17(klasse1, bf17);
        klasse2 = ViewSchueler.formatBf17(klasse2, bf17);
        klasse3 = ViewSchueler.formatBf17(klasse3, bf17);
        klasse4 = ViewSchueler.formatBf17(klasse4, bf17);

        // The trailing "$" marks the end, so a separator left by missing classes can be stripped.
        // For example, the formatted classes null, "B", null, null become ", B, , $", then ", B,
        // $", then ", B", and finally "B".
        String klassen = String.format(Locale.GERMAN, "%s, %s, %s, %s$", klasse1, klasse2, klasse3, klasse4);
        klassen = klassen.replace("null", "").replace(" ,", "").replace(", $", "").replace("$", "").replaceFirst("^,", "").trim();
        TextView txtKlasse = (TextView) view.findViewById(R.id.textViewSchuelerListItemKlassen);
        txtKlasse.setText(klassen);

        String geburtsdatumString = cursor.getString(cursor.getColumnIndex("geburtsdatum"));
        // Without a birth date the icon is hidden. A parse error is only
        // logged.
        if(geburtsdatumString != null) {
            try {
                Date geburtsdatum = Global.StandardDbDateTimeFormat().parse(geburtsdatumString);
                Calendar geburtsdatumCalendar = CalendarUtils.getCalendar(geburtsdatum);

                ImageView img = (ImageView) view.findViewById(R.id.imageViewBirthday);
                // The icon is set to visible or gone in both cases, because row views are reused
                // between students.
                if(CalendarUtils.isBirthday(geburtsdatumCalendar))
                    img.setVisibility(View.VISIBLE);
                else
                    img.setVisibility(View.GONE);
            } catch (Exception ex) {
                Log.e("SchuelerCursorAdapter", Global.getExceptionString(context, ex));
            }
        } else {
            view.findViewById(R.id.imageViewBirthday).setVisibility(View.GONE);
        }

        RoundedImageView imageTermin = (RoundedImageView)view.findViewById(R.id.imageViewSchuelerPicture);
        int ipasspicturePref = cursor.getInt(cursor.getColumnIndex("passbild"));
        String sguid = cursor.getString(cursor.getColumnIndex("guid"));
        String passbildRealPath = String.format(Locale.GERMAN, "%simages/50-%s.jpg", Global.getApplicationDirectory(), sguid);
        File file = new File(passbildRealPath);
        // The placeholder is used when the passbild flag is 0 or the photo file is missing.
        // Otherwise the photo loads through the drawable manager.
        if(ipasspicturePref == 0 || !file.exists()) {
            imageTermin.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_contact_picture));
        } else {
            _drawableManager.fetchDrawableOnThread(passbildRealPath, imageTermin);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rowView = inflater.inflate(R.layout.listitem_schueler, parent, false);

        CheckedTextView checkedTextView = (CheckedTextView) rowView.findViewById(android.R.id.text1);
        // The check box shows only in multi-select mode.
        checkedTextView.setVisibility(_multiSelect ? View.VISIBLE : View.GONE);

        bindView(rowView, context, cursor);
        return rowView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (_multiSelect) {
            CheckedTextView text1;
            // A newly created row stores its CheckedTextView as the tag, and recycled rows read it
            // back from the tag.
            if (convertView == null) {
                text1 = (CheckedTextView) view.findViewById(android.R.id.text1);
                view.setTag(text1);
            } else {
                text1 = (CheckedTextView) convertView.getTag();
                view = super.getView(position, convertView, parent);
            }
            // Reads the row's "_id" from the inherited cursor. The check mark is set only when a
            // pre-checked list exists.
            _cursor.moveToPosition(position);
            int id = _cursor.getInt(_cursor.getColumnIndex("_id"));
            if (_multiSelect && _preCheckedItems != null) {
                text1.setChecked(isPreChecked((long) id));
            }
        }
        return view;
    }

    private void setPreCheckedItems(long[] preCheckedItems){
        // A null array leaves the list null and the ListView's checked state untouched. For
        // example, the array {7} with cursor ids [3, 7] checks row 1 only, and only in
        // multi-select mode.
        if(preCheckedItems != null ) {
            _preCheckedItems = new ArrayList<>();
            for(long preCheckedItem: preCheckedItems){
                _preCheckedItems.add(preCheckedItem);
            }
            for (int i = 0; i < _cursor.getCount(); i++) {
                _cursor.moveToPosition(i);
                int id = _cursor.getInt(_cursor.getColumnIndex("_id"));
                _listView.setItemChecked(i, _multiSelect && isPreChecked((long) id));
            }
        }
    }

    /**
     * A linear scan, which requires that the constructor received a non-null array.
     */
    public boolean isPreChecked(long primaryKey){
        for (Long item : _preCheckedItems)
            if(primaryKey == item)
                return true;
        return false;
    }
    /**
     * Also requires a non-null list. It does not check for duplicates, so the same key can be
     * added twice.
     */
    public void addCheckedItem(long primaryKey){
        _preCheckedItems.add(primaryKey);
    }

    /**
     * Returns null when no list exists, and otherwise the ids in list order.
     */
    public long[] getCheckedItems(){
        if(_preCheckedItems == null)
            return null;
        long[] checkedItemIds = new long[_preCheckedItems.size()];
        int iCheckedItem = 0;
        for(long itemId: _preCheckedItems){
            checkedItemIds[iCheckedItem++] = itemId;
        }
        return checkedItemIds;
    }

    public List<Long> getCheckedItemsList(){
        // Returns the live list, so changes made through it affect isPreChecked and
        // getCheckedItems.
        return _preCheckedItems;
    }

    @Override
    public boolean hasStableIds(){
        // Declares that an item id keeps pointing at the same row across data changes.
        return true;
    }
}
