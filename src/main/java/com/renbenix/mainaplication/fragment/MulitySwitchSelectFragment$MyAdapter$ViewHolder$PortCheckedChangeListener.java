/*
 * Keeps the fragment's selectedItems in step with one port's open, close and toggle checkboxes.
 * The view's tag picks the key prefix and the localized meaning, and the port position is appended
 * to the key. For example, tag SWITCH_CLOSE at position 2 gives FKEY_SWITCH_CLOSE2. Checking adds
 * a key/meaning pair and unchecking removes a pair with that key. Nothing changes unless the
 * fragment has a selectListener.
 */
package com.renbenix.mainaplication.fragment;

import android.widget.CompoundButton;

import com.renbenix.mainaplication.util.TwoStringParamClass;
import com.renbenix.mainapp.R;

import java.util.Iterator;

class MulitySwitchSelectFragment$MyAdapter$ViewHolder$PortCheckedChangeListener
        implements android.widget.CompoundButton.OnCheckedChangeListener {

    /**
     * Port index appended to every key this listener builds.
     */
    final int position;

    final MulitySwitchSelectFragment.MyAdapter.ViewHolder holder;


    MulitySwitchSelectFragment$MyAdapter$ViewHolder$PortCheckedChangeListener(
            MulitySwitchSelectFragment.MyAdapter.ViewHolder viewholder, int pos) {
        super();
        holder = viewholder;
        position = pos;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String key = "";
        String meaning = "";
        // Tags other than the three below leave key and meaning as empty strings.
        String tag = (String) buttonView.getTag();
        switch (tag) {
            case "SWITCH_OPEN":
                key = (new StringBuilder("FKEY_SWITCH_OPEN")).append(
                        position).toString();
                meaning = holder.adapter.fragment.getString(R.string.open);
                break;

            case "SWITCH_CLOSE":
                key = (new StringBuilder("FKEY_SWITCH_CLOSE")).append(
                        position).toString();
                meaning = holder.adapter.fragment.getString(R.string.close);
                break;

            case "SWITCH_CHANGE":
                key = (new StringBuilder("FKEY_SWITCH_CHANGE")).append(
                        position).toString();
                meaning = holder.adapter.fragment
                        .getString(R.string.change_status);
                break;
        }
        if (holder.adapter.fragment.selectListener != null)
            if (!isChecked) {
                Iterator iterator = holder.adapter.fragment.selectedItems
                        .iterator();
                // Removes the first pair whose key matches and returns at once, so the iterator is
                // never advanced after the removal.
                do {
                    if (!iterator.hasNext())
                        break;
                    TwoStringParamClass str = (TwoStringParamClass) iterator
                            .next();
                    if (!str.first.equals(key))
                        continue;
                    holder.adapter.fragment.selectedItems.remove(str);
                    return;
                } while (true);
            } else {
                // There is no duplicate check: each check appends another pair, and one uncheck
                // removes only one copy.
                holder.adapter.fragment.selectedItems
                        .add(new TwoStringParamClass(key, meaning));
            }
    }
}
