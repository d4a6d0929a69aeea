/*
 * A logger's answer to a set command: whether it succeeded, the index of the set step and the extended command it answers.
 */
package com.torritro.f.ch.bleLogger.config.model;

public class SetConfigResponse {
    private boolean result;
    private int setIndex;
    private int extenedCommand;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getSetIndex() {
        return setIndex;
    }

    public void setSetIndex(int setIndex) {
        this.setIndex = setIndex;
    }

    public int getExtenedCommand() {
        return extenedCommand;
    }

    public void setExtenedCommand(int extenedCommand) {
        this.extenedCommand = extenedCommand;
    }

}
