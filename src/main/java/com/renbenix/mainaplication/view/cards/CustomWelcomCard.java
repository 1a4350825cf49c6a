/*
 * Builds a dismissible welcome card entirely in its constructor. It fills the title, subtitle,
 * description, background and button styling from app resources, with a literal button label.
 */
package com.renbenix.mainaplication.view.cards;

import android.content.Context;

import com.dexafree.materialList.cards.WelcomeCard;
import com.renbenix.mainapp.R;

public class CustomWelcomCard extends WelcomeCard{


    public CustomWelcomCard(Context context) {
        super(context);
        setTitle(context.getString(R.string.welcome));
        setBackgroundColorRes(R.color.black_button);

        setDescription(context.getString(R.string.none_task_noticke));
        setSubtitle(context.getString(R.string.none_task_here));
        setDescriptionColorRes(R.color.description_color);

        setDismissible(true);
        // Applies the same colour as the resource-based call above, this time as a resolved colour
        // value.
        setBackgroundColor(getResources().getColor(R.color.black_button));
        setButtonText(context.getString(R.string.done_label));
        // Set after the done_label text, so this literal is the last value given to the button
        // label.
        setButtonText("开始试用");
        setButtonTextColor(getResources().getColor(R.color.actionbar));
        setButtonTextColorRes(R.color.actionbar);


    }
}
