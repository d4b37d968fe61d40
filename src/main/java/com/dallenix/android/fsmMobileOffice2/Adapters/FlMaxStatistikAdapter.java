/*
 * Shows the statistics of one FlMaxData object in an expandable list. Each group is a category
 * title with exactly one child, a multi-line German text built when it is requested. The
 * constructor fixes the group titles once. getChild then picks the text by comparing the title at
 * the requested position with each resource string, so the optional guided-learning group never
 * shifts the content of the groups after it. With null data there are no groups and the list stays
 * empty.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dallenix.android.fsmMobileOffice2.DataModels.FlMaxData;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FlMaxStatistikAdapter extends BaseExpandableListAdapter {

    /**
     * May be null; getChild then returns null, and the constructor creates no groups.
     */
    private final FlMaxData _flMaxData;
    /**
     * Group titles in display order; the group position passed to every adapter method indexes
     * this array directly.
     */
    private final String[] _groups;
    private final LayoutInflater _inflater;

    public FlMaxStatistikAdapter (Context context, FlMaxData flMaxData) {
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _flMaxData = flMaxData;
        List<String> groups = new ArrayList<>();
        if (flMaxData != null) {
            groups.add(Global.getString(R.string.flmax_overview));
            // The guided-learning group is added only when its flag is set, giving seven groups
            // with it and six without; every later group moves one position earlier when it is
            // absent.
            if (flMaxData.getGefuehrter_lernweg())
                groups.add(context.getString(R.string.flmax_gefuehrterlernweg));
            groups.add(context.getString(R.string.flmax_themenboegen));
            groups.add(context.getString(R.string.flmax_uebungsboegen));
            groups.add(context.getString(R.string.flmax_pruefboegen));
            groups.add(context.getString(R.string.flmax_vorpruefungen));
            groups.add(context.getString(R.string.flmax_uebungsfortschritt));
        }
        _groups = groups.toArray(new String[groups.size()]);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (_flMaxData == null)
            return null;
        // Both percentages are shares of the topic-sheet question total, and a total of zero
        // yields 0 instead of a division by zero; for example 30 right out of 120 gives 25.0.
        final double fPercentRichtig = _flMaxData.getThemenboegen_fragen_gesamt() > 0.0d ?
                (((double)_flMaxData.getFragen_richtig() * 100.0d) / (double)_flMaxData.getThemenboegen_fragen_gesamt()) : 0;
        final double fPercentFalsch = _flMaxData.getThemenboegen_fragen_gesamt() > 0.0d ?
                (((double)_flMaxData.getFragen_falsch() * 100.0d) / (double)_flMaxData.getThemenboegen_fragen_gesamt()) : 0;
        // The unanswered share is the remainder, not derived from the unanswered count, so 25 %
        // right and 10 % wrong always shows 65 % whatever getFragen_nicht_beantwortet reports.
        final double fPercentNichtBeantwortet = 100 - fPercentRichtig - fPercentFalsch;
        // childPosition is ignored because each group has a single child; a group position outside
        // the array throws here.
        final String groupName = _groups[groupPosition];
        // Locale.GERMAN prints the percentages with a decimal comma, e.g. "65,00 %", and "%%" is a
        // literal percent sign.
        if (Global.getString(R.string.flmax_overview).equals(groupName))
            return String.format(Locale.GERMAN,
                    "%.2f %% / %d Fragen nicht beantwortet\n" +
                    "%.2f %% / %d Fragen richtig beantwortet\n" +
                    "%.2f %% / %d Fragen falsch beantwortet\n" +
                    "Topthema: %s",
                    fPercentNichtBeantwortet,
                    _flMaxData.getFragen_nicht_beantwortet(),
                    fPercentRichtig,
                    _flMaxData.getFragen_richtig(),
                    fPercentFalsch,
                    _flMaxData.getFragen_falsch(),
                    _flMaxData.getTop_thema());
        else if (Global.getString(R.string.flmax_gefuehrterlernweg).equals(groupName))
            return String.format(Locale.GERMAN,
                    "Niveau: %d\nSchritt: %d\nBogen: %d",
                    _flMaxData.getGefuehrter_lernweg_niveau(),
                    _flMaxData.getGefuehrter_lernweg_schritt(),
                    _flMaxData.getGefuehrter_lernweg_bogen());
        else if (Global.getString(R.string.flmax_themenboegen).equals(groupName))
            return String.format(Locale.GERMAN,
                    "%d Bögen gesamt\ndavon %d bearbeitet\n%d Fragen gesamt\ndavon %d bearbeitet",
                    _flMaxData.getThemenboegen_gesamt(),
                    _flMaxData.getThemenboegen_bearbeitet(),
                    _flMaxData.getThemenboegen_fragen_gesamt(),
                    _flMaxData.getThemenboegen_fragen_bearbeitet());
        else if (Global.getString(R.string.flmax_uebungsboegen).equals(groupName))
            return String.format(Locale.GERMAN,
                    "%d Bögen gesamt\ndavon %d bearbeitet\n%d Fragen gesamt\ndavon %d bearbeitet",
                    _flMaxData.getUebungsboegen_gesamt(),
                    _flMaxData.getUebungsboegen_bearbeitet(),
                    _flMaxData.getUebungsboegen_fragen_gesamt(),
                    _flMaxData.getUebungsboegen_fragen_bearbeitet());
        else if (Global.getString(R.string.flmax_pruefboegen).equals(groupName))
            return String.format(Locale.GERMAN,
                    "%d Bögen bearbeitet\ndavon %d bestanden",
                    _flMaxData.getPruefboegen_bearbeitet(),
                    _flMaxData.getPruefboegen_bestanden());
        else if (Global.getString(R.string.flmax_vorpruefungen).equals(groupName))
            return String.format(Locale.GERMAN,
                    "%d Vorprüfungen bearbeitet\ndavon %d bestanden",
                    _flMaxData.getVorperuefungen_bearbeitet(),
                    _flMaxData.getVorpruefungen_bestanden());
        else if (Global.getString(R.string.flmax_uebungsfortschritt).equals(groupName)) {
            int iStunden = _flMaxData.getUebungsfortschritt_stunden();
            String zeitText = String.format(Locale.GERMAN, "%d Stunden", iStunden);
            // Whole days are shown only above 48 hours and only when the hours divide evenly by
            // 24: 72 hours reads "3 Tagen", while 48 or 50 hours stay in hours.
            if (iStunden > 48 && iStunden % 24 == 0)
                zeitText = String.format(Locale.GERMAN, "%d Tagen", iStunden / 24);
            return String.format(Locale.GERMAN, "Der Schüler hat in den letzten\n%s\n%d Fragen beantwortet",
                    zeitText, _flMaxData.getUebungsfortschritt_fragen());
        }

        // A title that matches no known category gets an empty text.
        return "";
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is ignored, so every child row is a newly inflated view, and the layout's
        // root must be a TextView for the cast to succeed.
        TextView tv = (TextView)_inflater.inflate(R.layout.listitem_flmax_child, null);
        tv.setText((String)getChild(groupPosition, childPosition));
        return tv;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group holds its whole text in one child.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // A position at or past the end gives null; a negative one throws.
        if (_groups.length > groupPosition)
            return _groups[groupPosition];
        else
            return null;
    }

    @Override
    public int getGroupCount() {
        if (_groups != null)
            return _groups.length;
        else
            return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids equal positions, which is stable only because the group array never changes after
        // construction.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflated against the parent for its layout parameters but not attached; the list
        // attaches the returned view itself.
        TextView tv = (TextView)_inflater.inflate(R.layout.listitem_flmax_group, parent, false);
        tv.setText((String)getGroup(groupPosition));
        return tv;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
