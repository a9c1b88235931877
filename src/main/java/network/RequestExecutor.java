/*
 * Declares one execute operation that takes an HttpCallback and returns nothing.
 */
package network;

public interface RequestExecutor {
    void execute(HttpCallback callback);
}
