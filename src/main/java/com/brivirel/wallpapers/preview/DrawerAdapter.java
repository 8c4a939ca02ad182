/*
 * Backs the navigation drawer list with WallpaperCategory entries. Each entry's type chooses
 * either a titled menu row (0) or a divider row (1), and only menu rows can be clicked. Rows are
 * recycled per type, with view holders stored in view tags, and each row's id is its title
 * resource id, declared stable.
 */
package com.brivirel.wallpapers.preview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivirel.wallpapers.R;
import com.brivirel.wallpapers.data.WallpaperCategory;

import java.util.List;

public class DrawerAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<WallpaperCategory> items;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public DrawerAdapter(Context context, List<WallpaperCategory> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Must be 0 or 1, because ListView expects types below getViewTypeCount(), which is 2;
        // other values can break row recycling.
        return items.get(position).type;
    }

    @Override
    public boolean isEnabled(int position) {
        // Type 0 is a menu item, type 1 is a divider
        return getItemViewType(position) == 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public WallpaperCategory getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The title resource id serves as the row id, and hasStableIds promises it stays the same
        // for an item; two categories with the same title would share an id.
        return items.get(position).titleResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Divider rows carry no per-item data, so a recycled divider view is returned as it is.
        if (getItemViewType(position) == 1) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_drawer_divider, parent, false);
                DividerHolder dividerHolder = new DividerHolder();
                dividerHolder.divider = convertView.findViewById(R.id.divider);
                convertView.setTag(dividerHolder);
            }
        } else {
            ItemHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_drawer, parent, false);

                holder = new ItemHolder();
                holder.title = (TextView) convertView.findViewById(R.id.mainMenuTitle);

                convertView.setTag(holder);
            } else {
                // A recycled view always comes from a row of the same type here, so for type 0 its
                // tag is an ItemHolder.
                holder = (ItemHolder) convertView.getTag();
            }

            WallpaperCategory category = items.get(position);
            holder.title.setText(category.titleResId);
            // A positive iconResId places the icon at the start of the title with equal padding on
            // both sides. Zero or a negative value clears the icon and uses the larger
            // increase_padding at the start.
            if (category.iconResId > 0) {
                Drawable icon = ContextCompat.getDrawable(context, category.iconResId);
                int pad = (int) parent.getContext().getResources()
                        .getDimension(R.dimen.standard_padding);
                // From API 17 on, relative drawables and padding put the icon on the start side,
                // which flips in right-to-left layouts; older versions always use the left side.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    holder.title.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
                    holder.title.setPadding(pad, 0, pad, 0);
                } else {
                    holder.title.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                    holder.title.setPadding(pad, 0, pad, 0);
                }
            } else {
                int pad = (int) parent.getContext().getResources()
                        .getDimension(R.dimen.standard_padding);
                int icpad = (int) parent.getContext().getResources()
                        .getDimension(R.dimen.increase_padding);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // Clearing is needed because a recycled row may still carry the previous row's
                    // icon.
                    holder.title.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    holder.title.setPaddingRelative(icpad, 0, pad, 0);
                } else {
                    holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    holder.title.setPadding(icpad, 0, pad, 0);
                }
            }
        }
        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because divider rows are disabled, which makes ListView check isEnabled for each
        // row.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    // Simple ViewHolder pattern
    static class DividerHolder {

        public View divider;
    }

    static class ItemHolder {

        public TextView title;
    }
}
