package unnamed;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;
import javax.activation.UnsupportedDataTypeException;

import java.io.IOException;
import java.io.OutputStream;

public class DelegatingContentHandler implements DataContentHandler {

	public ActivationDataFlavor[] handlers = null;
	public DataSource dataSource;
	public DataContentHandler delegate;

	public DelegatingContentHandler(DataContentHandler delegate, DataSource dataSource) {
		this.dataSource = dataSource;
		this.delegate = delegate;
	}

	/** The delegate's flavors; with none, the one flavor of the data source's content type. */
	public ActivationDataFlavor[] getTransferDataFlavors() {
		if (handlers == null) {
			if (delegate != null) {
				handlers = delegate.getTransferDataFlavors();
			} else {
				handlers = new ActivationDataFlavor[] {
						new ActivationDataFlavor(dataSource.getContentType(), dataSource.getContentType()) };
			}
		}
		return handlers;
	}

	/** With no delegate, only the data source's own flavor is served, as its raw input stream. */
	public Object getTransferData(ActivationDataFlavor flavor, DataSource ds) throws IOException {
		if (delegate != null) {
			return delegate.getTransferData(flavor, ds);
		}
		if (flavor.equals(getTransferDataFlavors()[0])) {
			return ds.getInputStream();
		}
		throw new UnsupportedDataTypeException("unsupported flavor " + flavor.getMimeType());
	}

	public void writeTo(Object obj, String mimeType, OutputStream os)
			throws IOException {
		// With no delegate, writing throws UnsupportedDataTypeException and reads the content type from the stored
		// dataSource.
		if (delegate != null) {
			delegate.writeTo(obj, mimeType, os);
		} else {
			throw new UnsupportedDataTypeException("no DCH for content type " + dataSource.getContentType());
		}
	}

	/**
	 * With no delegate, this returns the raw input stream of the argument ds, not of the stored
	 * dataSource.
	 */
	public Object getContent(DataSource ds) throws IOException {
		if (delegate != null) {
			return delegate.getContent(ds);
		}
		// If no DCH is available, pass directly to the
		// DataSource.getInputStream().
		return ds.getInputStream();
	}

}
