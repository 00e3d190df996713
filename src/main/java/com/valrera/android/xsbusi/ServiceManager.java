/*
 * Makes each service class once, on its first request, and hands back that instance afterwards;
 * the lookup is synchronized so two threads cannot make two.
 */
package com.valrera.android.xsbusi;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one instance of each service class, made on first use.
 */
public class ServiceManager {

    private static final Map<Class<?>, Object> services = new HashMap<>();

    public static synchronized <T> T getService(Class<T> serviceClass) {
        Object service = services.get(serviceClass);
        if (service == null) {
            try {
                // Any failure here, including an exception from the constructor, becomes an
                // IllegalStateException.
                service = serviceClass.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            services.put(serviceClass, service);
        }
        return serviceClass.cast(service);
    }
}
