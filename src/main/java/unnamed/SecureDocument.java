package unnamed;

import android.nfc.Tag;

public class SecureDocument extends Type4Tag {
	
	public Type4Tag commands;
	public Type4Tag reader;
	public Type4Tag stream;
	
	public SecureDocument(Tag tag, String name) {
		super(tag, name);
		
		// This tag does its own file reads, commands and system file reads.
		reader = this;
		commands = this;
		stream = this;
	}
	
	/**
	 * Calls selectFile(password), then sends the command with version byte 1. PASSWORD_NEEDED
	 * means true, no error means false, and any other NfcException is rethrown.
	 */
	public boolean requiresUserPassword(int password) throws NfcException {
		boolean requires;
		
		// Every call in this class that uses selectFile() locks on the shared Type4Tag.SELECT_LOCK.
		synchronized(Type4Tag.SELECT_LOCK) {
			
			try {
				selectFile(password);
				commands.verify((byte)0,(byte)0,(byte)1,null);
				requires = false;
			} catch(NfcException e) {
				switch(e.getError()) {
					case PASSWORD_NEEDED: // password needed.
						requires = true;
						break;
					default: // another error. Rethrow the exception.
						throw e;
				}
			}
		}
		
		return requires;
	}
	
	/**
	 * This is the same probe as requiresUserPassword but with version byte 2.
	 */
	public boolean requiresOwnerPassword(int password) throws NfcException {
		boolean requires;
		
		synchronized(Type4Tag.SELECT_LOCK) {
			
			try {
				selectFile(password);
				commands.verify((byte)0,(byte)0,(byte)2,null);
				requires = false;
			} catch(NfcException e) {
				switch(e.getError()) {
					case PASSWORD_NEEDED: // password needed.
						requires = true;
						break;
					default: // another error. Rethrow the exception.
						throw e;
				}
			}
		}
		
		return requires;
		
	}
	
	/**
	 * writeBlock sends the given bytes as the command payload before the page is read.
	 */
	public byte[] readBlock(int password, int pageNumber, int offset, byte[] blocksize) throws NfcException {
		
		synchronized(Type4Tag.SELECT_LOCK) {
			selectFile(password);
			writeBlock(password, blocksize);
			return reader.readBinary(pageNumber, offset);
		}
	}
	
	public void writeBlock(int password, byte[] blocksize) throws NfcException {
		synchronized(Type4Tag.SELECT_LOCK) {
			selectFile(password);
			this.writeAll(blocksize);
		}
	}
	
	@Override
	public byte[] readBytes(int pageNumber, int password) throws NfcException {
		synchronized(Type4Tag.SELECT_LOCK) {
			this.selectFile(getNdefFileId());
			return reader.readBinary(pageNumber, password);
		}
	}
	
	@Override
	public byte[] readFileBytes(int pageNumber, int offset, int blocksize) throws NfcException {
		synchronized(Type4Tag.SELECT_LOCK) {
			this.selectFile(pageNumber);
			return reader.readBinary(offset, blocksize);
		}
	}
	
	public void sendCommand(byte ins, byte parameter, byte ver, byte[] pwd) throws NfcException {
		commands.verify(ins, parameter, ver, pwd);
	}
	
	public void writeAll(byte[] pwd) throws NfcException {
		sendCommand((byte)0,(byte)0,(byte)1,pwd);
	}
	
	
	
	@Override
	public int getMemorySizeInBytes() throws NfcException {
		return stream.getSystemMemorySizeInBytes();
	}

	public byte getStatus() throws NfcException {
		return stream.getSystemStatus();
	}
	
}
