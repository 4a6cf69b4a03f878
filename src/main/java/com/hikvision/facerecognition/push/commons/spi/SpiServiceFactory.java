/*
 * Hands out service implementations by interface from two shared static caches. getService(Class)
 * fills its cache from assets/service.properties, which maps each interface name to an
 * implementation class, and stores one new instance per interface. The type-based overloads keep
 * one SpiServiceLoader per interface, made on first use or set through setServiceLoader, and pass
 * the type and reload flag to it.
 */
package com.hikvision.facerecognition.push.commons.spi;

import android.content.Context;

import com.hikvision.facerecognition.base.MyApplication;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SPI服务加载器工厂类<br/>
 * 提供获取指定的SPI接口，和实现该接口的指定的服务实现类。NOTE：需要先对系统所有的SPI服务接口和指定实现进行初始化，初始化可通过配置文件处理
 *
 */


public class SpiServiceFactory {
   private static ConcurrentHashMap<Class<?>, SpiServiceLoader<?>> spis = new ConcurrentHashMap<Class<?>, SpiServiceLoader<?>>();

   //获取SPI接口类，和指定的服务实现类
   private static ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<Class<?>, Object>();


   /**
    * 获取指定的服务实现类
    */

   public static <S> S getService(Class<S> service) {
      Object tmp = services.get(service);
      // A miss re-reads the whole file, so every configured interface gets a fresh instance that
      // replaces its cached one; lookups that hit never reload.
      if (tmp == null) {
         try {
            load();
         } catch (ClassNotFoundException e) {
            e.printStackTrace();
         } catch (InstantiationException e) {
            e.printStackTrace();
         } catch (IllegalAccessException e) {
            e.printStackTrace();
         }
      }
      // The cast is unchecked, so a mapped class that doesn't implement S fails only where the
      // caller uses the result, and an unmapped interface yields null.
      return (S) services.get(service);
   }

   /*
   * 读取配置文件service.properties文件信息,创建SPI接口和相应的实现类
    */
   private static void load() throws ClassNotFoundException, InstantiationException, IllegalAccessException {
      Context context = MyApplication.getInstance().getApplicationContext();
      Properties props = get(context);
      Enumeration<?> e = props.propertyNames();
      while (e.hasMoreElements()) {
         String interfaceName = (String) e.nextElement();
         String className = props.getProperty(interfaceName);
         Class<?> interfaceClass = Class.forName(interfaceName);
         Class<?> implClass = Class.forName(className);
         // newInstance needs a public no-argument constructor. An exception stops the loop:
         // entries already put stay, and the later ones are missing.
         services.put(interfaceClass, implClass.newInstance());
      }
   }

   /*
   * 加载配置信息到Properties中*
   */
   public static Properties get(Context context) {
      InputStream in = null;
      Properties props = new Properties();
      try {
         in = context.getAssets().open("service.properties");
         // Any failure opening or reading the asset is swallowed, and the Properties returned
         // holds only what was read before the failure, possibly nothing.
         props.load(in);
      } catch (Exception e) {
      } finally {
         try {
            in.close();
         } catch (Exception e) {
         }
      }
      return props;
   }

   /**
    * 获取指定type的服务实现
    *
    * @param type 指定服务类型
    */
   public static <S> S getService(Class<S> service, String type) {
      return getService(service, type, false);
   }

   /**
    * 获取指定type的服务实现<br/>
    *
    * @param type   指定服务类型
    * @param reload 是否重新加载
    */
   public static <S> S getService(Class<S> service, String type, boolean reload) {
      SpiServiceLoader<S> serviceLoader = (SpiServiceLoader<S>) spis.get(service);
      if (serviceLoader == null) {
         serviceLoader = SpiServiceLoader.load(service);
         spis.put(service, serviceLoader);
      }
      return serviceLoader != null ? serviceLoader.getService(type, reload) : null;
   }

   /**
    * 使用用户自定义的服务加载器<br/>
    * 可以使用该方法，设置用户自定义的SpiServiceLoader，通过该自定义SpiServiceLoader加载服务
    *
    * @param serviceLoader 服务加载器
    */
   public static void setServiceLoader(SpiServiceLoader<?> serviceLoader) {
      if (serviceLoader != null) {
         spis.put(serviceLoader.getService(), serviceLoader);
      }
   }

}
