/*
 * Checks the Corx measurement actions end to end. ECG is recorded into a CSV file under external
 * storage, with a JSON summary. History sync returns all record kinds in one open result, then a
 * final offline-ECG result. Phone notifications are forwarded to the band only from switched-on
 * sources. Callbacks that stay open are told apart from final answers by the result's keep flag,
 * and csv reads the file that a summary names.
 */
package com.dorbevan.corxNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.salubermd.saluber.host.Bridge;
import com.salubermd.saluber.host.StandInPhone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Measurements, history sync and notifications forwarded to the band. */
@RunWith(RobolectricTestRunner.class)
public class CorxMeasureJobsTest extends CorxTestBase {

    private static List<String> csv(JSONObject summary) throws Exception {
        // The summary carries only the file name; the directory is CorxNew under external storage,
        // which the stop test blocks by making it a plain file.
        File file = new File(Environment.getExternalStorageDirectory(), "CorxNew/" + summary.getString("name"));
        return Files.readAllLines(file.toPath());
    }

    @Test
    public void ecgMeasuresThirtySecondsIntoACsvFileAndASummary() throws Exception {
        band.setResult(71, 96);
        connect();
        String ecg = bridge.exec("Corx", "ecg", "[]");
        // At 29 s of looper time the 30 s measurement has not ended, so no result may have arrived
        // yet.
        bridge.waitFor(29000);
        assertEquals(null, bridge.last(ecg));
        JSONObject summary = new JSONObject(bridge.await(ecg, 2000).message);
        assertTrue(summary.getString("name").endsWith(".csv"));
        List<String> lines = csv(summary);
        // 250 samples a second for 30 s, less the packets still on their way
        assertTrue(String.valueOf(lines.size()), lines.size() > 7000 && lines.size() <= 7500);
        assertTrue(summary.getInt("heartRate") > 0);
        assertEquals(96, summary.getInt("spo2"));
        assertEquals(71, summary.getInt("heartRateOxygen"));
    }

    @Test
    public void liveEcgSendsEverySampleAndTheCsvHoldsThemInOrder() throws Exception {
        connect();
        String live = bridge.exec("Corx", "startEcg", "[]");
        bridge.waitFor(1000);
        List<String> samples = new ArrayList<>();
        for (Bridge.Result result : bridge.results) {
            if (result.callbackId.equals(live)) {
                assertTrue(result.keep);
                JSONArray data = new JSONObject(result.message).getJSONArray("ecgData");
                assertEquals(1, data.length());
                // Each live result holds one sample; it is kept as the float's text so it can be
                // compared with the CSV line exactly.
                samples.add(String.valueOf((float) data.getDouble(0)));
            }
        }
        assertTrue(samples.size() > 200);
        String stop = bridge.exec("Corx", "stopEcg", "[]");
        bridge.waitFor(500);
        JSONObject summary = null;
        for (Bridge.Result result : bridge.results) {
            // The last final result of stopEcg is the summary that names the CSV file.
            if (result.callbackId.equals(stop) && !result.keep) {
                summary = new JSONObject(result.message);
            }
        }
        List<String> lines = csv(summary);
        for (int i = 0; i < samples.size(); i++) {
            // Line i must be sample i followed by a semicolon, which shows that the file keeps
            // every sample in the order of arrival.
            assertEquals(samples.get(i) + ";", lines.get(i));
        }
    }

    @Test
    public void stopEcgAnswersAnErrorWhenTheCsvFileCannotBeWritten() throws Exception {
        // No band is connected here; a file already named CorxNew stops the directory from being
        // created, so the write fails.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "CorxNew").createNewFile());
        Bridge.Result stop = call("stopEcg", "[]", 500);
        assertFalse(stop.ok);
        assertEquals("Error writing ecg file", stop.message);
    }

    @Test
    public void wellnessSyncsEveryRecordKindThenTheOfflineEcg() throws Exception {
        band.addMotion("2026-12-16", 0, 0, 0, 0, 0, 0, 0, 1200, 800);
        band.addSleep("2026-12-15", "2@23:00", "1@0:30", "3@5:00", "0@6:30");
        band.addHeart("2026-12-16", 0, 0, 0, 0, 0, 0, 0, 0, 70, 80);
        band.addRestingHeart("2026-12-16", 0, 0, 0, 0, 0, 0, 58, 62);
        band.addSpo2("2026-12-16 08:30", 97, 66);
        connect();
        String wellness = bridge.exec("Corx", "wellness", "[]");
        JSONObject synced = new JSONObject(bridge.await(wellness, 3000).message);
        assertTrue(bridge.last(wellness).keep);
        JSONObject motion = synced.getJSONObject("wellness").getJSONObject("2026-12-16");
        // Only two slots have steps: 1200 + 800 = 2000.
        assertEquals(2000, sum(motion.getJSONArray("steps")));
        assertTrue(motion.has("calories") && motion.has("distance") && motion.has("timeZone"));
        // a night is filed under the morning it ends
        JSONObject sleep = synced.getJSONObject("sleep").getJSONObject("2026-12-16");
        // From 23:00 to 6:30 is 450 minutes. Stage 1 runs from 0:30 to 5:00, which is 270 minutes
        // and matches the deep time. The spans 23:00 to 0:30 and 5:00 to 6:30 are 90 minutes each,
        // matching both the light and the stayup totals. The sleep total is 270 + 90 = 360.
        assertEquals(450, sleep.getInt("totalTime"));
        assertEquals(360, sleep.getInt("sleepTotalTime"));
        assertEquals(270, sleep.getInt("sleepDeepTime"));
        assertEquals(90, sleep.getInt("sleepLightTime"));
        assertEquals(90, sleep.getInt("sleepStayupTime"));
        JSONObject heart = synced.getJSONObject("poHeartRate").getJSONObject("2026-12-16");
        assertEquals(80, heart.getInt("allMaxHeart"));
        // Zero slots are left out of the minimum, so the lowest nonzero reading, 70, is reported.
        assertEquals(70, heart.getInt("allMinHeart"));
        JSONObject resting = synced.getJSONObject("woHeartRate").getJSONObject("2026-12-16");
        assertEquals(62, resting.getInt("allMaxHeart"));
        JSONObject spo2 = synced.getJSONObject("spo2").getJSONArray("data").getJSONObject(0);
        assertEquals(97, spo2.getInt("BloodOxygen"));

        band.offlineEcg("2026-12-16 09:10:00", 30);
        bridge.waitFor(3000);
        Bridge.Result last = bridge.last(wellness);
        // The offline ECG arrives as the final result, with keep false, which closes the wellness
        // callback.
        assertFalse(last.keep);
        JSONObject ecg = new JSONObject(last.message).getJSONObject("ecg");
        assertEquals(270, ecg.getJSONArray("data").length());
        // Its spo2 equals the 97 of the synced spo2 record.
        assertEquals(97, ecg.getInt("spo2"));
        assertTrue(ecg.getString("ecgDate").startsWith("2026-12-16"));
    }

    private static int sum(JSONArray values) throws Exception {
        int sum = 0;
        for (int i = 0; i < values.length(); i++) {
            sum += values.getInt(i);
        }
        return sum;
    }

    @Test
    public void notificationsOfSwitchedOnAppsAndCallsReachTheBand() {
        StandInPhone phone = new StandInPhone();
        phone.attach(RuntimeEnvironment.getApplication());
        connect();
        call("setWhatsappNotification", "[true]", 200);
        call("setCallNotification", "[true]", 200);
        phone.post("com.whatsapp", "Anna", "see you at 8");
        // Viber's switch was never set, so its post must not reach the band.
        phone.post("com.viber.voip", "Bo", "switched off");
        phone.ring("+390612345");
        bridge.waitFor(500);
        // The band records the app post with its sender and text, then the call with its number,
        // in the order they happened.
        assertEquals(List.of("11:Anna: see you at 8", "1:+390612345"), band.notifications());
    }
}
