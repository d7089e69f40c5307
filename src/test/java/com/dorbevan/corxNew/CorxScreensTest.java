package com.dorbevan.corxNew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.salubermd.saluber.R;
import com.salubermd.saluber.host.BandBootloader;
import com.salubermd.saluber.host.Bridge;
import com.salubermd.saluber.host.StandInBand;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The firmware update and the two report screens, started as Corx starts them. */
@RunWith(RobolectricTestRunner.class)
public class CorxScreensTest extends CorxTestBase {

    private static int linesDrawn(View view) {
        // The bitmap size does not matter: the legacy shadow canvas records each drawLine call
        // rather than pixels, and its count is read back.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return ((ShadowLegacyCanvas) Shadow.extract(canvas)).getLinePaintHistoryCount();
    }

    @Test
    public void firmwareUpdateRunsNordicDfuAgainstTheBandsBootloader() throws Exception {
        BandBootloader bootloader = new BandBootloader(StandInBand.BOOTLOADER_ADDRESS);
        bootloader.attach(RuntimeEnvironment.getApplication());
        byte[] firmware = new byte[6000];
        for (int i = 0; i < firmware.length; i++) {
            // A varied byte pattern, so a dropped, repeated or reordered packet changes the bytes
            // compared at the end.
            firmware[i] = (byte) (i * 31);
        }
        File zip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "band.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("application.bin"));
            out.write(firmware);
            out.putNextEntry(new ZipEntry("application.dat"));
            out.write(new byte[]{(byte) 0x70, 0x17, 0, 0});
        }
        connect();
        for (int i = 0; i < 2; i++) { // the second connect drops the first link
            assertTrue(call("connectDfu", "[\"" + StandInBand.ADDRESS + "\"]", 2000).ok);
        }
        bridge.waitFor(1000);
        // exec returns at once; progress arrives as keep results that carry a percent, and the
        // last, final result carries the state.
        String dfu = bridge.exec("Corx", "startDfu", "[\"" + StandInBand.ADDRESS + "\",\"" + zip.getPath() + "\"]");
        // Nordic's service runs on its own thread in real time: up to 100 s of looper time
        for (int i = 0; i < 1000 && (bridge.last(dfu) == null || bridge.last(dfu).keep); i++) {
            bridge.waitFor(100);
        }
        int lastPercent = -1;
        for (Bridge.Result result : bridge.results) {
            if (result.callbackId.equals(dfu) && result.keep) {
                int percent = new JSONObject(result.message).getInt("percent");
                // Progress must never go backwards, and it must end at 100.
                assertTrue(percent >= lastPercent);
                lastPercent = percent;
            }
        }
        assertEquals(100, lastPercent);
        assertEquals("DFU_COMPLETED", new JSONObject(bridge.last(dfu).message).getString("state"));
        // The bootloader must have received exactly the 6000 bytes written into application.bin.
        assertArrayEquals(firmware, bootloader.firmware.toByteArray());
    }

    @Test
    public void ecgReportDrawsTheSamplesItIsGiven() {
        String samples = "0.1,0.5,1.25,0.4,-0.3,0.0,0.2";
        // The samples are passed Base64-encoded as the single argument; the bridge's activity
        // records the intent that was started for the report.
        bridge.exec("Corx", "openEcgReport",
                "[\"" + Base64.encodeToString(samples.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\"]");
        Intent intent = shadowOf(bridge.activity).getNextStartedActivity();
        // setup() takes the activity through create, start and resume before its view is looked
        // up.
        EcgReportActivity screen = Robolectric.buildActivity(EcgReportActivity.class, intent).setup().get();
        View view = screen.findViewById(R.id.ecg_peport_view);
        for (int i = 0; i < 100 && linesDrawn(view) < 6; i++) {
            bridge.waitFor(100); // the report's samples come from an AsyncTask thread
        }
        bridge.waitFor(1000);
        // Seven samples joined pairwise give 6 lines; the extra second of waiting shows that no
        // further lines appear.
        assertEquals(6, linesDrawn(view));

        // a report closed before it starts drawing shows no progress dialog afterwards
        EcgReportActivity closed = Robolectric.buildActivity(EcgReportActivity.class, intent).setup().destroy().get();
        // Half a second lets background work that outlived the destroyed screen finish before the
        // dialog field is checked.
        bridge.waitFor(500);
        assertNull(closed.progressDialog);
    }

    @Test
    public void authenticationMeasuresThenReportsAsPdfAndSharesIt() throws Exception {
        connect();
        bridge.exec("Corx", "openAuthtenticationMeasurement", "[]");
        Intent intent = shadowOf(bridge.activity).getNextStartedActivity();
        AuthenticationInitSet set = Robolectric.buildActivity(AuthenticationInitSet.class, intent).setup().get();
        ((RadioButton) set.findViewById(R.id.radio_gain_10)).setChecked(true);
        set.findViewById(R.id.button_start).performClick();
        bridge.waitFor(1000);
        // One second of live measurement must already have drawn more than 200 lines.
        assertTrue(linesDrawn(set.findViewById(R.id.authentication_ecg_view)) > 200);
        set.findViewById(R.id.button_stop).performClick();

        // Stopping starts the report with MeasureTime and with the samples as one comma-separated
        // EcgData string.
        Intent reportIntent = shadowOf(set).getNextStartedActivity();
        // The 10 mm/mV radio button reaches the report as gain value 1, and the report shows it
        // back as 10.0mm/mV.
        assertEquals(1, reportIntent.getIntExtra(Corx.EcgViewGain, 0));
        String time = reportIntent.getStringExtra("MeasureTime");
        String[] samples = reportIntent.getStringExtra("EcgData").split(",");
        assertTrue(samples.length > 200);
        AuthenticationReporttActivityNew2 report = Robolectric.buildActivity(AuthenticationReporttActivityNew2.class,
                reportIntent).setup().get();
        bridge.waitFor(500);
        assertEquals("10.0mm/mV", ((TextView) report.findViewById(R.id.textview_gain)).getText().toString());
        assertEquals(time, ((TextView) report.findViewById(R.id.textview_measure_time)).getText().toString());
        // the replay draws every sample, the first one too
        assertEquals(samples.length - 1, linesDrawn(report.findViewById(R.id.input_ecg_view)));
        View export = report.findViewById(R.id.button_output_pdf2);
        // Export is enabled by the time the report has been set up and waited on.
        assertTrue(export.isEnabled());
        // Each export uses the next number in the file name, so the first goes to _1 and, with a
        // directory blocking it, the retry goes to _2.
        File blocked = new File(Environment.getExternalStorageDirectory(), "AAA002/report/" + time + "_1.pdf");
        assertTrue(blocked.mkdirs()); // the first export cannot open its file: nothing is shared
        export.performClick();
        assertNull(shadowOf(report).getNextStartedActivity());
        export.performClick();

        File pdf = new File(Environment.getExternalStorageDirectory(), "AAA002/report/" + time + "_2.pdf");
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        // ISO-8859-1 maps each byte to one char, so the PDF's text markers can be searched; /Count
        // 1 means a one-page document.
        assertTrue(text.startsWith("%PDF") && text.contains("/Count 1"));
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share goes through a chooser, whose wrapped intent streams the PDF by a content URI
        // under the app's provider authority rather than by a file path.
        assertEquals(Uri.parse("content://com.salubermd.saluber.provider/report/" + time + "_2.pdf"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
