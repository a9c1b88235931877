/*
 * Resolves a request's host through the remaining tasks of an interceptor chain, using the
 * DnsCache and Config held in the chain context. The cached entry is checked first: a missing or
 * empty one builds a -42 result, an outdated one a -41 result, and a fresh one copies its ip index
 * onto the request. The chain is then proceeded at most retryCount times while the request still
 * asks to resolve. A non-empty answer is passed through the request's ip filter, put in the cache
 * unless already cached, and returned, or turned into -6 when the filter keeps nothing.
 */
package com.vivo.httpdns.chain2;

import com.vivo.httpdns.cache.CacheEntry;
import com.vivo.httpdns.cache.DnsCache;
import com.vivo.httpdns.chain.InterceptorChain;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.result.HttpResult;
import com.vivo.httpdns.task.AbstractTask;
import com.vivo.httpdns.util.DnsUtils;

import java.io.IOException;
import java.util.Arrays;

import stringguard.runtime.core.crypto.decode.StringDecipher;
import app.crypto.StringDecoder;

public class HostResolveInterceptor extends AbstractTask<HttpResult> {

   private static final String logTag = null;
   /**
    * Upper bound on chain.proceed() calls per intercept; the constructor sets it to 2.
    */
   private final int retryCount;


   public HostResolveInterceptor() {
      super(StringDecoder.decode(new byte[]{}, 29));
      this.retryCount = 2;
   }

   @Override
   public HttpResult intercept(InterceptorChain.Chain<HttpResult> chain) throws IOException {
      HttpResult httpResult;
      HttpRequest2 httpRequest = chain.getContext().getRequest();
      DnsCache cache = chain.getContext().getCache();
      CacheEntry cache_entry = cache.get(httpRequest.getHost());
      Config config = chain.getContext().getConfig();
      // A missing, empty or outdated entry still falls through to resolution below; the error
      // result built here stands only if nothing later replaces it.
      if(cache_entry != null && !cache_entry.isEmpty()) {
         if(cache_entry.isOutdated(config)) {
            String message = StringDecoder.decode(new byte[]{}, 25);
            if(HttpDnsLogger.internalLogEnabled) {
               HttpDnsLogger.logWarn(StringDecoder.decode(new byte[]{}, 186), message);
            }

            httpResult = (new HttpResult.Builder(chain, this)).code(-41).message(message).build();
         } else {
            int ipIndex = cache_entry.getIpIndex();
            // For a fresh entry the request reuses the cached ip index, so address selection
            // continues from where the cached entry left off.
            httpRequest.setIpIndex(ipIndex);
            if(HttpDnsLogger.internalLogEnabled) {
               String message = StringDecoder.decode(new byte[]{}, 45) + ipIndex
                     + StringDecipher.decode(new byte[]{}, 150) + httpRequest.getAddresses();
               HttpDnsLogger.logDebug(StringDecipher.decode(new byte[]{}, 117), message);
            }

            // Even with a fresh entry, the chain only proceeds if the request still wants
            // resolution; otherwise it stops here with -5.
            if(!httpRequest.shouldResolve()) {
               String message = StringDecipher.decode(new byte[]{}, 25);
               if(HttpDnsLogger.internalLogEnabled) {
                  HttpDnsLogger.logError(StringDecoder.decode(new byte[]{}, 143), message);
               }

               return (new HttpResult.Builder(chain, this)).code(-5).message(message).build();
            }

            httpResult = null;
         }
      } else {
         String message = StringDecipher.decode(new byte[]{}, 245);
         if(HttpDnsLogger.internalLogEnabled) {
            HttpDnsLogger.logWarn(StringDecoder.decode(new byte[]{}, 138), message);
         }

         httpResult = (new HttpResult.Builder(chain, this)).code(-42).message(message).build();
      }

      // Without a next task there is nothing to proceed to, so -43 is returned even when a
      // fallback result was built above.
      if(chain.nextTask() == null) {
         String message = StringDecipher.decode(new byte[]{}, 106);
         if(HttpDnsLogger.internalLogEnabled) {
            HttpDnsLogger.logError(StringDecoder.decode(new byte[]{}, 227), message);
         }

         return (new HttpResult.Builder(chain, this)).code(-43).message(message).build();
      }

      if(HttpDnsLogger.internalLogEnabled) {
         String message = StringDecoder.decode(new byte[]{}, 69) + chain.nextTask().getName()
               + StringDecoder.decode(new byte[]{}, 228);
         HttpDnsLogger.logDebug(StringDecoder.decode(new byte[]{}, 164), message);
      }

      int attempts = 0;

      // Resolve through the rest of the chain while the request still asks for it
      while(httpRequest.shouldResolve() && attempts < this.retryCount) {
         // Example: with retryCount 2 the chain is proceeded at most twice. Only an answer with a
         // null or empty entry leads to another attempt, because any non-empty answer returns
         // inside the loop.
         ++attempts;
         httpResult = chain.proceed();
         CacheEntry result_entry = httpResult.getCacheEntry();
         if(result_entry != null && !result_entry.isEmpty()) {
            String[] valid_ips = result_entry.getIps();
            String[] ips = DnsUtils.filterIps(valid_ips, httpRequest.getIpFilter());
            int cachedIndex = 0;
            if(cache_entry != null) {
               cachedIndex = cache_entry.getIpIndex();
            }

            // The new entry inherits the old entry's ip index, or 0 when there was no cached
            // entry.
            result_entry.setIpIndex(cachedIndex);
            if(ips != null && ips.length > 0) {
               // The entry holds the addresses the filter dropped while it is handed to the cache,
               // then gets the kept addresses before it is returned.
               String[] abandon_ips = DnsUtils.subtract(valid_ips, ips);
               result_entry.setIps(abandon_ips);
               if(!result_entry.isCached()) {
                  if(HttpDnsLogger.internalLogEnabled) {
                     String message = StringDecoder.decode(new byte[]{}, 154) + Arrays.toString(result_entry.getIps());
                     HttpDnsLogger.logDebug(StringDecoder.decode(new byte[]{}, 133), message);
                  }

                  cache.put(httpRequest.getHost(), result_entry);
               }

               result_entry.setIps(ips);
               return httpResult;
            }

            // The filter kept no address, so the unfiltered entry is still cached, but the caller
            // gets -6.
            if(!result_entry.isCached()) {
               if(HttpDnsLogger.internalLogEnabled) {
                  String message = StringDecipher.decode(new byte[]{}, 216) + Arrays.toString(result_entry.getIps());
                  HttpDnsLogger.logDebug(StringDecoder.decode(new byte[]{}, 20), message);
               }

               cache.put(httpRequest.getHost(), result_entry);
            }

            String message = StringDecipher.decode(new byte[]{}, 220);
            if(HttpDnsLogger.internalLogEnabled) {
               HttpDnsLogger.logError(StringDecoder.decode(new byte[]{}, 178), message);
            }

            return (new HttpResult.Builder(chain, this)).code(-6).message(message).build();
         }
      }

      // Reached when no attempt returned inside the loop. The -41 or -42 result from above
      // survives only if it carries a non-empty entry; otherwise it becomes -7.
      if(httpResult == null || httpResult.getCacheEntry() == null || httpResult.getCacheEntry().isEmpty()) {
         String message = StringDecipher.decode(new byte[]{}, 212);
         if(HttpDnsLogger.internalLogEnabled) {
            HttpDnsLogger.logError(StringDecipher.decode(new byte[]{}, 204), message);
         }

         httpResult = (new HttpResult.Builder(chain, this)).code(-7).message(message).build();
      }

      return httpResult;
   }
}
