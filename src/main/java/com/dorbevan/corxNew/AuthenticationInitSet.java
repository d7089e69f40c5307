/*
 * Runs an authentication ECG measurement on the connected band. startMeasurement sends the gain,
 * average heart rate and allowed error, registers mPerformerListener and opens the measurement;
 * each batch of samples is then appended to ecgData and drawn. stopMeasurement closes the
 * measurement and hands the gain, a timestamp and the samples to the report activity. onDestroy
 * closes a measurement that is still open.
 */
package com.dorbevan.corxNew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melrenia.zhbraceletsdk.application.ZhbraceletApplication;
import com.melrenia.zhbraceletsdk.bean.AuthenticationEcgInfo;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;
import com.melrenia.zhbraceletsdk.ui.AuthenticationECGView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sets up the authentication measurement (gain, average heart rate and allowed error), draws the
 * band's samples while it runs and, when it is stopped, opens the report of what was measured.
 */
public class AuthenticationInitSet extends AppCompatActivity {

    private RadioButton radio_gain_10;
    private EditText edit_avg_heart_rate;
    private EditText edit_heart_rate_error;
    private AuthenticationECGView authentication_ecg_view;

    private ZhBraceletService mBleService;
    private int gain;
    private final StringBuilder ecgData = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout and views are looked up by name in the package that Corx.packageName names,
        // so these names must match the resources there.
        setContentView(getResources().getIdentifier("activity_authentication_init_set", "layout", Corx.packageName));

        radio_gain_10 = findViewById(getResources().getIdentifier("radio_gain_10", "id", Corx.packageName));
        edit_avg_heart_rate = findViewById(getResources().getIdentifier("edit_avg_heart_rate", "id", Corx.packageName));
        edit_heart_rate_error = findViewById(getResources().getIdentifier("edit_heart_rate_error", "id", Corx.packageName));
        authentication_ecg_view = findViewById(getResources().getIdentifier("authentication_ecg_view", "id", Corx.packageName));
        // one report page column wide, the report's Y range
        authentication_ecg_view.setMaxPointAmount(2500);
        authentication_ecg_view.setMaxYNumber(1500);
    }

    public void startMeasurement(View view) {
        mBleService = ZhbraceletApplication.getZhBraceletService();
        // Nothing is sent unless the service exists and reports a live connection.
        if (mBleService == null || !mBleService.getBleConnectState()) {
            Toast.makeText(this, "Band not connected", Toast.LENGTH_SHORT).show();
            return;
        }
        // 1 when the gain-10 button is checked, else 0; the report receives the same value.
        gain = radio_gain_10.isChecked() ? 1 : 0;
        // parseInt throws NumberFormatException when either field is empty or not a number.
        mBleService.initAuthenticationEcgSet(gain,
                Integer.parseInt(edit_avg_heart_rate.getText().toString()),
                Integer.parseInt(edit_heart_rate_error.getText().toString()));
        // Samples from an earlier run are dropped before new ones can arrive.
        ecgData.setLength(0);
        // The listener is added before openMeasurement, so the first samples are not missed.
        mBleService.addSimplePerformerListenerLis(mPerformerListener);
        mBleService.openMeasurement();
    }

    public void stopMeasurement(View view) {
        // With no measurement started there is nothing to stop, and no report opens.
        if (mBleService == null) {
            return;
        }
        endMeasurement();

        Intent intent = new Intent(this, AuthenticationReporttActivityNew2.class);
        intent.putExtra(Corx.EcgViewGain, gain);
        // The pattern holds no colons: the date and the time are joined by an underscore, with
        // dashes between their parts.
        intent.putExtra("MeasureTime", new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()));
        // The samples as comma-separated text, e.g. "12,-5,30".
        intent.putExtra("EcgData", ecgData.toString());
        startActivity(intent);
        finish();
    }

    private void endMeasurement() {
        mBleService.closeMeasurement();
        mBleService.removeSimplePerformerListenerLis(mPerformerListener);
        // Cleared so that onDestroy, which follows finish(), does not close the measurement a
        // second time.
        mBleService = null;
    }

    @Override
    protected void onDestroy() {
        if (mBleService != null) {
            endMeasurement();
        }
        super.onDestroy();
    }

    private final SimplePerformerListener mPerformerListener = new SimplePerformerListener() {
        @Override
        public void onResponseAuthenticationEcgInfo(AuthenticationEcgInfo info) {
            // Samples are appended and drawn only on the UI thread, so ecgData and the view are
            // never touched from two threads.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (Object value : info.getEcgData()) {
                        // Each value is cast to Integer; any other type throws ClassCastException.
                        int point = (Integer) value;
                        if (ecgData.length() > 0) {
                            ecgData.append(',');
                        }
                        ecgData.append(point);
                        authentication_ecg_view.setLinePoint(point);
                    }
                }
            });
        }
    };
}
