/*
 * Replays one ECG recording onto an AuthenticationECGView, then exports the drawn report as a
 * landscape PDF and shares it. The recording arrives in the launching intent as a comma-separated
 * string. onCreate binds the views, builds the drawing handler, then reads the extras, sizes the
 * view and starts the replay. A self-rescheduling replay handler pushes 50 samples per tick
 * through sendEcgData into a second handler that draws each point. stopReplay ends that loop,
 * resets the counter and enables the export button. outPutPdf2 snapshots the report layout, cuts
 * it into fixed-width strips, writes one image per strip with the com.lowagie PDF library, and
 * offers the file through a share chooser.
 */
package com.dorbevan.corxNew;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.FileProvider;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import com.melrenia.zhbraceletsdk.ui.AuthenticationECGView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AuthenticationReporttActivityNew2 extends AppCompatActivity {
    private final String Tag = "AuthenticationReporttActivityNew2.class";

    private TextView textview_gain;//增益
    private TextView textview_measure_time;//测量时间
    private AuthenticationECGView input_ecg_view;//测量图
    private TextView tv_load;//等待数据
    private RelativeLayout rl_share_view;
    private ImageView maichong_img;
    private Button button_output_pdf2;
    /**
     * Folder under external storage where each export is written; outPutPdf2 rebuilds the same
     * file name from it when sharing.
     */
    private String path = Environment.getExternalStorageDirectory() +
            "/AAA002/report";
    /**
     * Read from the extras: 1 selects the 10 mm/mV label and pulse image, any other value selects
     * 5 mm/mV.
     */
    int gain;

    private Handler mHandler;

    void handler_init() {
        // The no-argument Handler binds to the thread running onCreate, so every point is drawn
        // there; each sample travels as its own message with the value in arg2.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DATA_ECG) {
                    int ecg_data_one = msg.arg2;
                    input_ecg_view.setLinePoint(ecg_data_one);
                }

                super.handleMessage(msg);
            }
        };
    }

    private static final int MSG_DATA_ECG = 0x11;

    void sendEcgData(int ecg_data_one) {
        Message msg = new Message();
        msg.what = MSG_DATA_ECG;
        msg.arg2 = ecg_data_one;
        mHandler.sendMessage(msg);
    }

    /**
     * The width is the most points the view holds; it also caps data_len and fixes the PDF strip
     * width at 32500 / 13 = 2500 px.
     */
    int ecg_view_width = 32500;
    int ecg_view_height = 1500;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getResources().getIdentifier("activity_authentication_report_new2", "layout", Corx.packageName));

        // initView must fill the view fields before initData sizes input_ecg_view and writes the
        // labels.
        initView();

        handler_init();

        initData();
    }


    void initView() {
        textview_gain = findViewById(getResources().getIdentifier("textview_gain", "id", Corx.packageName));
        textview_measure_time = findViewById(getResources().getIdentifier("textview_measure_time", "id", Corx.packageName));

        rl_share_view = findViewById(getResources().getIdentifier("rl_share_view", "id", Corx.packageName));
        input_ecg_view = findViewById(getResources().getIdentifier("input_ecg_view", "id", Corx.packageName));
        button_output_pdf2 = findViewById(getResources().getIdentifier("button_output_pdf2", "id", Corx.packageName));

        tv_load = findViewById(getResources().getIdentifier("tv_load", "id", Corx.packageName));

        maichong_img = findViewById(getResources().getIdentifier("maichong_img", "id", Corx.packageName));
    }

    private String authentication_data = "";
    private String measure_time = "";
    /**
     * Counts exports, so each export writes a new file, measure_time_1.pdf, measure_time_2.pdf and
     * so on, instead of overwriting.
     */
    private int pdf_pos = 0;

    void initData() {
        Bundle extra = this.getIntent().getExtras();
        gain = extra.getInt(Corx.EcgViewGain);
        ecg_init(ecg_view_width, ecg_view_height);

        measure_time = extra.getString("MeasureTime");
        authentication_data = extra.getString("EcgData");
        if (!authentication_data.equals("")) {

            // For example "12,-3,40" gives three samples; each token is parsed later with
            // Integer.valueOf, so a blank or non-numeric token throws NumberFormatException during
            // replay.
            ecg_data = authentication_data.split(",");
            data_len = ecg_data.length;
            // Capped so the replay never feeds more points than setMaxPointAmount allowed.
            if (data_len > ecg_view_width)
                data_len = ecg_view_width;
            startReplay();
        } else {
            // With no data the replay never starts, so stopReplay never runs here to enable the
            // export button.
            Toast.makeText(this, "No ecg data", Toast.LENGTH_SHORT).show();
        }

        if (gain == 1) {
            textview_gain.setText("10.0mm/mV");
            maichong_img.setBackgroundResource(getResources().getIdentifier("maichong_10", "mipmap", Corx.packageName));
        } else {
            textview_gain.setText("5.0mm/mV");
            maichong_img.setBackgroundResource(getResources().getIdentifier("maichong_5", "mipmap", Corx.packageName));
        }

        textview_measure_time.setText(measure_time);
    }

    @Override
    protected void onDestroy() {
        // stopReplay marks the loop stopped, so a tick still queued on replayHandler does nothing;
        // only mHandler's queue is cleared.
        stopReplay();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    void ecg_init(int width, int height) {
        input_ecg_view.setMaxPointAmount(width);
        input_ecg_view.setMaxYNumber(height);
    }

    private String[] ecg_data = null;
    private int data_len = 0;
    private boolean replayStopped = false;
    /**
     * One-based count of samples sent so far, so ecg_data[replayed_count - 1] is the sample just
     * reached.
     */
    private int replayed_count = 0;


    // Feeds 50 ECG samples to the view on every tick until all data has been drawn
    private Handler replayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // stopReplay posts message 0, which is ignored here. Only message 1 keeps the loop
            // going.
            if (msg.what == 1 && replayStopped == false) {
                // The next tick is queued 1 ms ahead before any drawing. The chain ends on the
                // tick after stopReplay has set replayStopped.
                replayHandler.sendEmptyMessageDelayed(1, 1);


                // With data_len 120, tick one sends samples 1-50 and tick two sends 51-100; tick
                // three sends 101-120, then reaches 121 > 120 and calls stopReplay.
                for (int i = 0; i < 50; i++) {
                    replayed_count++;

                    if (replayed_count > data_len) {
                        stopReplay();
                        break;
                    } else {
                        sendEcgData(Integer.valueOf(ecg_data[replayed_count - 1]));
                    }
                }
                tv_load.setText(String.valueOf(replayed_count) + "/" + String.valueOf(data_len));
                // After stopReplay the count is 0, so the last label reads "0/120" and is hidden;
                // during replay, 50 hides it and 150 shows "150/6000".
                if (replayed_count > 100)
                    tv_load.setVisibility(View.VISIBLE);
                else
                    tv_load.setVisibility(View.GONE);

            }
        }
    };

    public void outPutPdf2(View view) {
        pdf_pos++;
        // Sharing only follows a successful write, using the same name createPDFNew built from
        // measure_time and pdf_pos.
        if (createPDFNew(rl_share_view, pdf_pos))
            SharePdfFile(path + "/" + measure_time + "_" + pdf_pos + ".pdf", this);
    }

    private void startReplay() {
        // The message is handled later on the looper, so clearing the flag after sending still
        // takes effect before the first tick runs.
        replayHandler.sendEmptyMessage(1);
        replayStopped = false;
    }

    private void stopReplay() {
        replayHandler.sendEmptyMessage(0);
        replayStopped = true;
        // Resetting the count lets a later startReplay replay from the first sample.
        replayed_count = 0;
        button_output_pdf2.setEnabled(true);
    }

    public boolean createPDFNew(View pdfview, int pdf_num) {
        Bitmap bitmap = createBitmap(pdfview);

        // 创建文档
        Document document = new Document();
        int pdf_width_count;
        float a4_height = 595;
        float a4_width = 842;
        // Width 842 and height 595 give an A4 page turned to landscape.
        document.setPageSize(new Rectangle(a4_width, a4_height));   //设置文件横向


        // Pages are strips of 2500 px: data_len 6000 gives 6000 / 2500 = 2, plus one, so 3 pages;
        // 32500 samples would give 14, capped to 13.
        pdf_width_count = data_len / (ecg_view_width / 13);
        pdf_width_count++;
        if (pdf_width_count > 13)
            pdf_width_count = 13;

        try {
            // 获取手机根目录sd路径
            File filePath = new File(path);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }

            // 将生成的pdf文件名称存储
            File file = new File(filePath, measure_time + "_" + pdf_num + ".pdf");
            // 将文档写入文件
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            PdfWriter.getInstance(document, fos);
            document.open();

            for (int i = 0; i < pdf_width_count; i++) {
                // Bitmap.createBitmap throws IllegalArgumentException if a strip reaches past the
                // snapshot, so the share view must be at least 2500 px per page wide and 1500 px
                // tall.
                Bitmap page_bitmap = cropBitmap(bitmap, i * (ecg_view_width / 13), 0, (ecg_view_width / 13),
                        ecg_view_height);

                Image page_image = getImage(page_bitmap);
                // scaleToFit keeps the strip's aspect ratio; both bounds are divided by the same
                // factor, so the box keeps A4 proportions.
                page_image.scaleToFit(PageSize.A4.getWidth() / 0.84175086f, PageSize.A4.getHeight() / 0.84175086f);
                document.add(page_image);
            }

        } catch (DocumentException e1) {
            // On a DocumentException the document is closed and false is returned, so outPutPdf2
            // shares nothing.
            System.err.println(e1.getMessage());
            document.close();
            return false;
        }
        // Closing finishes the PDF output.
        document.close();
        return true;

    }

    Image getImage(Bitmap bitmap) {
        Image image = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect and the trace keeps its exact
        // pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        try {
            image = Image.getInstance(baos.toByteArray());
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        image.setAlignment(Image.ALIGN_CENTER);
        return image;
    }

    public static Bitmap createBitmap(View view) {
        // The view must already be laid out: Bitmap.createBitmap throws when the width or height
        // is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);   //view.getWidth(), view.getHeight() 如果原来背景是透明的
        Canvas c = new Canvas(bitmap);
        c.drawColor(Color.WHITE);   //如果这句代码放到v.draw(c); 下面就会没有效果
        view.draw(c);

        return bitmap;
    }

    /**
     * @param filePath pdf的路径
     * @param activity
     */
    public static void SharePdfFile(String filePath, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = new File(filePath);
        // FileProvider throws IllegalArgumentException unless the file lies under a path
        // configured for this authority.
        Uri uri = FileProvider.getUriForFile(activity.getApplicationContext(), "com.salubermd.saluber.provider", file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("*/*");
        activity.startActivity(Intent.createChooser(intent, ""));
    }

    private Bitmap cropBitmap(Bitmap bitmap, int x, int y, int w, int h) {
        // A null matrix gives a plain copy of the region, with no scaling or filtering.
        return Bitmap.createBitmap(bitmap, x, y, w, h, null, false);
    }

}
