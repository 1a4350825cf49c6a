package com.renbenix.mainaplication.view.cards;

import android.content.Context;

import com.dexafree.materialList.cards.WelcomeCard;
import com.renbenix.mainapp.R;

public class CustomWelcomCard extends WelcomeCard{


    /**
     * Some calls take a color resource id and others take a resolved color value; keep the form
     * each call already uses.
     */
    public CustomWelcomCard(Context context) {
        super(context);
        c(context.getString(R.string.welcome));
        l(R.color.black_button);

        d(context.getString(R.string.none_task_noticke));
        a(context.getString(R.string.none_task_here));
        f(R.color.description_color);

        a(true);
        s(c().getColor(R.color.black_button));
        i(context.getString(R.string.done_label));
        b("开始试用");
        r(c().getColor(R.color.actionbar));
        o(R.color.actionbar);


    }
}
