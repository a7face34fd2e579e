package com.dradaria.infra.c;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide lookup for the context and shared objects. Call setContext before any method that
 * reads the context.
 */
public class ServiceRegistry {

    private static final String TAG = ServiceRegistry.class.getSimpleName();
    private static volatile ServiceRegistry instance = null;
    private WeakReference<Context> contextRef;
    private Map<Class, Object> interfaces = new HashMap<>();
    private Map<Class, Object> instances = new HashMap<>();

    private ServiceRegistry() {

    }

    public static Context getContext() {
        return sharedInstance().contextRef.get();
    }

    @SuppressWarnings("unchecked")
    public static <I> I get(Class<I> clazz) {
        ServiceRegistry registry = sharedInstance();
        // Interface types are looked up in the interfaces map and concrete types in the instances
        // map. A lookup by a supertype of a registered object returns null.
        Map<Class, Object> container = clazz.isInterface() ? registry.interfaces : registry.instances;

        return (I) container.get(clazz);

    }

    public static Object getSystemService(String name) {
        return getContext().getSystemService(name);
    }

    public static String getString(int id) {
        return getContext().getString(id);
    }

    public static void setContext(Context context) {
        ServiceRegistry registry = sharedInstance();
        // Held weakly, so getContext returns null once the context has been collected.
        registry.contextRef = new WeakReference<>(context);
    }

    public static <K> void register(K singleton) {
        ServiceRegistry registry = sharedInstance();
        // Objects are keyed by their runtime class, so one object per exact class, and get must be
        // called with that exact class.
        if (registry.instances.containsKey(singleton.getClass()))
            throw new IllegalArgumentException("Singleton already exists");

        registry.instances.put(singleton.getClass(), singleton);
    }
    private static ServiceRegistry sharedInstance() {
        if (instance == null)
            synchronized (ServiceRegistry.class) {
                if (instance == null)
                    instance = new ServiceRegistry();
            }

        return instance;
    }
}
