/*
 * Holds one data logger's run as a mutable, serializable bean: identity, configuration, alarm
 * limits with their delays and types, per-limit status durations and counts, and temperature and
 * humidity summaries, nearly all kept as ready-made strings. Most members are plain accessors that
 * store and return a field unchanged. The few getters that compute something read the shared unit
 * and timeZone fields at call time. They turn the unit into a 0/1 code, offsets into signed
 * labels, unit-bearing summary strings into bare numbers or floats, and the start and end time
 * strings into epoch values through DateUtils. Nothing is cached except that the offset-label
 * getters write their result back into public string fields, so unit, timeZone and the relevant
 * summary or time strings must be set before those getters run.
 */
package com.torritro.f.ch.bleLogger.main.model;

import android.text.TextUtils;

import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.util.FormatCheckUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.util.List;

/**
 * Has only the implicit no-argument constructor, so a new instance starts with null strings, zero
 * numbers and false flags. Derived getters such as getUnitInt, getMinTempValue and the offset
 * labels dereference unit and the summary strings, so those fields must be populated first.
 * Default Java serialization applies, and since no field is transient, every instance field, the
 * public ones included, is written out.
 */
public class LoggerStopData implements Serializable {
    private long deviceId;
    /**
     * Zone name passed to DateUtils by both getStartTimeLong and getEndTimeLong, so start and end
     * strings are read in the same zone whenever they are parsed; changing it shifts both parsed
     * results but not the current-time fallback for an empty endTime.
     */
    private String timeZone;
    private String loggerName;
    private String loggerType;
    /**
     * The integer and string forms of the firmware version are separate fields with separate
     * setters; neither is derived from the other, so code that reads both must set both.
     */
    private int firmwareVersionInt;
    private String firmwareVersion;
  /**
   * getStartTimeLong parses this text with exactly the pattern noted here; unlike endTime it has
   * no empty check before parsing.
   */
  private String startTime;   //时间格式 yyyy-MM-dd HH:mm:ss
  /**
   * workStatus and workStatusStr are set independently; changing the int does not refresh the
   * display string.
   */
  private int workStatus;
    private String workStatusStr;
    /**
     * Summary temperatures are strings that contain the unit text; getMinTempValue,
     * getMaxTempValue and getAvgTempValue strip that unit and return "" when the text holds
     * neither "--" nor the current unit.
     */
    private String minTemp;
    private String maxTemp;
    private String mktTemp;
    private String avgTemp;
    /**
     * Humidity summaries are stripped of the literal "%RH", not of unit; avgHum and the
     * second-channel humidity strings have no stripping getter in this class.
     */
    private String minHum;
    private String maxHum;
    private String avgHum;
    private int battery;
    /**
     * Each threshold is described by three independent fields, a status int, a duration string and
     * a count int; nothing here keeps them consistent, so every one of them must be set on its
     * own.
     */
    private int th1Status;
    private String th1StatusDuration;
    private int th1StatusCount;
    private int tl1Status;
    private String tl1StatusDuration;
    private int tl1StatusCount;
    private int th2Status;
    private String th2StatusDuration;
    private int th2StatusCount;
    private int tl2Status;
    private String tl2StatusDuration;
    private int tl2StatusCount;
    private int th3Status;
    private String th3StatusDuration;
    private int th3StatusCount;
    private int hh1Status;
    private String hh1StatusDuration;
    private int hh1StatusCount;
    private int hl1Status;
    private String hl1StatusDuration;
    private int hl1StatusCount;
    private String lastSamplingTime;   //最后一条采集数据时间  格式 yyyy-MM-dd HH:mm:ss
  /**
   * When this is null or empty, getEndTimeLong skips parsing and returns the current moment
   * instead.
   */
  private String endTime;  //时间格式 yyyy-MM-dd HH:mm:ss
  /**
   * Public and also exposed through accessors, so callers can change it without the setter; within
   * this class nothing reads it besides getMinMaxType.
   */
  public String minMaxType;          //最大值 最小值时使用类型


    private boolean newModule;
    /**
     * Sampling interval is kept both as display text here and as an int in samplingIntervalInt;
     * the two setters do not touch each other's field.
     */
    private String samplingInterval;
    private int samplingIntervalInt;
    private int probeType;
    private String syncTime;
    private String mac;
    private String loggerSerial;   //logger 出厂编号
  private int customType;
    private int startType;
    private int stopType;
    /**
     * Public with accessors too; nothing in this class ties it to stopType or buttonPress.
     */
    public boolean buttonStop;
    /**
     * The string and byte forms of the stop setting are filled by separate setters; neither is
     * converted from the other here.
     */
    private String stopTypeSet; //当前停止方式设置值
    private byte stopTypeSetByte; //当前停止方式设置值
    private boolean buttonPress;
    private boolean logCycle;
    /**
     * Logger interval follows the same split as sampling interval: text and int are stored and
     * updated separately.
     */
    private String loggerInterval;
    private int loggerIntervalInt;
    private String avgTemp2;
    private String minHum2;
    private String maxHum2;
    private String avgHum2;

  private int samplingCount;
    private String samplingDuration;    //采集数据总时间
    private String loggerDuration;    //运行时间
    /**
     * startDelay holds text while startDelayInt holds the int; a caller updating one must also
     * update the other to keep them matching.
     */
    private String startDelay;
    private int startDelayInt;   //启动延时时间
    private String tripInformation;
    private String tripId;
    private int loggerCount;
    private String protocolVersion;
    private String configTime;
    private boolean logMulSw;
    private int ledFlashing;
    /**
     * The alarm interval and both alarm sound fields are public while also having accessors;
     * writes through either path land in the same field.
     */
    public int alarmInterval;
    public String alarmSound;
    public String alarmSoundInterval;
    /**
     * Current readings for both channels are plain strings; unlike the min, max and avg
     * temperatures they have no unit-stripping getter here.
     */
    private String currentTemp;
    private String currentTemp2;
    private String minTemp2;
    private String maxTemp2;
    private String mktTemp2;
    private String currentHum;
    private String currentHum2;
    private String language;

    /**
     * Limit values, their delays and their limit types are all strings per threshold; the class
     * does no parsing or range checking on any of them.
     */
    private String high1TempLimitDelay;
    private String low1TempLimitDelay;
    private String high2TempLimitDelay;
    private String low2TempLimitDelay;
    private String high3TempLimitDelay;
    private String high1TempLimit;

    private String low1TempLimit;
    private String high2TempLimit;
    private String low2TempLimit;
    private String high3TempLimit;
    private String high1HumLimitDelay;
    private String low1HumLimitDelay;
    /**
     * alarmTypeInt and alarmType are independent copies set by separate setters; no code here maps
     * one onto the other.
     */
    private int alarmTypeInt;
    private String alarmType;

    private String high1TempLimitType;
    private String low1TempLimitType;
    private String high2TempLimitType;
    private String low2TempLimitType;
    private String high3TempLimitType;
    private String high1HumLimit;
    private String low1HumLimit;


    private String high1HumLimitType;
    private String low1HumLimitType;

    private int storageType;   //存储量类型
    private int storageCapacity;   //存储总量
    private int loggerProperty;   //日志属性
    private String normalTempStatusDuration;
    private String normalHumStatusDuration;
    /**
     * Second-channel limits and delays are strings separate from the numbered limits above; no
     * getter relates the two sets.
     */
    private String ch2TempUpperLimit;
    private String ch2TempLowerLimit;
    private String ch2HumUpperLimit;
    private String ch2HumLowerLimit;

    private String ch2TempUpperLimitDelay;
    private String ch2TempLowerLimitDelay;
    private String ch2HumUpperLimitDelay;
    private String ch2HumLowerLimitDelay;
    /**
     * Second-channel status flags are public ints with accessors, but unlike th1Status they have
     * no matching duration or count fields.
     */
    public int ch2ThStatus;
    public int ch2TlStatus;
    public int ch2HhStatus;
    public int ch2HlStatus;

    /**
     * Offsets read by the CompStr getters; because they are public, an assignment that bypasses
     * the setter still shows up in the next label built.
     */
    public double ch1TempComp;
    public double ch2TempComp;
    public double ch1HumComp;
    public double ch2HumComp;
    /**
     * Label fields: each CompStr getter rebuilds its field from the matching double (plus unit for
     * temperature) and writes it back, so a value assigned directly or through the setter lasts
     * only until the next getter call.
     */
    public String ch1TempCompStr;
    public String ch2TempCompStr;
    public String ch1HumCompStr;
    public String ch2HumCompStr;
    /**
     * Read by getUnitInt, the two temperature offset labels and the three temperature Value
     * getters; those Value getters need this to be the same symbol that appears inside minTemp,
     * maxTemp and avgTemp.
     */
    private String unit;

    private int passwordFlag;
   private String password;

    /**
     * setDataDetails stores the caller's list reference as is, so later changes to that list are
     * visible through getDataDetails and this object.
     */
    private List<DataDetail> dataDetails;
    private String dataType;

    private String firstDataTime;  //第一条数据时间
    private boolean newPCB;


    //单位为摄氏度返回0，否则返回1
    public int getUnitInt() {
        // The match is exact on the whole string, so any other text, such as a symbol with extra
        // spaces, yields 1; unit must be non-null because equals is called on it.
        if (unit.equals("℃")) {
            return 0;
        }
        return 1;
    }


    public int getStopType() {
        return stopType;
    }

    public void setStopType(int stopType) {
        this.stopType = stopType;
    }

    public int getStartType() {
        return startType;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public int getCustomType() {
        return customType;
    }

    public void setCustomType(int customType) {
        this.customType = customType;
    }

    public int getStorageType() {
        return storageType;
    }

    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }

    public int getStorageCapacity() {
        return storageCapacity;
    }

    public void setStorageCapacity(int storageCapacity) {
        this.storageCapacity = storageCapacity;
    }

    public int getLoggerProperty() {
        return loggerProperty;
    }

    public void setLoggerProperty(int loggerProperty) {
        this.loggerProperty = loggerProperty;
    }

    public int getStartDelayInt() {
        return startDelayInt;
    }

    public void setStartDelayInt(int startDelayInt) {
        this.startDelayInt = startDelayInt;
    }

    public int getLoggerIntervalInt() {
        return loggerIntervalInt;
    }

    public void setLoggerIntervalInt(int loggerIntervalInt) {
        this.loggerIntervalInt = loggerIntervalInt;
    }

    public String getLastSamplingTime() {
        return lastSamplingTime;
    }

    public void setLastSamplingTime(String lastSamplingTime) {
        this.lastSamplingTime = lastSamplingTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getMinMaxType() {
        return minMaxType;
    }

    public void setMinMaxType(String minMaxType) {
        this.minMaxType = minMaxType;
    }

    public String getNormalTempStatusDuration() {
        return normalTempStatusDuration;
    }

    public void setNormalTempStatusDuration(String normalTempStatusDuration) {
        this.normalTempStatusDuration = normalTempStatusDuration;
    }

    public String getNormalHumStatusDuration() {
        return normalHumStatusDuration;
    }

    public void setNormalHumStatusDuration(String normalHumStatusDuration) {
        this.normalHumStatusDuration = normalHumStatusDuration;
    }

    public String getCh2TempUpperLimit() {
        return ch2TempUpperLimit;
    }

    public void setCh2TempUpperLimit(String ch2TempUpperLimit) {
        this.ch2TempUpperLimit = ch2TempUpperLimit;
    }

    public String getCh2TempLowerLimit() {
        return ch2TempLowerLimit;
    }

    public void setCh2TempLowerLimit(String ch2TempLowerLimit) {
        this.ch2TempLowerLimit = ch2TempLowerLimit;
    }

    public String getCh2HumUpperLimit() {
        return ch2HumUpperLimit;
    }

    public void setCh2HumUpperLimit(String ch2HumUpperLimit) {
        this.ch2HumUpperLimit = ch2HumUpperLimit;
    }

    public String getCh2HumLowerLimit() {
        return ch2HumLowerLimit;
    }

    public void setCh2HumLowerLimit(String ch2HumLowerLimit) {
        this.ch2HumLowerLimit = ch2HumLowerLimit;
    }

    public String getCh2TempUpperLimitDelay() {
        return ch2TempUpperLimitDelay;
    }

    public void setCh2TempUpperLimitDelay(String ch2TempUpperLimitDelay) {
        this.ch2TempUpperLimitDelay = ch2TempUpperLimitDelay;
    }

    public String getCh2TempLowerLimitDelay() {
        return ch2TempLowerLimitDelay;
    }

    public void setCh2TempLowerLimitDelay(String ch2TempLowerLimitDelay) {
        this.ch2TempLowerLimitDelay = ch2TempLowerLimitDelay;
    }

    public String getCh2HumUpperLimitDelay() {
        return ch2HumUpperLimitDelay;
    }

    public void setCh2HumUpperLimitDelay(String ch2HumUpperLimitDelay) {
        this.ch2HumUpperLimitDelay = ch2HumUpperLimitDelay;
    }

    public String getCh2HumLowerLimitDelay() {
        return ch2HumLowerLimitDelay;
    }

    public void setCh2HumLowerLimitDelay(String ch2HumLowerLimitDelay) {
        this.ch2HumLowerLimitDelay = ch2HumLowerLimitDelay;
    }

    public int getCh2ThStatus() {
        return ch2ThStatus;
    }

    public void setCh2ThStatus(int ch2ThStatus) {
        this.ch2ThStatus = ch2ThStatus;
    }

    public int getCh2TlStatus() {
        return ch2TlStatus;
    }

    public void setCh2TlStatus(int ch2TlStatus) {
        this.ch2TlStatus = ch2TlStatus;
    }

    public int getCh2HhStatus() {
        return ch2HhStatus;
    }

    public void setCh2HhStatus(int ch2HhStatus) {
        this.ch2HhStatus = ch2HhStatus;
    }

    public int getCh2HlStatus() {
        return ch2HlStatus;
    }

    public void setCh2HlStatus(int ch2HlStatus) {
        this.ch2HlStatus = ch2HlStatus;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Changing the unit affects the next results of getUnitInt, the temperature offset labels and
     * the temperature Value getters, but not strings already stored in minTemp, maxTemp or
     * avgTemp; if those still carry the old symbol the Value getters return "".
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getCh1TempComp() {
        return ch1TempComp;
    }

    public void setCh1TempComp(double ch1TempComp) {
        this.ch1TempComp = ch1TempComp;
    }

    public double getCh2TempComp() {
        return ch2TempComp;
    }

    public void setCh2TempComp(double ch2TempComp) {
        this.ch2TempComp = ch2TempComp;
    }

    public double getCh1HumComp() {
        return ch1HumComp;
    }

    public void setCh1HumComp(double ch1HumComp) {
        this.ch1HumComp = ch1HumComp;
    }

    public double getCh2HumComp() {
        return ch2HumComp;
    }

    public void setCh2HumComp(double ch2HumComp) {
        this.ch2HumComp = ch2HumComp;
    }

    public int getTh1StatusCount() {
        return th1StatusCount;
    }

    public void setTh1StatusCount(int th1StatusCount) {
        this.th1StatusCount = th1StatusCount;
    }

    public int getTl1StatusCount() {
        return tl1StatusCount;
    }

    public void setTl1StatusCount(int tl1StatusCount) {
        this.tl1StatusCount = tl1StatusCount;
    }

    public int getTh2StatusCount() {
        return th2StatusCount;
    }

    public void setTh2StatusCount(int th2StatusCount) {
        this.th2StatusCount = th2StatusCount;
    }

    public int getTl2StatusCount() {
        return tl2StatusCount;
    }

    public void setTl2StatusCount(int tl2StatusCount) {
        this.tl2StatusCount = tl2StatusCount;
    }

    public int getTh3StatusCount() {
        return th3StatusCount;
    }

    public void setTh3StatusCount(int th3StatusCount) {
        this.th3StatusCount = th3StatusCount;
    }

    public int getHh1StatusCount() {
        return hh1StatusCount;
    }

    public void setHh1StatusCount(int hh1StatusCount) {
        this.hh1StatusCount = hh1StatusCount;
    }

    public int getHl1StatusCount() {
        return hl1StatusCount;
    }

    public void setHl1StatusCount(int hl1StatusCount) {
        this.hl1StatusCount = hl1StatusCount;
    }

    public String getHigh1TempLimitType() {
        return high1TempLimitType;
    }

    public void setHigh1TempLimitType(String high1TempLimitType) {
        this.high1TempLimitType = high1TempLimitType;
    }

    public String getLow1TempLimitType() {
        return low1TempLimitType;
    }

    public void setLow1TempLimitType(String low1TempLimitType) {
        this.low1TempLimitType = low1TempLimitType;
    }

    public String getHigh2TempLimitType() {
        return high2TempLimitType;
    }

    public void setHigh2TempLimitType(String high2TempLimitType) {
        this.high2TempLimitType = high2TempLimitType;
    }

    public String getLow2TempLimitType() {
        return low2TempLimitType;
    }

    public void setLow2TempLimitType(String low2TempLimitType) {
        this.low2TempLimitType = low2TempLimitType;
    }

    public String getHigh3TempLimitType() {
        return high3TempLimitType;
    }

    public void setHigh3TempLimitType(String high3TempLimitType) {
        this.high3TempLimitType = high3TempLimitType;
    }

    public String getHigh1HumLimit() {
        return high1HumLimit;
    }

    public void setHigh1HumLimit(String high1HumLimit) {
        this.high1HumLimit = high1HumLimit;
    }

    public String getLow1HumLimit() {
        return low1HumLimit;
    }

    public void setLow1HumLimit(String low1HumLimit) {
        this.low1HumLimit = low1HumLimit;
    }

    public String getHigh1HumLimitType() {
        return high1HumLimitType;
    }

    public void setHigh1HumLimitType(String high1HumLimitType) {
        this.high1HumLimitType = high1HumLimitType;
    }

    public String getLow1HumLimitType() {
        return low1HumLimitType;
    }

    public void setLow1HumLimitType(String low1HumLimitType) {
        this.low1HumLimitType = low1HumLimitType;
    }

    public String getHigh1TempLimit() {
        return high1TempLimit;
    }

    public void setHigh1TempLimit(String high1TempLimit) {
        this.high1TempLimit = high1TempLimit;
    }

    public String getLow1TempLimit() {
        return low1TempLimit;
    }

    public void setLow1TempLimit(String low1TempLimit) {
        this.low1TempLimit = low1TempLimit;
    }

    public String getHigh2TempLimit() {
        return high2TempLimit;
    }

    public void setHigh2TempLimit(String high2TempLimit) {
        this.high2TempLimit = high2TempLimit;
    }

    public String getLow2TempLimit() {
        return low2TempLimit;
    }

    public void setLow2TempLimit(String low2TempLimit) {
        this.low2TempLimit = low2TempLimit;
    }

    public String getHigh3TempLimit() {
        return high3TempLimit;
    }

    public void setHigh3TempLimit(String high3TempLimit) {
        this.high3TempLimit = high3TempLimit;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public int getAlarmTypeInt() {
        return alarmTypeInt;
    }

    public void setAlarmTypeInt(int alarmTypeInt) {
        this.alarmTypeInt = alarmTypeInt;
    }

    public String getHigh1HumLimitDelay() {
        return high1HumLimitDelay;
    }

    public void setHigh1HumLimitDelay(String high1HumLimitDelay) {
        this.high1HumLimitDelay = high1HumLimitDelay;
    }

    public String getLow1HumLimitDelay() {
        return low1HumLimitDelay;
    }

    public void setLow1HumLimitDelay(String low1HumLimitDelay) {
        this.low1HumLimitDelay = low1HumLimitDelay;
    }

    public String getHigh1TempLimitDelay() {
        return high1TempLimitDelay;
    }

    public void setHigh1TempLimitDelay(String high1TempLimitDelay) {
        this.high1TempLimitDelay = high1TempLimitDelay;
    }

    public String getLow1TempLimitDelay() {
        return low1TempLimitDelay;
    }

    public void setLow1TempLimitDelay(String low1TempLimitDelay) {
        this.low1TempLimitDelay = low1TempLimitDelay;
    }

    public String getHigh2TempLimitDelay() {
        return high2TempLimitDelay;
    }

    public void setHigh2TempLimitDelay(String high2TempLimitDelay) {
        this.high2TempLimitDelay = high2TempLimitDelay;
    }

    public String getLow2TempLimitDelay() {
        return low2TempLimitDelay;
    }

    public void setLow2TempLimitDelay(String low2TempLimitDelay) {
        this.low2TempLimitDelay = low2TempLimitDelay;
    }

    public String getHigh3TempLimitDelay() {
        return high3TempLimitDelay;
    }

    public void setHigh3TempLimitDelay(String high3TempLimitDelay) {
        this.high3TempLimitDelay = high3TempLimitDelay;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCurrentHum() {
        return currentHum;
    }

    public void setCurrentHum(String currentHum) {
        this.currentHum = currentHum;
    }

    public String getCurrentHum2() {
        return currentHum2;
    }

    public void setCurrentHum2(String currentHum2) {
        this.currentHum2 = currentHum2;
    }

    /**
     * Rebuilds the label from ch1TempComp and unit on every call and stores it into
     * ch1TempCompStr. Zero counts as non-negative and gets a plus sign: 0.0 with unit "℃" gives
     * "+0.0 ℃", 1.5 gives "+1.5 ℃", and -1.5 gives "-1.5 ℃" since the minus comes from the number
     * itself.
     */
    public String getCh1TempCompStr() {
        if (ch1TempComp >= 0) {
            ch1TempCompStr="+"+ch1TempComp+" "+unit;
        } else {
            ch1TempCompStr=ch1TempComp+" "+unit;
        }
        return ch1TempCompStr;
    }

    /**
     * A value set here is replaced the next time getCh1TempCompStr runs, because that getter
     * always recomputes the field.
     */
    public void setCh1TempCompStr(String ch1TempCompStr) {
        this.ch1TempCompStr = ch1TempCompStr;
    }

    /**
     * Same construction as the channel-one label but from ch2TempComp: 2.0 with unit "℃" yields
     * "+2.0 ℃", and -0.5 yields "-0.5 ℃".
     */
    public String getCh2TempCompStr() {
        if (ch2TempComp >= 0) {
            ch2TempCompStr="+"+ch2TempComp+" "+unit;
        } else {
            ch2TempCompStr=ch2TempComp+" "+unit;
        }
        return ch2TempCompStr;
    }

    public void setCh2TempCompStr(String ch2TempCompStr) {
        this.ch2TempCompStr = ch2TempCompStr;
    }

    /**
     * Humidity labels use the fixed " %RH" suffix rather than unit, so they do not change with the
     * temperature unit: 3.0 yields "+3.0 %RH" and -2.5 yields "-2.5 %RH".
     */
    public String getCh1HumCompStr() {
        if (ch1HumComp >= 0) {
            ch1HumCompStr="+"+ch1HumComp+" %RH";
        } else {
            ch1HumCompStr=ch1HumComp+" %RH";
        }
        return ch1HumCompStr;
    }

    public void setCh1HumCompStr(String ch1HumCompStr) {
        this.ch1HumCompStr = ch1HumCompStr;
    }

    /**
     * Channel-two humidity label, built like the channel-one one from ch2HumComp and written back
     * into ch2HumCompStr on each call.
     */
    public String getCh2HumCompStr() {
        if (ch2HumComp >= 0) {
            ch2HumCompStr="+"+ch2HumComp+" %RH";
        } else {
            ch2HumCompStr=ch2HumComp+" %RH";
        }
        return ch2HumCompStr;
    }

    public void setCh2HumCompStr(String ch2HumCompStr) {
        this.ch2HumCompStr = ch2HumCompStr;
    }

    public String getMktTemp() {
        return mktTemp;
    }

    public void setMktTemp(String mktTemp) {
        this.mktTemp = mktTemp;
    }

    public String getMktTemp2() {
        return mktTemp2;
    }

    public void setMktTemp2(String mktTemp2) {
        this.mktTemp2 = mktTemp2;
    }

    public int getLedFlashing() {
        return ledFlashing;
    }

    public void setLedFlashing(int ledFlashing) {
        this.ledFlashing = ledFlashing;
    }

    public int getAlarmInterval() {
        return alarmInterval;
    }

    public void setAlarmInterval(int alarmInterval) {
        this.alarmInterval = alarmInterval;
    }

    public String getAlarmSound() {
        return alarmSound;
    }

    public void setAlarmSound(String alarmSound) {
        this.alarmSound = alarmSound;
    }

    public String getAlarmSoundInterval() {
        return alarmSoundInterval;
    }

    public void setAlarmSoundInterval(String alarmSoundInterval) {
        this.alarmSoundInterval = alarmSoundInterval;
    }

    public String getCurrentTemp() {
        return currentTemp;
    }

    public void setCurrentTemp(String currentTemp) {
        this.currentTemp = currentTemp;
    }

    public String getCurrentTemp2() {
        return currentTemp2;
    }

    public void setCurrentTemp2(String currentTemp2) {
        this.currentTemp2 = currentTemp2;
    }

    public String getMinTemp2() {
        return minTemp2;
    }

    public void setMinTemp2(String minTemp2) {
        this.minTemp2 = minTemp2;
    }

    public String getMaxTemp2() {
        return maxTemp2;
    }

    public void setMaxTemp2(String maxTemp2) {
        this.maxTemp2 = maxTemp2;
    }

    public String getConfigTime() {
        return configTime;
    }

    public void setConfigTime(String configTime) {
        this.configTime = configTime;
    }

    public boolean isLogMulSw() {
        return logMulSw;
    }

    public void setLogMulSw(boolean logMulSw) {
        this.logMulSw = logMulSw;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public int getLoggerCount() {
        return loggerCount;
    }

    public void setLoggerCount(int loggerCount) {
        this.loggerCount = loggerCount;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getTripInformation() {
        return tripInformation;
    }

    public void setTripInformation(String tripInformation) {
        this.tripInformation = tripInformation;
    }

    public int getPasswordFlag() {
        return passwordFlag;
    }

    public void setPasswordFlag(int passwordFlag) {
        this.passwordFlag = passwordFlag;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstDataTime() {
        return firstDataTime;
    }

    public void setFirstDataTime(String firstDataTime) {
        this.firstDataTime = firstDataTime;
    }

    public boolean isNewPCB() {
        return newPCB;
    }

    public void setNewPCB(boolean newPCB) {
        this.newPCB = newPCB;
    }

    public boolean isNewModule() {
        return newModule;
    }

    public void setNewModule(boolean newModule) {
        this.newModule = newModule;
    }

    public boolean isButtonStop() {
        return buttonStop;
    }

    public void setButtonStop(boolean buttonStop) {
        this.buttonStop = buttonStop;
    }

    public String getStopTypeSet() {
        return stopTypeSet;
    }

    public void setStopTypeSet(String stopTypeSet) {
        this.stopTypeSet = stopTypeSet;
    }

    public byte getStopTypeSetByte() {
        return stopTypeSetByte;
    }

    public void setStopTypeSetByte(byte stopTypeSetByte) {
        this.stopTypeSetByte = stopTypeSetByte;
    }

    public boolean isButtonPress() {
        return buttonPress;
    }

    public void setButtonPress(boolean buttonPress) {
        this.buttonPress = buttonPress;
    }

    public boolean isLogCycle() {
        return logCycle;
    }

    public void setLogCycle(boolean logCycle) {
        this.logCycle = logCycle;
    }

    public String getLoggerSerial() {
        return loggerSerial;
    }

    public void setLoggerSerial(String loggerSerial) {
        this.loggerSerial = loggerSerial;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSamplingDuration() {
        return samplingDuration;
    }

    public void setSamplingDuration(String samplingDuration) {
        this.samplingDuration = samplingDuration;
    }
    public String getLoggerDuration() {
        return loggerDuration;
    }

    public void setLoggerDuration(String loggerDuration) {
        this.loggerDuration = loggerDuration;
    }
    public int getProbeType() {
        return probeType;
    }

    public void setProbeType(int probeType) {
        this.probeType = probeType;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    public int getSamplingIntervalInt() {
        return samplingIntervalInt;
    }

    public void setSamplingIntervalInt(int samplingIntervalInt) {
        this.samplingIntervalInt = samplingIntervalInt;
    }

    public String getSamplingInterval() {
        return samplingInterval;
    }

    public void setSamplingInterval(String samplingInterval) {
        this.samplingInterval = samplingInterval;
    }

    public String getLoggerInterval() {
        return loggerInterval;
    }

    public void setLoggerInterval(String loggerInterval) {
        this.loggerInterval = loggerInterval;
    }

    public String getStartDelay() {
        return startDelay;
    }

    public void setStartDelay(String startDelay) {
        this.startDelay = startDelay;
    }

    public String getAvgTemp2() {
        return avgTemp2;
    }

    public void setAvgTemp2(String avgTemp2) {
        this.avgTemp2 = avgTemp2;
    }

    public String getMinHum2() {
        return minHum2;
    }

    public void setMinHum2(String minHum2) {
        this.minHum2 = minHum2;
    }

    public String getMaxHum2() {
        return maxHum2;
    }

    public void setMaxHum2(String maxHum2) {
        this.maxHum2 = maxHum2;
    }

    public String getAvgHum2() {
        return avgHum2;
    }

    public void setAvgHum2(String avgHum2) {
        this.avgHum2 = avgHum2;
    }

    public int getSamplingCount() {
        return samplingCount;
    }

    public void setSamplingCount(int samplingCount) {
        this.samplingCount = samplingCount;
    }

    /**
     * Returns the stored reference itself, which stays null until setDataDetails is called.
     */
    public List<DataDetail> getDataDetails() {
        return dataDetails;
    }

    public void setDataDetails(List<DataDetail> dataDetails) {
        this.dataDetails = dataDetails;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getTh1StatusDuration() {
        return th1StatusDuration;
    }

    public void setTh1StatusDuration(String th1StatusDuration) {
        this.th1StatusDuration = th1StatusDuration;
    }

    public int getFirmwareVersionInt() {
        return firmwareVersionInt;
    }

    public void setFirmwareVersionInt(int firmwareVersionInt) {
        this.firmwareVersionInt = firmwareVersionInt;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * Parses startTime in timeZone with the same pattern as the field's format note. There is no
     * empty or null check here, so such a value goes straight to DateUtils and its behaviour
     * applies.
     */
    public long getStartTimeLong() {
        try {
            return DateUtils.stringToLong(startTime, "yyyy-MM-dd HH:mm:ss",timeZone);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Returns the parsed endTime when one is set, otherwise a value for the present moment; both
     * branches share the pattern and timeZone handling of getStartTimeLong.
     */
    public long getEndTimeLong() {
        // TextUtils.isEmpty is true for both null and "", so either case reaches the current-time
        // fallback without calling DateUtils.
        if (!TextUtils.isEmpty(endTime)) {
            try {
                return DateUtils.stringToLong(endTime, "yyyy-MM-dd HH:mm:ss",timeZone);
            } catch (ParseException e) {
                // As in getStartTimeLong, a non-empty but unparsable endTime is rethrown unchecked
                // rather than falling back to the current time.
                throw new RuntimeException(e);
            }
        }
        // Integer division on a long drops the fraction of the current second, so the fallback is
        // in whole seconds: 12,345 ms becomes 12.
        return System.currentTimeMillis()/1000;
    }

    public String getTh2StatusDuration() {
        return th2StatusDuration;
    }

    public void setTh2StatusDuration(String th2StatusDuration) {
        this.th2StatusDuration = th2StatusDuration;
    }

    public String getLoggerType() {
        return loggerType;
    }

    public void setLoggerType(String loggerType) {
        this.loggerType = loggerType;
    }

    public String getTl2StatusDuration() {
        return tl2StatusDuration;
    }

    public void setTl2StatusDuration(String tl2StatusDuration) {
        this.tl2StatusDuration = tl2StatusDuration;
    }

    public String getTl1StatusDuration() {
        return tl1StatusDuration;
    }

    public void setTl1StatusDuration(String tl1StatusDuration) {
        this.tl1StatusDuration = tl1StatusDuration;
    }

    public String getTh3StatusDuration() {
        return th3StatusDuration;
    }

    public void setTh3StatusDuration(String th3StatusDuration) {
        this.th3StatusDuration = th3StatusDuration;
    }

    public String getHh1StatusDuration() {
        return hh1StatusDuration;
    }

    public void setHh1StatusDuration(String hh1StatusDuration) {
        this.hh1StatusDuration = hh1StatusDuration;
    }

    public String getHl1StatusDuration() {
        return hl1StatusDuration;
    }

    public void setHl1StatusDuration(String hl1StatusDuration) {
        this.hl1StatusDuration = hl1StatusDuration;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public String getTimeZone() {
        return timeZone;
    }

    /**
     * The zone set here is used the next time either time getter parses; stored time strings are
     * not rewritten.
     */
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getLoggerName() {
        return loggerName;
    }

    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Must match the pattern used by getStartTimeLong, otherwise that getter throws a
     * RuntimeException.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public String getWorkStatusStr() {
        return workStatusStr;
    }

    public void setWorkStatusStr(String workStatusStr) {
        this.workStatusStr = workStatusStr;
    }

    /**
     * Returns the raw text with its unit; getMinTempValue and getMinTempFloat give the bare
     * number.
     */
    public String getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }
    /**
     * Checks "--" before the unit, so a value holding both still returns "--". Example with unit
     * "℃": "23.5 ℃" has no "--", contains the unit, and after replace and trim gives "23.5";
     * "-5.0℃" has only one dash, so the negative sign survives as "-5.0". Both minTemp and unit
     * must be non-null, since contains is called on minTemp with unit as argument.
     */
    public String getMinTempValue() {
        if(minTemp.contains("--")){
            return "--";
        }else if(minTemp.contains(unit)){
            return minTemp.replace(unit,"").trim();
        }else {
            return "";
        }
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }
    /**
     * Same steps as getMinTempValue on maxTemp: with unit "℃", "30.0 ℃" gives "30.0", text
     * containing "--" gives "--", and text in another unit gives "". replace removes every
     * occurrence of the unit, not just a trailing one.
     */
    public String getMaxTempValue() {
        if(maxTemp.contains("--")){
            return "--";
        }else if(maxTemp.contains(unit)){
            return maxTemp.replace(unit,"").trim();
        }else {
            return "";
        }
    }

    public String getAvgTemp() {
        return avgTemp;
    }

    public void setAvgTemp(String avgTemp) {
        this.avgTemp = avgTemp;
    }
    /**
     * Same stripping rules as the min and max variants, applied to avgTemp; a null avgTemp or unit
     * makes the contains calls throw.
     */
    public String getAvgTempValue() {
        if(avgTemp.contains("--")){
            return "--";
        }else if(avgTemp.contains(unit)){
            return avgTemp.replace(unit,"").trim();
        }else {
            return "";
        }
    }

    public String getMinHum() {
        return minHum;
    }

    public void setMinHum(String minHum) {
        this.minHum = minHum;
    }
    public String getMinHumValue() {
        // Humidity is stripped of the fixed "%RH" suffix, not of the temperature unit. A humidity
        // string that does not contain that text therefore yields "" rather than a number. A value
        // containing "--" still yields "--" first.
        if(minHum.contains("--")){
            return "--";
        }else if(minHum.contains("%RH")){
            return minHum.replace("%RH","").trim();
        }else {
            return "";
        }
    }

    public String getMaxHum() {
        return maxHum;
    }

    public void setMaxHum(String maxHum) {
        this.maxHum = maxHum;
    }
    /**
     * Mirrors getMinHumValue on maxHum: "65.2%RH" becomes "65.2" after replace and trim, "--" wins
     * first, and any text lacking "%RH" yields "".
     */
    public String getMaxHumValue() {
        if(maxHum.contains("--")){
            return "--";
        }else if(maxHum.contains("%RH")){
            return maxHum.replace("%RH","").trim();
        }else {
            return "";
        }
    }

    /**
     * Returned raw; unlike minHum and maxHum there is no stripping getter for the average.
     */
    public String getAvgHum() {
        return avgHum;
    }

    public void setAvgHum(String avgHum) {
        this.avgHum = avgHum;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getTh1Status() {
        return th1Status;
    }

    public void setTh1Status(int th1Status) {
        this.th1Status = th1Status;
    }

    public int getTl1Status() {
        return tl1Status;
    }

    public void setTl1Status(int tl1Status) {
        this.tl1Status = tl1Status;
    }

    public int getTh2Status() {
        return th2Status;
    }

    public void setTh2Status(int th2Status) {
        this.th2Status = th2Status;
    }

    public int getTl2Status() {
        return tl2Status;
    }

    public void setTl2Status(int tl2Status) {
        this.tl2Status = tl2Status;
    }

    public int getTh3Status() {
        return th3Status;
    }

    public void setTh3Status(int th3Status) {
        this.th3Status = th3Status;
    }

    public int getHh1Status() {
        return hh1Status;
    }

    public void setHh1Status(int hh1Status) {
        this.hh1Status = hh1Status;
    }

    public int getHl1Status() {
        return hl1Status;
    }

    public void setHl1Status(int hl1Status) {
        this.hl1Status = hl1Status;
    }

    /**
     * Runs getMinTempValue twice, once to test and once to parse, so both calls read the same
     * minTemp and unit. Text the helper accepts as a number is parsed; "--" and "" fall through to
     * the fallback.
     */
    public float getMinTempFloat(){
        if (FormatCheckUtil.isNumber(getMinTempValue())) {
           return  Float.parseFloat(getMinTempValue());
        }
        // Fallback for a non-numeric minimum; for example minTemp "--" gives "--", which fails the
        // number check, so -400 is returned.
        return -400;
    }
    /**
     * Same pattern as getMinTempFloat on maxTemp, but its fallback is positive where the minimum's
     * is negative.
     */
    public float getMaxTempFloat(){
        if (FormatCheckUtil.isNumber(getMaxTempValue())) {
           return  Float.parseFloat(getMaxTempValue());
        }
        // Reached for "--", for "" from a unit mismatch, or for any other text the helper rejects;
        // for example maxTemp "-- ℃" returns 400.
        return 400;
    }

}
