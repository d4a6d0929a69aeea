package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;

import java.io.File;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Writes one logger run from loggerStopData into a single-sheet .xls file with jxl.
 * createNfcExcelRC19N reads file, context and loggerStopData without null checks, so all three
 * must be set before it runs.
 */
public class ExportExcelUtil {

	private File file;
	private Context context;
	private LoggerStopData loggerStopData;

	/**
	 * Cell formats used by every Label below. createNfcExcelRC19N calls format() before it builds
	 * any cell, so these must be ready by the time a Label is created.
	 */
	public WritableCellFormat arial18formatCenter;
	public WritableCellFormat arial16formatLeft;
	public WritableCellFormat arial16formatRight;
	public WritableCellFormat arial14formatLeft;
	public WritableCellFormat arial12formatLeft;
	public WritableCellFormat arial12formatLeftRed;
	public WritableCellFormat arial12formatLeftBlue;

	/**
	 * Lays out a six-column sheet (columns 0 to 5): title, export time, device block, config
	 * block, alarm-zone table and summary. Returns false if anything inside the try throws,
	 * including writing the file. The getters and string comparisons before the try are not
	 * covered, so a null startDelay or alarmType throws a NullPointerException to the caller
	 * instead of returning false.
	 */
	public boolean createNfcExcelRC19N()
	{
		boolean successCreate = true;
		String loggerSerial = loggerStopData.getLoggerSerial();
		String probType = context.getString(R.string.logger_temp_prob0);
		context.getString(R.string.content_button_press);
		String startDelay = loggerStopData.getStartDelay();
		// Compared against the string for the current locale, so the stored value only matches if
		// it was produced in the same language. Any other value is exported unchanged.
		if(startDelay.equals(context.getString(R.string.logger_start_no_delay)))
		{
			startDelay = context.getString(R.string.logger_start_delay_no);
		}
		String loggerInterval = loggerStopData.getLoggerInterval();
		loggerStopData.getUnit();
		String loggerDuration = loggerStopData.getLoggerDuration();
		int loggerCount = loggerStopData.getLoggerCount();
		String minTemp = loggerStopData.getMinTemp();
		String maxTemp = loggerStopData.getMaxTemp();
		String alarmType = loggerStopData.getAlarmType();

		int th3Status = loggerStopData.getTh3Status();
		int th2Status = loggerStopData.getTh2Status();
		int th1Status = loggerStopData.getTh1Status();
		int tl1Status = loggerStopData.getTl1Status();
		int tl2Status = loggerStopData.getTl2Status();
		// Must run before the first Label is created, because every Label takes one of the format
		// fields.
		format();
		WritableWorkbook workbook = null;
		try {
			// jxl builds the whole sheet in memory. Nothing reaches the file until
			// workbook.write().
			workbook = Workbook.createWorkbook(file);

			WritableSheet sheet = workbook.createSheet(context
					.getString(R.string.chartdata), 0);

			// All six columns get the same width. The title and section rows below merge exactly
			// these columns, 0 to 5.
			sheet.setColumnView(0, 50);
			sheet.setColumnView(1, 50);
			sheet.setColumnView(2, 50);
			sheet.setColumnView(3, 50);
			sheet.setColumnView(4, 50);
			sheet.setColumnView(5, 50);

			Label label_0_0 = new Label(0, 0,
					context.getString(R.string.logger_export_title),
					arial18formatCenter);
			sheet.addCell(label_0_0);
			// In jxl, mergeCells takes (firstColumn, firstRow, lastColumn, lastRow), so this
			// merges row 0 across columns 0 to 5.
			sheet.mergeCells(0, 0, 5, 0);
			// jxl row heights are in 1/20 of a point: 500 is 25 pt, 450 is 22.5 pt and 400 is 20
			// pt.
			sheet.setRowView(0, 500);

			//创建日期
			String currDate = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
			Label label_0_1 = new Label(0, 1,
					context.getString(R.string.logger_export_time) + currDate,
					arial16formatRight);
			sheet.addCell(label_0_1);
			sheet.mergeCells(0, 1, 5, 1);
			sheet.setRowView(1, 450);

			Label label_0_2 = new Label(0, 2,
					context.getString(R.string.logger_device_information),
					arial16formatLeft);
			sheet.addCell(label_0_2);
			sheet.mergeCells(0, 2, 5, 2);
			sheet.setRowView(2, 450);

			Label label_0_3 = new Label(0, 3,
					context.getString(R.string.logger_device_type),
					arial14formatLeft);
			sheet.addCell(label_0_3);
			Label label_1_3 = new Label(1, 3, LoggerTypeUtil.getDeviceType(
					loggerStopData.getLoggerType(),
					loggerStopData.getLoggerProperty()), arial14formatLeft);
			sheet.addCell(label_1_3);
			// Columns 2 and 3 are merged into a blank spacer. This leaves two label/value pairs
			// per row, in columns 0–1 and 4–5. The same spacer repeats on rows 4, 5 and 8 and on
			// the summary rows.
			Label label_2_3 = new Label(2, 3,"    ", arial14formatLeft);
			sheet.addCell(label_2_3);
			sheet.mergeCells(2, 3, 3, 3);

			Label label_4_3 = new Label(4, 3,context.getString(R.string.logger_prob_type),
					arial14formatLeft);
			sheet.addCell(label_4_3);

			// With more than one probe, the text depends on the probe type: humidity gives
			// "tem&dap", any other type gives "tem&tem". A single probe gives "tem" only. In each
			// case probType is appended.
			int probeNum = LoggerTypeUtil.getDeviceProbeNum(loggerStopData.getLoggerType(),loggerStopData.getProbeType());
			if(probeNum > 1){//双探
				if(LoggerTypeUtil.isHumidityProbe(loggerStopData.getProbeType()))//温湿度
				{
					Label label_5_3 = new Label(5, 3,context.getString(R.string.prob_para_tem)+"&"+context.getString(R.string.prob_para_dap)+probType,
							arial14formatLeft);
					sheet.addCell(label_5_3);
				}else {//双温探
					Label label_5_3 = new Label(5, 3,context.getString(R.string.prob_para_tem)+"&"+context.getString(R.string.prob_para_tem)+probType,
							arial14formatLeft);
					sheet.addCell(label_5_3);
				}
			}else {//单探
				Label label_5_3 = new Label(5, 3,context.getString(R.string.prob_para_tem)+probType,
						arial14formatLeft);
				sheet.addCell(label_5_3);
			}
			sheet.setRowView(3, 400);

			Label label_0_4 = new Label(0, 4, context.getString(R.string.logger_export_serial),arial14formatLeft);
			sheet.addCell(label_0_4);
			Label label_1_4 = new Label(1, 4, loggerSerial, arial14formatLeft);
			sheet.addCell(label_1_4);
			Label label_2_4 = new Label(2, 4,"    ", arial14formatLeft);
			sheet.addCell(label_2_4);
			sheet.mergeCells(2, 4, 3, 4);

			Label label_4_4 = new Label(4, 4,
					context.getString(R.string.firmware_version)+"："
					,
					arial14formatLeft);
			sheet.addCell(label_4_4);

			Label label_5_4 = new Label(5, 4,
					loggerStopData.getFirmwareVersion(),
					arial14formatLeft);
			sheet.addCell(label_5_4);
			sheet.setRowView(4, 400);

            Label label_0_5 = new Label(0, 5,
                    context.getString(R.string.logger_export_time_base),
                    arial14formatLeft);
            sheet.addCell(label_0_5);
            String timeZone = loggerStopData.getTimeZone();
            Label label_1_5 = new Label(1, 5,timeZone,
                    arial14formatLeft);
            sheet.addCell(label_1_5);

            Label label_2_5 = new Label(2, 5,"    ", arial14formatLeft);
            sheet.addCell(label_2_5);
            sheet.mergeCells(2, 5, 3, 5);
            // Single spaces fill columns 4 and 5, so row 5 has a cell in all six columns like rows
            // 3 and 4.
            Label label_4_5 = new Label(4, 5," ",
                    arial14formatLeft);
            sheet.addCell(label_4_5);
            Label label_5_5 = new Label(5, 5," ",
                    arial14formatLeft);
            sheet.addCell(label_5_5);
            sheet.setRowView(5, 400);

			// Row 6 is left empty as a gap between the device block and the config block. Row 9 is
			// skipped in the same way before the alarm header on row 10.
			Label label_0_7 = new Label(0, 7,
					context.getString(R.string.logger_config_information),
					arial16formatLeft);
			sheet.addCell(label_0_7);
			sheet.mergeCells(0, 7, 5, 7);
			sheet.setRowView(7, 450);

			Label label_0_8 = new Label(0, 8,
					context.getString(R.string.logger_export_log_interval),
					arial14formatLeft);
			sheet.addCell(label_0_8);
			Label label_1_8 = new Label(1, 8, loggerInterval, arial14formatLeft);
			sheet.addCell(label_1_8);
			Label label_2_8 = new Label(2, 8,"    ", arial14formatLeft);
			sheet.addCell(label_2_8);
			sheet.mergeCells(2, 8, 3, 8);

			Label label_4_8 = new Label(4, 8,
					context.getString(R.string.logger_export_start_delay),
					arial14formatLeft);
			sheet.addCell(label_4_8);

			Label label_5_8 = new Label(5, 8,startDelay, arial14formatLeft);
			sheet.addCell(label_5_8);
			sheet.setRowView(8, 400);

			Label label_0_10 = new Label(0, 10,
					context.getString(R.string.logger_export_alarm_zone),
					arial14formatLeft);
			sheet.addCell(label_0_10);

			Label label_1_10 = new Label(1, 10,
					context.getString(R.string.logger_export_allow_time),
					arial14formatLeft);
			sheet.addCell(label_1_10);

			Label label_2_10 = new Label(2, 10,
					context.getString(R.string.content_alarm_type),
					arial14formatLeft);
			sheet.addCell(label_2_10);

			Label label_3_10 = new Label(3, 10,
					context.getString(R.string.logger_export_total_time),
					arial14formatLeft);
			sheet.addCell(label_3_10);

			Label label_4_10 = new Label(4, 10,
					context.getString(R.string.logger_export_violations),
					arial14formatLeft);
			sheet.addCell(label_4_10);

			Label label_5_10 = new Label(5, 10,
					context.getString(R.string.logger_export_status),
					arial14formatLeft);
			sheet.addCell(label_5_10);
			sheet.setRowView(10, 450);

			// Holds the index of the first row after the alarm table. Multiple alarm fills rows
			// 11–16 and sets 17. Single alarm fills 11–13 and sets 14. No alarm fills row 11 only
			// and sets 12.
			int rows = 11;
			// alarmType is matched against localized strings, the same as startDelay. Any value
			// that matches neither the multiple nor the single string gets the one "no alarm" row.
			if(alarmType.equals(context.getString(R.string.logger_multiple_alarm)))
			{
				// The rows run from the highest limit down: high3, high2, high1, the normal band,
				// then low1 and low2. The status values were read before the try, in th3..tl2
				// order.
				String high3_info = context.getString(R.string.logger_export_high_3)+"  "+ loggerStopData.getHigh3TempLimit();
				String statusStr;
				// One format per threshold row, applied to all six of its cells. Status 0 gives
				// the plain format and "OK". Any other value gives "Alarm", in red for high limits
				// and in blue for low limits.
				WritableCellFormat writableCellFormat;
				if(th3Status == 0)
				{
					writableCellFormat = arial12formatLeft;
					statusStr = "OK";
				}
				else
				{
					writableCellFormat = arial12formatLeftRed;
					statusStr = "Alarm";
				}
				Label label_0_11 = new Label(0, 11, high3_info,writableCellFormat);
				sheet.addCell(label_0_11);

				String high3_delay = loggerStopData.getHigh3TempLimitDelay();
				Label label_1_11 = new Label(1, 11, high3_delay,writableCellFormat);
				sheet.addCell(label_1_11);

				String high3_type = loggerStopData.getHigh3TempLimitType();
				Label label_2_11 = new Label(2, 11, high3_type,writableCellFormat);
				sheet.addCell(label_2_11);

				String th3_status_duration = loggerStopData.getTh3StatusDuration();
				Label label_3_11 = new Label(3, 11, th3_status_duration,writableCellFormat);
				sheet.addCell(label_3_11);

				int th3_status_count = loggerStopData.getTh3StatusCount();
				Label label_4_11 = new Label(4, 11, th3_status_count+"",writableCellFormat);
				sheet.addCell(label_4_11);

				Label label_5_11 = new Label(5, 11, statusStr,writableCellFormat);
				sheet.addCell(label_5_11);
				sheet.setRowView(11, 400);

				String high2_info = context.getString(R.string.logger_export_high_2)+"  "+loggerStopData.getHigh2TempLimit();
				if(th2Status == 0)
				{
					writableCellFormat = arial12formatLeft;
					statusStr = "OK";
				}
				else
				{
					writableCellFormat = arial12formatLeftRed;
					statusStr = "Alarm";
				}
				Label label_0_12 = new Label(0, 12, high2_info,writableCellFormat);
				sheet.addCell(label_0_12);

				String high2_delay = loggerStopData.getHigh2TempLimitDelay();
				Label label_1_12 = new Label(1, 12, high2_delay,writableCellFormat);
				sheet.addCell(label_1_12);

				String high2_type = loggerStopData.getHigh2TempLimitType();
				Label label_2_12 = new Label(2, 12, high2_type,writableCellFormat);
				sheet.addCell(label_2_12);

				String th2_status_duration = loggerStopData.getTh2StatusDuration();
				Label label_3_12 = new Label(3, 12, th2_status_duration,writableCellFormat);
				sheet.addCell(label_3_12);

				int th2_status_count = loggerStopData.getTh2StatusCount();
				Label label_4_12 = new Label(4, 12, th2_status_count+"",writableCellFormat);
				sheet.addCell(label_4_12);

				Label label_5_12 = new Label(5, 12, statusStr,writableCellFormat);
				sheet.addCell(label_5_12);
				sheet.setRowView(12, 400);

				String high1_info = context.getString(R.string.logger_export_high_1)+"  "+loggerStopData.getHigh1TempLimit();
				if(th1Status == 0)
				{
					writableCellFormat = arial12formatLeft;
					statusStr = "OK";
				}
				else
				{
					writableCellFormat = arial12formatLeftRed;
					statusStr = "Alarm";
				}
				Label label_0_13 = new Label(0, 13, high1_info,writableCellFormat);
				sheet.addCell(label_0_13);

				String high1_delay = loggerStopData.getHigh1TempLimitDelay();
				Label label_1_13 = new Label(1, 13, high1_delay,writableCellFormat);
				sheet.addCell(label_1_13);

				String high1_type = loggerStopData.getHigh1TempLimitType();
				Label label_2_13 = new Label(2, 13, high1_type,writableCellFormat);
				sheet.addCell(label_2_13);

				String th1_status_duration = loggerStopData.getTh1StatusDuration();
				Label label_3_13 = new Label(3, 13, th1_status_duration,writableCellFormat);
				sheet.addCell(label_3_13);

				int th1_status_count = loggerStopData.getTh1StatusCount();
				Label label_4_13 = new Label(4, 13, th1_status_count+"",writableCellFormat);
				sheet.addCell(label_4_13);

				Label label_5_13 = new Label(5, 13, statusStr,writableCellFormat);
				sheet.addCell(label_5_13);
				sheet.setRowView(13, 400);

				// The normal-band row has no limit values or counts, so columns 2 to 5 are empty
				// strings.
				Label label_0_14 = new Label(0, 14,
						context.getString(R.string.logger_export_normal), arial12formatLeft);
				sheet.addCell(label_0_14);
				Label label_1_14 = new Label(1, 14,
						context.getString(R.string.logger_export_normal_delay), arial12formatLeft);
				sheet.addCell(label_1_14);

				Label label_2_14 = new Label(2, 14,"", arial12formatLeft);
				sheet.addCell(label_2_14);

				Label label_3_14 = new Label(3, 14,"", arial12formatLeft);
				sheet.addCell(label_3_14);
				Label label_4_14 = new Label(4, 14,"", arial12formatLeft);
				sheet.addCell(label_4_14);
				Label label_5_14 = new Label(5, 14,"", arial12formatLeft);
				sheet.addCell(label_5_14);
				sheet.setRowView(14, 400);

				String low1_info = context.getString(R.string.logger_export_low_1)+"  "+loggerStopData.getLow1TempLimit();
				if(tl1Status == 0)
				{
					writableCellFormat = arial12formatLeft;
					statusStr = "OK";
				}
				else
				{
					writableCellFormat = arial12formatLeftBlue;
					statusStr = "Alarm";
				}
				Label label_0_15 = new Label(0, 15, low1_info,writableCellFormat);
				sheet.addCell(label_0_15);

				String low1_delay = loggerStopData.getLow1TempLimitDelay();
				Label label_1_15 = new Label(1, 15, low1_delay,writableCellFormat);
				sheet.addCell(label_1_15);

				String low1_type = loggerStopData.getLow1TempLimitType();
				Label label_2_15 = new Label(2, 15, low1_type,writableCellFormat);
				sheet.addCell(label_2_15);

				String tl1_status_duration = loggerStopData.getTl1StatusDuration();
				Label label_3_15 = new Label(3, 15, tl1_status_duration,writableCellFormat);
				sheet.addCell(label_3_15);

				int tl1_status_count = loggerStopData.getTl1StatusCount();
				Label label_4_15 = new Label(4, 15, tl1_status_count+"",writableCellFormat);
				sheet.addCell(label_4_15);

				Label label_5_15 = new Label(5, 15, statusStr,writableCellFormat);
				sheet.addCell(label_5_15);
				sheet.setRowView(15, 400);

				String low2_info = context.getString(R.string.logger_export_low_2)+"  "+loggerStopData.getLow2TempLimit();
				if(tl2Status == 0)
				{
					writableCellFormat = arial12formatLeft;
					statusStr = "OK";
				}
				else
				{
					writableCellFormat = arial12formatLeftBlue;
					statusStr = "Alarm";
				}
				Label label_0_16 = new Label(0, 16, low2_info,writableCellFormat);
				sheet.addCell(label_0_16);

				String low2_delay = loggerStopData.getLow2TempLimitDelay();
				Label label_1_16 = new Label(1, 16, low2_delay,writableCellFormat);
				sheet.addCell(label_1_16);

				String low2_type = loggerStopData.getLow2TempLimitType();
				Label label_2_16 = new Label(2, 16, low2_type,writableCellFormat);
				sheet.addCell(label_2_16);

				String tl2_status_duration = loggerStopData.getTl2StatusDuration();
				Label label_3_16 = new Label(3, 16, tl2_status_duration,writableCellFormat);
				sheet.addCell(label_3_16);

				int tl2_status_count = loggerStopData.getTl2StatusCount();
				Label label_4_16 = new Label(4, 16, tl2_status_count+"",writableCellFormat);
				sheet.addCell(label_4_16);

				Label label_5_16 = new Label(5, 16, statusStr,writableCellFormat);
				sheet.addCell(label_5_16);
				sheet.setRowView(16, 400);

				rows = 17;
			}
			else if(alarmType.equals(context.getString(R.string.logger_single_alarm)))
			{
				String high1_info = context.getString(R.string.logger_export_high_1)+"  "+loggerStopData.getHigh1TempLimit();
				String statusStr;
				WritableCellFormat writableCellFormat;
				if(th1Status == 0)
				{
					writableCellFormat = arial12formatLeft;
					statusStr = "OK";
				}
				else
				{
					writableCellFormat = arial12formatLeftRed;
					statusStr = "Alarm";
				}
				Label label_0_11 = new Label(0, 11, high1_info,writableCellFormat);
				sheet.addCell(label_0_11);

				String high1_delay = loggerStopData.getHigh1TempLimitDelay();
				Label label_1_11 = new Label(1, 11, high1_delay,writableCellFormat);
				sheet.addCell(label_1_11);

				String high1_type = loggerStopData.getHigh1TempLimitType();
				Label label_2_11 = new Label(2, 11, high1_type,writableCellFormat);
				sheet.addCell(label_2_11);

				String th1_status_duration = loggerStopData.getTh1StatusDuration();
				Label label_3_11 = new Label(3, 11, th1_status_duration,writableCellFormat);
				sheet.addCell(label_3_11);

				int th1_status_count = loggerStopData.getTh1StatusCount();
				Label label_4_11 = new Label(4, 11, th1_status_count+"",writableCellFormat);
				sheet.addCell(label_4_11);

				Label label_5_11 = new Label(5, 11, statusStr,writableCellFormat);
				sheet.addCell(label_5_11);
				sheet.setRowView(11, 400);

				// The single-alarm layout uses the same row order without the level 3 and level 2
				// limits: high1, normal, low1.
				Label label_0_12 = new Label(0, 12,
						context.getString(R.string.logger_export_normal), arial12formatLeft);
				sheet.addCell(label_0_12);
				Label label_1_12 = new Label(1, 12,
						context.getString(R.string.logger_export_normal_delay), arial12formatLeft);
				sheet.addCell(label_1_12);

				Label label_2_12 = new Label(2, 12,"", arial12formatLeft);
				sheet.addCell(label_2_12);

				Label label_3_12 = new Label(3, 12,"", arial12formatLeft);
				sheet.addCell(label_3_12);
				Label label_4_12 = new Label(4, 12,"", arial12formatLeft);
				sheet.addCell(label_4_12);
				Label label_5_12 = new Label(5, 12,"", arial12formatLeft);
				sheet.addCell(label_5_12);
				sheet.setRowView(12, 400);

				String low1_info = context.getString(R.string.logger_export_low_1)+"  "+loggerStopData.getLow1TempLimit();
				if(tl1Status == 0)
				{
					writableCellFormat = arial12formatLeft;
					statusStr = "OK";
				}
				else
				{
					writableCellFormat = arial12formatLeftBlue;
					statusStr = "Alarm";
				}
				Label label_0_13 = new Label(0, 13, low1_info,writableCellFormat);
				sheet.addCell(label_0_13);

				String low1_delay = loggerStopData.getLow1TempLimitDelay();
				Label label_1_13 = new Label(1, 13, low1_delay,writableCellFormat);
				sheet.addCell(label_1_13);

				String low1_type = loggerStopData.getLow1TempLimitType();
				Label label_2_13 = new Label(2, 13, low1_type,writableCellFormat);
				sheet.addCell(label_2_13);

				String tl1_status_duration = loggerStopData.getTl1StatusDuration();
				Label label_3_13 = new Label(3, 13, tl1_status_duration,writableCellFormat);
				sheet.addCell(label_3_13);

				int tl1_status_count = loggerStopData.getTl1StatusCount();
				Label label_4_13 = new Label(4, 13, tl1_status_count+"",writableCellFormat);
				sheet.addCell(label_4_13);

				Label label_5_13 = new Label(5, 13, statusStr,writableCellFormat);
				sheet.addCell(label_5_13);
				sheet.setRowView(13, 400);

				rows = 14;
			}
			else
			{
				Label label_0_11 = new Label(0, 11,
						context.getString(R.string.logger_export_no_alarm), arial12formatLeft);
				sheet.addCell(label_0_11);
				Label label_1_11 = new Label(1, 11,
						"", arial12formatLeft);
				sheet.addCell(label_1_11);
				Label label_2_11 = new Label(2, 11,
						"", arial12formatLeft);
				sheet.addCell(label_2_11);
				Label label_3_11 = new Label(3, 11,
						"", arial12formatLeft);
				sheet.addCell(label_3_11);
				Label label_4_11 = new Label(4, 11,
						"", arial12formatLeft);
				sheet.addCell(label_4_11);
				Label label_5_11 = new Label(5, 11,
						"", arial12formatLeft);
				sheet.addCell(label_5_11);
				sheet.setRowView(11, 400);

				rows = 12;
			}
			// one blank row before the summary
			Label label_0_1s = new Label(0, ++rows,
					context.getString(R.string.logger_export_summary),
					arial16formatLeft);
			// The pre-increment skips one row. For example, after a multiple-alarm table rows goes
			// from 17 to 18, so row 17 stays empty and the summary title is on 18. The
			// highest/lowest row is then 19 and the data-point/elapsed row is 20.
			sheet.addCell(label_0_1s);
			sheet.mergeCells(0, rows, 5, rows);
			sheet.setRowView(rows, 450);

			Label label_0_15 = new Label(0, ++rows,
					context.getString(R.string.logger_export_highest),
					arial14formatLeft);
			// The row index comes from rows, not from the numbers in the variable names. After a
			// single-alarm table, for example, this row is 16.
			sheet.addCell(label_0_15);

			Label label_1_15 = new Label(1, rows, maxTemp, arial14formatLeft);
			sheet.addCell(label_1_15);
			Label label_2_15 = new Label(2, rows,"    ", arial14formatLeft);
			sheet.addCell(label_2_15);
			sheet.mergeCells(2, rows, 3, rows);

			Label label_4_15 = new Label(4, rows,
					context.getString(R.string.logger_export_lowest),
					arial14formatLeft);
			sheet.addCell(label_4_15);

			Label label_5_15 = new Label(5, rows, minTemp, arial14formatLeft);
			sheet.addCell(label_5_15);
			sheet.setRowView(rows, 400);

			Label label_0_16 = new Label(0, ++rows,
					context.getString(R.string.logger_export_data_point),
					arial14formatLeft);
			sheet.addCell(label_0_16);
			// The count is turned into text, so the sheet stores it as a label rather than a
			// number cell.
			Label label_1_16 = new Label(1, rows, loggerCount+"", arial14formatLeft);
			sheet.addCell(label_1_16);

			Label label_2_16 = new Label(2, rows,"    ", arial14formatLeft);
			sheet.addCell(label_2_16);
			sheet.mergeCells(2, rows, 3, rows);

			Label label_4_16 = new Label(4, rows,
					context.getString(R.string.logger_export_elapsed_time),
					arial14formatLeft);
			sheet.addCell(label_4_16);

			Label label_5_16 = new Label(5, rows, loggerDuration, arial14formatLeft);
			sheet.addCell(label_5_16);

			sheet.setRowView(rows, 400);
			// write
			workbook.write();

		} catch (Exception e) {
			// Any failure while building or writing makes the method return false. The partly
			// written file is left at its path.
			successCreate = false;
			e.printStackTrace();
		} finally {
			// The workbook is closed whether or not write() succeeded. A failure on close is only
			// printed and does not change successCreate, so the method can still return true.
			if (workbook != null) {
				try {
					workbook.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return successCreate;
	}

}
