/*
 * Shows the quick-entry items that AnotherQuickEnterControl returns, each with a coloured title, a
 * description and an image, and opens an item's link on tap. The constructor and resetData both
 * reload the whole list from the control and hide the progress bar; resetData also redraws.
 * getView binds each item and keeps the title colours of the first inflated row as a fallback for
 * bad colour strings.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.data.SortableItem;
import com.lormevio.database.AnotherQuickEnterControl;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Utility;

import java.util.List;

public class AnotherQuickEnterAdapter extends BaseAdapter {
    Context mContext;
    List<SortableItem> mData;
    ProgressBar mProgressBar;
    private final ImageOptions defaultOptions;
    /**
     * Title colours of the first inflated row, taken before any colour is set, so they are the
     * layout's own.
     */
    private ColorStateList mDefaultTitleColors;

    public AnotherQuickEnterAdapter(final Context mContext, final ProgressBar mProgressBar) {
        this.mContext = mContext;
        this.mProgressBar = mProgressBar;
        this.mData = AnotherQuickEnterControl.getInstance(this.mContext).getAll();
        this.defaultOptions = ImageOptions.create(R.drawable.buycenter_quick_cache1, R.drawable.buycenter_quick_cache1);
        this.mProgressBar.setVisibility(View.GONE);
    }

    public void resetData() {
        this.mData = AnotherQuickEnterControl.getInstance(this.mContext).getAll();
        this.mProgressBar.setVisibility(View.GONE);
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return this.mData.size();
    }

    public Object getItem(final int position) {
        return this.mData.get(position);
    }

    public long getItemId(final int position) {
        return (long) position;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_another_quickenter, parent, false);
            // Captured only on a fresh inflation and only once, because a recycled row's title may
            // already carry an item's colour.
            if (this.mDefaultTitleColors == null) {
                this.mDefaultTitleColors = ((TextView) ViewCache.findCachedView(convertView, com.lormevio.match.R.id.title)).getTextColors();
            }
        }
        final TextView titleView = (TextView) ViewCache.findCachedView(convertView, com.lormevio.match.R.id.title);
        final TextView descView = (TextView) ViewCache.findCachedView(convertView, R.id.desc);
        final ImageView imageView = (ImageView) ViewCache.findCachedView(convertView, com.lormevio.match.R.id.image);
        final SortableItem sortableItem = this.mData.get(position);
        // Fields are mapped across: the subtitle is the title text, the date text holds the title
        // colour, the image URL is the description, and getUrl() gives the image to load.
        final String subtitle = sortableItem.getSubtitle();
        titleView.setText(subtitle);
        final String dateText = sortableItem.getDateText();
        // A bad or null colour is logged and the title falls back to the layout's colour.
        try {
            titleView.setTextColor(Color.parseColor(dateText));
        } catch (Exception ex) {
            Log.i("AnotherQuickEnter", "\u6807\u9898\u989c\u8272\u503c\u4e0d\u6b63\u786e");
            if (this.mDefaultTitleColors != null) {
                titleView.setTextColor(this.mDefaultTitleColors);
            }
        }
        descView.setText(sortableItem.getImageUrl());
        ImageLoaderUtil.loadImage(imageView, sortableItem.getUrl(), this.defaultOptions);
        // Tag and title are copied into finals here, so the click uses this item's values even if
        // the list is reloaded before the tap.
        final String tag = sortableItem.getTag();
        final String title = sortableItem.getTitle();
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // A non-empty title is sent as an analytics event name before the link opens; the
                // link itself uses the tag and the subtitle.
                if (!TextUtils.isEmpty(title)) {
                    AnalyticsHelper.onEvent(AnotherQuickEnterAdapter.this.mContext, title);
                }
                Utility.openLink(AnotherQuickEnterAdapter.this.mContext, tag, subtitle);
            }
        });
        return convertView;
    }
}
