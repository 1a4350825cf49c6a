/*
 * Builds a welcome card entirely in its constructor. The texts come from string resources plus one
 * literal label, and two colors are read from R.color.black_button and R.color.actionbar. Each
 * value is passed to inherited one-letter methods.
 */
package com.renbenix.mainaplication.view;

import android.content.Context;

import com.dexafree.materialList.cards.WelcomeCard;
import com.renbenix.mainapp.R;

public class CustomWelcomCard extends WelcomeCard {
    public CustomWelcomCard(Context context) {
        super(context);
        a(context.getString(R.string.welcome));
        q();
        String text = context.getString(R.string.none_task_noticke);
        b(text);
        text = context.getString(R.string.none_task_here);
        c(text);
        j();
        y();
        int color = b().getColor(R.color.black_button);
        c(color);
        text = context.getString(R.string.done_label);
        e(text);
        d("开始试用");
        color = b().getColor(R.color.actionbar);
        b(color);
        t();
    }
}
