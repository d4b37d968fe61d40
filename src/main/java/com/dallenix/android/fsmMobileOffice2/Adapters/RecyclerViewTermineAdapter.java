/*
 * Shows appointments grouped by day in a RecyclerView, with one card for each key of the
 * day-to-appointments map, in the map's iteration order. Binding a card finds the day key at the
 * card's position and labels the date button with that day. It then inflates one child row per
 * appointment into the card, wiring a click to the edit screen and a long click to the registered
 * listener. Driving lessons load the student's photo and collect the students whose birthday falls
 * on the appointment date into a birthday line. Theory lessons append their chapter. The drawable
 * manager is created in onCreateViewHolder and used during binding.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallenix.android.fsmMobileOffice2.Activities.CommonActivity;
import com.dallenix.android.fsmMobileOffice2.Activities.TerminkalenderActivity;
import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.DataModels.Schueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.Termin;
import com.dallenix.android.fsmMobileOffice2.DataModels.TerminFahrstunde;
import com.dallenix.android.fsmMobileOffice2.DataModels.TerminTheoriestunde;
import com.dallenix.android.fsmMobileOffice2.DrawableManager;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.Views.RoundedImageView;
import com.dallenix.android.fsmMobileOffice2.Views.dayStyle;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class RecyclerViewTermineAdapter
        extends RecyclerView.Adapter<RecyclerViewTermineAdapter.TerminViewHolder> {
    private static final String TAG = "RecyclerViewTermineAdapter";

    private final Context context;
    /**
     * Has no year, so the label and isToday both work on day and month only. For example, 05.03.
     * of any year counts as today on 5 March.
     */
    private final SimpleDateFormat sd = new SimpleDateFormat("dd.MM.");

    /**
     * Replaced each time a view holder is created, so binding uses the most recently created
     * manager.
     */
    private DrawableManager mDrawableManager;
    /**
     * Holds the caller's map itself. Its key order defines the card positions, and each key's list
     * gives that card's rows.
     */
    private final LinkedHashMap<Date, List<Termin>> termine;
    private OnItemLongClickListener onItemLongClickListener = null;
    @Override
    public TerminViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        mDrawableManager = new DrawableManager(context);
        View view = LayoutInflater.from(context).inflate(R.layout.cardviewstartitem, viewGroup, false);
        return new TerminViewHolder(view);
    }

    public RecyclerViewTermineAdapter(Activity con, LinkedHashMap<Date, List<Termin>> hMap) {
        this.context = con;
        termine = hMap;
    }


    @Override
    public void onBindViewHolder(TerminViewHolder terminViewHolder, int i) {
        Date d = null;
        int tmpCounter = 0;

        // Schlüssel an Position i suchen
        for (Date td: termine.keySet()){
            if(i == tmpCounter) {
                d = td;
                break;
            }
            tmpCounter++;
        }

        Calendar calendarSelectedKey = Calendar.getInstance();
	    calendarSelectedKey.setTime(d);
	    // DAY_OF_WEEK runs from Calendar.SUNDAY (1) to SATURDAY (7), and dayStyle turns it into
	    // the name shown after the date.
	    String currentDayString = dayStyle.getWeekDayName(calendarSelectedKey.get(Calendar.DAY_OF_WEEK));
        if (isToday(d))
            terminViewHolder.dateButton.setText("Heute, " + currentDayString);
        else
            terminViewHolder.dateButton.setText(sd.format(d) + ", " + currentDayString);

        // A final copy is needed for the anonymous listener. The day is passed to the calendar
        // screen as milliseconds under "Datum".
        final Date finalSelectedKey = d;
        terminViewHolder.dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TerminkalenderActivity.class);
                if (finalSelectedKey != null)
                    intent.putExtra("Datum", finalSelectedKey.getTime());
                RecyclerViewTermineAdapter.this.context.startActivity(intent);
            }
        });

        List<String> bdStrings = new ArrayList<>();

        // Holders are recycled, so rows from the previously bound day must be cleared before this
        // day's rows are added.
        terminViewHolder.terminLayout.removeAllViews();

        for(final Termin termin: termine.get(d)){
            Calendar tmpCalendar = CalendarUtils.getCalendar(termin.getDatum());
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent and added to the card further down, after its views are
            // filled.
            View childView = inflater.inflate(R.layout.termin_item, null, false);
            RelativeLayout tmpLayout = childView.findViewById(R.id.relativeLayoutClickableTermin);
            tmpLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CommonActivity)context).openActivity(0,
                            "android.intent.action.fsmMobileOffice2.ACTION_TERMINKALENDER_TERMIN_EDIT", termin.getId());
                }
            });
            tmpLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The listener is read at click time, so it may be set after binding. The long
                    // press counts as handled even when no listener is set.
                    if(onItemLongClickListener != null){
                        onItemLongClickListener.onItemLongClick(termin.getId());
                    }
                    return true;
                }
            });

            TextView txtTerminTimes = childView.findViewById(R.id.textViewTerminTime);
            TextView txtTerminAnfrageLabel = childView.findViewById(R.id.textViewTerminRequestLabel);
            TextView txtTerminLabel = childView.findViewById(R.id.textViewTerminLabel);
            RoundedImageView imageTermin = childView.findViewById(R.id.imageViewTerminImage);

            // An open request (request flag set, status 0) shows "Terminanfrage". Status 2 shows
            // "Stornierungsanfrage" whatever the flag, and any other case hides the label.
            if(termin.getTerminanfrage() && termin.getAnfragestatus() == 0) {
                txtTerminAnfrageLabel.setVisibility(View.VISIBLE);
                txtTerminAnfrageLabel.setText("Terminanfrage");
            } else if (termin.getAnfragestatus() == 2) {
                txtTerminAnfrageLabel.setVisibility(View.VISIBLE);
                txtTerminAnfrageLabel.setText("Stornierungsanfrage");
            } else{
                txtTerminAnfrageLabel.setVisibility(View.GONE);
            }
            txtTerminTimes.setText(termin.getVon() + " - " + termin.getBis());
            txtTerminLabel.setText(termin.getTerminart() + ": " + Global.getString(termin.getTexte()));

            // The row is added before the type-specific lookups below, so if a lookup fails the
            // row still shows its times and label.
            terminViewHolder.terminLayout.addView(childView);

            if(termin.getTerminart() == Termin.Terminart.Fahrstunde){
                // Any failure in the lookup is only logged, and the row keeps whatever was set so
                // far.
                try {
                    TerminFahrstunde tFahrstunde = TerminFahrstunde.getItemByGuid(TerminFahrstunde.class, termin.getGuid());
                    if(tFahrstunde != null) {
                        Schueler s = tFahrstunde.getSchueler();
                        Calendar bd = CalendarUtils.getCalendar(s.getGeburtsdatum());
                        // Matches the birth date against the appointment's date, not today. The
                        // age shown is the one reached on that date.
                        if (CalendarUtils.isBirthday(bd, tmpCalendar)) {
                            StringBuilder birthdayBuilder = new StringBuilder(s.getVornamen() + " " + s.getName());
                            // For example, a student born in 2000 with a lesson in 2024 is listed
                            // as "Vorname Name (24)".
                            birthdayBuilder.append(" (").append(tmpCalendar.get(Calendar.YEAR) - bd.get(Calendar.YEAR)).append(")");
                            // The same student with several lessons that day is listed once.
                            if(!bdStrings.contains(birthdayBuilder.toString()))
                                bdStrings.add(birthdayBuilder.toString());
                        }
                        s.getSchuelerStammdaten();
                        // The photo path is "<application directory>images/50-<guid>.jpg". If the
                        // file exists it is loaded through the drawable manager, otherwise the
                        // contact placeholder is shown.
                        String passbildRealPath = String.format(Locale.GERMAN, "%simages/50-%s.jpg", Global.getApplicationDirectory(), s.getGuid());
                        File file = new File(passbildRealPath);
                        if(file.exists()) {
                            mDrawableManager.fetchDrawableOnThread(passbildRealPath, imageTermin);
                        } else {
                            imageTermin.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_contact_picture));
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Fehler beim Holen des Fahrstundentermins aufgetreten: " + e.getMessage());
                }
            } else if (termin.getTerminart() == Termin.Terminart.Theoriestunde) {
                // The icon is set before the lookup, so it shows even when loading the chapter
                // fails.
                imageTermin.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_praxistrainer));
                try {
                    TerminTheoriestunde tTheoriestunde = TerminTheoriestunde.getItem(TerminTheoriestunde.class, termin.getId());
                    if(tTheoriestunde != null){
                        txtTerminLabel.setText(txtTerminLabel.getText().toString() + "\nKapitel: " + tTheoriestunde.getTheoriekapitel());
                    }
                }catch(Exception e){
                    Log.e(TAG, "Fehler beim Holen des TheoriestundenTermins aufgetreten: " + e.getMessage());
                }
            }
        }

        if(bdStrings.size() > 0) {
            StringBuilder bdString = new StringBuilder();

            // Joins the names with ", " and no trailing separator. For example, two entries give
            // "A (18), B (30)".
            for(int iBirthdays = 0; iBirthdays < bdStrings.size(); iBirthdays++){
                bdString.append(bdStrings.get(iBirthdays));
                if(iBirthdays != bdStrings.size() - 1)
                    bdString.append(", ");
            }

            terminViewHolder.birthdayNames.setText(bdString.toString());
            terminViewHolder.birthdayLayout.setVisibility(View.VISIBLE);
        } else {
            // Must be hidden explicitly, because a recycled holder may still show the birthday
            // line of another day.
            terminViewHolder.birthdayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the age as of now: the year difference, minus one while this year's birthday is
     * still ahead. For example, someone born on 10.12.2000 is 24 - 1 = 23 on 01.06.2024.
     */
    private int calcCurrentAge(Date birthdate){
        int age = 0;

        Calendar calBirthDate = getCalendar(birthdate);
        Calendar calNow = getCalendar(new Date(System.currentTimeMillis()));

        age = calNow.get(Calendar.YEAR) - calBirthDate.get(Calendar.YEAR);
        // The birthday is still ahead if its month is later, or if the month is the same and its
        // day is later.
        if(calBirthDate.get(Calendar.MONTH) > calNow.get(Calendar.MONTH) ||
                (calBirthDate.get(Calendar.MONTH) == calNow.get(Calendar.MONTH) && calBirthDate.get(Calendar.DAY_OF_MONTH) > calNow.get(Calendar.DAY_OF_MONTH)))
            age--;

        return age;
    }

    private Calendar getCalendar(Date date) {
        // The German locale affects week settings only, not the year, month and day fields read
        // here.
        Calendar cal = Calendar.getInstance(Locale.GERMANY);
        cal.setTime(date);
        return cal;
    }

    private boolean isToday(Date date){
        Date dToday = new Date(System.currentTimeMillis());
        return sd.format(dToday).equals(sd.format(date));
    }

    @Override
    public int getItemCount() {
        // One card per day key, however many appointments that day has.
        return termine.size();
    }

    /**
     * Looks up the card's date button, row container and birthday views once per holder, so
     * binding does not search for them again.
     */
    public static class TerminViewHolder extends RecyclerView.ViewHolder {
        Button dateButton;
        LinearLayout terminLayout;
        RelativeLayout birthdayLayout;
        TextView birthdayNames;

        public TerminViewHolder(View itemView) {
            super(itemView);
            dateButton = itemView.findViewById(R.id.buttonTerminPlanerDate);
            terminLayout = itemView.findViewById(R.id.linearLayoutTermine);
            birthdayLayout = itemView.findViewById(R.id.relativeLayoutStartBirthday);
            birthdayNames = itemView.findViewById(R.id.textViewStartGeburtstag);
        }
    }

    /**
     * Receives the id of the appointment whose row was long-pressed.
     */
    public interface OnItemLongClickListener{
        void onItemLongClick(int id);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }
}
