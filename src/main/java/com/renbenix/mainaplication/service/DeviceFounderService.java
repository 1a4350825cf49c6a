/*
 * Background service that keeps asking a fixed set of device finders to connect, and restarts that
 * polling whenever network connectivity comes back. onCreate builds the finder list, registers a
 * connectivity handler with WTBroadcast and starts the listeners. Each start command and each
 * reconnect stops any running poller and starts a new MyTickThread. startTicking and stopTicking
 * are synchronized on the service. Stopping also clears the found devices and disconnects every
 * finder. The destroyed flag is set under the same lock in onDestroy, so a late start command
 * cannot launch a poller after teardown.
 */
package com.renbenix.mainaplication.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.iii360.sup.common.utl.BaseContext;
import com.iii360.sup.common.utl.LogManager;
import com.iii360.sup.common.utl.NetWorkUtil;
import com.iii360.sup.common.utl.net.WTBroadcast;
import com.renbenix.mainaplication.inf.DeviceKind;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.eventListener.AbstractListener;
import com.renbenix.mainaplication.thirdpart.eventListener.BongAppRecever;
import com.renbenix.mainaplication.thirdpart.finder.BroadLinkFinder;
import com.renbenix.mainaplication.thirdpart.finder.DogFinder;
import com.renbenix.mainaplication.thirdpart.finder.HuanTengFounder;
import com.renbenix.mainaplication.thirdpart.finder.OriboFinder;
import com.renbenix.mainaplication.thirdpart.finder.RECOFinder;
import com.renbenix.mainaplication.thirdpart.finder.RevogiFinder;
import com.renbenix.mainaplication.thirdpart.finder.UplusFinder;
import com.renbenix.mainaplication.thirdpart.finder.Wulianfinder;
import com.renbenix.mainaplication.thirdpart.finder.XiaoKFinder;
import com.renbenix.mainaplication.thirdpart.finder.YaokongBaoFinder;
import com.renbenix.mainaplication.thirdpart.finder.YingShiFounder;
import com.renbenix.mainaplication.util.KeyList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class DeviceFounderService extends Service {
    private final List<DeviceKind> deviceKinds = new ArrayList<>();
    private final List<AbstractListener> listeners = new ArrayList<>();
    private BaseContext baseContext;
    /**
     * With 80 ticks at a 2 second interval, the fast phase for each kind emits at 0, 2, ..., 158
     * seconds before it switches to the slow interval.
     */
    private final int maxCount = 80, intervalSeconds = 2;
    private WTBroadcast.EventHandler eventHandler = null;
    private MyTickThread tickThread = null;
    /**
     * Read and written only under the service lock; once it is true, startTicking returns without
     * creating a poller.
     */
    private boolean destroyed = false;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogManager.e("start~~~~");
        baseContext = new BaseContext(getApplicationContext());
        eventHandler = new WTBroadcast.EventHandler() {

            @Override
            public void scanResultsAvailable() {

            }

            @Override
            public void wifiStatusNotification() {

            }

            @Override
            public void handleConnectChange(boolean connected) {
                // A connect restarts polling, with the device manager reloaded from its database
                // after stopTicking has cleared found devices and before the new poller starts; a
                // disconnect only stops polling.
                if (connected) {
                    stopTicking();
                    ThirdPartDeviceManager.getInstance().loadFromDb();
                    startTicking();
                } else {
                    stopTicking();
                }
            }
        };
        // ehList is a shared static list; onDestroy removes this same handler instance.
        WTBroadcast.ehList.add(eventHandler);

        // Kinds are added in this order, and start2 subscribes them in the same order.
        DogFinder finder = new DogFinder(getApplicationContext());
        deviceKinds.add(finder);

        RECOFinder rfinder = new RECOFinder(getApplicationContext());
        deviceKinds.add(rfinder);

        YaokongBaoFinder yfinder= new YaokongBaoFinder(getApplicationContext());
        deviceKinds.add(yfinder);

        BroadLinkFinder bfinder= new BroadLinkFinder(getApplicationContext());
        deviceKinds.add(bfinder);

        deviceKinds.add(new OriboFinder(getApplicationContext()));


        RevogiFinder rf= new RevogiFinder(getApplicationContext());
        deviceKinds.add(rf);

        UplusFinder ufinder = new UplusFinder(getApplicationContext());
        deviceKinds.add(ufinder);

        YingShiFounder yfinder2=new YingShiFounder(getApplicationContext());
        deviceKinds.add(yfinder2);

        Wulianfinder wfinder=new Wulianfinder(getApplicationContext());
        deviceKinds.add(wfinder);

        HuanTengFounder hfinder = new HuanTengFounder(getApplicationContext());
        deviceKinds.add(hfinder);

        XiaoKFinder xfinder=new XiaoKFinder(getApplicationContext());
        deviceKinds.add(xfinder);

        BongAppRecever ba = new BongAppRecever(getApplicationContext());
        listeners.add(ba);

        // Listeners run for the whole life of the service and are stopped in onDestroy.
        for( AbstractListener listener:listeners){
            listener.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WTBroadcast.ehList.remove(eventHandler);
        // Setting destroyed and stopping under one lock means a startTicking that is waiting for
        // the lock sees destroyed and does nothing.
        synchronized (this) {
            destroyed = true;
            stopTicking();
        }
        for( AbstractListener listener:listeners){
            listener.stop();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The restart runs on a separate thread, so disconnecting every finder in stopTicking does
        // not block onStartCommand.
        new Thread(new Runnable() {
            @Override
            public void run() {
                stopTicking();
                startTicking();
            }
        }).start();


        return super.onStartCommand(intent, flags, startId);
    }

    final synchronized void startTicking() {
        if (destroyed) return;
        // Stops any previous poller first, so only one set of subscriptions is active at a time.
        if (tickThread != null) tickThread.stop();
        tickThread = new MyTickThread();
        tickThread.start2();
    }
    /**
     * Besides cancelling subscriptions, this empties the manager's found devices and disconnects
     * each kind, even when no poller was running.
     */
    final synchronized void stopTicking(){
        if (tickThread != null) tickThread.stop();

        tickThread = null;
        ThirdPartDeviceManager.getInstance(getApplicationContext()).clearFoundDevices();
        for (DeviceKind kind : deviceKinds)
            kind.disconnect();
    }

    /**
     * Holds one Rx subscription per device kind, plus the slow-phase subscriptions added later;
     * stop cancels all of them.
     */
    public class MyTickThread {

        /**
         * A synchronized list, because onCompleted adds to it from a scheduler thread while stop
         * iterates it under its lock.
         */
        final List<Subscription> subscriptions = java.util.Collections.synchronizedList(new ArrayList<Subscription>());
        private boolean running;


        /* polls every device kind on an Rx interval; after maxCount ticks it falls back to a 300 second interval */
        public void start2() {

            running = true;
            // Caches the local IP address in KeyList before any finder is polled.
            KeyList.cachedValue = NetWorkUtil.getLocalIpAddress();
            for (final DeviceKind kind : deviceKinds) {
                if (running) {
                    Subscription subscription = Observable
                            .interval(0L, intervalSeconds, TimeUnit.SECONDS)
                            .take(maxCount)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io()).subscribe(new Observer<Object>() {

                                // A per-kind flag that limits isConnected to the first tick this
                                // observer handles; the same observer is reused in the slow phase,
                                // so the flag stays set there.
                                boolean firstTick = false;

                                @Override
                                public void onCompleted() {
                                    // After the fast ticks, resubscribes this same observer to a
                                    // 300 second interval with no take limit, so connect repeats
                                    // every five minutes until stop. This interval runs on
                                    // RxJava's default computation scheduler.
                                    Subscription subscription = Observable
                                            .interval(0L, 300L, TimeUnit.SECONDS)
                                            .subscribe(this);
                                    // Added to the shared list so stop cancels the slow phase too.
                                    subscriptions.add(subscription);
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onNext(Object obj) {
                                    // The interval emits Long tick indexes starting at 0.
                                    onTick((Long) obj);
                                }

                                public void onTick(Long tickCount) {
                                    if (!firstTick) {
                                        kind.isConnected();
                                        firstTick = true;
                                    }
                                    // connect runs on every tick, the first one included.
                                    kind.connect();
                                }
                            });

                    subscriptions.add(subscription);
                }
            }
        }
        public void stop() {
            running = false;
            // Iterating a synchronizedList requires holding its lock. Entries already unsubscribed
            // are skipped, and the list is not cleared because the service drops this instance
            // after stopping it.
            synchronized (subscriptions) {
                for (Subscription s : subscriptions)
                    if (s != null && !s.isUnsubscribed())
                        s.unsubscribe();
            }
        }

    }
}
