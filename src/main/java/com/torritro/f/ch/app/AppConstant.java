package com.torritro.f.ch.app;

import java.util.ArrayList;
import java.util.List;

/** Constants shared by screens. */
public class AppConstant {

    /**
     * Account names that read restricted NFC loggers even without the NFC permission; none are
     * known to the app, so the permission alone decides.
     */
    public static final List<String> CustomUserList = new ArrayList<>();
}
