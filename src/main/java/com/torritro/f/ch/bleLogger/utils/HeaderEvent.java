/*
 * Draws page decorations for exported PDF logs as an iText page-event listener. After every page,
 * onEndPage adds a footer rule, a left footer text, a page label and the export file name. From
 * page two on it also adds a header rule with the export time and the time span of the rows on
 * that page. The span comes from headStr, which picks one of three row lists by the type field and
 * pages through it in fixed-size blocks. The static tpl template sits after each page label and is
 * filled only when onCloseDocument runs, so tpl must be assigned before the first page ends.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;
import android.text.TextUtils;

import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.nfc.model.NfcDataDetail;
import com.torritro.f.ch.nfc.model.NfcFmshBean;

import java.util.ArrayList;
import java.util.List;


public class HeaderEvent extends PdfPageEventHelper{
	/**
	 * Base font reused for the 7-point font below and for the text written into tpl at close time.
	 */
	public BaseFont bf;
	public Font font;
	/**
	 * Static, so one template is shared by every HeaderEvent instance; every page's footer
	 * references it, and whatever onCloseDocument writes into it appears on all pages at once.
	 */
	public static PdfTemplate tpl;
	public String fileNameStr;
	/**
	 * Rows paged by headStr when type is null or empty, which is what the first constructor
	 * leaves.
	 */
	public List<DataDetail> logDataList;
	/**
	 * Rows paged by headStr when type is "nfc".
	 */
	public List<NfcDataDetail> dataList;

	public LoggerStopData loggerStopData;
	public String type;
	public String createTime;
	public Context context;
	/**
	 * Rows paged by headStr when type is "nfc_fmsh"; instances built by the other constructors
	 * keep this empty list.
	 */
	private List<NfcFmshBean.NfcFmshData> nfcFmshDataList = new ArrayList<>();
	private NfcFmshBean nfcFmshBean;


	/**
	 * Leaves type null, so headStr pages logDataList in its logger branch.
	 */
	public HeaderEvent(Context context, BaseFont bf, String fileNameStr, List<DataDetail> logDataList,
					   LoggerStopData loggerStopData, String createTime) {
		this.bf = bf;
		this.font = new Font(bf, 7f);
		this.fileNameStr = fileNameStr;
		this.logDataList = logDataList;
		this.loggerStopData = loggerStopData;
		this.createTime = createTime;
		this.context = context;
	}

	/**
	 * headStr reads these rows only when type is "nfc"; any other non-empty type gives an empty
	 * header.
	 */
	public HeaderEvent(Context context, BaseFont bf, String fileNameStr, List<NfcDataDetail> dataList,
					   LoggerStopData loggerStopData, String createTime, String type) {
		this.bf = bf;
		this.font = new Font(bf, 7f);
		this.fileNameStr = fileNameStr;
		this.dataList = dataList;
		this.loggerStopData = loggerStopData;
		this.createTime = createTime;
		this.context = context;
		this.type = type;
	}

	/**
	 * Leaves loggerStopData null, so the footer's left text is always the fixed string and never
	 * the blank one.
	 */
	public HeaderEvent(Context context, BaseFont bf, String fileNameStr,List<NfcFmshBean.NfcFmshData> nfcFmshDataList,
					   NfcFmshBean nfcFmshBean, String createTime,String type){
		this.bf = bf;
		this.font = new Font(bf,7f);
		this.fileNameStr = fileNameStr;
		this.nfcFmshDataList = nfcFmshDataList;
		this.nfcFmshBean = nfcFmshBean;
		this.createTime = createTime;
		this.context = context;
		this.type = type;
	}


	@Override
	public void onChapter(PdfWriter document, com.itextpdf.text.Document pageMetrics, float position, Paragraph title) {

	}

	@Override
	public void onCloseDocument(PdfWriter document, com.itextpdf.text.Document pageMetrics) {
		// 在模板中写入页码
		tpl.beginText();
		// Same font and size as the footer Phrase text, so the number written here matches the
		// page label it follows.
		tpl.setFontAndSize(bf, 7f);
		// Runs once at close, so every page shows this single value after its slash label rather
		// than a number of its own.
		tpl.showText(String.valueOf(document.getPageNumber()));
		tpl.endText();
		tpl.closePath();
	}

	@Override
	public void onEndPage(PdfWriter document, com.itextpdf.text.Document pageMetrics) {
		// 从第二页开始进行水平线的绘制
		String fileName = context.getString(R.string.logger_export_file_name) + fileNameStr;

		PdfContentByte cb = document.getDirectContent();
		// saveState and restoreState keep the 0.8 line width from leaking into later drawing on
		// the shared direct content.
		cb.saveState();
		//设置水平线的宽度
		cb.setLineWidth(0.8f);
		
		// Page 1 builds no path, so the stroke below draws nothing there.
		if (document.getPageNumber() > 1) {
			cb.moveTo(60, pageMetrics.getPageSize().getTop() - 20);
			cb.lineTo(540, pageMetrics.getPageSize().getTop() - 20);

			Phrase p = new Phrase(context.getString(R.string.logger_export_time) + createTime, font);
			Phrase p2 = new Phrase(headStr(document.getPageNumber()), font);

			// With alignment 2 (right) the export time ends at left() + right() - 63; alignment 0
			// (left) makes the row span start at left() + bottom() + 50.
			float offset = pageMetrics.right() - 63;

			ColumnText.showTextAligned(cb, 2, p, pageMetrics.left() + offset, pageMetrics.getPageSize().getTop() - 19f, 0f);
			ColumnText.showTextAligned(cb, 0, p2, pageMetrics.bottom() + 50 + pageMetrics.left(), pageMetrics.getPageSize().getTop() - 19f, 0f);
		}
		// Strokes the header rule while the 0.8 width is still set; after restoreState the width
		// would revert.
		cb.stroke();
		cb.restoreState();

		//底部水平线进行绘制
		PdfContentByte cb2 = document.getDirectContent();
		cb2.saveState();
		cb2.setLineWidth(0.8f);
		cb2.moveTo(60, 25);
		cb2.lineTo(540, 25);
		cb2.stroke();
		cb2.restoreState();

		Phrase first;
		// Blank when loggerStopData is present with a non-zero logger property; a null
		// loggerStopData or a zero property gives the fixed string.
		if (loggerStopData != null && loggerStopData.getLoggerProperty() != 0) {
			first = new Phrase(" ", font);
		} else {
			first = new Phrase("http://www.logger-vendor.example", font);
		}
		// Right-aligned to end 3 points left of page centre, where tpl is placed next; for
		// example, page 4 reads "4/" followed by the number written into tpl at close.
		Phrase first3 = new Phrase(document.getPageNumber()+"/", font);
		Phrase first2 = new Phrase(fileName, font);

		// The same template object is added on every page, although its content is only known
		// after onCloseDocument.
		cb2.addTemplate(tpl, pageMetrics.getPageSize().getWidth() / 2,  pageMetrics.top() - 15);

		ColumnText.showTextAligned(cb2, 0, first, pageMetrics.bottom() + 50 + pageMetrics.left(), pageMetrics.top() - 15, 0f);

		ColumnText.showTextAligned(cb2, 2, first3, pageMetrics.getPageSize().getWidth() / 2 - 3, pageMetrics.top() - 15, 0f);
		ColumnText.showTextAligned(cb2, 2, first2, pageMetrics.right() - 63 + pageMetrics.left(), pageMetrics.top() - 15, 0f);

	}

	@Override
	public void onGenericTag(PdfWriter document, com.itextpdf.text.Document pageMetrics, Rectangle tag, String text) {

	}

	@Override
	public void onOpenDocument(PdfWriter document, com.itextpdf.text.Document pageMetrics) {
	}

	@Override
	public void onParagraph(PdfWriter document, com.itextpdf.text.Document pageMetrics, float position) {

	}

	@Override
	public void onParagraphEnd(PdfWriter document, com.itextpdf.text.Document pageMetrics, float position) {

	}

	@Override
	public void onSection(PdfWriter document, com.itextpdf.text.Document pageMetrics, float position, int depth, Paragraph title) {
	}

	@Override
	public void onSectionEnd(PdfWriter document, com.itextpdf.text.Document pageMetrics, float position) {

	}

	@Override
	public void onStartPage(PdfWriter document, com.itextpdf.text.Document pageMetrics) {
	}

	/**
	 * 页眉
	 */
	private String headStr(int pageSize) {
		// Builds the "from ... to ..." range for the data rows on the given page; the parameter is
		// the page number. Any exception, such as a null loggerStopData or a page past the data,
		// is caught and the header is left empty.
		try {
			StringBuilder stringBuilder = new StringBuilder();
			// A null or empty type takes the logger branch at the bottom; a non-empty type other
			// than "nfc" or "nfc_fmsh" leaves the header empty.
			if (!TextUtils.isEmpty(type)) {
				if (type.equals("nfc")) {
					// Rows per page block: 500 by default, 400 for storage type 0, 200 for storage
					// type 2.
					int size = 500;
					if (loggerStopData.getStorageType() == 0) {
						size = 400;
					} else if (loggerStopData.getStorageType() == 2) {
						size = 200;
					}
					// For storage type 2, a short list or the final block ends at loggerStopData's
					// last sampling time instead of the last row's time.
					if (loggerStopData.getStorageType() == 2) {
						// A list shorter than one block fits on one page, so every header shows
						// the full first-to-last span; an empty list leaves the header empty.
						if (dataList.size() > 0 && dataList.size() < size) {
							stringBuilder.append(context.getString(R.string.logger_export_time_from) + " " + dataList.get(0).getLogTime()
									+ " " + context.getString(R.string.logger_export_time_to) + " " +loggerStopData.getLastSamplingTime());
						} else if (dataList.size() >= size) {
							/**
							 * 分页的template
							 */
							//判断当前的页码数据是否已经到了最后一页
							int start = (pageSize - 2) * size;
							// Page 2 is the first page with a header, so it maps to block 0; for
							// example, size 200 on page 4 gives start 400 and end 599.
							int end = start + size - 1;
							// On the last, partial page the range ends at the final sample. If
							// start is already past the list, get(start) throws and the header is
							// left empty.
							if (end >= dataList.size()) {
								stringBuilder.append(context.getString(R.string.logger_export_time_from) + " " + dataList.get(start).getLogTime()
										+ " " + context.getString(R.string.logger_export_time_to)
										+ " " + loggerStopData.getLastSamplingTime());
							} else {
								stringBuilder.append(context.getString(R.string.logger_export_time_from) + " " + dataList.get(start).getLogTime()
										+ " " + context.getString(R.string.logger_export_time_to) + " " + dataList.get(end).getLogTime());
							}
						} else {
							stringBuilder.append("");
						}
					} else {
						if (dataList.size() > 0 && dataList.size() < size) {
							stringBuilder.append(context.getString(R.string.logger_export_time_from) + " " + dataList.get(0).getLogTime()
									+ " " + context.getString(R.string.logger_export_time_to) + " " + dataList.get(dataList.size()-1).getLogTime());
						} else if (dataList.size() >= size) {
							/**
							 * 分页的template
							 */
							//判断当前的页码数据是否已经到了最后一页
							int start = (pageSize - 2) * size;
							// Same block mapping; for example, storage type 0 (size 400) with 650
							// rows on page 3 gives start 400 and end 799, which is past the list,
							// so the span ends at row 649.
							int end = start + size - 1;
							if (end >= dataList.size()) {
								stringBuilder.append(context.getString(R.string.logger_export_time_from) + " " + dataList.get(start).getLogTime()
										+ " " + context.getString(R.string.logger_export_time_to)
										+ " " + dataList.get(dataList.size()-1).getLogTime());
							} else {
								stringBuilder.append(context.getString(R.string.logger_export_time_from) + " " + dataList.get(start).getLogTime()
										+ " " + context.getString(R.string.logger_export_time_to) + " " + dataList.get(end).getLogTime());
							}
						} else {
							stringBuilder.append("");
						}
					}
				}else if (type.equals("nfc_fmsh")){
					// A fixed block of 500 rows that does not depend on any storage type.
					int size = 500;
					if (nfcFmshDataList.size() > 0 && nfcFmshDataList.size() < size) {
						stringBuilder.append(context.getString(R.string.logger_export_time_from) + " " + nfcFmshDataList.get(0).getLogTime()
								+ " " + context.getString(R.string.logger_export_time_to) + " " + nfcFmshDataList.get(nfcFmshDataList.size()-1).getLogTime());
					} else if (nfcFmshDataList.size() >= size) {
						/**
						 * 分页的template
						 */
						//判断当前的页码数据是否已经到了最后一页
						int start = (pageSize - 2) * size;
						int end = start + size - 1;
						// A final partial block ends at the last row rather than at end.
						if (end >= nfcFmshDataList.size()) {
							stringBuilder.append(context.getString(R.string.logger_export_time_from) + " " + nfcFmshDataList.get(start).getLogTime()
									+ " " + context.getString(R.string.logger_export_time_to)
									+ " " + nfcFmshDataList.get(nfcFmshDataList.size()-1).getLogTime());
						} else {
							stringBuilder.append(context.getString(R.string.logger_export_time_from) + " " + nfcFmshDataList.get(start).getLogTime()
									+ " " + context.getString(R.string.logger_export_time_to) + " " + nfcFmshDataList.get(end).getLogTime());
						}
					}else {
						stringBuilder.append("");
					}
				}
			} else {
				// 600 rows per block, or 300 when the logger type equals DEVICE_TYPE_DR230; a null
				// loggerStopData or logger type throws here and falls into the catch.
				int size = 600;
				if (loggerStopData.getLoggerType().equals(LoggerTypeUtil.DEVICE_TYPE_DR230)) {
					size = 300;
				}
				if (logDataList.size() > 0 && logDataList.size() < size) {
					stringBuilder.append(context.getString(R.string.logger_export_time_from) + " " + logDataList.get(0).getLogTime()
							+ " " + context.getString(R.string.logger_export_time_to) + " " + logDataList.get(logDataList.size() - 1).getLogTime());
				} else if (logDataList.size() >= size) {
					/**
					 * 分页的template
					 */
					//判断当前的页码数据是否已经到了最后一页
					int start = (pageSize - 2) * size;
					// For example, size 600 with 1,000 rows: page 2 shows rows 0 to 599, and page
					// 3 starts at 600 and ends at row 999 because end 1,199 is past the list.
					int end = start + size - 1;
					if (end >= logDataList.size()) {

						stringBuilder.append(context.getString(R.string.logger_export_time_from) + " " + logDataList.get(start).getLogTime() + " " + context.getString(R.string.logger_export_time_to) + " " + logDataList.get(logDataList.size() - 1).getLogTime());
					} else {
						stringBuilder.append(context.getString(R.string.logger_export_time_from) + " " + logDataList.get(start).getLogTime()
								+ " " + context.getString(R.string.logger_export_time_to) + " " + logDataList.get(end).getLogTime());
					}
				} else {
					stringBuilder.append("");
				}
			}

			return stringBuilder.toString();
		}catch (Exception e){
			return "";
		}
	}
}
