/*
 * Names where a loaded item came from: network, disc cache or memory cache.
 */
package unnamed;

public enum LoadSource {
    NETWORK,
    DISC_CACHE,
    MEMORY_CACHE
}
