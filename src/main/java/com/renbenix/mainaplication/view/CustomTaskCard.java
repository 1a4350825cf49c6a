/*
 * Model for a task entry. It holds the task texts, an icon, a placeholder background, an optional
 * image URL, optional text colours and a click listener, plus a tag object that starts as the Task
 * passed in. CustomTaskCardView reads these getters when it binds.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dexafree.materialList.cards.BasicCard;
import com.dexafree.materialList.events.BusProvider;
import com.renbenix.mainaplication.db.models.Task;
import com.renbenix.mainapp.R;

public class CustomTaskCard extends BasicCard {
    private Drawable icon;
    private Drawable placeholder;
    private String title;
    private String deviceDescription;
    private String executeTime;
    private String imageUrl;
    /**
     * -1 means keep the layout's own colour: the view calls setTextColor only for other values.
     */
    private int titleColor = -1;
    private int deviceColor = -1;
    private int executeTimeColor = -1;
    private View.OnClickListener clickListener;
    private Object tagObject;

    public CustomTaskCard(Context context, Task task) {
        super(context);
        // The task is carried as the tag object, which the view copies onto itself with setTag.
        // Click handlers can then get the task back from the clicked view.
        this.tagObject = task;
    }

    /**
     * The icon, title, device description and execute-time setters call BusProvider.dataSetChanged() after
     * storing. The listener, tag and placeholder setters do not.
     */
    public final void setIcon(Drawable icon) {
        this.icon = icon;
        BusProvider.dataSetChanged();
    }

    public final void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces the Task stored by the constructor.
     */
    public final void setTag(Object tagObject) {
        this.tagObject = tagObject;
    }

    public final void setTitle(String title) {
        this.title = title;
        BusProvider.dataSetChanged();
    }

    /**
     * -1 leaves any existing placeholder unchanged. Other values are turned into a Drawable at
     * once through the card's resources.
     */
    public final void setBackgroundResource(int placeholderRes) {
        if (placeholderRes != -1)
            this.placeholder = getResources().getDrawable(placeholderRes);
    }

    public final void setDeviceName(String deviceDescription) {
        this.deviceDescription = deviceDescription;
        BusProvider.dataSetChanged();
    }

    public final String getTitle() {
        return title;
    }

    public final void setExecuteTime(String executeTime) {
        this.executeTime = executeTime;
        BusProvider.dataSetChanged();
    }

    public final String getDeviceDescription() {
        return deviceDescription;
    }

    public final String getExecuteTime() {
        return executeTime;
    }

    public final Drawable getIcon() {
        return icon;
    }

    @Override
    public final int getLayout() {
        return R.layout.material_custom_image_card;
    }

    public final Drawable getPlaceholder() {
        return placeholder;
    }

    /**
     * When this is null or empty, the view shows the icon and placeholder instead of loading from
     * a URL.
     */
    public final String getImageUrl() {
        return imageUrl;
    }

    public final int getTitleColor() {
        return titleColor;
    }

    public final int getDeviceColor() {
        return deviceColor;
    }

    public final int getExecuteTimeColor() {
        return executeTimeColor;
    }

    public final View.OnClickListener getClickListener() {
        return this.clickListener;
    }

    public final Object getTagObject() {
        return tagObject;
    }

}
