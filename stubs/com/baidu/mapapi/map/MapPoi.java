// Stand-in for the Baidu map SDK's MapPoi (library not served): a named point on the map; nothing is
// drawn, so none is ever tapped.
package com.baidu.mapapi.map;

public class MapPoi {
}
