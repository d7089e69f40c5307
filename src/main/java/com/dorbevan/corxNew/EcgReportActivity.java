/*
 * Shows an ECG report. The activity reads a data string from its launch intent, lets the report
 * view split it into values, and after 100 ms starts a background task that feeds those values one
 * by one. Each value is parsed and sent to a main-thread handler that draws it with setLinePoint,
 * while a non-cancelable dialog counts the values sent. onDestroy removes the pending start,
 * cancels the task and dismisses the dialog.
 */
package com.dorbevan.corxNew;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.Toast;

import com.melrenia.zhbraceletsdk.ui.EcgReportView;

/**
 * 接受去 报告数据 显示
 */

public class EcgReportActivity extends AppCompatActivity {
    private final String Tag = "EcgReportActivity.class";

    private EcgReportView ecg_report_view;
    private Handler mHandler;
    private static final int MSG_DATA_ECG = 1;

    private Handler myHandler = new Handler();

    private String[] ecg_data = null;
    public static final String PRESENTATION_PUT_ECG_DATA = "presentation_put_ecg_data";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout and view ids are looked up by name in Corx.packageName's resources; getIdentifier
        // returns 0 when a name is missing.
        setContentView(getResources().getIdentifier("activity_ecgreport","layout",Corx.packageName));
        ecg_report_init();
        // handler_init must run before the task sends points, because sendEcgData uses mHandler.
        handler_init();
        initData();
    }

    @Override
    protected void onDestroy(){
        myHandler.removeCallbacksAndMessages(null);
        // cancel(false) does not interrupt the thread; the loop in doInBackground checks
        // isCancelled and stops at its next step.
        if (updateTextTask != null)
            updateTextTask.cancel(false);
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }
    void ecg_report_init(){
        ecg_report_view = findViewById(getResources().getIdentifier("ecg_peport_view","id",Corx.packageName));
    }

    void initData(){
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras, since getExtras is used without a null check; a missing or
        // empty data string only shows a toast.
        String data = bundle.getString(PRESENTATION_PUT_ECG_DATA);
        if(data!=null&& !data.equals("")){
            ecg_data = ecg_report_view.getData(data);
            // This delayed start is removed in onDestroy if the activity is destroyed first.
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    update();
                }
            },100);
        }else{
            Toast.makeText(this,"NO ecg data",Toast.LENGTH_SHORT).show();
        }
    }
    void handler_init(){
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == MSG_DATA_ECG ){
                    // Unboxes the Float that sendEcgData stored in msg.obj.
                    float point = (float) msg.obj;

                    ecg_report_view.setLinePoint(point);
                }
                super.handleMessage(msg);
            }
        };
    }
    /**
     * Called from the background task's thread; the message is handled on the main thread, where
     * mHandler was created in onCreate.
     */
    void sendEcgData(float data){
        Message msg = new Message();
        msg.what = MSG_DATA_ECG;
        msg.obj = data;
        mHandler.sendMessage(msg);
    }

    ProgressDialog progressDialog;
    UpdateTextTask updateTextTask;

    private void update() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Generating report");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The maximum equals the number of values, which matches the i + 1 progress set for each
        // value.
        progressDialog.setMax(ecg_data.length);
        progressDialog.setCancelable(false);
        updateTextTask = new UpdateTextTask(this);
        updateTextTask.execute();
    }

    /**
     * 开始更新
     */
    class UpdateTextTask extends AsyncTask<Void,Integer,Integer>
    {
        private Context context;
        UpdateTextTask(Context context){
            this.context=context;
        }
        @Override
        protected void onPreExecute(){
            progressDialog.show();
        }
        @Override
        protected Integer doInBackground(Void... params) {
            // Float.valueOf throws NumberFormatException for a value that is not a number, which
            // ends the task.
            for(int i=0;i<ecg_data.length && !isCancelled();i++){
                sendEcgData(Float.valueOf(ecg_data[i]));
                publishProgress(i);
            }
            return null;
        }
        @Override
        protected void onPostExecute(Integer result){
            Toast.makeText(context,"Report generation completed",Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
        @Override
        protected void onProgressUpdate(Integer... values){
            // publishProgress(i) counts from zero, so one is added: with 3 values the bar reads 1,
            // 2, 3 and ends full.
            progressDialog.setProgress(values[0] + 1);
        }
    }
}
