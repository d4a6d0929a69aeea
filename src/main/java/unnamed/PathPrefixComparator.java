/*
 * Orders cookies so that a path sorts before any shorter path it extends, and treats equal or
 * unrelated paths as equal.
 */
package unnamed;

import cz.msebera.android.httpclient.cookie.Cookie;

import java.io.Serializable;
import java.util.Comparator;

public class PathPrefixComparator implements Serializable, Comparator<Cookie> {
	private static final long serialVersionUID = 7523645369616405818L;
	
	public int compare(Cookie o1, Cookie o2) {
		String path1 = this.normalize(o1);
		String path2 = this.normalize(o2);
		if(path1.equals(path2)) {
			return 0;
		} else if(path1.startsWith(path2)) {
			return -1;
		} else if(path2.startsWith(path1)) {
			return 1;
		} else {
			return 0;
		}
	}
	
	/**
	 * Adds a trailing slash, and null becomes "/", so "/a/b" and "/a" become "/a/b/" and "/a/" and
	 * compare returns -1.
	 */
	public final String normalize(Cookie path) {
		String p = path.getPath();
		if(p == null) {
			p = "/";
		}
		if(!p.endsWith("/")) {
			p += "/";
		}
		return p;
	}
}
