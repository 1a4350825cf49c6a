package com.renbenix.mainaplication.view;

import android.content.Context;

import com.dexafree.materialList.cards.WelcomeCard;
import com.renbenix.mainapp.R;

public class CustomWelcomCard extends WelcomeCard {
    public CustomWelcomCard(Context context) {
        super(context);
        setTitle(context.getString(R.string.welcome));
        String text = context.getString(R.string.none_task_noticke);
        setDescription(text);
        text = context.getString(R.string.none_task_here);
        setSubtitle(text);
        int color = getResources().getColor(R.color.black_button);
        setBackgroundColor(color);
        text = context.getString(R.string.done_label);
        setButtonText(text);
        // This label is a literal, not a string resource, so it stays the same in every locale.
        setButtonText("开始试用");
        color = getResources().getColor(R.color.actionbar);
        setButtonTextColor(color);
    }
}
