package unnamed;

import android.nfc.Tag;

public class LinearDocument extends Type5Tag {

	public LinearDocument(Tag tag) {
		super(tag);
	}

	/** Always one more than the last block number. */
	public int getNumberOfBlocks() throws NfcException {
		return readLastBlockNumber() + 1;
	}
}
