package unnamed;

import cz.msebera.android.httpclient.ProtocolException;

import java.io.IOException;

/**
 * Implementations may throw on I/O failure or protocol violation for each entry.
 */
public interface ItemHandler<T extends ItemEntry>  {

    /**
     * 处理一个条目.
     *
     * @param entry 需要处理的条目
     * @throws IOException IO 异常
     */
    void handle(T entry) throws IOException, ProtocolException;

}
