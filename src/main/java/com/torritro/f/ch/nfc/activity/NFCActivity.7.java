package com.torritro.f.ch.nfc.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigDateUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigStartDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigStatusUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.nfc.util.TagDiscovery;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import java.text.ParseException;
import java.util.Arrays;
import unnamed.ByteUtils;
import unnamed.StringUtil;

/**
 * Shows logger statistics read over NFC. Offsets into statisticsData depend on canConfig,
 * protocolVersionInt and deviceType, all of which must be set before parsing.
 */
public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {
    private LinearLayout ll_alarm;
    private ImageView iv_alarm;
    private TextView tv_device_status, tv_config_time, tv_logging_count, tv_max_temp, tv_min_temp,
            tv_run_duration, tv_sampling_count, tv_temperature;
    /**
     * Only index 33 of configData is read here, and only for 0x1011 with canConfig set.
     */
    private byte[] configData;
    private boolean canConfig = false;
    private int workStatus;
    private int protocolVersionInt;
    private String deviceType;
    private boolean haveAlarm = false;
    private LoggerStopData loggerStopData;
    private NFCAlarmLimit nfcAlarmLimit;

    /**
     * Parses the statistics block read from the tag into loggerStopData and nfcAlarmLimit. It then
     * refreshes the alarm banner and the status labels. canConfig selects between two byte
     * layouts.
     */
    private void parseStatisticsData(byte[] statisticsData) {
        new StringBuilder().append("statisticsData -> ").append(ByteUtils.toHexString(statisticsData, 16));
        // Without canConfig, the block uses a compact layout. Duration is at 0..3, count at 6..7,
        // max at 8..9 and min at 12..13, followed by th1 and tl1 blocks at offsets 16 and 32.
        // statisticsData must hold at least 44 bytes.
        if(!canConfig) {
            //采样时长
            int samplingDuration = ByteUtils.bytesToInt(Arrays.copyOfRange(statisticsData, 0, 4));
            loggerStopData.setSamplingDuration(ConfigStartDelayUtil.getStrDuration(mContext, samplingDuration));

            //采样次数
            int samplingCount = ByteUtils.bytesToShort(Arrays.copyOfRange(statisticsData, 6, 8));
            loggerStopData.setSamplingCount(samplingCount);

            //最高温
            double maxTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[8], statisticsData[9]});
            // A maximum of exactly 400.0 is shown as dashes followed by the unit, with no space
            // between them.
            if (maxTemp == 400.0) {
                loggerStopData.setMaxTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMaxTemp(maxTemp + " " + loggerStopData.getUnit());
            }

            //最低温
            double minTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[12], statisticsData[13]});
            // A minimum of exactly -400.0 is shown as dashes, in the same way as the maximum
            // above.
            if (minTemp == -400.0) {
                loggerStopData.setMinTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMinTemp(minTemp + " " + loggerStopData.getUnit());
            }
            // These labels are set again by every branch of the switch below, which always
            // overwrites them.
            tv_max_temp.setText(loggerStopData.getMaxTemp());
            tv_min_temp.setText(loggerStopData.getMinTemp());

            //第1个高温告警状态0平
            byte th1Status = statisticsData[16];
            loggerStopData.setTh1Status(th1Status);

            //第1个高温告警时长
            byte[] th1StatusDurationByte = Arrays.copyOfRange(statisticsData, 18, 22);
            String th1StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, th1StatusDurationByte);
            loggerStopData.setTh1StatusDuration(th1StatusDuration);

            //第1个高温告警次数
            int th1StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[26], statisticsData[27]});
            loggerStopData.setTh1StatusCount(th1StatusCount);

            //第1个低温告警状态0平
            byte tl1Status = statisticsData[32];
            loggerStopData.setTl1Status(tl1Status);

            //第1个低温告警时长
            byte[] tl1StatusDurationByte = Arrays.copyOfRange(statisticsData, 34, 38);
            String tl1StatusDuration = ConfigStatusUtil.getStrTLStatusDuration(mContext, tl1StatusDurationByte);
            loggerStopData.setTl1StatusDuration(tl1StatusDuration);

            //第1个低温告警次数
            int tl1StatusCount = ConfigStatusUtil.getStrTLCount(new byte[]{statisticsData[42], statisticsData[43]});
            loggerStopData.setTl1StatusCount(tl1StatusCount);

            // The banner is gated by the workStatus field, while the switch below reads
            // loggerStopData.getWorkStatus(). Both must be set before this call. Any status other
            // than exactly 0 or 1, or a workStatus below 7, hides the banner.
            if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 0 && workStatus >= 7) {
                //有高温告警
                ll_alarm.setVisibility(View.VISIBLE);
                iv_alarm.setImageResource(R.mipmap.ic_alarm_up);
            } else if (loggerStopData.getTh1Status() == 0 && loggerStopData.getTl1Status() == 1 && workStatus >= 7) {
                //有低温告警
                ll_alarm.setVisibility(View.VISIBLE);
                iv_alarm.setImageResource(R.mipmap.ic_alarm_low);
            } else if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 1 && workStatus >= 7) {
                //有高低温告警
                ll_alarm.setVisibility(View.VISIBLE);
                iv_alarm.setImageResource(R.mipmap.ic_alarm_up_low);
            } else {
                //无告警
                ll_alarm.setVisibility(View.GONE);
            }
        }else {
            // With canConfig, the block begins with a 7-byte start time at 0..6. Max is at 12..13
            // and min at 14..15. The 64-byte trip note at 208..271 is always read, so
            // statisticsData must hold at least 272 bytes.
            String timeZone = loggerStopData.getTimeZone();
            //开始时间
            String statisticsStartTime = ConfigDateUtil.getStartTimeStr(Arrays.copyOfRange(statisticsData, 0, 7));
            loggerStopData.setStartTime(statisticsStartTime);
            // At protocol 0x21 and later, the count fields move and a 3-byte sampling count is
            // read from a variable offset.
            if(protocolVersionInt >= 0x21) {
                //记录次数
                int loggerCount = ByteUtils.bytesToInt(Arrays.copyOfRange(statisticsData, 124, 128));
                loggerStopData.setLoggerCount(loggerCount);

                //记录时长
                int loggerDuration = (loggerCount - 1) * loggerStopData.getLoggerIntervalInt();
                loggerStopData.setLoggerDuration(ConfigStartDelayUtil.getStrDuration(mContext, loggerDuration));

                // For protocol 0x21 and later, byte 7 gives how far back from offset 144 the
                // sampling-count field ends. For example, a byte 7 of 4 gives countIndex 140, so
                // the 3-byte count is read from bytes 137 to 139. The byte is signed, so
                // statisticsData must be long enough for whatever index this yields.
                int countIndex = 144 - statisticsData[7];
                //总采样次数
                int samplingCount = ByteUtils.bytesToInt(Arrays.copyOfRange(statisticsData, countIndex - 3, countIndex), 3);
                loggerStopData.setSamplingCount(samplingCount);
                //采样时长
                int samplingDuration = (samplingCount - 1) * loggerStopData.getSamplingIntervalInt();
                loggerStopData.setSamplingDuration(ConfigStartDelayUtil.getStrDuration(mContext, samplingDuration));

            }else {
                //采样次数
                int samplingCount = ByteUtils.bytesToInt(Arrays.copyOfRange(statisticsData, 8, 12));
                loggerStopData.setSamplingCount(samplingCount);
                //采样时长
                int samplingDuration = (samplingCount - 1) * loggerStopData.getSamplingIntervalInt();
                loggerStopData.setSamplingDuration(ConfigStartDelayUtil.getStrDuration(mContext, samplingDuration));
            }

            //最后采样时间
            try {
                // The last sample time is the start time plus (count - 1) intervals. For example,
                // 5 samples at interval 60 give start + 240, and a count of 1 gives the start time
                // itself. If the start string fails to parse, lastSamplingTime keeps its previous
                // value.
                String lastSampleTime = DateUtils.formatDate(DateUtils.dateToLong(DateUtils.stringToDate(statisticsStartTime, "yyyy-MM-dd HH:mm:ss", timeZone))
                        + (loggerStopData.getSamplingCount() - 1) * loggerStopData.getSamplingIntervalInt(), "yyyy-MM-dd HH:mm:ss", timeZone);
                loggerStopData.setLastSamplingTime(lastSampleTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            //最高温
            double maxTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[12], statisticsData[13]});
            if (maxTemp == 400.0) {
                loggerStopData.setMaxTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMaxTemp(maxTemp + " " + loggerStopData.getUnit());
            }

            //最低温
            double minTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[14], statisticsData[15]});
            if (minTemp == -400.0) {
                loggerStopData.setMinTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMinTemp(minTemp + " " + loggerStopData.getUnit());
            }

            tv_max_temp.setText(loggerStopData.getMaxTemp());
            tv_min_temp.setText(loggerStopData.getMinTemp());

            // The layout chosen here depends on device type and, for 0x1011, on configData[33]. So
            // configData must hold at least 34 bytes and deviceType must be non-null whenever
            // canConfig is true. Note that 0x1011 puts the low channel at offset 16 and the high
            // channel at offset 32, the reverse of the non-config layout.
            if(deviceType.equals("0x1011") && configData[33] <= 30) {
                byte tl1Status = statisticsData[16];
                loggerStopData.setTl1Status(tl1Status);

                byte[] tl1StatusDurationByte = Arrays.copyOfRange(statisticsData, 25, 29);
                String tl1StatusDuration = ConfigStatusUtil.getStrTLStatusDuration(mContext, tl1StatusDurationByte);
                loggerStopData.setTl1StatusDuration(tl1StatusDuration);

                int tl1StatusCount = ConfigStatusUtil.getStrTLCount(new byte[]{statisticsData[29], statisticsData[30]});
                loggerStopData.setTl1StatusCount(tl1StatusCount);

                byte th1Status = statisticsData[32];
                loggerStopData.setTh1Status(th1Status);

                byte[] th1StatusDurationByte = Arrays.copyOfRange(statisticsData, 41, 45);
                String th1StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, th1StatusDurationByte);
                loggerStopData.setTh1StatusDuration(th1StatusDuration);

                int th1StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[45], statisticsData[46]});
                loggerStopData.setTh1StatusCount(th1StatusCount);

                if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 0 && workStatus >= 7) {
                    //有高温告警
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up);
                } else if (loggerStopData.getTh1Status() == 0 && loggerStopData.getTl1Status() == 1 && workStatus >= 7) {
                    //有低温告警
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_low);
                } else if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 1 && workStatus >= 7) {
                    //有高低温告警
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up_low);
                } else {
                    //无告警
                    ll_alarm.setVisibility(View.GONE);
                }

            }else if(!deviceType.equals("0x0014") && !deviceType.equals("0x1011")) {

                byte t0Status = statisticsData[16];
                nfcAlarmLimit.setT0Status(t0Status);

                byte[] t0StatusDurationByte = Arrays.copyOfRange(statisticsData, 25, 29);
                // All six channels format their duration with the high-alarm helper, whatever
                // their direction.
                String t0StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t0StatusDurationByte);
                nfcAlarmLimit.setT0StatusDuration(t0StatusDuration);

                int t0StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[29], statisticsData[30]});
                nfcAlarmLimit.setT0StatusCount(t0StatusCount);
                // A count of 0 means the channel never alarmed, so no start offset is read for it.
                if(t0StatusCount == 0) {
                    nfcAlarmLimit.setT0StartTime("--");
                }else {
                    // The 4 bytes at block +5..+8 are combined with the statistics start time to
                    // produce the alarm start time. That is why statisticsStartTime must be parsed
                    // first.
                    String statusStartTime = ConfigStatusUtil.getStatusStartTime(statisticsStartTime, Arrays.copyOfRange(statisticsData, 21, 25), timeZone);
                    nfcAlarmLimit.setT0StartTime(statusStartTime);
                }

                byte t1Status = statisticsData[32];
                nfcAlarmLimit.setT1Status(t1Status);

                byte[] t1StatusDurationByte = Arrays.copyOfRange(statisticsData, 41, 45);
                String t1StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t1StatusDurationByte);
                nfcAlarmLimit.setT1StatusDuration(t1StatusDuration);

                int t1StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[45], statisticsData[46]});
                nfcAlarmLimit.setT1StatusCount(t1StatusCount);
                if(t1StatusCount == 0) {
                    nfcAlarmLimit.setT1StartTime("--");
                }else {
                    String statusStartTime = ConfigStatusUtil.getStatusStartTime(statisticsStartTime, Arrays.copyOfRange(statisticsData, 37, 41), timeZone);
                    nfcAlarmLimit.setT1StartTime(statusStartTime);
                }

                byte t2Status = statisticsData[48];
                nfcAlarmLimit.setT2Status(t2Status);

                byte[] t2StatusDurationByte = Arrays.copyOfRange(statisticsData, 57, 61);
                String t2StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t2StatusDurationByte);
                nfcAlarmLimit.setT2StatusDuration(t2StatusDuration);

                int t2StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[61], statisticsData[62]});
                nfcAlarmLimit.setT2StatusCount(t2StatusCount);
                if(t2StatusCount == 0) {
                    nfcAlarmLimit.setT2StartTime("--");
                }else {
                    String statusStartTime = ConfigStatusUtil.getStatusStartTime(statisticsStartTime, Arrays.copyOfRange(statisticsData, 53, 57), timeZone);
                    nfcAlarmLimit.setT2StartTime(statusStartTime);
                }

                byte t3Status = statisticsData[64];
                nfcAlarmLimit.setT3Status(t3Status);

                byte[] t3StatusDurationByte = Arrays.copyOfRange(statisticsData, 73, 77);
                String t3StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t3StatusDurationByte);
                nfcAlarmLimit.setT3StatusDuration(t3StatusDuration);

                int t3StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[77], statisticsData[78]});
                nfcAlarmLimit.setT3StatusCount(t3StatusCount);
                if(t3StatusCount == 0) {
                    nfcAlarmLimit.setT3StartTime("--");
                }else {
                    String statusStartTime = ConfigStatusUtil.getStatusStartTime(statisticsStartTime, Arrays.copyOfRange(statisticsData, 69, 73), timeZone);
                    nfcAlarmLimit.setT3StartTime(statusStartTime);
                }

                byte t4Status = statisticsData[80];
                nfcAlarmLimit.setT4Status(t4Status);

                byte[] t4StatusDurationByte = Arrays.copyOfRange(statisticsData, 89, 93);
                String t4StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t4StatusDurationByte);
                nfcAlarmLimit.setT4StatusDuration(t4StatusDuration);

                int t4StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[93], statisticsData[94]});
                nfcAlarmLimit.setT4StatusCount(t4StatusCount);
                if(t4StatusCount == 0) {
                    nfcAlarmLimit.setT4StartTime("--");
                }else {
                    String statusStartTime = ConfigStatusUtil.getStatusStartTime(statisticsStartTime, Arrays.copyOfRange(statisticsData, 85, 89), timeZone);
                    nfcAlarmLimit.setT4StartTime(statusStartTime);
                }

                byte t5Status = statisticsData[96];
                nfcAlarmLimit.setT5Status(t5Status);

                byte[] t5StatusDurationByte = Arrays.copyOfRange(statisticsData, 105, 109);
                String t5StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t5StatusDurationByte);
                nfcAlarmLimit.setT5StatusDuration(t5StatusDuration);

                int t5StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[109], statisticsData[110]});
                nfcAlarmLimit.setT5StatusCount(t5StatusCount);
                if(t5StatusCount == 0) {
                    nfcAlarmLimit.setT5StartTime("--");
                }else {
                    String statusStartTime = ConfigStatusUtil.getStatusStartTime(statisticsStartTime, Arrays.copyOfRange(statisticsData, 101, 105), timeZone);
                    nfcAlarmLimit.setT5StartTime(statusStartTime);
                }

                if(protocolVersionInt >= 0x21) {

                    // The first-alarm duration sits in bytes +1..+4 of each channel block. For t5
                    // those are bytes 97 to 100.
                    byte[] t5StatusFirstDurationByte = Arrays.copyOfRange(statisticsData, 97, 101);
                    String t5StatusFirstDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t5StatusFirstDurationByte);
                    nfcAlarmLimit.setT5StatusFirstDuration(t5StatusFirstDuration);

                    // From protocol 0x21 on, each channel's first-alarm temperature is a 2-byte
                    // value at 112 + 2 × channel. t0 is at 112..113 and t5 is at 122..123. A value
                    // of -400.0 is shown as dashes.
                    double t5FirstLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[122], statisticsData[123]});
                    if(t5FirstLimit == -400.0) {
                        nfcAlarmLimit.setT5StatusFirstTemp("--" + loggerStopData.getUnit());
                    }else {
                        nfcAlarmLimit.setT5StatusFirstTemp(t5FirstLimit + " " + loggerStopData.getUnit());
                    }


                    byte[] t4StatusFirstDurationByte = Arrays.copyOfRange(statisticsData, 81, 85);
                    String t4StatusFirstDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t4StatusFirstDurationByte);
                    nfcAlarmLimit.setT4StatusFirstDuration(t4StatusFirstDuration);

                    double t4FirstLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[120], statisticsData[121]});
                    if(t4FirstLimit == -400.0) {
                        nfcAlarmLimit.setT4StatusFirstTemp("--" + loggerStopData.getUnit());
                    }else {
                        nfcAlarmLimit.setT4StatusFirstTemp(t4FirstLimit + " " + loggerStopData.getUnit());
                    }


                    byte[] t3StatusFirstDurationByte = Arrays.copyOfRange(statisticsData, 65, 69);
                    String t3StatusFirstDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t3StatusFirstDurationByte);
                    nfcAlarmLimit.setT3StatusFirstDuration(t3StatusFirstDuration);

                    double t3FirstLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[118], statisticsData[119]});
                    if(t3FirstLimit == -400.0) {
                        nfcAlarmLimit.setT3StatusFirstTemp("--" + loggerStopData.getUnit());
                    }else {
                        nfcAlarmLimit.setT3StatusFirstTemp(t3FirstLimit + " " + loggerStopData.getUnit());
                    }


                    byte[] t2StatusFirstDurationByte = Arrays.copyOfRange(statisticsData, 49, 53);
                    String t2StatusFirstDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t2StatusFirstDurationByte);
                    nfcAlarmLimit.setT2StatusFirstDuration(t2StatusFirstDuration);

                    double t2FirstLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[116], statisticsData[117]});
                    if(t2FirstLimit == -400.0) {
                        nfcAlarmLimit.setT2StatusFirstTemp("--" + loggerStopData.getUnit());
                    }else {
                        nfcAlarmLimit.setT2StatusFirstTemp(t2FirstLimit + " " + loggerStopData.getUnit());
                    }

                    byte[] t1StatusFirstDurationByte = Arrays.copyOfRange(statisticsData, 33, 37);
                    String t1StatusFirstDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t1StatusFirstDurationByte);
                    nfcAlarmLimit.setT1StatusFirstDuration(t1StatusFirstDuration);

                    double t1FirstLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[114], statisticsData[115]});
                    if(t1FirstLimit == -400.0) {
                        nfcAlarmLimit.setT1StatusFirstTemp("--" + loggerStopData.getUnit());
                    }else {
                        nfcAlarmLimit.setT1StatusFirstTemp(t1FirstLimit + " " + loggerStopData.getUnit());
                    }

                    byte[] t0StatusFirstDurationByte = Arrays.copyOfRange(statisticsData, 17, 21);
                    String t0StatusFirstDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, t0StatusFirstDurationByte);
                    nfcAlarmLimit.setT0StatusFirstDuration(t0StatusFirstDuration);

                    double t0FirstLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[112], statisticsData[113]});
                    if(t0FirstLimit == -400.0) {
                        nfcAlarmLimit.setT0StatusFirstTemp("--" + loggerStopData.getUnit());
                    }else {
                        nfcAlarmLimit.setT0StatusFirstTemp(t0FirstLimit + " " + loggerStopData.getUnit());
                    }
                }

                // A channel's alarm direction is not stored in the statistics bytes. It comes from
                // the limit name already held in nfcAlarmLimit, compared against the nfc_limit_up
                // label. So the limit names must be filled in before this method runs, or the
                // banner will not reflect these channels.
                boolean upAlarmEnable = false;
                boolean lowAlarmEnable = false;
                // t0 behaves differently from t1 to t5. For t0, an empty name, or any name other
                // than the up label, counts as a low alarm. For t1 to t5, an empty name means the
                // channel is ignored.
                if(t0Status != 0) {
                    if (!nfcAlarmLimit.getT0TempLimitName().equals(getString(R.string.nfc_limit_up)) ||
                            TextUtils.isEmpty(nfcAlarmLimit.getT0TempLimitName())) {
                        lowAlarmEnable = true;
                    } else {
                        upAlarmEnable = true;
                    }
                }

                if(t1Status != 0) {
                    if(!TextUtils.isEmpty(nfcAlarmLimit.getT1TempLimitName())){
                        if (nfcAlarmLimit.getT1TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            upAlarmEnable = true;
                        } else {
                            lowAlarmEnable = true;
                        }
                    }
                }
                if(t2Status != 0) {
                    if(!TextUtils.isEmpty(nfcAlarmLimit.getT2TempLimitName())) {
                        if (nfcAlarmLimit.getT2TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            upAlarmEnable = true;
                        } else {
                            lowAlarmEnable = true;
                        }
                    }
                }
                if(t3Status != 0) {
                    if(!TextUtils.isEmpty(nfcAlarmLimit.getT3TempLimitName())) {
                        if (nfcAlarmLimit.getT3TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            upAlarmEnable = true;
                        } else {
                            lowAlarmEnable = true;
                        }
                    }
                }
                if(t4Status != 0) {
                    if(!TextUtils.isEmpty(nfcAlarmLimit.getT4TempLimitName())) {
                        if (nfcAlarmLimit.getT4TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            upAlarmEnable = true;
                        } else {
                            lowAlarmEnable = true;
                        }
                    }
                }
                if(t5Status != 0) {
                    if(!TextUtils.isEmpty(nfcAlarmLimit.getT5TempLimitName())) {
                        if (nfcAlarmLimit.getT5TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                            upAlarmEnable = true;
                        } else {
                            lowAlarmEnable = true;
                        }
                    }
                }

                // Only this multi-channel branch writes haveAlarm. The other layouts leave it
                // holding whatever value it had before.
                if (upAlarmEnable && !lowAlarmEnable && workStatus >= 7) {
                    //有高温告警
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up);
                    haveAlarm = true;
                } else if (!upAlarmEnable && lowAlarmEnable && workStatus >= 7) {
                    //有低温告警
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_low);
                    haveAlarm = true;
                } else if (upAlarmEnable && lowAlarmEnable && workStatus >= 7) {
                    //有高低温告警
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up_low);
                    haveAlarm = true;
                } else {
                    //无告警
                    ll_alarm.setVisibility(View.GONE);
                    haveAlarm = false;
                }

            }else {
                // This layout is used for 0x0014, and for 0x1011 when configData[33] is above 30.
                // It carries tl1, th1, tl2, th2 and th3 in the same 16-byte block pattern. Only
                // th1 and tl1 drive the banner below.
                byte tl1Status = statisticsData[16];
                loggerStopData.setTl1Status(tl1Status);

                byte[] tl1StatusDurationByte = Arrays.copyOfRange(statisticsData, 25, 29);
                String tl1StatusDuration = ConfigStatusUtil.getStrTLStatusDuration(mContext, tl1StatusDurationByte);
                loggerStopData.setTl1StatusDuration(tl1StatusDuration);

                int tl1StatusCount = ConfigStatusUtil.getStrTLCount(new byte[]{statisticsData[29], statisticsData[30]});
                loggerStopData.setTl1StatusCount(tl1StatusCount);

                byte th1Status = statisticsData[32];
                loggerStopData.setTh1Status(th1Status);

                byte[] th1StatusDurationByte = Arrays.copyOfRange(statisticsData, 41, 45);
                String th1StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, th1StatusDurationByte);
                loggerStopData.setTh1StatusDuration(th1StatusDuration);

                int th1StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[45], statisticsData[46]});
                loggerStopData.setTh1StatusCount(th1StatusCount);

                byte tl2Status = statisticsData[48];
                loggerStopData.setTl2Status(tl2Status);

                byte[] tl2StatusDurationByte = Arrays.copyOfRange(statisticsData, 57, 61);
                String tl2StatusDuration = ConfigStatusUtil.getStrTLStatusDuration(mContext, tl2StatusDurationByte);
                loggerStopData.setTl2StatusDuration(tl2StatusDuration);

                int tl2StatusCount = ConfigStatusUtil.getStrTLCount(new byte[]{statisticsData[61], statisticsData[62]});
                loggerStopData.setTl2StatusCount(tl2StatusCount);

                byte th2Status = statisticsData[64];
                loggerStopData.setTh2Status(th2Status);

                byte[] th2StatusDurationByte = Arrays.copyOfRange(statisticsData, 73, 77);
                String th2StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, th2StatusDurationByte);
                loggerStopData.setTh2StatusDuration(th2StatusDuration);

                int th2StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[77], statisticsData[78]});
                loggerStopData.setTh2StatusCount(th2StatusCount);

                byte th3Status = statisticsData[80];
                loggerStopData.setTh3Status(th3Status);

                byte[] th3StatusDurationByte = Arrays.copyOfRange(statisticsData, 89, 93);
                String th3StatusDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, th3StatusDurationByte);
                loggerStopData.setTh3StatusDuration(th3StatusDuration);

                int th3StatusCount = ConfigStatusUtil.getStrTHCount(new byte[]{statisticsData[93], statisticsData[94]});
                loggerStopData.setTh3StatusCount(th3StatusCount);

                if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 0 && workStatus >= 7) {
                    //有高温告警
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up);
                } else if (loggerStopData.getTh1Status() == 0 && loggerStopData.getTl1Status() == 1 && workStatus >= 7) {
                    //有低温告警
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_low);
                } else if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 1 && workStatus >= 7) {
                    //有高低温告警
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up_low);
                } else {
                    //无告警
                    ll_alarm.setVisibility(View.GONE);
                }
            }

            //旅程备注
            String tourName = StringUtil.toText(ByteUtils.toBytes(Arrays.copyOfRange(statisticsData, 208, 272)));
            loggerStopData.setTripInformation(tourName.trim());
        }
        //按设备状态刷新显示：未激活、配置完成、等待启动、延时启动、定时启动、记录中、暂停、记录停止
        switch (loggerStopData.getWorkStatus()) {
            case 1:
                tv_device_status.setText(R.string.logger_device_status_inactive);
                // An empty start time is shown as dashes after the started label.
                if(TextUtils.isEmpty(loggerStopData.getStartTime())) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": --");
                }else {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                }
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                if(deviceType.equals("0x1011") || deviceType.equals("0x0014")) {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                }else {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                }
                tv_max_temp.setText("--");
                tv_min_temp.setText("--");
                break;
            case 3:
                tv_device_status.setText(R.string.logger_status_config_complete);
                //配置完成后 记录时间
                if(canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.logger_syncTime) + ": " + loggerStopData.getConfigTime());
                }else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                // For 0x1011 and 0x0014, the config time label replaces whatever the canConfig
                // branch above showed, so both paths end with the config time.
                if(deviceType.equals("0x1011") || deviceType.equals("0x0014")) {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }else {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                }
                tv_max_temp.setText("--");
                tv_min_temp.setText("--");
                break;
            case 4:
                tv_device_status.setText(R.string.logger_status_wait_start);
                //配置完成后 记录时间
                if(canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.logger_syncTime) + ": " + loggerStopData.getConfigTime());
                }else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");

                if(deviceType.equals("0x1011") || deviceType.equals("0x0014")) {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }else {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                }
                tv_max_temp.setText("--");
                tv_min_temp.setText("--");
                break;
            case 5:
                tv_device_status.setText(R.string.logger_status_start_delay);
                //记录开始时间
                if(canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                }else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");

                // As in the states above, these two device types always show the config time here,
                // even when canConfig would have shown the start time.
                if(deviceType.equals("0x1011") || deviceType.equals("0x0014")) {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }else {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                }
                // Only the delayed-start state clears tv_temperature.
                tv_temperature.setText("--");
                tv_max_temp.setText("--");
                tv_min_temp.setText("--");
                break;
            case 6:
                tv_device_status.setText(R.string.logger_status_start_timing);
                //记录开始时间
                if(canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                }else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                if(deviceType.equals("0x1011") || deviceType.equals("0x0014")) {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }else {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                }
                tv_max_temp.setText("--");
                tv_min_temp.setText("--");
                break;
            case 7:
                tv_device_status.setText(R.string.logger_device_status_record);
                // A start time containing 1999 or 2000 is treated as not started, and every field
                // is shown as dashes.
                if (loggerStopData.getStartTime().contains("1999") || loggerStopData.getStartTime().contains("2000")) {
                    tv_config_time.setText("--");
                    tv_logging_count.setText("--");
                    tv_run_duration.setText("--");
                    tv_sampling_count.setText("--");
                    tv_logging_count.setText("--");
                    tv_max_temp.setText("--");
                    tv_min_temp.setText("--");
                } else {
                    if(canConfig) {
                        tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                        // For 0x1011 and 0x0014, record duration and record count are shown, and
                        // tv_logging_count is not touched.
                        if(deviceType.equals("0x1011") || deviceType.equals("0x0014")) {
                            tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getLoggerDuration());
                            tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                        }else {
                            // Below protocol 0x21, tv_logging_count keeps its previous text
                            // because no logger count was read.
                            if (protocolVersionInt >= 0x21) {
                                // The full marker is appended once the logger count reaches a
                                // threshold that depends on storage type. Type 0 uses 1920, type 2
                                // uses 384, and any other type uses 3840.
                                if (loggerStopData.getStorageType() == 0) {
                                    if (loggerStopData.getLoggerCount() >= 1920) {
                                        tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                    } else {
                                        tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                    }
                                } else if(loggerStopData.getStorageType() == 2) {
                                    if (loggerStopData.getLoggerCount() >= 384) {
                                        tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                    } else {
                                        tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                    }
                                }else{
                                    if (loggerStopData.getLoggerCount() >= 3840) {
                                        tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                    } else {
                                        tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                    }
                                }
                            }
                            tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getSamplingDuration());
                            tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + loggerStopData.getSamplingCount());
                        }
                    }else {
                        // Without canConfig, only the config time is available from this block.
                        // Duration and count are shown as dashes.
                        tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) +"--");
                        tv_logging_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                    }
                    tv_max_temp.setText(loggerStopData.getMaxTemp());
                    tv_min_temp.setText(loggerStopData.getMinTemp());
                }
                break;
            case 8:
                tv_device_status.setText(R.string.logger_status_pause);
                // Pause has no check for a 1999 or 2000 start time, so the start time is shown as
                // stored.
                if(canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                    if(deviceType.equals("0x1011") || deviceType.equals("0x0014")) {
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getLoggerDuration());
                        tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                    }else {
                        // The thresholds here are the same storage-type thresholds used for the
                        // recording state.
                        if (protocolVersionInt >= 0x21) {
                            if (loggerStopData.getStorageType() == 0) {
                                if (loggerStopData.getLoggerCount() >= 1920) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            } else if(loggerStopData.getStorageType() == 2) {
                                if (loggerStopData.getLoggerCount() >= 384) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            }else{
                                if (loggerStopData.getLoggerCount() >= 3840) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            }
                        }
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getSamplingDuration());
                        tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + loggerStopData.getSamplingCount());
                    }
                }else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                    tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) +"--");
                    tv_logging_count.setText(mContext.getString(R.string.nfc_sampling_count) +"--");
                }
                tv_max_temp.setText(loggerStopData.getMaxTemp());
                tv_min_temp.setText(loggerStopData.getMinTemp());
                break;
            case 9:
                tv_device_status.setText(R.string.logger_stopped);
                // A stopped logger with a 1999 or 2000 start time shows the started label followed
                // by dashes.
                if (loggerStopData.getStartTime().contains("1999") || loggerStopData.getStartTime().contains("2000")) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": --");
                    tv_logging_count.setText("--");
                    tv_run_duration.setText("--");
                    tv_sampling_count.setText("--");
                    tv_logging_count.setText("--");
                    tv_max_temp.setText("--");
                    tv_min_temp.setText("--");
                } else {
                    if(canConfig) {
                        tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                        if(deviceType.equals("0x1011") || deviceType.equals("0x0014")) {
                            tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getLoggerDuration());
                            tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                        }else {
                            // The thresholds here are the same storage-type thresholds used for
                            // the recording state.
                            if (protocolVersionInt >= 0x21) {
                                if (loggerStopData.getStorageType() == 0) {
                                    if (loggerStopData.getLoggerCount() >= 1920) {
                                        tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                    } else {
                                        tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                    }
                                } else if(loggerStopData.getStorageType() == 2) {
                                    if (loggerStopData.getLoggerCount() >= 384) {
                                        tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                    } else {
                                        tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                    }
                                }else{
                                    if (loggerStopData.getLoggerCount() >= 3840) {
                                        tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                    } else {
                                        tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                    }
                                }
                            }
                            tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getSamplingDuration());
                            tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + loggerStopData.getSamplingCount());
                        }
                    }else {
                        tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) +"--");
                        tv_logging_count.setText(mContext.getString(R.string.nfc_sampling_count) +"--");
                    }
                    tv_max_temp.setText(loggerStopData.getMaxTemp());
                    tv_min_temp.setText(loggerStopData.getMinTemp());
                }
                break;
            // The error text replaces every field, including max and min, which were set earlier.
            default:
                tv_device_status.setText(R.string.logger_work_status_error);
                tv_config_time.setText("--");
                tv_logging_count.setText("--");
                tv_run_duration.setText("--");
                tv_sampling_count.setText("--");
                tv_logging_count.setText("--");
                tv_max_temp.setText("--");
                tv_min_temp.setText("--");
                break;
        }
        // This stores whatever status label the switch displayed, so it must stay after the
        // switch.
        loggerStopData.setWorkStatusStr(tv_device_status.getText().toString());
    }
}
