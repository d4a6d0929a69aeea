/*
 * Caches raw byte records keyed by the id of their IdAttribute. Lookups of unknown ids get one
 * shared zero-length array instead of null.
 */
package unnamed;

import java.util.HashMap;

public class ByteArrayCache extends RecordHandler {

    public HashMap<Integer,byte[]> cache = new HashMap<Integer, byte[]>();

    public final byte[] empty = new byte[0];

    @Override
    public void handle(DataReader dr, Attribute attr) {
        // Records without an id attribute are ignored, and their bytes are not read here.
        if(!(attr instanceof IdAttribute)){
            return;
        }
        byte[] data = RecordHandler.readBytes(dr);
        // A repeated id replaces the earlier bytes.
        cache.put(((IdAttribute)attr).getId(),data);
    }

    public byte[] get(int id){
        byte[] result = cache.get(id);
        if(result==null){
            return empty;
        }
        return result;
    }

}
