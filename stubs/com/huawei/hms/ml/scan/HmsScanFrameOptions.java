// Stand-in for Huawei HMS scan's HmsScanFrameOptions (library not served): which formats to look
// for in a picture, and how.
package com.huawei.hms.ml.scan;

public class HmsScanFrameOptions {

    private final int scanTypes;
    private final boolean multiMode;
    private final boolean photoMode;

    private HmsScanFrameOptions(Creator creator) {
        scanTypes = creator.scanTypes;
        multiMode = creator.multiMode;
        photoMode = creator.photoMode;
    }

    public int getHmsScanTypes() {
        return scanTypes;
    }

    public boolean isPhotoMode() {
        return photoMode;
    }

    public static class Creator {
        private int scanTypes;
        private boolean multiMode;
        /**
         * parseResult stays in the creator and has no effect in this stub, whereas in HMS it has
         * the decoded value parsed by its content type.
         */
        private boolean parseResult;
        private boolean photoMode;

        public Creator setHmsScanTypes(int scanTypes) {
            this.scanTypes = scanTypes;
            return this;
        }

        public Creator setMultiMode(boolean multiMode) {
            this.multiMode = multiMode;
            return this;
        }

        public Creator setParseResult(boolean parseResult) {
            this.parseResult = parseResult;
            return this;
        }

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanFrameOptions create() {
            return new HmsScanFrameOptions(this);
        }
    }
}
