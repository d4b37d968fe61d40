/*
 * Binds each pupil row of a cursor into a RecyclerView item: name, a class summary, a birthday
 * icon, a photo or placeholder, a vaccination status icon and, in multi-select mode, a checkbox.
 * Checked rows are tracked by their _id in _checkedItems, which starts with the ids passed to the
 * constructor. The checkbox listener in each view holder adds or removes ids. A tap either toggles
 * that checkbox or goes to the inherited item click listener. The fast scroller asks for bubble
 * text by moving the shared cursor, so getItemGuid and getItemId() read whatever row the cursor
 * was last moved to.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallenix.android.fsmMobileOffice2.CalendarUtils;
import com.dallenix.android.fsmMobileOffice2.DataModels.Ausbildungsklasse;
import com.dallenix.android.fsmMobileOffice2.DataModels.ViewSchueler;
import com.dallenix.android.fsmMobileOffice2.DataModels.Weiterbildungsstand;
import com.dallenix.android.fsmMobileOffice2.DrawableManager;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.Views.RecyclerViewFastScroller;
import com.dallenix.android.fsmMobileOffice2.Views.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SchuelerCursorRecyclerAdapter extends CursorRecyclerAdapter<SchuelerCursorRecyclerAdapter.SchuelerViewHolder>
        implements RecyclerViewFastScroller.BubbleTextGetter
{

    private final Context _context;
    private final DrawableManager _drawableManager;
    private final boolean _multiSelect;
    /**
     * Ids of the checked rows in list order; getCheckedItemsList hands out this same list, and
     * addCheckedItem keeps a repeated check from adding an id twice.
     */
    private final List<Long> _checkedItems;
    /**
     * Array passed in by the caller; its ids are copied into _checkedItems once, so later checks
     * are not reflected in it.
     */
    private final long[] _preCheckedItems;

    private AlphabetIndexer _alphabetIndexer;

    /**
     * A null checkedItems array leaves the selection empty; otherwise every id is added in array
     * order, without the duplicate check that addCheckedItem applies.
     */
    public SchuelerCursorRecyclerAdapter(Context context, Cursor curosr, boolean multiSelect, long[] checkedItems)
    {
        super(curosr);

        this._context = context;
        // Used by onBindViewHolderCursor to load pupil photos through fetchDrawableOnThread.
        this._drawableManager = new DrawableManager(this._context);

        this._multiSelect = multiSelect;
        this._checkedItems = new ArrayList<>();

        this._preCheckedItems = checkedItems;
        if (this._preCheckedItems != null)
        {
            for (long id : this._preCheckedItems)
            {
                this._checkedItems.add(id);
            }
        }
    }

    /**
     * Fills a possibly recycled holder from the row the cursor sits on, so every view that can
     * vary is reset or overwritten and nothing from a previous pupil remains.
     */
    @Override
    public void onBindViewHolderCursor(SchuelerViewHolder holder, Cursor cursor)
    {
        Locale ld = Locale.GERMAN;

        // get string from database
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String vorname = cursor.getString(cursor.getColumnIndex("vornamen"));

        // set view item values
        String fullName = String.format(ld, "%s, %s", name, vorname).replace(", null", "");
        holder.textViewName.setText(fullName);

        // Klassen
        if ("T".equals(cursor.getString(cursor.getColumnIndex("atype"))))
        {
            holder.textViewKlassen.setText("");
            try
            {
                Weiterbildungsstand weiterbildungsstandItem = Weiterbildungsstand.getItem(Weiterbildungsstand.class, "fidschueler = ?", new String[]{cursor.getString(cursor.getColumnIndex("guid"))});

                if(weiterbildungsstandItem != null)
                {
                    holder.textViewKlassen.setText(weiterbildungsstandItem.getKlasse());
                }
            }
            catch (Exception e)
            {
                Log.e("SchuelerCursorAdapter", Global.getExceptionString(e));
            }
        }
        else
        {
            // show ausbildungsklassen

            String k1 = Ausbildungsklasse.getAusbildungsklasseAbkuerzung(cursor.getString(cursor.getColumnIndex("ausbildungsklasse1")));
            String k2 = Ausbildungsklasse.getAusbildungsklasseAbkuerzung(cursor.getString(cursor.getColumnIndex("ausbildungsklasse2")));
            String k3 = Ausbildungsklasse.getAusbildungsklasseAbkuerzung(cursor.getString(cursor.getColumnIndex("ausbildungsklasse3")));
            String k4 = Ausbildungsklasse.getAusbildungsklasseAbkuerzung(cursor.getString(cursor.getColumnIndex("ausbildungsklasse4")));

            boolean hasBf17 = cursor.getInt(cursor.getColumnIndex("bf17")) == 1;

            k1 = ViewSchueler.formatBf17(k1, hasBf17);
            k2 = ViewSchueler.formatBf17(k2, hasBf17);
            k3 = ViewSchueler.formatBf17(k3, hasBf17);
            k4 = ViewSchueler.formatBf17(k4, hasBf17);

            String b73 = cursor.getInt(cursor.getColumnIndex("b78")) == 1 ? "B78" : "";
            String b197 = cursor.getInt(cursor.getColumnIndex("b197")) == 1 ? "B197" : "";

            // The trailing $ marks the end so the last separator can be stripped. Example: if
            // after formatBf17 k1 is "B" and k2 is "A", k3 and k4 are null, b78 is set and b197 is
            // not, the result is "B, A, null, null, B78, $". Removing "null" gives "B, A, , , B78,
            // $". Dropping each " ," gives "B, A, B78, $". Removing ", $" gives "B, A, B78". A
            // leading comma left by an empty k1 is removed and the result is trimmed.
            String klassen = String.format(ld, "%s, %s, %s, %s, %s, %s$", k1, k2, k3, k4, b73, b197);
            klassen = klassen.replace("null", "");
            klassen = klassen.replace(" ,", "");
            klassen = klassen.replace(", $", "");
            klassen = klassen.replace("$", "");
            klassen = klassen.replaceFirst("^,", "");
            klassen = klassen.trim();
            holder.textViewKlassen.setText(klassen);
        }

        // birthday info
        String strDate = cursor.getString(cursor.getColumnIndex("geburtsdatum"));
        // The icon is hidden first so a recycled holder never keeps it. It is shown only when the
        // stored date parses and CalendarUtils.isBirthday accepts it; a parse failure is logged
        // and leaves it hidden.
        holder.imageViewBirthday.setVisibility(View.GONE);
        if (strDate != null)
        {
            try
            {
                Date date = Global.StandardDbDateTimeFormat().parse(strDate);

                if (CalendarUtils.isBirthday(CalendarUtils.getCalendar(date)))
                {
                    holder.imageViewBirthday.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.imageViewBirthday.setVisibility(View.GONE);
                }
            }
            catch (Exception e)
            {
                Log.e("SchuelerCursorAdapter", Global.getExceptionString(e));
            }
        }

        int passbild = cursor.getInt(cursor.getColumnIndex("passbild"));

        String guid = cursor.getString(cursor.getColumnIndex("guid"));

        // Photo file for this pupil under the application directory, images/50-<guid>.jpg. The
        // placeholder is used when passbild is 0 or that file is absent.
        String path = String.format(Locale.GERMAN, "%simages/50-%s.jpg", Global.getApplicationDirectory(), guid);

        // check if file exists
        File imgFile = new File(path);

        if (passbild == 0 || !imgFile.exists())
        {
            Drawable placeholder = _context.getResources().getDrawable(R.drawable.ic_contact_picture);
            holder.imageViewSchuelerListPicture.setImageDrawable(placeholder);
        }
        else
        {
            this._drawableManager.fetchDrawableOnThread(path, holder.imageViewSchuelerListPicture);
        }

        // impfstatus
        holder.imageViewImpfstatus.setVisibility(View.INVISIBLE);
        // The icon was made invisible above and is shown only for a status above 0 with no expiry
        // date or one still in the future. A blank date means no expiry, and a parse failure is
        // logged and leaves the icon invisible.
        int impfstatus = cursor.getInt(cursor.getColumnIndex("impfstatus"));
        try
        {
            Date impfstatus_gueltig_bis = null;
            String dateStr = cursor.getString(cursor.getColumnIndex("impfstatus_gueltig_bis"));
            if(!Global.isNullOrBlank(dateStr))
            {
                impfstatus_gueltig_bis = Global.StandardDbDateTimeFormat().parse(dateStr);
            }

            if (impfstatus > 0 && (impfstatus_gueltig_bis == null || impfstatus_gueltig_bis.after(new Date())))
            {
                holder.imageViewImpfstatus.setVisibility(View.VISIBLE);
                holder.imageViewImpfstatus.setImageResource(Global.getImpfstatusIconId(impfstatus));
            }
        }
        catch (Exception ex)
        {
            Log.e("SchuelerAdapter", Global.getExceptionString(ex));
        }


        // The row id is read as an int and widened to long for the tag and the checked list.
        int id = cursor.getInt(this.getCursor().getColumnIndex("_id"));

        // check if item was checked
        holder.checkBoxSelected.setVisibility(this._multiSelect ? View.VISIBLE : View.GONE);
        // The tag is set before setChecked because setChecked fires the checkbox listener, which
        // must read this row's id. Since the list already holds the matching state, the add or
        // remove it triggers changes nothing.
        holder.checkBoxSelected.setTag((long)id);
        // Outside multi-select the checkbox is gone and its checked state is left as it was.
        if(this._multiSelect && this._checkedItems != null)
        {
            holder.checkBoxSelected.setChecked(this.isChecked(id));
        }
    }

    @Override
    public SchuelerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_schueler, parent, false);
        return new SchuelerViewHolder(view);
    }

    /**
     * Holds the row views and routes input: the checkbox listener keeps _checkedItems in step with
     * the box, and taps and long presses go to onClick and onLongClick.
     */
    class SchuelerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
    {
        TextView textViewName;
        TextView textViewKlassen;
        ImageView imageViewBirthday;
        ImageView imageViewImpfstatus;
        RoundedImageView imageViewSchuelerListPicture;
        CheckBox checkBoxSelected;

        public SchuelerViewHolder(View itemView)
        {
            super(itemView);
            this.textViewName = (TextView) itemView.findViewById(R.id.textViewSchuelerListItem);
            this.textViewKlassen = (TextView) itemView.findViewById(R.id.textViewSchuelerListItemKlassen);
            this.imageViewBirthday = (ImageView) itemView.findViewById(R.id.imageViewBirthday);
            this.imageViewImpfstatus = (ImageView) itemView.findViewById(R.id.imageViewImpfstatus);
            this.imageViewSchuelerListPicture = (RoundedImageView) itemView.findViewById(R.id.imageViewSchuelerPicture);
            this.checkBoxSelected = (CheckBox) itemView.findViewById(android.R.id.checkbox);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            this.checkBoxSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // The id comes from the tag set in onBindViewHolderCursor, so it follows
                    // whichever row this holder was last bound to.
                    long id = (long) checkBoxSelected.getTag();
                    if(isChecked)
                    {
                        addCheckedItem(id);
                    }
                    else
                    {
                        removeCheckedItem(id);
                    }
                }
            });
        }

        /**
         * In multi-select a tap toggles the checkbox, whose listener then updates _checkedItems.
         * Otherwise the tap goes to the item click listener with the adapter position and
         * getItemId for that position.
         */
        @Override
        public void onClick(View v)
        {
            if(SchuelerCursorRecyclerAdapter.this._multiSelect)
            {
                this.checkBoxSelected.setChecked(!this.checkBoxSelected.isChecked());
            }
            else
            {
                if (SchuelerCursorRecyclerAdapter.this._onOnItemClickListener != null)
                {
                    final int position = getAdapterPosition();
                    SchuelerCursorRecyclerAdapter.this._onOnItemClickListener.onItemClick(SchuelerCursorRecyclerAdapter.this, v, position, SchuelerCursorRecyclerAdapter.this.getItemId(position));
                }
            }
        }

        /**
         * The long press is consumed only when a long-click listener is set; without one the event
         * passes on to other handlers.
         */
        @Override
        public boolean onLongClick(View v)
        {
            if (SchuelerCursorRecyclerAdapter.this._onItemLongClickListener != null)
            {
                final int position = getAdapterPosition();
                SchuelerCursorRecyclerAdapter.this._onItemLongClickListener.onItemLongClick(SchuelerCursorRecyclerAdapter.this, v, position, SchuelerCursorRecyclerAdapter.this.getItemId(position));
                return true;
            }
            return false;
        }

    }

    /**
     * Reads the guid of the row the cursor currently points at, not of a given position;
     * getTextToShowInBubble, for one, moves that cursor.
     */
    public String getItemGuid()
    {
        return this.getCursor().getString(this.getCursor().getColumnIndex("guid"));
    }

    /**
     * Same as getItemGuid for the _id column, read as an int and widened to long.
     */
    public long getItemId()
    {
        return this.getCursor().getInt(this.getCursor().getColumnIndex("_id"));
    }


    // *******************************************
    // Multi select methods
    // *******************************************

    public boolean isChecked(long id)
    {
        // An int id from binding widens to long and is boxed, so the lookup compares values.
        return this._checkedItems.contains(id);
    }

    public void addCheckedItem(long id)
    {
        // Ids already present are skipped, so the same box firing again does not add a second
        // copy.
        if(!this._checkedItems.contains(id))
        {
            this._checkedItems.add(id);
        }
    }

    public void removeCheckedItem(long id)
    {
        // A long argument cannot narrow to the int index overload, so the id is boxed and its
        // first matching value is removed; an absent id changes nothing.
        this._checkedItems.remove(id);
    }

    public long[] getCheckedItems()
    {
        if(this._checkedItems == null)
        {
            return null;
        }

        // return list as array
        long[] checkedIds = new long[this._checkedItems.size()];
        int index = 0;
        for(long id : this._checkedItems)
        {
            checkedIds[index] = id;
            index++;
        }

        return checkedIds;
    }

    public List<Long> getCheckedItemsList()
    {
        // Returns the live list, so changes a caller makes also change which rows show as checked.
        return this._checkedItems;
    }


    // *******************************************
    // Methods to implement interface RecyclerViewFastScroller.BubbleTextGetter
    // *******************************************

    @Override
    public String getTextToShowInBubble(int pos)
    {
        // reposition cursor
        try
        {
            // Moving the shared cursor here changes the row that getItemGuid and getItemId() read.
            // The bubble shows the first character of name; a null or empty name throws, is logged
            // and yields an empty string.
            this.getCursor().moveToPosition(pos);

            String name = this.getCursor().getString(this.getCursor().getColumnIndex("name"));

            return Character.toString(name.charAt(0));
        }
        catch (Exception ex)
        {
            Log.e("SchuelerRecyclerAdapter", Global.getExceptionString(ex));
        }

        return "";
    }

}
