package unnamed;

/**
 * Converts the pixels of a {@link PixelSource} to 1 bit data.
 */
public abstract class ImageBinarizer {

  /**
   * Fixed at construction; withSource gives a binarizer for a different source.
   */
  public final PixelSource source;

  public ImageBinarizer(PixelSource source) {
    this.source = source;
  }

  /**
   * Converts one row of the source to 1 bit data.
   *
   * @param y The row to fetch
   * @param row An optional preallocated row
   * @return The BitRow for the requested row.
   */
  public abstract BitRow getRow(int y, BitRow row) throws BinarizationException;

  /**
   * Converts the whole source to a black and white representation.
   *
   * @return The 2D binary representation of the image.
   */
  public abstract BinaryMatrix binarize() throws BinarizationException;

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
  public final PixelSource getSource() {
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
  public abstract ImageBinarizer withSource(PixelSource source);
}
