package unnamed;

/**
 * 位操作.
 */
public class BitUtil {

    /**
     * 判断b的二进制表示在offset处是否为1.
     *
     * @param b      判断的目标
     * @param offset 偏移量
     * @return true 为 1, false 表示为0
     */
    public static boolean isBitSet(byte b, int offset) {
        // Offset 0 is the lowest bit. Example: b 4, offset 2 gives true.
        return (b & (1L << offset)) != 0;
    }

}
