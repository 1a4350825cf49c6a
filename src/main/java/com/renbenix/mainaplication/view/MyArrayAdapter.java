/*
 * Fills list rows from IValues items, using R.layout.list_item for items that have a drawable and
 * the given layout for the rest. The item's content goes into the text view with textViewId, which
 * both layouts must contain. Recycled rows are reused unless an item needs an image view that the
 * recycled row lacks.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbenix.mainapp.R;

import java.util.List;

public class MyArrayAdapter<T extends IValues> extends ArrayAdapter<T> {

    /**
     * The same list passed to the superclass, so getView reads the items the adapter itself holds.
     */
    private final List<T> items;
    private final int layoutResId;
    private final int textViewId;

    public MyArrayAdapter(Context context, int textViewResourceId, int textViewId, List<T> objects) {
        super(context, textViewResourceId, textViewId, objects);
        this.items = objects;
        this.layoutResId = textViewResourceId;
        this.textViewId = textViewId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final T object = items.get(position);

        // The layout is chosen when no view is recycled, or when an item with an image receives a
        // reused view that has no image view.
        if (convertView == null || (object.getDrawableImage() != null
                && convertView.findViewById(R.id.list_item_image) == null)) {
            // An item without a drawable may still reuse a list_item row from an earlier item; the
            // image handling below covers that case.
            if (object.getDrawableImage() != null) {
                convertView = LayoutInflater.from(this.getContext()).inflate(
                        R.layout.list_item , parent, false);
            } else {
                convertView = LayoutInflater.from(this.getContext()).inflate(
                        layoutResId, parent, false);
            }

        }
        if (object.getDrawableImage() != null) {
            ImageView imageView = (ImageView) convertView.findViewById(R.id.list_item_image);
            imageView.setImageDrawable(object.getDrawableImage());
            // -1 means no background resource is applied.
            if (object.getImageBackGroud() != -1) {
                imageView.setBackgroundResource(object.getImageBackGroud());
            }
            // Items with an image show the image view; items without one hide it.
            imageView.setVisibility(View.VISIBLE);
        } else {
            // The null check is needed because rows inflated from layoutResId may have no image
            // view; reused list_item rows get their image cleared and hidden.
            ImageView imageView = (ImageView) convertView.findViewById(R.id.list_item_image);
            if (imageView != null) {
                imageView.setImageDrawable(null);
                imageView.setVisibility(View.GONE);
            }
        }
        final TextView textView = (TextView) convertView.findViewById(textViewId);
        textView.setText(object.getContent());
        return convertView;

    }
}
