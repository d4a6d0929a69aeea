package unnamed;

public class LinearDocument extends do1 {
	
	public LinearDocument(ef1 c, byte[] b) throws vn1 {
		super(c, b);
		
		xl0.f = true;
		this.d_3 = ox0.j;
		// Called before q is replaced, so the old q is passed here.
		m.e(q);
		
		q = new bw1(l);
		this.m.a((bw1) q);
		
	}
	
	@Override
	public int u() throws vn1 {
		// Always one more than n().
		return ((bw1)q).n() + 1;
	}
	
	
}
