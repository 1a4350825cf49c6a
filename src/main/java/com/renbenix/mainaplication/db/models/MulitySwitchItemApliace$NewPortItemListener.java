/*
 * Saves a new item for the port picked in the room-and-device dialog, on the same owner device,
 * taking its name, image and type from values.
 */
package com.renbenix.mainaplication.db.models;

import com.renbenix.mainaplication.util.ApliaceBuilder;
import com.renbenix.mainaplication.view.Values;

class MulitySwitchItemApliace$NewPortItemListener implements ApliaceBuilder.SetRoomAndDeviceNamesListen {
    final MulitySwitchItemApliace this$0;


    MulitySwitchItemApliace$NewPortItemListener(MulitySwitchItemApliace this$0) {
        this.this$0 = this$0;
    }


    @Override
    public void onRoomAndDeviceSelected(String tag, Values values) {
        ElericApliace apliace = new MulitySwitchItemApliace(this.this$0.owerDevice);
        apliace.setName(values.name);
        apliace.setImageID(values.imageId);
        apliace.setType(values.type);
        // setTag also parses the tag into switchIndex, so a numeric port tag such as 3 makes the
        // new item drive channel 3.
        apliace.setTag(tag);
        apliace.save();
    }
}
