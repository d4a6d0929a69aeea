// Stand-in for DCloud uni-app's open settings (library not served): the settings for opening a mini program.
package io.dcloud.feature.unimp.config;

public class UniMPOpenConfiguration {
}
