// Stand-in for the Baidu search SDK's GeoCodeResult (library not served): the point found for an address;
// the app asks for none.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
