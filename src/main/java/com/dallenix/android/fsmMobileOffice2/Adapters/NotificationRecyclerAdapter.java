/*
 * RecyclerView adapter over a list of Notification objects, showing title, text and a short date
 * per row from listitem_notification. The adapter keeps the caller's list itself, so removeItem
 * and outside changes act on the same data. onCreateViewHolder builds a NotificationViewHolder,
 * and onBindViewHolder fills it, bolding the title of notifications not yet shown. Row clicks pass
 * through the holder to the OnItemClickListener set with setOnItemClickListener, together with the
 * notification id from getItemId. getDateString picks the time for today's notifications and the
 * day and month for older ones.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallenix.android.fsmMobileOffice2.DataModels.Notification;
import com.dallenix.android.fsmMobileOffice2.Global;
import com.dallenix.android.fsmMobileOffice2.R;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationRecyclerAdapter extends RecyclerView.Adapter<NotificationRecyclerAdapter.NotificationViewHolder> {

    /**
     * The caller's list reference, not a copy; changes by either side are seen by both.
     */
    private final List<Notification> _items;
    /**
     * Optional; while null, row clicks are ignored.
     */
    private OnItemClickListener _onItemClickListener;

    public interface OnItemClickListener{
        /**
         * Receives the adapter, the clicked row view, the adapter position and the id from
         * getItemId.
         */
        void onItemClick(RecyclerView.Adapter adapter, View clickedView, int position, long id);
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textViewTitle;
        public TextView textViewText;
        public TextView textViewDate;
        public ImageView imageViewIcon;

        /**
         * Caches the four child views once per holder and registers the holder as the row's click
         * listener.
         */
        public NotificationViewHolder(View itemView){
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewNotificationTitle);
            textViewText = itemView.findViewById(R.id.textViewNotificationText);
            textViewDate = itemView.findViewById(R.id.textViewNotificationDate);
            imageViewIcon = itemView.findViewById(R.id.imageViewNotification);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(_onItemClickListener != null){
                int position = getAdapterPosition();
                // Clicks during a pending layout update have no position and are ignored.
                if(position == RecyclerView.NO_POSITION)
                    return;
                _onItemClickListener.onItemClick(NotificationRecyclerAdapter.this, v, position, NotificationRecyclerAdapter.this.getItemId(position));
            }
        }
    }

    public NotificationRecyclerAdapter(List<Notification> items){
        _items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        _onItemClickListener = onItemClickListener;
    }

    /**
     * Removes the item from the shared list only; the caller has to notify the RecyclerView
     * afterwards.
     */
    public void removeItem(int pos){
        if(_items != null && _items.size() > pos){
            _items.remove(pos);
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns the notification's id, or -1 for a position past the end or a null list.
        if(_items != null && _items.size() > position){
            return _items.get(position).getId();
        }
        return -1;
    }

    /**
     * Today's notifications show the time as "HH:mm", e.g. "14:05"; others show day and short
     * month in the default locale, e.g. "3. Mar". A null date throws, is logged and yields null,
     * leaving the date view empty.
     */
    private String getDateString(Date date){
        try {
            if (DateUtils.isToday(date.getTime())) {
                StringBuffer sb = new StringBuffer();
                return new SimpleDateFormat("HH:mm").format(date, sb, new FieldPosition(DateFormat.HOUR0_FIELD)).toString();
            } else {
                StringBuffer sb = new StringBuffer();
                return new SimpleDateFormat("d. MMM").format(date, sb, new FieldPosition(DateFormat.DATE_FIELD)).toString();
            }
        }catch(Exception e){
            Log.e("NotificationAdapter", Global.getExceptionString(e));
            return null;
        }
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_notification, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        try {
            // Any binding error is only logged; the holder may then keep text from a previous row.
            Notification notification = _items.get(position);
            String title = notification.getTitle();
            String text = notification.getData();
            String dateString = getDateString(notification.getDatum());
            boolean shown = notification.getShown();

            // Title, text and date are set from the notification before the typeface is chosen.
            holder.textViewDate.setText(dateString);
            holder.textViewText.setText(text);
            holder.textViewTitle.setText(title);
            // Shown notifications get a normal title, unread ones a bold title.
            if(shown)
                holder.textViewTitle.setTypeface(null, Typeface.NORMAL);
            else
                holder.textViewTitle.setTypeface(null, Typeface.BOLD);
        }catch(Exception e){
            Log.e("NotificationAdapter", Global.getExceptionString(e));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(_items != null)
            return _items.size();
        return 0;
    }
}
