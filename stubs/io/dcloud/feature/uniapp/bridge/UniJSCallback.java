// Stand-in for DCloud uni-app's UniJSCallback (library not served): the page's callback that a module answers.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {

    void invokeAndKeepAlive(Object data);
}
