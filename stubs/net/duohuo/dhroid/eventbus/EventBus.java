package net.duohuo.dhroid.eventbus;

import android.os.Handler;
import android.os.Looper;

import net.duohuo.dhroid.eventbus.ann.OnEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for dhroid's event bus: objects register their @OnEvent methods, and fireEvent
 * calls those registered under the event's name with its arguments.
 */
public class EventBus {

    private final List<Object> owners = new ArrayList<Object>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public synchronized void register(Object owner) {
        if (!owners.contains(owner)) {
            owners.add(owner);
        }
    }

    public synchronized void unregister(Object owner) {
        owners.remove(owner);
    }

    public void fireEvent(String name, final Object... params) {
        List<Object> targets;
        synchronized (this) {
            targets = new ArrayList<Object>(owners);
        }
        for (final Object owner : targets) {
            for (final Method method : owner.getClass().getMethods()) {
                OnEvent event = method.getAnnotation(OnEvent.class);
                if (event == null || !event.name().equals(name)) {
                    continue;
                }
                Runnable call = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            method.invoke(owner, params);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                };
                if (event.ui() && Looper.myLooper() != Looper.getMainLooper()) {
                    mainHandler.post(call);
                } else {
                    call.run();
                }
            }
        }
    }
}
