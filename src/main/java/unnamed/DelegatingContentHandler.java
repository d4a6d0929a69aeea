package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class DelegatingContentHandler implements nr {

	public qr[] handlers = null;
	public ds dataSource;
	public nr delegate;

	public DelegatingContentHandler(nr delegate, ds dataSource) {
		this.dataSource = dataSource;
		this.delegate = delegate;
	}

	public void writeTo(Object obj, String mimeType, OutputStream os)
			throws IOException {
		// With no delegate, writing throws x12 and reads the content type from the stored
		// dataSource.
		if (delegate != null) {
			delegate.writeTo(obj, mimeType, os);
		} else {
			throw new x12("no DCH for content type " + dataSource.getContentType());
		}
	}

	/**
	 * With no delegate, this returns the raw input stream of the argument ds, not of the stored
	 * dataSource.
	 */
	public Object getContent(ds ds) throws IOException {
		if (delegate != null) {
			return delegate.getContent(ds);
		}
		// If no DCH is available, pass directly to the
		// DataSource.getInputStream().
		return ds.getInputStream();
	}

}
