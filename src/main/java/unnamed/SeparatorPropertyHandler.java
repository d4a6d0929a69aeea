/*
 * Applies integer separator properties by name to SeparatorView widgets and reports any other
 * widget type as unsupported.
 */
package unnamed;

import android.view.View;

public class SeparatorPropertyHandler extends ViewPropertyHandler {
    @Override
    public void applyProperty(View widget, String name, int value) {
        // Unknown names on a SeparatorView are ignored silently, and only widgets of other types
        // are reported.
        if (widget instanceof SeparatorView) {
            // Names are compared exactly and case-sensitively.
            if ("topSeparator".equals(name)) {
                ((SeparatorView) widget).setTopSeparator(value);
            }  else if ("bottomSeparator".equals(name)) {
                ((SeparatorView) widget).setBottomSeparator(value);
            } else if ("leftSeparator".equals(name)) {
                ((SeparatorView) widget).setLeftSeparator(value);
            } else if ("rightSeparator".equals(name)) {
                ((SeparatorView) widget).setRightSeparator(value);
            }
        }  else {
            PropertyWarnings.reportUnsupported(widget, name);
        }
    }
}
