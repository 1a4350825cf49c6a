/*
 * Device model that adds a switch card for infrared control to the base device cards. Turning the
 * switch off unchecks it and deletes every appliance of this device whose type is not SWITCH.
 * Turning it on with exactly one appliance loads remote orders through XiaoKUtils behind a loading
 * dialog. The switch is checked only if that load succeeds. With any other appliance count, the
 * code shows a toast and checks the switch without loading.
 */
package com.renbenix.mainaplication.thirdpart.xioak;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dexafree.materialList.model.Card;
import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainaplication.inf.IOnModeChangListen;
import com.renbenix.mainaplication.inf.IOnStatusUpdated;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.ElericApliasType;
import com.renbenix.mainaplication.view.CustomSwitchCard;

import java.util.List;

public class XiaoK3rdPro extends XiaoKDevice {

    public XiaoK3rdPro(String type)
    {
        super(type, DeviceTypes.XIAOK3PRO);
    }

    @Override
    public List<Card> createCards(final Activity activity, FragmentManager fragmentManager) {
        final CustomSwitchCard card = new CustomSwitchCard(activity);
        card.setCustomText("启用红外控制");
        // The click listener is installed inside isUpdated. Clicks therefore have no handler until
        // the card first calls its status listener, and each later call sets the listener again.
        // isUpdated always returns false.
        card.setStatusListener(new IOnStatusUpdated() {
            @Override
            public boolean isUpdated() {
                card.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The appliance list is fetched at click time, so it reflects deletions or
                        // loads done since the card was built.
                        List<ElericApliace> list = XiaoK3rdPro.this.getApliaces();
                        if (card.isChecked())
                        {
                            // The card is unchecked before the deletions, and appliances of type
                            // SWITCH are kept.
                            card.setChecked(false);
                            for (ElericApliace aliace : list)
                            {
                               if (!aliace.getType().equals(ElericApliasType.SWITCH))
                               {
                                    aliace.delete();
                               }
                            }
                        }
                        else {
                            // Exactly one appliance starts the load. With zero appliances, or two
                            // or more, the else branch runs; for example, three appliances give a
                            // toast and a checked card.
                            if (list.size() == 1) { //open it
                                DialogInfo.showLoadingDialog(activity, "正在读取小K红外数据,请稍等");
                                XiaoKUtils.loadRemoteOrders(new IOnModeChangListen() {
                                    @Override
                                    public void onModeChanged(boolean isSuccess) {
                                        // The dialog closes before either outcome. On failure the
                                        // card stays unchecked and a toast is shown.
                                        DialogInfo.dismissAll();
                                        if (isSuccess) {
                                            card.setChecked(true);
                                        } else
                                            DialogInfo.showToast("获取小K数据出错");
                                    }
                                }, XiaoK3rdPro.this);
                            }else
                            {
                                DialogInfo.showToast("异常，红外数据已经添加");
                                card.setChecked(true);
                            }
                        }
                    }
                });
                return false;
            }
        });
        // super.createCards must return a modifiable list for the add below. The switch card is
        // appended last, so it follows the base cards.
        List<Card> cards = super.createCards(activity,fragmentManager);
        cards.add(card);
        return cards;
    }
    
    

}
