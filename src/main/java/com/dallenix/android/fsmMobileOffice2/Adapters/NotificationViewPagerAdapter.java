/*
 * PagerAdapter that shows one page per Notification in the given list, each inflated from
 * pageitem_notification with the notification text and its full date and time. instantiateItem
 * creates and adds the page view and returns it as the page key, isViewFromObject matches views
 * against that key, and destroyItem removes the same view from the container. The list is held by
 * reference.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dallenix.android.fsmMobileOffice2.DataModels.Notification;
import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.SimpleCalendarFormat;

import java.util.List;
import java.util.Locale;

public class NotificationViewPagerAdapter extends PagerAdapter {

    private final List<Notification> _notifications;

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself, so identity comparison is
        // enough.
        return view == ((View)object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent, so no layout params are taken from the container before
        // addView.
        View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.pageitem_notification, null);

        Notification notification = _notifications.get(position);

        TextView textViewText = itemView.findViewById(R.id.textViewNotificationText);
        textViewText.setText(notification.getData());

        TextView textViewDate = itemView.findViewById(R.id.textViewNotificationDate);
        // The date is written with the pattern "dd.MM.yyyy HH:mm:ss" in the German locale, giving
        // two-digit day and month, four-digit year and 24-hour time.
        textViewDate.setText(new SimpleCalendarFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMAN).format(notification.getDatum()));

        ((ViewPager) container).addView(itemView, 0);
        // Returns the view that destroyItem later casts back and removes.
        return itemView;
    }

    public NotificationViewPagerAdapter(List<Notification> notifications){
        _notifications = notifications;
    }

    @Override
    public int getCount() {
        // A null list means no pages.
        if(_notifications != null)
            return _notifications.size();
        return 0;
    }
}
