package com.torritro.f.ch.camera;

import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.List;

/**
 * The playback screen's answer to the recording picked in its record list.
 */
public interface OnBackPlayFileSelected {

    void onSelectOtherDay();

    void onCloudBackFileSelected(List<EZCloudRecordFile> cloudFileList, EZCloudRecordFile cloudBackRecordFile);

    void onLocalBackFileSelected(List<EZDeviceRecordFile> backFileList, EZDeviceRecordFile backRecord);
}
