package unnamed;

public class SecureDocument extends i02 {
	
	public wl0 commands;
	public g02 reader;
	public yn1 stream;
	
	public SecureDocument(ef1 c, byte[] b) throws vn1 {
		super(c, b);
		
		reader = new g02(c, this.q(), this.r());
		commands = new wl0(c);
		stream = new yn1(l);
		this.d_3 = ox0.i;
		this.m.a(stream);
	}
	
	/**
	 * Calls x(password), then sends the command with version byte 1. PASSWORD_NEEDED means true,
	 * no error means false, and any other vn1 is rethrown.
	 */
	public boolean requiresUserPassword(int password) throws vn1 {
		boolean requires;
		
		// Every call in this class that uses x() locks on the shared f02.d.
		synchronized(f02.d) {
			
			try {
				x(password);
				commands.b((byte)0,(byte)0,(byte)1,null);
				requires = false;
			} catch(vn1 e) {
				switch(e.a()) {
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
	public boolean requiresOwnerPassword(int password) throws vn1 {
		boolean requires;
		
		synchronized(f02.d) {
			
			try {
				x(password);
				commands.b((byte)0,(byte)0,(byte)2,null);
				requires = false;
			} catch(vn1 e) {
				switch(e.a()) {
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
	public byte[] readBlock(int password, int pageNumber, int offset, byte[] blocksize) throws vn1 {
		
		synchronized(f02.d) {
			x(password);
			writeBlock(password, blocksize);
			return reader.m(pageNumber, offset);
		}
	}
	
	public void writeBlock(int password, byte[] blocksize) throws vn1 {
		synchronized(f02.d) {
			x(password);
			this.writeAll(blocksize);
		}
	}
	
	@Override
	public byte[] m(int pageNumber, int password) throws vn1 {
		synchronized(f02.d) {
			this.x(k.j());
			return reader.m(pageNumber, password);
		}
	}
	
	@Override
	public byte[] w(int pageNumber, int offset, int blocksize) throws vn1 {
		synchronized(f02.d) {
			this.x(pageNumber);
			return reader.m(offset, blocksize);
		}
	}
	
	public void sendCommand(byte ins, byte parameter, byte ver, byte[] pwd) throws vn1 {
		commands.b(ins, parameter, ver, pwd);
	}
	
	public void writeAll(byte[] pwd) throws vn1 {
		sendCommand((byte)0,(byte)0,(byte)1,pwd);
	}
	
	
	
	@Override
	public int t() throws vn1 {
		return stream.g();
	}

	public byte getStatus() throws vn1 {
		return stream.f();
	}
	
}
