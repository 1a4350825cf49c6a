/*
 * Pairs scene icons with keywords. Each constant carries a normal and a selected drawable id plus
 * its keywords, and the static block builds keywordImages from the keywords of ten listed
 * constants so a scene name can be matched to an icon. DEFAULT and ADD have no keywords and are
 * not listed.
 */
package com.renbenix.mainaplication.util;

import com.renbenix.mainapp.R;

import java.util.HashMap;

/**
 * 情景模式图标，可按关键字匹配
 */
public enum ModeImage {
    CHILDREN(R.drawable.ic_model_children_67, R.drawable.ic_model_children_67, new String[]{"儿童"}),
    COOK(R.drawable.ic_model_cook_67, R.drawable.ic_model_cook_67, new String[]{"做饭", "就餐", "吃饭", "饮食"}),
    DEFAULT(R.drawable.ic_model_customer_67png, R.drawable.ic_model_customer_67png, new String[]{}),
    GAME(R.drawable.ic_model_game_67, R.drawable.ic_model_game_67, new String[]{"游戏", "娱乐"}),
    HAPPY(R.drawable.ic_model_happy_67, R.drawable.ic_model_happy_67, new String[]{"休闲", "聚会", "假日"}),
    LEAVEHOME(R.drawable.ic_model_leavehome_67, R.drawable.ic_model_leavehome_67, new String[]{"离家"}),
    SAVEBATTERY(R.drawable.ic_model_savebattery_67, R.drawable.ic_model_savebattery_67, new String[]{"节能"}),
    NEW_HOME(R.drawable.new_mainpage_gohome_icon, R.drawable.new_mainpage_gohome_icon, new String[]{"回家"}),
    NEW_WORK(R.drawable.new_mainpage_work_icon, R.drawable.new_mainpage_work_icon, new String[]{"工作", "上班"}),
    NEW_SLEEP(R.drawable.new_mainpage_sleep_icon, R.drawable.new_mainpage_sleep_icon, new String[]{"休息", "睡眠"}),
    NEW_WAKEUP(R.drawable.new_mainpage_wakeup_icon, R.drawable.new_mainpage_wakeup_icon, new String[]{"起床"}),
    ADD(R.drawable.mdoes_more_icon, R.drawable.mdoes_more_icon, new String[]{});


    /**
     * Exact-text lookup: keywordImages.get("上班") returns NEW_WORK, and any word that is not a
     * listed keyword returns null.
     */
    public static HashMap<String, ModeImage> keywordImages = new HashMap<String, ModeImage>();

    public final int iconRes;
    public final int iconResSelected;
    /**
     * Not final, but keywordImages is built from these arrays once during class initialization, so
     * later edits to them do not reach the map.
     */
    public String[] keywords;

    static {
        // A new constant must be added here to be matched by keyword. If two listed constants
        // share a keyword, the later one in this list replaces the earlier one in the map.
        ModeImage[] getValuesEnd = new ModeImage[]{ModeImage.CHILDREN, ModeImage.COOK, ModeImage.GAME, ModeImage.HAPPY, ModeImage.LEAVEHOME, ModeImage.SAVEBATTERY,
        ModeImage.NEW_HOME,ModeImage.NEW_WORK,ModeImage.NEW_SLEEP,ModeImage.NEW_WAKEUP};
        for (ModeImage value : getValuesEnd) {
            for (String keyword : value.keywords) {
                keywordImages.put(keyword, value);
            }
        }
    }


    ModeImage(int iconRes, int iconResSelected, String[] keywords) {
        this.iconRes = iconRes;
        this.iconResSelected = iconResSelected;
        this.keywords = keywords;
    }
}
