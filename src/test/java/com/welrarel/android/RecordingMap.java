package com.welrarel.android;

import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test-only stand-in for the map engine that Google Play services supplies: a GoogleMap over a
 * proxy of its delegate that records the names of the calls made on it. Calls answering an
 * interface get another recording proxy; the camera and marker-icon factories are served too.
 */
public class RecordingMap implements InvocationHandler {
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    public GoogleMap map() {
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza(proxy(zze.class));
        return new GoogleMap(proxy(IGoogleMapDelegate.class));
    }

    private <T> T proxy(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        calls.add(method.getName());
        Class<?> type = method.getReturnType();
        if (type.isInterface()) return proxy(type);
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }
}
