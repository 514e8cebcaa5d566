/*
 * Creates dynamic proxies whose method calls all go to the shared handler b.
 */
package com.facebook.ads.internal.dynamicloading;

import proxy.ProxyInvocationHandler;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class g {
   
   public final ProxyInvocationHandler b = new ProxyInvocationHandler(this, 1);
   
   public Method a;
   
   /**
    * serviceClass must be an interface; the proxy is defined in DynamicLoaderFallback's class
    * loader and returned cast to that type.
    */
   public final Object a (Class serviceClass) {
      return serviceClass.cast(
         Proxy.newProxyInstance(DynamicLoaderFallback.class.getClassLoader(), 
            new Class[] { serviceClass }, b));
   }
}
