/*
 * Covers the logger files side of the app: saving a configuration as a template and picking it
 * back from the template list, the main screen's files tab listing export folders and opening one,
 * the tab emptying once its last folder is deleted, and the Excel and PDF exports' contents read
 * back with jxl and iText. Each activity is built from a hand-made intent, and the tests that open
 * LoggerMainActivity first register SmartBluetoothService's binder so the screen's service binding
 * succeeds.
 */
package com.torritro.f.ch.bleLogger.data;

import static com.torritro.f.ch.bleLogger.LoggerTests.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.pdf.PdfReader;
import com.smart.ble.service.SmartBluetoothService;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.config.activity.ConfigTemplateDetailActivityNew;
import com.torritro.f.ch.bleLogger.config.activity.ConfigTemplateListActivity;
import com.torritro.f.ch.bleLogger.config.model.LoggerConfig;
import com.torritro.f.ch.bleLogger.data.activity.ExportFileListActivity;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import com.torritro.f.ch.bleLogger.main.activity.LoggerMainActivity;
import com.torritro.f.ch.bleLogger.main.activity.LoggerPrintTest;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.utils.ExportExcelUtil;
import com.torritro.f.ch.bleLogger.utils.ExportPDFUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

/** Configuration templates, the exported files and what the Excel and PDF exports hold. */
@RunWith(RobolectricTestRunner.class)
public class LoggerFilesTest {

    /**
     * The application context, used both for intents and for the files and external files
     * directories the exports and folders live in.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aConfigurationSavedAsATemplateIsListedAndPickedBack() {
        LoggerConfig config = new LoggerConfig();
        // Only the log interval is set, so it alone shows the picked template came back with its
        // settings.
        config.setLogInterval("10分钟");
        Intent save = new Intent(app, ConfigTemplateDetailActivityNew.class).putExtra("config", config);
        Activity detail = Robolectric.buildActivity(ConfigTemplateDetailActivityNew.class, save).setup().get();
        // With no template name the save is refused with a toast and the screen stays open.
        detail.findViewById(R.id.btn_save).performClick();
        assertEquals(app.getString(R.string.toast_logger_name_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());

        ((EditText) detail.findViewById(R.id.et_template_name)).setText("冷冻肉");
        ((EditText) detail.findViewById(R.id.et_cargo_type)).setText("冻品");
        // With name and cargo filled, the save ends the screen with RESULT_OK.
        detail.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // A fresh list screen still sees the template, so the save outlasts the detail screen.
        Activity list = Robolectric.buildActivity(ConfigTemplateListActivity.class,
                new Intent(app, ConfigTemplateListActivity.class).putExtra("deviceType", "0x0001")).setup().get();
        ListView templates = list.findViewById(R.id.lv_config);
        // Each row shows the template's name then its cargo type, one text a line, as
        // LoggerTests.rows joins them.
        assertEquals("冷冻肉\n冻品\n", rows(templates));
        templates.performItemClick(null, 0, 0);
        // The tap returns the stored LoggerConfig under "result".
        LoggerConfig picked = (LoggerConfig) shadowOf(list).getResultIntent().getSerializableExtra("result");
        assertEquals("10分钟", picked.getLogInterval());
    }

    @Test
    public void theFilesTabOpensALoggersExportedFiles() throws Exception {
        File dir = new File(app.getExternalFilesDir(null), "Export/LG2024001");
        // The folder is named by the logger's serial, and the file inside is what the file list
        // must show.
        assertTrue(dir.mkdirs() && new File(dir, "冷藏车一号_2026-12-01.pdf").createNewFile());
        SmartBluetoothService service = Robolectric.setupService(SmartBluetoothService.class);
        // Robolectric hands this binder to the main screen's bindService call for the service's
        // component.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, SmartBluetoothService.class), service.binder);
        Activity main = Robolectric.buildActivity(LoggerMainActivity.class).setup().get();
        main.findViewById(R.id.rb_tab3).performClick();
        // Running the main looper lets the tab's queued work load the folders.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView folders = main.findViewById(R.id.rcv_data);
        // Measuring and laying out the RecyclerView creates its child views; without it
        // getChildAt(0) has nothing to click.
        folders.measure(0, 0);
        folders.layout(0, 0, 1000, 1000);
        folders.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ExportFileListActivity.class.getName(), open.getComponent().getClassName());
        // The folder's name travels as the "sn" extra.
        assertEquals("LG2024001", open.getStringExtra("sn"));

        Activity files = Robolectric.buildActivity(ExportFileListActivity.class, open).setup().get();
        assertEquals("冷藏车一号_2026-12-01.pdf\n", rows(files.findViewById(R.id.lv_file)));
    }

    @Test
    public void theFilesTabShowsNoFoldersOnceTheLastIsDeleted() {
        File dir = new File(app.getExternalFilesDir(null), "Export/LG2024002");
        // The folder is left empty, yet it still counts as one item below.
        assertTrue(dir.mkdirs());
        SmartBluetoothService service = Robolectric.setupService(SmartBluetoothService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, SmartBluetoothService.class), service.binder);
        ActivityController<LoggerMainActivity> main = Robolectric.buildActivity(LoggerMainActivity.class).setup();
        main.get().findViewById(R.id.rb_tab3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView folders = main.get().findViewById(R.id.rcv_data);
        assertEquals(1, folders.getAdapter().getItemCount());

        assertTrue(dir.delete());
        // Pausing and resuming makes the tab read the folders again, so the deleted folder drops
        // out.
        main.pause().resume();
        assertEquals(0, folders.getAdapter().getItemCount());
        // The no-data text sits beside the RecyclerView, so it is found through the RecyclerView's
        // parent.
        assertEquals(View.VISIBLE, ((View) folders.getParent()).findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void theExcelAndPdfExportsHoldTheRecords() throws Exception {
        // LoggerPrintTest.stopData supplies the stopped logger's data, carrying the serial
        // LG2024001 both files must show.
        LoggerStopData data = LoggerPrintTest.stopData();
        List<DataDetail> records = new ArrayList<>();
        for (String[] row : new String[][]{{"2026-12-01 08:00:00", "4.5"}, {"2026-12-01 08:10:00", "9.1"}}) {
            DataDetail detail = new DataDetail();
            detail.setLogTime(row[0]);
            detail.setTemperature(Double.parseDouble(row[1]));
            records.add(detail);
        }
        // The same two records go into the stop data and to each exporter.
        data.setDataDetails(records);
        File xls = new File(app.getFilesDir(), "report.xls");
        assertTrue(new ExportExcelUtil(app, xls, data, records, null).createExcel());
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        StringBuilder cells = new StringBuilder();
        // Every cell of the first sheet is joined with '|', so a value matches wherever its cell
        // lies.
        for (int r = 0; r < sheet.getRows(); r++) {
            for (jxl.Cell cell : sheet.getRow(r)) {
                cells.append(cell.getContents()).append('|');
            }
        }
        assertTrue(cells.toString(), cells.toString().contains("LG2024001") && cells.toString().contains("2026-12-01 08:10:00")
                && cells.toString().contains("9.1"));

        File pdf = new File(app.getFilesDir(), "report.pdf");
        assertTrue(new ExportPDFUtil(app, pdf, data, records, null).createPDF());
        PdfReader reader = new PdfReader(pdf.getPath());
        String page = PdfTextExtractor.getTextFromPage(reader, 1);
        // The page-count check that follows strips spaces first, so a footer written as "1 / 1"
        // matches too.
        assertTrue(page, page.contains("LG2024001") && page.contains("2026-12-01 08:10:00") && page.contains("9.1"));
        // The footer counts the pages: "1/1".
        assertTrue(page, page.replace(" ", "").contains("1/" + reader.getNumberOfPages()));
    }

    @Test
    public void aMultipleAlarmExcelExportListsTheLowTwoLimitSetWithoutAHighTwo() throws Exception {
        LoggerStopData data = LoggerPrintTest.stopData();
        // The alarm type is set to the multiple-alarm text, and only the L2 lower limit is given,
        // with no H2.
        data.setAlarmType(app.getString(R.string.logger_multiple_alarm));
        data.setLow2TempLimit("0.0℃");
        List<DataDetail> records = new ArrayList<>();
        // The record list is left empty; the check reads only the limit lines.
        data.setDataDetails(records);
        File xls = new File(app.getFilesDir(), "alarms.xls");
        assertTrue(new ExportExcelUtil(app, xls, data, records, null).createExcel());
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        StringBuilder cells = new StringBuilder();
        for (int r = 0; r < sheet.getRows(); r++) {
            // Only column 0 of each row is read, where the limit line is expected.
            cells.append(sheet.getCell(0, r).getContents()).append('|');
        }
        // The label and the value are separated by two spaces.
        assertTrue(cells.toString(), cells.toString().contains(app.getString(R.string.logger_export_low_2) + "  0.0℃"));
    }
}
