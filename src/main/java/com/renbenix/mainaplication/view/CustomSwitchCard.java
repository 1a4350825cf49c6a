/*
 * Model for an on/off switch card. It holds a checked state, a title that follows that state, an
 * optional description and a click listener. The state can be pushed with setChecked or pulled
 * from an IOnStatusUpdated source. onNotifyDataSetChanged is called directly and also as an Otto
 * @Subscribe handler once CustomSwitchCardView registers the card; it re-reads the source and
 * picks the open or closed title. A non-empty custom text replaces the state-based title.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dexafree.materialList.cards.BasicCard;
import com.dexafree.materialList.events.DataSetChangedEvent;
import com.renbenix.mainaplication.inf.IOnStatusUpdated;
import com.renbenix.mainapp.R;
import com.squareup.otto.Subscribe;

public class CustomSwitchCard extends BasicCard {
    private View.OnClickListener mClickListener;
    private String mDescription;
    private String mTitleOverride;
    private IOnStatusUpdated statusSource;
    private boolean checked = false;
    private final Context context;
    /**
     * currentTitle is the state-based title that getTitle returns when no override is set.
     * openTitle and closedTitle are the two values it switches between.
     */
    private String currentTitle, openTitle, closedTitle;

    public CustomSwitchCard(Context context) {
        super(context);
        this.context = context;
        currentTitle = this.context.getString(R.string.already_close);
        openTitle = this.context.getString(R.string.already_open);
        closedTitle = this.context.getString(R.string.already_close);
    }

    public CustomSwitchCard(Context context, String _openTitle, String _closeTitle) {
        // Custom titles replace the defaults, and currentTitle starts as the custom closed title.
        this(context);
        openTitle = _openTitle;
        closedTitle = _closeTitle;
        currentTitle = closedTitle;
    }

    public final void setClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    public final void setStatusListener(IOnStatusUpdated updater) {
        this.statusSource = updater;
    }

    public final void setDescription(String description) {
        mDescription = description;
    }

    public final void setCustomText(String title) {
        mTitleOverride = title;
    }

    /**
     * The title is recomputed at once. When a status source is set, that recompute replaces the
     * value just passed with statusSource.isUpdated(), so setChecked(true) with a source reporting
     * false leaves the card unchecked.
     */
    public final void setChecked(boolean checked) {
        this.checked = checked;
        this.onNotifyDataSetChanged(null);
    }

    public final View.OnClickListener getClickListener() {
        return mClickListener;
    }

    public final boolean isChecked() {
        return checked;
    }

    public final String getDescription() {
        return mDescription;
    }

    /**
     * Example: with mTitleOverride null or empty and checked true, this returns openTitle. After
     * setCustomText("X") it returns "X" whatever the state.
     */
    public final String getTitle() {
        if (TextUtils.isEmpty(mTitleOverride)) {
            return currentTitle;
        } else {
            return mTitleOverride;
        }
    }

    @Override
    public final int getLayout() {
        return R.layout.material_switch_card_layout;
    }

    /**
     * The event is not read, so null is accepted, as setChecked does.
     */
    @Subscribe
    public void onNotifyDataSetChanged(DataSetChangedEvent event) {
        if (this.statusSource != null) {
            checked = statusSource.isUpdated();
        }

        // While an override is set, currentTitle keeps its last value. Clearing the override
        // therefore shows that title until the next event or setChecked call.
        if (TextUtils.isEmpty(mTitleOverride)) {
            if (checked) {
                currentTitle = openTitle;
            } else {
                currentTitle = closedTitle;
            }
        }
    }

}
