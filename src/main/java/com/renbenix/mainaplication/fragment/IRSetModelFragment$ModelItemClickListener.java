/*
 * Handles a tap on a row of the model list by turning that row's ModelData id into text and
 * passing it to the fragment's selectModel, the same call the auto test's confirm button makes.
 */
package com.renbenix.mainaplication.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.renbenix.mainaplication.fragment.dummy.ModelData;

class IRSetModelFragment$ModelItemClickListener implements AdapterView.OnItemClickListener {
    final IRSetModelFragment outer;

    IRSetModelFragment$ModelItemClickListener(IRSetModelFragment fragment) {
        this.outer = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The clicked row position indexes modelList directly, because getItem returns only the
        // position.
        String id = String.valueOf(this.outer.modelList.get(i).id);
        this.outer.selectModel(id);
    }
}
