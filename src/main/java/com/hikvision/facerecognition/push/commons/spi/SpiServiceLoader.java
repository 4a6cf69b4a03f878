/*
 * Finds one implementation of a service interface by class name. It checks a cache keyed by the
 * requested text first. On a miss it walks the ServiceLoader's providers in order and caches the
 * first whose full or simple class name matches.
 */
package com.hikvision.facerecognition.push.commons.spi;

import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SPI服务加载器：按java.util.ServiceLoader（META-INF/services）查找一个接口的实现，
 * 以实现类的类名（全名或简名）作为服务类型
 */
public class SpiServiceLoader<S> {

   private final Class<S> service;
   private final ServiceLoader<S> loader;
   private final ConcurrentHashMap<String, S> providers = new ConcurrentHashMap<String, S>();

   private SpiServiceLoader(Class<S> service) {
      this.service = service;
      this.loader = ServiceLoader.load(service);
   }

   public static <S> SpiServiceLoader<S> load(Class<S> service) {
      return new SpiServiceLoader<S>(service);
   }

   /**
    * 获取该加载器的SPI接口
    */
   public Class<?> getService() {
      return service;
   }

   /**
    * 获取指定type的服务实现，找不到时返回null
    *
    * @param type   实现类的全名或简名
    * @param reload 是否重新加载
    */
   public S getService(String type, boolean reload) {
      // reload empties both this cache and the ServiceLoader's own provider cache before the
      // search.
      if (reload) {
         providers.clear();
         loader.reload();
      }
      // type must not be null, because ConcurrentHashMap rejects null keys.
      S provider = providers.get(type);
      if (provider == null) {
         for (S s : loader) {
            Class<?> clazz = s.getClass();
            if (clazz.getName().equals(type) || clazz.getSimpleName().equals(type)) {
               provider = s;
               // The instance is cached under the requested text, so asking by full name and by
               // simple name fills two entries; a miss caches nothing and scans again on the next
               // call.
               providers.put(type, s);
               break;
            }
         }
      }
      return provider;
   }
}
