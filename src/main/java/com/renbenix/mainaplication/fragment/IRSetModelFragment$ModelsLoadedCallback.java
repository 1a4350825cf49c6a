/*
 * Fills the fragment's model list from a loaded JSON array, refreshes the adapter, then asks
 * whether the user knows the brand's model. The dialog's two buttons go to the Known and Unknown
 * listeners. The list is cleared first, so a reload replaces entries instead of appending them.
 * Entries for which ModelData.fromJson returns null are skipped.
 */
package com.renbenix.mainaplication.fragment;

import com.renbenix.mainaplication.fragment.dummy.ModelData;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class IRSetModelFragment$ModelsLoadedCallback extends IOnRequsetDone<JSONArray> {
    final IRSetModelFragment outer;

    IRSetModelFragment$ModelsLoadedCallback(IRSetModelFragment fragment) {
        this.outer = fragment;
    }

    @Override
    public void onRequestDone(boolean isSuccess, JSONArray results, JSONObject response) {
        this.outer.modelList.clear();
        try {
            int i = 0;
            while (i < results.length()) {
                ModelData data = ModelData.fromJson(results.getJSONObject(i));
                if (data != null) {
                    this.outer.modelList.add(data);
                }
                i++;
            }
            this.outer.adapter.notifyDataSetChanged();
            DialogInfo.showMessageDialog(this.outer.getString(R.string.notice), this.outer.getString(R.string.do_you_know) + this.outer.brand + this.outer.getString(R.string.mode_if_you_know_click_in_list_or_will_auto_test), this.outer.getActivity(), new IRSetModelFragment$ModelsLoadedCallback$KnownClickListener(this), new IRSetModelFragment$ModelsLoadedCallback$UnknownClickListener(this), this.outer.getString(R.string.do_not_know), this.outer.getString(R.string.know));
        } catch (JSONException e) {
            // A JSON error keeps the entries added so far but skips the adapter refresh and the
            // dialog.
            e.printStackTrace();
        }
    }
}
