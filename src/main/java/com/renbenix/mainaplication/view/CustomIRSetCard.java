/*
 * Model for an infrared-data settings card. It holds two click listeners, one for redownloading
 * and one for sharing, which CustomIRSetCardView reads when it binds. getLayout names the layout
 * that view works on.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.view.View;

import com.dexafree.materialList.cards.BasicCard;
import com.renbenix.mainapp.R;

public class CustomIRSetCard extends BasicCard {
    /**
     * Either listener may stay null. The view then passes null to setOnClickListener, so that icon
     * has no handler.
     */
    private View.OnClickListener redownloadListener;
    private View.OnClickListener shareListener;

    public CustomIRSetCard(Context context) {
        super(context);
    }

    public final void setRedownloadListener(View.OnClickListener listener) {
        this.redownloadListener = listener;
    }

    public final void setShareListener(View.OnClickListener listener) {
        this.shareListener = listener;
    }

    public final View.OnClickListener getRedownloadListener() {
        return this.redownloadListener;
    }

    public final View.OnClickListener getShareListener() {
        return this.shareListener;
    }

    @Override
    public final int getLayout() {
        return R.layout.material_ir_card_layout;
    }
}
