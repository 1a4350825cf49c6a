/*
 * Row holder that shows a DayRecordItem's title in one text view and its count, as decimal text,
 * in the other.
 */
package com.renbenix.mainaplication.fragment.dummy;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renbenix.mainaplication.db.models.DayRecordItem;
import com.renbenix.mainapp.R;

class RecordViewHolder extends RecyclerView.ViewHolder {

    private DayRecordItem item;
    private final TextView textView;
    private final TextView textView2;

    RecordViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.text);
        textView2 = (TextView) itemView.findViewById(R.id.text2);
    }

    public void bind(DayRecordItem item) {
        textView.setText(item.title);
        // Appending "" makes the count text; an int passed to setText would be taken as a string
        // resource id.
        textView2.setText(item.count+"");
        this.item = item;
    }
}
