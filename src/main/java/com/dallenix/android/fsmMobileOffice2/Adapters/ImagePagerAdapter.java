/*
 * Pages through images given as file paths, each with a toggle button that marks the image as kept
 * or excluded, and getExcludedImages later returns the paths switched off. A per-position boolean
 * array drives the button icon and a map keyed by path drives getExcludedImages, and the click
 * handler updates both together. All images start out selected. The container must be a
 * ZoomableImageViewPager, since each page's zoom view reports zoom-mode changes to it.
 */
package com.dallenix.android.fsmMobileOffice2.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.viewpager.widget.PagerAdapter;

import com.dallenix.android.fsmMobileOffice2.R;
import com.dallenix.android.fsmMobileOffice2.Views.ZoomableImageView;
import com.dallenix.android.fsmMobileOffice2.Views.ZoomableImageViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private final Context _context;
    private final String[] _imageUris;
    /**
     * True means the page is kept; stays null when no paths were given.
     */
    private boolean[] _selectedPagesMap;
    /**
     * True means the path is excluded. Duplicate paths share one entry, so the most recent toggle
     * among them decides.
     */
    private HashMap<String, Boolean> _excludedPages;

    public ImagePagerAdapter(Context context, String[] imageUris) {
        _context = context;
        _imageUris = imageUris;
        if (_imageUris != null && _imageUris.length > 0) {
            _selectedPagesMap = new boolean[_imageUris.length];
            _excludedPages = new HashMap<>();
            for (int pos = 0; pos < _selectedPagesMap.length; pos++) {
                _selectedPagesMap[pos] = true;
                _excludedPages.put(_imageUris[pos], false);
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup view = null;
        // Positions beyond the array add nothing and return null.
        if (_imageUris != null && position < _imageUris.length) {
            // A file that cannot be decoded yields no page; null is returned to the pager instead
            // of a view.
            Drawable imgDrawable = Drawable.createFromPath(_imageUris[position]);
            if (imgDrawable == null)
                return null;
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = (ViewGroup)inflater.inflate(R.layout.imagepager_selectable, null);
            ZoomableImageViewPager mViewPager = (ZoomableImageViewPager)container;
            ZoomableImageView zoomImageView = (ZoomableImageView) view.findViewById(R.id.zoomableImageView);
            zoomImageView.setOnZoomModeChangedListener(mViewPager);
            zoomImageView.setImageDrawable(imgDrawable);
            final ImageButton buttonSelect = (ImageButton)view.findViewById(R.id.buttonImagepagerSelector);
            buttonSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured when the page was created; the guard does
                    // nothing if the array is missing or the index is out of range.
                    if (_selectedPagesMap == null || position < 0 || position >= _selectedPagesMap.length)
                        return;
                    boolean isSelected = _selectedPagesMap[position];
                    _selectedPagesMap[position] = !isSelected;
                    buttonSelect.setImageResource(_selectedPagesMap[position] ? R.drawable.green_tick : R.drawable.red_x);
                    String key = _imageUris[position];
                    // _excludedPages hält für jede Seite fest, ob sie ausgeschlossen ist.
                    // _selectedPagesMap[position] gibt an, ob die Seite ausgewählt ist.
                    _excludedPages.put(key, !_selectedPagesMap[position]);
                }
            });
            // Sets the icon from the stored state, so a page that is re-created after being
            // destroyed shows its earlier choice.
            buttonSelect.setImageResource(_selectedPagesMap[position] ? R.drawable.green_tick : R.drawable.red_x);
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        if (_imageUris != null)
            return _imageUris.length;
        else
            return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's key object is its root view, the same object instantiateItem returns.
        return view == object;
    }

    public List<String> getExcludedImages() {
        List<String> excludes = new ArrayList<>();
        if (_imageUris == null)
            return excludes;
        try {
            for (String uri : _imageUris) {
                // The result follows the order of the path array, and a path given twice is listed
                // twice when it is excluded.
                if (_excludedPages.get(uri))
                    excludes.add(uri);
            }
        } catch (IndexOutOfBoundsException idxOutEx) {
        }
        return excludes;
    }
}
