package unnamed;

import com.torritro.f.ch.view.base.BaseFragment;

/**
 * Base of the Bluetooth fragments: the same base as BaseFragment under the name they use.
 */
public class BaseFragment2 extends BaseFragment {
}
