/*
 * Wraps one new BleServerImpl in a JDK dynamic proxy over its interfaces, and every proxy from
 * newProxyInstance shares that instance.
 */
package com.gallalor.ble.impl;

import com.gallalor.ble.BleServer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class BleDynamicProxy implements InvocationHandler {

    private BleServer bleServer;

    public BleDynamicProxy() {
        bleServer = new BleServerImpl();
    }

    public BleServer newProxyInstance() {
        return (BleServer) Proxy.newProxyInstance(bleServer.getClass().getClassLoader(),
                bleServer.getClass().getInterfaces(), this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            // Rethrowing the cause lets callers catch the real exception, such as
            // BleSDKNotFoundException, instead of a reflection wrapper.
            return method.invoke(bleServer, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

}
