package net.duohuo.dhroid.ioc;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for dhroid's container: it keeps the application and one instance of each type
 * asked for (made with its no-argument constructor).
 */
public class Ioc {

    private static Application application;
    private static final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

    public static void initApplication(Application app) {
        application = app;
    }

    public static synchronized <T> T get(Class<T> type) {
        Object instance = instances.get(type);
        if (instance == null) {
            try {
                instance = type.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            instances.put(type, instance);
        }
        return type.cast(instance);
    }
}
