package unnamed;

import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;

/**
 * Converts the pixels of a {@link LuminanceSource} to 1 bit data.
 */
public abstract class ImageBinarizer {

  /**
   * Fixed at construction; withSource gives a binarizer for a different source.
   */
  public final LuminanceSource source;

  public ImageBinarizer(LuminanceSource source) {
    this.source = source;
  }

  /**
   * Converts one row of the source to 1 bit data.
   *
   * @param y The row to fetch
   * @param row An optional preallocated row
   * @return The BitArray for the requested row.
   */
  public abstract BitArray getRow(int y, BitArray row) throws NotFoundException;

  /**
   * Converts the whole source to a black and white representation.
   *
   * @return The 2D binary representation of the image.
   */
  public abstract BitMatrix binarize() throws NotFoundException;

  /**
   * @return The width of the source.
   */
  public final int getWidth() {
    // Read from the source on every call rather than stored here.
    return source.getWidth();
  }

  /**
   * @return The height of the source.
   */
  public final int getHeight() {
    // Same as getWidth: the height always reflects the current source.
    return source.getHeight();
  }

  /**
   * @return The source this binarizer reads from.
   */
  public final LuminanceSource getSource() {
    // Returns the same instance passed to the constructor.
    return source;
  }

  /**
   * A factory method which constructs a new ImageBinarizer of the same kind
   * for another source.
   *
   * @param source The source which the new ImageBinarizer will represent.
   * @return A new ImageBinarizer based on source.
   */
  public abstract ImageBinarizer withSource(LuminanceSource source);
}
