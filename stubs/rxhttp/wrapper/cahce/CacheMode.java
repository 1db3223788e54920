/* Stand-in for RxHttp's cache modes (not served; the package name is RxHttp's own). */
package rxhttp.wrapper.cahce;

public enum CacheMode {
  ONLY_NETWORK,
  ONLY_CACHE,
  READ_CACHE_FAILED_REQUEST_NETWORK,
  REQUEST_NETWORK_FAILED_READ_CACHE
}
