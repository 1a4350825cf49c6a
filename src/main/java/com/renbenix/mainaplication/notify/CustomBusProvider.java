/*
 * Routes app-wide events through one Otto Bus wrapped in MainThreadBus, held in a static field
 * that every caller shares. Subscribers register and unregister here, and each post method sends
 * either a new event object or the one it is given. Value and device-status events are debounced
 * through a Handler on the main looper: each schedule call drops the pending message of its kind
 * and sends a new delayed one, so a burst of calls yields one event.
 */
package com.renbenix.mainaplication.notify;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dexafree.materialList.events.MainThreadBus;
import com.renbenix.mainaplication.notify.events.AccountUpdated;
import com.renbenix.mainaplication.notify.events.DevicesStatus;
import com.renbenix.mainaplication.notify.events.DevicesUpdated;
import com.renbenix.mainaplication.notify.events.ErrorUpdate;
import com.renbenix.mainaplication.notify.events.ValueUpdated;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCamera;
import com.squareup.otto.Bus;

public class CustomBusProvider {

    final static MainThreadBus bus = new MainThreadBus(new Bus());

    public static void register(Object object) {
        bus.register(object);
    }

    public static void unregister(Object object) {
        bus.unregister(object);
    }

    public static void postAccountUpdated() {
        bus.post(new AccountUpdated());
    }

    public static void postErrorUpdate(ErrorUpdate update) {
        bus.post(update);
    }

    public static void postDevicesUpdated() {
        bus.post(new DevicesUpdated());
    }

    /**
     * Same as postAccountUpdated.
     */
    public static void notifyAccountChanged() {
        postAccountUpdated();
    }

    /**
     * Same as postDevicesUpdated.
     */
    public static void notifyDevicesChanged() {
        postDevicesUpdated();
    }

    public static void postCameraUpdate(YingShiCamera camera) {
        bus.post(camera);
    }

    /**
     * Message what 2 posts ValueUpdated and what 3 posts DevicesStatus; any other value is
     * ignored.
     */
    static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    bus.post(new ValueUpdated());
                    break;
                case 3:
                    bus.post(new DevicesStatus());
                    break;
            }
        }
    };


    /**
     * With calls at 0, 100 and 250 ms, each call cancels the pending message, so ValueUpdated is
     * posted once, at 550 ms, which is 300 ms after the last call.
     */
    public static void scheduleValueUpdate() {
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 300);
    }

    public static void scheduleDevicesStatus() {
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 200);
    }

}
