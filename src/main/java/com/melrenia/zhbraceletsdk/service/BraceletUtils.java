/*
 * Static helpers that decode device byte packets (a four-byte 0xAA header check, bit-packed
 * timestamps, a sequence number and signed 16-bit words), keep a list of at most five alarms with
 * a JSON round trip, compute bounded scores and energy or distance figures, and process a sampled
 * signal. The signal path keeps all of its state in static fields. updateBaseline and pushSample
 * each slide samples into a 500-entry window and re-estimate only after 500 further calls, and
 * pushSample then runs fft and detectPeaks. detectWaveState can overwrite the baseline and
 * threshold that updateBaseline subtracts. computeMinMax and detectPeaks report through static
 * fields rather than return values, so those fields must be read right after the call.
 */
package com.melrenia.zhbraceletsdk.service;

import android.os.Handler;

import com.melrenia.zhbraceletsdk.bean.AlarmInfo;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so all callers share one set of windows, counters and results; two
 * signal streams fed through the same methods would mix their samples in the same buffers.
 */
class BraceletUtils {

    static int shortFilterLength = 65;
    /**
     * Median peak height from updateBaseline's last re-estimate, or the window maximum in its
     * fallback; detectWaveState may also overwrite it. updateBaseline reads it on every call, so
     * it is 0 until one of those writers has run.
     */
    static double baseline;
    /**
     * Median valley height paired with baseline, or the window minimum in the fallback; written by
     * the same two methods.
     */
    static double threshold;
    /**
     * Output slots of computeMinMax, which returns nothing and stores the extremes of the scanned
     * range here.
     */
    static double bufferMax;
    static double bufferMin;
    /**
     * Result of detectPeaks: the accepted bin and its magnitude, both reset to 0 at the start of
     * each full scan, so index 0 means no bin in the searched band passed.
     */
    static int peakIndex;
    static double peakHeight;
    static double[] shortFilterHistory = new double[shortFilterLength];
    static double[] shortFilterCoefficients = {0.000243802509430794, -7.69978666269629e-05, -0.000363307288541223, -0.000600075892379322,
            -0.000744549225262003, -0.000732269108583729, -0.000496784751138536, 6.10181885890557e-19,
            0.000733631882060536, 0.00158833963075127, 0.00234347250701778, 0.00268309582434074, 0.0022326630831066,
            0.000621102202108165, -0.00243942534353244, -0.00706914071492573, -0.0131479950565722, -0.0202714862119697,
            -0.0277487325919624, -0.0346505424144693, -0.0399069429388389, -0.0424445238348875, -0.0413456613102781,
            -0.0360058509367502, -0.0262632628324551, -0.0124769042132469, 0.00446367971584014, 0.0232043154078164,
            0.0420631334109692, 0.0592223369607095, 0.0729491660537933, 0.0818148036837273, 0.0848792704404184,
            0.0818148036837273, 0.0729491660537933, 0.0592223369607095, 0.0420631334109692, 0.0232043154078164,
            0.00446367971584014, -0.0124769042132469, -0.0262632628324551, -0.0360058509367502, -0.0413456613102781,
            -0.0424445238348875, -0.0399069429388389, -0.0346505424144693, -0.0277487325919624, -0.0202714862119697,
            -0.0131479950565722, -0.00706914071492573, -0.00243942534353244, 0.000621102202108165, 0.0022326630831066,
            0.00268309582434074, 0.00234347250701778, 0.00158833963075127, 0.000733631882060536, 6.10181885890557e-19,
            -0.000496784751138536, -0.000732269108583729, -0.000744549225262003, -0.000600075892379322,
            -0.000363307288541223, -7.69978666269629e-05, 0.000243802509430794};
    /**
     * 512-entry work arrays for fft. pushSample fills spectrumInput with 500 centred samples plus
     * zero padding and spectrumReal with zeros, which fft treats as the imaginary part. fft uses
     * the two scratch arrays for the complex spectrum and leaves the magnitudes in spectrumInput.
     */
    static double[] spectrumInput = new double[512];
    static double[] spectrumReal = new double[512];
    static double[] spectrumScratchA = new double[512];
    static double[] spectrumScratchB = new double[512];
    static double[] frequencyAxis = new double[512];
    /**
     * pushSample's sliding window of the latest 500 samples, newest at index 499.
     */
    static double[] signalHistory500 = new double[500];
    /**
     * Counts updateBaseline calls since the last re-estimate. The check runs before the increment,
     * so the first re-estimate happens on the 501st call and then on every 500th call after it.
     */
    static int updateCounter = 0;
    /**
     * Same role as updateCounter, for pushSample's spectrum batches.
     */
    static int batchCounter = 0;
    /**
     * detectWaveState's window of the last 200 values, and the per-step products of consecutive
     * differences it derives from them.
     */
    static double[] ringBuffer200 = new double[200];
    static double[] ringDiff200 = new double[200];
    /**
     * updateBaseline's sliding window, newest sample at index 499.
     */
    static double[] windowBuffer500 = new double[500];
    /**
     * Number of taps for firFilter. firHistory is sized from it, and firFilter reads
     * firCoefficients at indices 0 to filterTapCount - 1, so the table needs at least that many
     * entries. The history starts all zero.
     */
    static int filterTapCount = 513;
    static double[] firHistory = new double[filterTapCount];
    static double[] firCoefficients = {4.792092411623e-05, -5.872278069763e-05, -9.864983482132e-05, -2.512850012253e-05,
            7.840022165296e-05, 9.279106540959e-05, -4.051357329771e-19, -9.449703991872e-05, -8.13073395611e-05,
            2.653727284113e-05, 0.0001060788636986, 6.428895245256e-05, -5.340672637164e-05, -0.0001122231754398,
            -4.201560071779e-05, 7.93578373671e-05, 0.000112059260739, 1.501881075629e-05, -0.0001029602808027,
            -0.0001048355744146, 1.585406516645e-05, 0.0001226263138884, 9.001148402112e-05, -4.938660260995e-05,
            -0.0001366681310271, -6.736592997209e-05, 8.396385386941e-05, 0.0001433929411899, 3.711157497397e-05,
            -0.0001175788694599, -0.0001412337179455, 3.286327522078e-18, 0.0001478848675008, 0.000128908409305,
            -4.259813225174e-05, -0.0001722987228924, -0.0001055954153751, 8.865396924108e-05, 0.0001881562428196,
            7.110891311764e-05, -0.0001354965292427, -0.0001929137344726, -2.6054661846e-05, 0.000179894298933,
            0.0001843842139876, -2.805429531818e-05, -0.0002182073597724, -0.0001609908766909, 8.874180302853e-05,
            0.0002466084128012, 0.0001220157812744, -0.0001525894265716, -0.0002613637438305, -6.781867732109e-05,
            0.0002153456584699, 0.0002591577935743, -2.587975577321e-18, -0.0002721283189427, -0.0002374382871483,
            7.851642056004e-05, 0.0003177167371852, 0.0001947535508769, -0.0001635013253797, -0.0003469213700542,
            -0.0001310503509298, 0.0002495525753192, 0.0003550096519711, 4.789984625958e-05, -0.0003303476369124,
            -0.0003381589003369, 5.137861172648e-05, 0.0003990113082844, 0.0002939008415112, -0.0001617209790202,
            -0.0004485831923755, -0.0002215185084834, 0.0002764665200199, 0.0004725587716847, 0.0001223554750575,
            -0.0003876571641925, -0.0004654683793004, -1.547770452175e-18, 0.0004864829899082, 0.0004234508324838,
            -0.000139687237193, -0.0005638556615463, -0.0003447738398873, 0.0002887237060336, 0.0006110788590846,
            0.0002302521803807, -0.0004373435465892, -0.0006205732041521, -8.351750632302e-05, 0.0005745193701935,
            0.0005866039818269, -8.889942328301e-05, -0.0006886472759098, -0.0005059540573111, 0.00027770242264,
            0.0007683597225875, 0.0003784825722419, -0.0004711935984811, -0.0008034169455428, -0.0002075127877104,
            0.0006558645045793, 0.0007856162444032, -1.214862541561e-17, -0.0008171940019649, -0.0007096508263998,
            0.0002335573979581, 0.0009406138941805, 0.0005738468905872, -0.0004794844689973, -0.001012586555287,
            -0.0003807099099558, 0.000721575397267, 0.001021724693651, 0.0001372188711396, -0.0009419986518144,
            -0.0009598734141103, 0.0001451795844238, 0.001122420538729, 0.0008230699521303, -0.0004509071845314,
            -0.001245285768582, -0.0006122976341866, 0.000760928472847, 0.001295176264395, 0.0003339581470812,
            -0.001053747652302, -0.001260156425772, 2.777142218638e-18, 0.001306686668457, 0.001133005751836,
            -0.000372339415053, -0.00149737919833, -0.0009122390767876, 0.0007611965320962, 0.001605393837018,
            0.0006028212246018, -0.001141139957282, -0.001613882971746, -0.0002164966849851, 0.001484586313826,
            0.001511143145606, -0.000228324535429, -0.001763506923227, -0.001291969337913, 0.0007071574337407,
            0.001951332697404, 0.0009586902658471, -0.001190510891863, -0.002024943236226, -0.0005217847488649,
            0.001645403972227, 0.001966611141632, -9.752795555947e-18, -0.002037265537544, -0.00176576543774,
            0.0005800795402868, 0.002332122054999, 0.001420439717218, -0.001185031033909, -0.002498951781157,
            -0.0009382816401492, 0.001776141309243, 0.00251206335327, 0.000337020487517, -0.002311447957092,
            -0.002353344905583, 0.0003556822327119, 0.002748180870626, 0.002014227475818, -0.001103039079459,
            -0.003045479207192, -0.001497214365299, 0.001860600032404, 0.003167232693969, 0.0008168462960583,
            -0.002578330971654, -0.00308487863957, 2.382886887964e-17, 0.003203223678376, 0.002779978602616,
            -0.0009145460742251, -0.00368231534269, -0.002246402465619, 0.001877302913853, 0.00396596318676,
            0.001491963046819, -0.002829996788694, -0.00401119598202, -0.0005393710123183, 0.00370816051948,
            0.003784951066626, -0.0005735833181159, -0.00444427584638, -0.003267004520108, 0.001794669311825,
            0.004971312590511, 0.002452414380001, -0.003058672786206, -0.005226478165623, -0.001353322531257,
            0.004289610683745, 0.005154969084921, -1.285586060634e-17, -0.005403586625017, -0.004713506207985,
            0.001558927560705, 0.006312112742193, 0.003873438652337, -0.003257072504258, -0.006925665951138,
            -0.002623217807312, 0.005011615338132, 0.00715718762757, 0.0009700721356906, -0.006725194495005,
            -0.006925167223434, 0.001059246003656, 0.008288050782428, 0.006155855487075, -0.003418720628694,
            -0.009579937973559, -0.004783993698861, 0.006044362701469, 0.01047100950389, 0.002751137377097,
            -0.008856495304125, -0.01082032815384, 1.37319916915e-17, 0.0117629394503, 0.01046946667617,
            -0.003538245378862, -0.01466295246546, -0.009225929807055, 0.007970429064023, 0.01745172437395,
            0.006824056066594, -0.01349825999154, -0.02002520181462, -0.002830330594691, 0.02055292441464,
            0.02228498603762, -0.003611623273804, -0.03016834206384, -0.02414304310003, 0.01461476661004,
            0.04530613185976, 0.02552597117818, -0.03738717842359, -0.07812462366191, -0.02637859170726,
            0.1226140015911, 0.2880054200528, 0.36, 0.2880054200528, 0.1226140015911, -0.02637859170726,
            -0.07812462366191, -0.03738717842359, 0.02552597117818, 0.04530613185976, 0.01461476661004,
            -0.02414304310003, -0.03016834206384, -0.003611623273804, 0.02228498603762, 0.02055292441464,
            -0.002830330594691, -0.02002520181462, -0.01349825999154, 0.006824056066594, 0.01745172437395,
            0.007970429064023, -0.009225929807055, -0.01466295246546, -0.003538245378862, 0.01046946667617,
            0.0117629394503, 1.37319916915e-17, -0.01082032815384, -0.008856495304125, 0.002751137377097,
            0.01047100950389, 0.006044362701469, -0.004783993698861, -0.009579937973559, -0.003418720628694,
            0.006155855487075, 0.008288050782428, 0.001059246003656, -0.006925167223434, -0.006725194495005,
            0.0009700721356906, 0.00715718762757, 0.005011615338132, -0.002623217807312, -0.006925665951138,
            -0.003257072504258, 0.003873438652337, 0.006312112742193, 0.001558927560705, -0.004713506207985,
            -0.005403586625017, -1.285586060634e-17, 0.005154969084921, 0.004289610683745, -0.001353322531257,
            -0.005226478165623, -0.003058672786206, 0.002452414380001, 0.004971312590511, 0.001794669311825,
            -0.003267004520108, -0.00444427584638, -0.0005735833181159, 0.003784951066626, 0.00370816051948,
            -0.0005393710123183, -0.00401119598202, -0.002829996788694, 0.001491963046819, 0.00396596318676,
            0.001877302913853, -0.002246402465619, -0.00368231534269, -0.0009145460742251, 0.002779978602616,
            0.003203223678376, 2.382886887964e-17, -0.00308487863957, -0.002578330971654, 0.0008168462960583,
            0.003167232693969, 0.001860600032404, -0.001497214365299, -0.003045479207192, -0.001103039079459,
            0.002014227475818, 0.002748180870626, 0.0003556822327119, -0.002353344905583, -0.002311447957092,
            0.000337020487517, 0.00251206335327, 0.001776141309243, -0.0009382816401492, -0.002498951781157,
            -0.001185031033909, 0.001420439717218, 0.002332122054999, 0.0005800795402868, -0.00176576543774,
            -0.002037265537544, -9.752795555947e-18, 0.001966611141632, 0.001645403972227, -0.0005217847488649,
            -0.002024943236226, -0.001190510891863, 0.0009586902658471, 0.001951332697404, 0.0007071574337407,
            -0.001291969337913, -0.001763506923227, -0.000228324535429, 0.001511143145606, 0.001484586313826,
            -0.0002164966849851, -0.001613882971746, -0.001141139957282, 0.0006028212246018, 0.001605393837018,
            0.0007611965320962, -0.0009122390767876, -0.00149737919833, -0.000372339415053, 0.001133005751836,
            0.001306686668457, 2.777142218638e-18, -0.001260156425772, -0.001053747652302, 0.0003339581470812,
            0.001295176264395, 0.000760928472847, -0.0006122976341866, -0.001245285768582, -0.0004509071845314,
            0.0008230699521303, 0.001122420538729, 0.0001451795844238, -0.0009598734141103, -0.0009419986518144,
            0.0001372188711396, 0.001021724693651, 0.000721575397267, -0.0003807099099558, -0.001012586555287,
            -0.0004794844689973, 0.0005738468905872, 0.0009406138941805, 0.0002335573979581, -0.0007096508263998,
            -0.0008171940019649, -1.214862541561e-17, 0.0007856162444032, 0.0006558645045793, -0.0002075127877104,
            -0.0008034169455428, -0.0004711935984811, 0.0003784825722419, 0.0007683597225875, 0.00027770242264,
            -0.0005059540573111, -0.0006886472759098, -8.889942328301e-05, 0.0005866039818269, 0.0005745193701935,
            -8.351750632302e-05, -0.0006205732041521, -0.0004373435465892, 0.0002302521803807, 0.0006110788590846,
            0.0002887237060336, -0.0003447738398873, -0.0005638556615463, -0.000139687237193, 0.0004234508324838,
            0.0004864829899082, -1.547770452175e-18, -0.0004654683793004, -0.0003876571641925, 0.0001223554750575,
            0.0004725587716847, 0.0002764665200199, -0.0002215185084834, -0.0004485831923755, -0.0001617209790202,
            0.0002939008415112, 0.0003990113082844, 5.137861172648e-05, -0.0003381589003369, -0.0003303476369124,
            4.789984625958e-05, 0.0003550096519711, 0.0002495525753192, -0.0001310503509298, -0.0003469213700542,
            -0.0001635013253797, 0.0001947535508769, 0.0003177167371852, 7.851642056004e-05, -0.0002374382871483,
            -0.0002721283189427, -2.587975577321e-18, 0.0002591577935743, 0.0002153456584699, -6.781867732109e-05,
            -0.0002613637438305, -0.0001525894265716, 0.0001220157812744, 0.0002466084128012, 8.874180302853e-05,
            -0.0001609908766909, -0.0002182073597724, -2.805429531818e-05, 0.0001843842139876, 0.000179894298933,
            -2.6054661846e-05, -0.0001929137344726, -0.0001354965292427, 7.110891311764e-05, 0.0001881562428196,
            8.865396924108e-05, -0.0001055954153751, -0.0001722987228924, -4.259813225174e-05, 0.000128908409305,
            0.0001478848675008, 3.286327522078e-18, -0.0001412337179455, -0.0001175788694599, 3.711157497397e-05,
            0.0001433929411899, 8.396385386941e-05, -6.736592997209e-05, -0.0001366681310271, -4.938660260995e-05,
            9.001148402112e-05, 0.0001226263138884, 1.585406516645e-05, -0.0001048355744146, -0.0001029602808027,
            1.501881075629e-05, 0.000112059260739, 7.93578373671e-05, -4.201560071779e-05, -0.0001122231754398,
            -5.340672637164e-05, 6.428895245256e-05, 0.0001060788636986, 2.653727284113e-05, -8.13073395611e-05,
            -9.449703991872e-05, -4.051357329771e-19, 9.279106540959e-05, 7.840022165296e-05, -2.512850012253e-05,
            -9.864983482132e-05, -5.872278069763e-05, 4.792092411623e-05};

    /**
     * Checks for the four 0xAA header bytes.
     */
    static boolean isSyncHeader(byte[] packet) {
        // Masking with 0xff compares unsigned values, since a byte holding 0xAA is negative in
        // Java. The packet needs at least four bytes or the indexing throws.
        return (packet[0] & 0xff) == 0xaa
                && (packet[1] & 0xff) == 0xaa
                && (packet[2] & 0xff) == 0xaa
                && (packet[3] & 0xff) == 0xaa;
    }

    /** Decodes the bit-packed timestamp in bytes 4..7 as "yyyy-MM-dd HH:mm:ss". */
    static String parseDateTime(byte[] packet) {
        // Bytes 4..7 form 32 bits read from the top: year 6 bits, month 4, day 5, hour 5, minute
        // 6, second 6. Byte 7 = 0x3B, for example, gives second 59 and passes its top two bits,
        // here 00, to the low end of minute.
        int year  = (packet[4] & 0xfc) >> 2;
        int month = ((packet[4] & 0x3) << 2 | (packet[5] & 0xc0) >> 6);
        int day   = (packet[5] & 0x3e) >> 1;
        int hour  = ((packet[5] & 0x1) << 4 | (packet[6] & 0xf0) >> 4);
        int minute = ((packet[6] & 0xf) << 2 | (packet[7] & 0xc0) >> 6);
        int second = (packet[7] & 0x3f);

        // The year field holds only two decimal digits (0..63), so single-digit years get an extra
        // 0 to keep four characters. The other fields are left-padded to two digits.
        String yearStr = (year < 10) ? "200" + String.valueOf(year) : "20" + String.valueOf(year);
        String monthStr = String.valueOf(month);
        if (month < 10) {
            monthStr = "0" + monthStr;
        }
        String dayStr  = String.valueOf(day);
        if (day < 10) {
            dayStr = "0" + dayStr;
        }
        String hourStr = String.valueOf(hour);
        if (hour < 10) {
            hourStr = "0" + hourStr;
        }
        String minuteStr = String.valueOf(minute);
        if (minute < 10) {
            minuteStr = "0" + minuteStr;
        }
        String secondStr = String.valueOf(second);
        if (second < 10) {
            secondStr = "0" + secondStr;
        }

        return yearStr + "-" + monthStr + "-" + dayStr + " " + hourStr + ":" + minuteStr + ":" + secondStr;
    }
    /**
     * Bytes 8 and 9 form a big-endian unsigned number from which 1 is subtracted: 0x00 0x01 gives
     * 0, 0x01 0x00 gives 255, and 0x00 0x00 gives -1.
     */
    static int parseSequenceNumber(byte[] packet) {
        int packetNumber = ((packet[8] & 0xff) << 8) | (packet[9] & 0xff);
        return packetNumber - 1;
    }

    /**
     * Combines two bytes big-endian into a signed 16-bit value. The high byte's short is
     * sign-extended when the OR widens it to int: {0xFF, 0xFE} gives -256 | 254 = -2, and {0x01,
     * 0x02} gives 258. Only the first two entries of bytes are read.
     */
    static int bytesToShort(byte[] bytes) {
        short s0 = (short) ((bytes[0] << 8) & 0xFF00);
        short s1 = (short) (bytes[1] & 0xFF);
        return s0 | s1;
    }

    /**
     * Reads bytes 0..17 as nine consecutive bytesToShort words, so word 0 comes from bytes 0 and
     * 1. The packet must hold at least 18 bytes.
     */
    static int[] parseSensorWords(byte[] packet) {
        final int byteCount = 18;
        int[] lines = new int[byteCount / 2];
        for (int i = 0; i < byteCount; i += 2) {
            int value = bytesToShort(new byte[]{packet[i], packet[i + 1]});
            lines[i / 2] = value;
        }
        return lines;
    }

    /**
     * Gives the same nine words as parseSensorWords, copying each byte pair with System.arraycopy
     * instead of an array literal.
     */
    static int[] parseSensorWordsB(byte[] packet) {
        int[] words = new int[9];
        for (int i = 0; i < 18; i += 2) {
            byte[] src = new byte[2];
            System.arraycopy(packet, i, src, 0, src.length);
            words[i / 2] = bytesToShort(src);
        }
        return words;
    }

    /**
     * Keeps the longest prefix whose byte count, plus a fixed 14, stays within 100, which leaves
     * at most 86 bytes of text. Each char is encoded alone in the platform default charset. With
     * UTF-8, 100 ASCII letters come back as 86, and the first char that would push the count past
     * 100 ends the copy, together with everything after it.
     */
    static String truncateText(String text) {
        char[] charArray = text.toCharArray();
        String resultStr = "";
        int byteLength = 14;
        for (int i = 0; i < charArray.length; i++) {
            byteLength += String.valueOf(charArray[i]).getBytes().length;
            if (byteLength > 100) {
                break;
            }
            resultStr += String.valueOf(charArray[i]);
        }
        return resultStr;
    }

    /**
     * Same prefix rule as truncateText with a limit of 250, so at most 236 bytes of text survive.
     */
    static String truncateText250(String text) {
        char[] charArray = text.toCharArray();
        String resultStr = "";
        int byteLength = 14;
        for (int i = 0; i < charArray.length; i++) {
            byteLength += String.valueOf(charArray[i]).getBytes().length;
            if (byteLength > 250) {
                break;
            }
            resultStr += String.valueOf(charArray[i]);
        }
        return resultStr;
    }

    /**
     * An empty list gives 1 for any id. Otherwise the result is id when no alarm uses it yet, else
     * -1.
     */
    static int findFreeAlarmId(List<AlarmInfo> list, int id) {
        if (list.size() == 0) {
            // This 1 does not depend on id, so addAlarm's first probe, with id 0, still hands out
            // 1 on an empty list.
            return 1;
        }
        for (int index = 0; index < list.size(); index++) {
            if (list.get(index).getAlarmId() == id) {
                return -1;
            }
        }
        return id;
    }

    /**
     * Mutates the given list in place and returns that same list. index must be in 0..size-1, or
     * ArrayList throws IndexOutOfBoundsException.
     */
    static ArrayList<AlarmInfo> removeAlarm(ArrayList<AlarmInfo> list, int index) {
        list.remove(index);
        return list;
    }

    /**
     * Probes ids 0..4 in order and gives the alarm the first id findFreeAlarmId accepts,
     * overwriting whatever id it carried. Because an empty list answers 1, successive adds to an
     * empty list get ids 1, 0, 2, 3, 4. Once all five are taken the loop ends without adding, and
     * the list comes back unchanged.
     */
    static ArrayList<AlarmInfo> addAlarm(ArrayList<AlarmInfo> list, AlarmInfo alarmInfo) {
        alarmInfo.getAlarmId();
        for (int i = 0; i < 5; i++) {
            int freeId = findFreeAlarmId(list, i);
            if (freeId != -1) {
                alarmInfo.setAlarmId(freeId);
                list.add(alarmInfo);
                break;
            }
        }
        return list;
    }

    /**
     * The replacement takes over the slot's existing id, so id allocation in addAlarm is
     * unaffected. The incoming object is mutated to carry that id. index must be valid or get
     * throws.
     */
    static ArrayList<AlarmInfo> replaceAlarm(ArrayList<AlarmInfo> list, AlarmInfo alarmInfo, int index) {
        alarmInfo.setAlarmId(list.get(index).getAlarmId());
        list.set(index, alarmInfo);
        return list;
    }

    /**
     * bits[0] is the most significant bit: bits[i] weighs 2^(7 - i), so {true, six false, true}
     * gives 129. Fed with byteToBooleanBits(b), it returns b & 0xff. The array needs at least
     * eight entries.
     */
    static int bitsToByteValue(boolean[] bits) {
        int value = 0;
        for (int i = 7; i >= 0; i--) {
            if (bits[i]) {
                value = (int) (value + Math.pow(2.0, 7 - i));
            }
        }
        return value;
    }

    /**
     * Appends offset to a 500-sample window and, on every 500th call, re-estimates baseline and
     * threshold from the window's peaks and valleys. Between re-estimates the previous pair is
     * reused. Returns offset minus the midpoint of baseline and threshold, plus the mean of
     * sensorA and sensorB: offset 100, baseline 120, threshold 80 and sensors 10 and 20 give 100 -
     * 100 + 15 = 15. The int sum is divided by 2.0, so an odd sum keeps its half.
     */
    static double updateBaseline(double offset, int sensorA, int sensorB) {
        int[] tempPeaks = new int[100];
        double[] tempVals = new double[100];
        int[] tempValD = new int[100];
        double[] tempValsD = new double[100];
        int lowestIndex = 0;
        // Shift left by one and append, dropping the oldest sample; this costs 500 moves per call.
        for (int i = 0; i < 499; i++) {
            windowBuffer500[i] = windowBuffer500[i + 1];
        }
        windowBuffer500[499] = offset;
        // The counter is compared before it is incremented at the end, so this block first runs on
        // the 501st call, when the window holds 500 samples that all came after startup.
        if (updateCounter == 500) {
            int pkCount = 0;
            int mCount = 0;
            // A sharp peak is two rises then two falls, each step by more than 1, with the peak at
            // i + 2. Keeping i in 5..494 keeps i + 4 inside the window.
            for (int i = 5; i < 495; i++) {
                if (windowBuffer500[i + 1] > windowBuffer500[i] + 1
                        && windowBuffer500[i + 2] > windowBuffer500[i + 1] + 1
                        && windowBuffer500[i + 3] + 1 < windowBuffer500[i + 2]
                        && windowBuffer500[i + 4] + 1 < windowBuffer500[i + 3]) {
                    tempPeaks[pkCount] = i + 2;
                    tempVals[pkCount] = windowBuffer500[i + 2];
                    pkCount = pkCount + 1;
                    // one slot stays free: quickSort below reads up to index pkCount
                    if (pkCount >= tempVals.length - 1) {
                        break;
                    }
                }
            }
            // lowest sample between each pair of neighbouring peaks
            for (int n = 0; n < pkCount - 1; n++) {
                if (tempPeaks[n] >= 5) {
                    // The search uses the sample just before the peak as its reference, and a
                    // valley is recorded only between this peak and the next, so the last peak
                    // gets none.
                    double lowest = windowBuffer500[tempPeaks[n] - 1];
                    for (int j = tempPeaks[n] + 1; j < tempPeaks[n + 1]; j++) {
                        if (windowBuffer500[j] < lowest) {
                            lowest = windowBuffer500[j];
                            lowestIndex = j;
                        }
                    }
                    tempValD[mCount] = lowestIndex;
                    tempValsD[mCount] = windowBuffer500[lowestIndex];
                    mCount++;
                }
            }
            // More than five sharp peaks: sort the peak heights and valley depths and take the
            // entry at pkCount / 2 of each, for example index 4 when there are 8 peaks.
            if (pkCount > 5) {
                quickSort(tempVals, 0, pkCount);
                quickSort(tempValsD, 0, pkCount - 1);
                int middle = pkCount / 2;
                baseline = tempVals[middle];
                threshold = tempValsD[middle];
            } else {
                // too few sharp peaks: search again for wider ones
                int p = 25;
                pkCount = 0;
                mCount = 0;
                // The wider test samples every fifth point (p, p+5, p+10, p+15, p+20), with p+20
                // at most 494. After a hit, p advances by 6, so nearby offsets over the same bump
                // are skipped.
                while (p < 475) {
                    if (windowBuffer500[p + 5] > windowBuffer500[p] + 1
                            && windowBuffer500[p + 10] > windowBuffer500[p + 5] + 1
                            && windowBuffer500[p + 15] + 1 < windowBuffer500[p + 10]
                            && windowBuffer500[p + 20] + 1 < windowBuffer500[p + 15]) {
                        tempPeaks[pkCount] = p + 10;
                        tempVals[pkCount] = windowBuffer500[p + 10];
                        pkCount = pkCount + 1;
                        if (pkCount >= tempVals.length - 1) {
                            break;
                        }
                        p += 6;
                    } else {
                        p++;
                    }
                }

                for (int n = 0; n < pkCount - 1; n++) {

                    if (tempPeaks[n] >= 25) {
                        double lowest = windowBuffer500[tempPeaks[n] - 1];
                        for (int j = tempPeaks[n] + 1; j < tempPeaks[n + 1]; j++) {

                            if (windowBuffer500[j] < lowest) {
                                lowest = windowBuffer500[j];
                                lowestIndex = j;
                            }
                        }
                        tempValD[mCount] = lowestIndex;
                        tempValsD[mCount] = windowBuffer500[lowestIndex];
                        mCount++;
                    }
                }
                baseline = windowBuffer500[250];
                threshold = windowBuffer500[250];
                // More than five wider peaks use medians as above. Otherwise baseline and
                // threshold fall back to the overall maximum and minimum of the window, read from
                // computeMinMax's static outputs.
                if (pkCount > 5) {
                    quickSort(tempVals, 0, pkCount);
                    quickSort(tempValsD, 0, pkCount - 1);
                    int middle = pkCount / 2;
                    baseline = tempVals[middle];
                    threshold = tempValsD[middle];
                } else {
                    computeMinMax(windowBuffer500, 500);
                    baseline = bufferMax;
                    threshold = bufferMin;
                }
            }
            // Reset so that the next re-estimate comes 500 calls later; the increment below brings
            // the counter to 1.
            updateCounter = 0;
        }

        updateCounter++;
        lastOffset = offset - (baseline + threshold) / 2 + (sensorA + sensorB) / 2.0;
        return lastOffset;
    }
    /**
     * Masks rawValue to its low 16 bits (-1 becomes 65535) and divides by 5 in integer arithmetic,
     * so 5000 and 5004 scale alike, to 1000 * 3300 / 1.638E6 ≈ 2.015. That times 64 runs through
     * HeartRateTracker's preFilter, filter and postFilter in that order. The float cast trims the
     * result to float precision. Only track gets the ×10 copy; the buffer and the return value get
     * the unscaled value, negated for real-time data.
     */
    static double readAndReport(int rawValue, EcgBuffer ecgBuffer, Handler handler, boolean isRealTime) {
        int raw = rawValue & 65535;
        double scaled = (raw / 5) * 3300.0d;
        double voltage = (scaled / 1.638E6d);
        double filtered = (float) HeartRateTracker.postFilter(HeartRateTracker.filter(HeartRateTracker.preFilter(voltage * 64.0d)));
        double amplified = (filtered * 10.0d);
        HeartRateTracker.track(amplified);
        ecgBuffer.addSample(filtered);
        HeartRateTracker.report(ecgBuffer, handler);
        if (isRealTime) {
            return -filtered;
        }
        return filtered;
    }

    /**
     * Scales like readAndReport but stays in double with no integer division and no ×64, and
     * filters through EcgSyncManager's preFilter, filter and postFilter chain. Nothing is buffered
     * or reported. sensorValue 1000 gives about 2.015 before filtering, and real-time data comes
     * back negated.
     */
    static double convertSensorValue(double sensorValue, boolean isRealTime) {

        double scaled = 3300.0d * sensorValue;
        double divisor = 1.638E6d;
        double voltage = scaled / divisor;
        double filtered = (float) EcgSyncManager.postFilter(EcgSyncManager.filter(EcgSyncManager.preFilter(voltage)));

        if (isRealTime) {
            return -filtered;
        }
        return filtered;
    }

    /**
     * Scans array[0..n-1]. array[0] seeds both extremes, so n of 0 stores array[0] as both max and
     * min. n must not exceed array.length.
     */
    static void computeMinMax(double[] array, int n) {
        double tempMax = array[0];
        double tempMin = array[0];

        for (int i = 0; i < n; i++) {
            if (tempMax < array[i]) {
                tempMax = array[i];
            }

            if (tempMin > array[i]) {
                tempMin = array[i];
            }
        }

        bufferMax = tempMax;
        bufferMin = tempMin;
    }

    /**
     * BigInteger with signum 1 reads b as unsigned, and its binary string has no leading zeros
     * ("101" for 5). The loop therefore fills from the right, and the leading entries it never
     * reaches stay false. The result is most significant bit first: 5 gives {0,0,0,0,0,1,0,1}, and
     * 0x81 gives {1,0,0,0,0,0,0,1}.
     */
    static int[] byteToBits(byte b) {
        boolean[] bs = new boolean[8];
        byte[] bb = new byte[1];
        bb[0] = b;
        String bstr = bytesToRadixString(bb, 2);
        for (int n = bstr.length() - 1; n >= 0; n--) {
            if (Integer.valueOf(bstr.substring(n, n + 1)) == 1) {
                bs[8 - (bstr.length() - n)] = true;
            } else {
                bs[8 - (bstr.length() - n)] = false;
            }
        }
        int[] ints = new int[8];
        for (int i = 0; i < 8; i++) {
            int value = bs[i] ? 1 : 0;
            ints[i] = value;
        }
        return ints;
    }

    /**
     * Same bit order as byteToBits, since n + 8 - length equals 8 - (length - n), but returned as
     * booleans. bitsToByteValue turns the result back into b & 0xff.
     */
    static boolean[] byteToBooleanBits(byte b) {
        boolean[] bits = new boolean[8];
        String bstr = bytesToRadixString(new byte[]{b}, 2);
        for (int n = bstr.length() - 1; n >= 0; n--) {
            if (Integer.valueOf(bstr.substring(n, n + 1)) == 1) {
                bits[n + 8 - bstr.length()] = true;
            } else {
                bits[n + 8 - bstr.length()] = false;
            }
        }
        return bits;
    }

    /**
     * The fields are binary bit fields in bytes 13 and 14, not decimal digits: year is bits 6..1
     * of byte 13 (its top bit is ignored), month takes 4 bits across both bytes, and day is the
     * low 5 bits of byte 14. Byte 14 = 0x2F gives day 15 and puts 1 into the month's low three
     * bits. The year is appended to "20" without padding.
     */
    static String parseBcdDate(byte[] packet) {
        int year  = (packet[13] & 0x7e) >> 1;
        int month = ((packet[13] & 0x1) << 3 | (packet[14] & 0xe0) >> 5);
        int day = (packet[14] & 0x1f);
        String monthStr = String.valueOf(month);
        if (month < 10) {
            monthStr = "0" + monthStr;
        }
        String dayStr  = String.valueOf(day);
        if (day < 10) {
            dayStr = "0" + dayStr;
        }
        return "20" + year + "-" + monthStr + "-" + dayStr;
    }

    /**
     * Signum 1 makes BigInteger treat the bytes as one unsigned big-endian magnitude, so negative
     * bytes give no minus sign. The string has no leading zeros, which is why callers pad it or
     * index it from the right.
     */
    static String bytesToRadixString(byte[] bytes, int radix) {
        BigInteger bigInteger = new BigInteger(1, bytes);
        String bstr = bigInteger.toString(radix);
        return bstr;
    }

    /**
     * Keeps the low 8 bits of value and pads the binary string to eight characters, so each bit
     * sits at a fixed string position. The top bit keeps its place while the other seven come out
     * mirrored: value 3 ("00000011") gives 32 + 64 = 96, and 0x80 gives 128.
     */
    static int unsignedByteBitValue(int value) {
        byte[] bytes = new byte[1];
        bytes[0] = (byte) value;
        String bits = bytesToRadixString(bytes, 2);
        int bitCount = bits.length();
        if (bitCount < 8) {
            for (int i = 0; i < 8 - bitCount; i++) {
                bits = "0" + bits;
            }
        }
        int total = 0;
        // the leading bit counts as 2^7, every other bit i as 2^(i-1)
        for (int i = 0; i < bits.length(); i++) {
            int s = Integer.valueOf(bits.substring(i, i + 1));
            if (s == 1) {
                if (i == 0) {
                    int weight = (int) Math.pow(2, 7);
                    total += weight;
                } else {
                    int weight = (int) Math.pow(2, i - 1);
                    total += weight;
                }
            }
        }
        return total;
    }

    /**
     * The list is raw and each element is cast to int, so each must be an Integer or the cast
     * throws. The mean truncates toward zero: {1, 2} gives 1 and {-1, -2} gives -1. An empty list
     * gives 0.
     */
    static int averageOfIntegers(List list) {
        if (list.size() > 0) {
            int sum = 0;
            for (int i = 0; i < list.size(); i++) {
                sum += (int) list.get(i);
            }
            int average = sum / list.size();
            return average;
        }
        return 0;
    }

    /**
     * Takes "H:mm" strings and puts hours 20..24 on a clock that runs past midnight; any other
     * hour gains 24, so 07:15 counts as 31:15. Start 22:30 and end 07:15 give 1875 - 1350 = 525.
     * An end that maps before the start returns 0: start 08:00 and end 21:00 map to 1920 and 1260.
     * A non-numeric part throws NumberFormatException, and a missing colon throws
     * ArrayIndexOutOfBoundsException.
     */
    static int minutesBetween(String start, String end) {
        String[] startData = start.split(":");
        int startH = (Integer.valueOf(startData[0]) >= 20
                && Integer.valueOf(startData[0]) <= 24) ? Integer.valueOf(startData[0]) : (24 + Integer.valueOf(startData[0]));
        int startM = Integer.valueOf(startData[1]);
        int startTime = startH * 60 + startM;
        String[] endData = end.split(":");
        int endH = (Integer.valueOf(endData[0]) >= 20
                && Integer.valueOf(endData[0]) <= 24) ? Integer.valueOf(endData[0]) : (24 + Integer.valueOf(endData[0]));
        int endM = Integer.valueOf(endData[1]);
        int endTime = endH * 60 + endM;
        int timeBetween = endTime - startTime;
        if (timeBetween < 0) {
            return 0;
        }
        return timeBetween;
    }

    /**
     * Parses "yyyy-MM-dd", adds one day through Calendar so that month and year boundaries roll
     * over, and formats back in the same pattern. Input that fails to parse is caught, its stack
     * trace printed, and the empty initial value returned.
     */
    static String nextDay(String nowDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String day = "";
        try {
            Date date = format.parse(nowDate);
            Calendar ca = Calendar.getInstance();
            ca.setTime(date);
            ca.add(Calendar.DAY_OF_MONTH, 1);
            day = format.format(ca.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }

    /**
     * Evaluates height × 1.036 × weight × 0.32 × steps × 1e-5: height 170, weight 60 and 10000
     * steps give about 338.2. calcDistanceEnergy differs only in using 0.41 for 0.32.
     */
    static float calcStepEnergy(float weight, float height, int steps) {
        return (float) (height * 1.036 * weight * 0.32 * steps * 1e-05);
    }

    /**
     * Reduces to weight × count × 3.2e-6: weight 60 and count 10000 give 1.92.
     */
    static float calcMotionEnergy(float weight, int count) {
        return (float) (weight * 32.0F * count * 1e-05 * 10.0 * 0.001);
    }

    /**
     * Reduces to height × steps × 4.1e-6: height 170 and 10000 steps give 6.97. The first product
     * is taken in float before the double factors apply.
     */
    static float calcDistanceFromSteps(float height, int steps) {
        return (float) (height * 41.0F * steps * 1e-05 * 10.0 * 0.001);
    }

    /**
     * Same inputs as the calcStepEnergy example (170, 60, 10000) give about 433.3 here.
     */
    static float calcDistanceEnergy(float weight, float height, int steps) {
        return (float) (height * 1.036 * weight * 0.41 * steps * 1e-05);
    }

    /**
     * 35 + 1.5 * |weight / (height/100)^2 - 21| + 3 * |heartRate - 50| / 5, each term capped at
     * 10 before weighting, with heartRate <= 0 adding nothing. The range is 35..80. Height 170,
     * weight 60 and heart rate 70 give 35 + 0.36 + 12, truncated to 47. Height 0 with weight 0
     * gives NaN, which ends as 35.
     */
    static int computeScore35(int height, int weight, int heartRate) {
        int score = 35;
        double computeScore = 0.0;
        double createScore = 0.0;
        double reduceScore = 0.0;
        float cap = 10;
        // height / 100f * height / 100f groups left to right to height² / 10000. Height 0 with a
        // positive weight gives Infinity, and the cap below turns that into 10.
        float bmiDeviation = Math.abs(weight / (height / 100f * height / 100f) - 21);
        if (bmiDeviation > cap) {
            bmiDeviation = cap;
        }
        if (bmiDeviation < 0) {
            bmiDeviation = 0f;
        }
        float heartRateDeviation = heartRate > 0 ? Math.abs((heartRate - 50) / 5.0f) : 0.0f;
        if (heartRateDeviation > 10) {
            heartRateDeviation = (float) 10.0;
        }
        if (heartRateDeviation < 0) {
            heartRateDeviation = 0;
        }
        createScore = bmiDeviation * 1.5;
        reduceScore = heartRateDeviation * 3.0f;
        computeScore = createScore + 35 + reduceScore;
        if (computeScore > 80) {
            score = 80;
        } else {
            score = (int) computeScore;
            if (score < 35) {
                score = 35;
            }
        }
        return score;
    }

    /**
     * 100 minus 1.5 * |weight / (height/100)^2 - 21|, minus 1.5 * |heartRate - 50| / 5, minus an
     * oxygen term. The first two terms are capped at 10 before weighting, and the result is held to
     * 50..100.
     */
    static int computeScore50(int height, int weight, int heartRate, int bloodOxygen) {
        int score = 50;
        double computeScore = 0.0;
        double reduceScore1 = 0.0;
        double reduceScore2 = 0.0;
        float cap = 10;
        float bmiDeviation = Math.abs(weight / (height / 100f * height / 100f) - 21);
        if (bmiDeviation > cap) {
            bmiDeviation = (float) 10.0;
        }
        if (bmiDeviation < 0) {
            bmiDeviation = 0f;
        }
        float reduceScore = 0.0f;
        if (heartRate > 0) {
            reduceScore = Math.abs((heartRate - 50) / 5.0f);
        } else {
            reduceScore = 0.0f;
        }
        if (reduceScore > 10) {
            reduceScore = (float) 10.0;
        }
        if (reduceScore < 0) {
            reduceScore = 0f;
        }
        float bloodOxygendiv = 0.0f;

        // Integer division happens before the float assignment, so bloodOxygen 91..100 gives 10,
        // 101..110 gives 9, and 191 and above give 0. At 90 and below the quotient exceeds 10 and
        // the term becomes 20.
        bloodOxygendiv = (200 - bloodOxygen) / 10;

        if (bloodOxygendiv > 10) {
            bloodOxygendiv = (float) 20.0;
        }
        if (bloodOxygendiv < 0) {
            bloodOxygendiv = 0;
        }
        computeScore = 100;
        // Height 170, weight 60, heartRate 70 and bloodOxygen 98 give 100 - 0.36 - 6 - 10 = 83.64,
        // truncated to 83.
        reduceScore1 = bmiDeviation * 1.5;
        reduceScore2 = reduceScore * 1.5;
        computeScore = computeScore - reduceScore1 - reduceScore2 - bloodOxygendiv;
        if (computeScore > 100) {
            score = 100;
        } else {
            score = (int) computeScore;
            if (score < 50) {
                score = 50;
            }
        }
        return score;
    }

    /**
     * 35 plus |heartRate - 50| / 2, capped at 30, with heartRate <= 0 adding nothing; the range is
     * 35..65. heartRate 80 gives 50.
     */
    static int computeComfortIndex(int heartRate) {
        int score = 35;
        double computeScore = 0.0;
        double creteScore = 0.0;
        float cap = 30;
        float reduceScore = 0.0f;
        if (heartRate > 0) {
            reduceScore = Math.abs((heartRate - 50) / 2.0f);
        } else {
            reduceScore = 0.0f;
        }
        if (reduceScore > cap) {
            reduceScore = (float) 30.0;
        }
        if (reduceScore < 0) {
            reduceScore = 0f;
        }
        computeScore = 35;
        creteScore = computeScore + reduceScore;
        if (creteScore > 65) {
            score = 65;
        } else {
            score = (int) creteScore;
            if (score < 35) {
                score = 35;
            }
        }
        return score;
    }

    /**
     * 100 minus 1.5 * |heartRate - 50| / 5 (capped at 10) minus the same oxygen term as
     * computeScore50. heartRate 70 and bloodOxygen 95 give 100 - 6 - 10 = 84. Results under 65
     * come back as 50, so the output is 50 or 65..100.
     */
    static int computeFatigueScore(int heartRate, int bloodOxygen) {
        int score = 0;
        double computeScore = 0.0;
        double creteScore = 0.0;
        float cap = 10;
        float heartRateDeviation = 0.0f;
        if (heartRate > 0) {
            heartRateDeviation = Math.abs((heartRate - 50) / 5.0f);
        } else {
            heartRateDeviation = 0.0f;
        }
        if (heartRateDeviation > cap) {
            heartRateDeviation = (float) 10.0;
        }
        if (heartRateDeviation < 0) {
            heartRateDeviation = 0f;
        }
        float bloodOxygendiv = 0.0f;

        bloodOxygendiv = (200 - bloodOxygen) / 10;

        if (bloodOxygendiv > cap) {
            bloodOxygendiv = (float) 20.0;
        }
        if (bloodOxygendiv < 0) {
            bloodOxygendiv = 0;
        }
        computeScore = 100;
        creteScore = computeScore - heartRateDeviation * 1.5;
        creteScore = creteScore - bloodOxygendiv;
        if (creteScore > 100) {
            score = 100;
        } else {
            score = (int) creteScore;
            if (score < 65) {
                score = 50;
            }
        }
        return score;
    }

    /**
     * 100 minus 1.5 × the capped BMI deviation (as in computeScore35), minus (15000 - bloodOxygen)
     * / 1500 held to 0..10 (0 from 15000 up), minus 1.5 × the capped heart-rate deviation, held to
     * 60..100. Here the oxygen term is divided in float, so 9001 gives 3.9993. Height 170, weight
     * 60, bloodOxygen 9000 and heartRate 70 give 100 - 0.36 - 4 - 6, truncated to 89. Height and
     * weight both 0 give NaN, which truncates to 0 and is raised to 60.
     */
    static int computeSpo2Score(int height, int weight, int bloodOxygen, int heartRate) {
        int score = 60;
        double computeScore = 0.0;
        double reduceScore1 = 0.0;
        double reduceScore2 = 0.0;
        double reduceScore3 = 0.0;
        float cap = 10;
        float bmiDeviation = Math.abs(weight / (height / 100f * height / 100f) - 21);
        if (bmiDeviation > cap) {
            bmiDeviation = (float) 10.0;
        }
        if (bmiDeviation < 0) {
            bmiDeviation = 0f;
        }
        float oxygenDeviation = 0.0f;
        if (bloodOxygen >= 15000) {
            oxygenDeviation = 0.0f;
        } else {
            oxygenDeviation = (15000.0F - bloodOxygen) / 1500.0F;
        }

        if (oxygenDeviation > 10) {
            oxygenDeviation = (float) 10.0;
        }
        if (oxygenDeviation < 0) {
            oxygenDeviation = 0f;
        }
        float reduceScore = 0.0f;
        if (heartRate > 0) {
            reduceScore = Math.abs((heartRate - 50) / 5.0f);
        } else {
            reduceScore = 0.0f;
        }
        if (reduceScore > 10) {
            reduceScore = (float) 10.0;
        }
        if (reduceScore < 0) {
            reduceScore = 0f;
        }

        computeScore = 100;
        reduceScore1 = bmiDeviation * 1.5;
        reduceScore2 = oxygenDeviation;
        reduceScore3 = reduceScore * 1.5;
        computeScore = computeScore - reduceScore1 - reduceScore2 - reduceScore3;
        if (computeScore > 100) {
            score = 100;
        } else {
            score = (int) computeScore;
            if (score < 60) {
                score = 60;
            }
        }
        return score;
    }

    /**
     * Maps systolic and diastolic each through (5.12 + 0.0318 * x) / 0.05852, truncates each
     * result, and adds age to their difference: 120 and 80 give 152 - 130 + age. A systolic of 0
     * returns 0 whatever the others are.
     */
    static int computeMeasureDelta(int systolic, int diastolic, int age) {
        if (systolic == 0) {
            return 0;
        } else {
            double systolicLevel = (5.12 + 0.0318 * systolic) / 0.05852;
            double diastolicLevel = (5.12 + 0.0318 * diastolic) / 0.05852;
            int systolicValue = (int) systolicLevel;
            int diastolicValue = (int) diastolicLevel;
            int measureDelta = (systolicValue - diastolicValue + age);
            return measureDelta;
        }
    }

    /**
     * Uses the same level mapping and truncation as computeMeasureDelta, with modifyValue in place
     * of age, then scales by 0.4 / 0.62 and truncates toward zero. 120 and 80 with modifyValue 0
     * give 22 × 0.645…, so 14. A systolic of 0 returns 0.
     */
    static int computeDiffScore(int systolic, int diastolic, int modifyValue) {
        if (systolic == 0) {
            return 0;
        } else {
            double systolicLevel = (5.12 + 0.0318 * systolic) / 0.05852;
            double diastolicLevel = (5.12 + 0.0318 * diastolic) / 0.05852;
            int systolicValue = (int) systolicLevel;
            int diastolicValue = (int) diastolicLevel;
            int diff = (systolicValue - diastolicValue + modifyValue);
            int reduceDiff = (int) (diff * 0.4 / 0.62);
            return reduceDiff;
        }
    }

    /**
     * Expects {"alarm_data": [{"id", "hour", "min", "data"}, ...]} with int values. Each entry
     * passes through addAlarm, so its stored id is replaced by ids 1, 0, 2, 3, 4 in order, and
     * entries past the fifth are dropped. A JSONException ends parsing: a bad root gives an empty
     * list, and a bad entry keeps the alarms added before it.
     */
    static ArrayList<AlarmInfo> parseAlarmJson(String json) {
        ArrayList<AlarmInfo> list = new ArrayList<AlarmInfo>();
        JSONObject object;
        try {
            object = new JSONObject(json);
            JSONArray jsonArray = object.getJSONArray("alarm_data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AlarmInfo alarmInfo = new AlarmInfo(jsonObject.getInt("id"),
                        jsonObject.getInt("hour"),
                        jsonObject.getInt("min"),
                        jsonObject.getInt("data"));
                list = addAlarm(list, alarmInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Writes the alarm_data shape that parseAlarmJson reads, id included. Key order inside each
     * object follows the HashMap, not insertion order. An empty list yields an empty string rather
     * than an empty JSON object.
     */
    static String alarmsToJson(ArrayList<AlarmInfo> list) {
        JSONObject objectNew;
        String json = "";
        if (list.size() != 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                AlarmInfo alarmInfo = list.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", alarmInfo.getAlarmId());
                map.put("data", alarmInfo.getAlarmtData());
                map.put("hour", alarmInfo.getAlarmtHour());
                map.put("min", alarmInfo.getAlarmtMin());
                JSONObject object = new JSONObject(map);
                jsonArray.put(object);
            }
            Map<String, Object> mapNew = new HashMap<String, Object>();
            mapNew.put("alarm_data", jsonArray);
            objectNew = new JSONObject(mapNew);
            json = objectNew.toString();
        }
        return json;
    }

    /**
     * Radix-2 FFT: bit-reverses input/output into sin/cos, runs the butterflies there
     * and leaves the magnitude spectrum in input.
     */
    static void fft(double[] input, double[] output, int power2, int log2num, double[] sin, double[] cos) {
        // Bit-reversal permutation: the inner loop peels log2num low bits off i and rebuilds them
        // reversed in base, so with log2num 3, i = 1 (001) reads from index 4 (100). sin receives
        // real parts and cos imaginary parts.
        for (int i = 0; i <= power2 - 1; i++) {
            int k = i;
            int base = 0;
            for (int bit = 0; bit <= log2num - 1; bit++) {
                int d = (k / 2);
                base = (base * 2) + (k - d * 2);
                k = d;
            }
            sin[i] = input[base];
            cos[i] = output[base];
        }
        // From here input and output are reused as the twiddle table W^i = cos(2πi/N) -
        // j·sin(2πi/N), real part in input and imaginary part in output; the sample data was
        // already copied out. Each entry is the previous one times W^1, so rounding accumulates
        // along the table.
        input[0] = 1.0;
        output[0] = 0.0;

        double c = 6.283185306 / (power2 * 1.0);
        input[1] = Math.cos(c);
        output[1] = -Math.sin(c);
        // twiddle factors, complex product with three multiplications
        for (int i = 2; i <= power2 - 1; i++) {
            double re = input[i - 1] * input[1];
            double im = output[i - 1] * output[1];
            double cross = (input[i - 1] + output[i - 1]) * (input[1] + output[1]);
            input[i] = re - im;
            output[i] = cross - re - im;
        }
        // First stage: two-point butterflies on adjacent pairs with twiddle 1, leaving a + b in
        // slot i and a - b in slot i + 1.
        for (int i = 0; i <= power2 - 2; i += 2) {
            int base = i + 1;
            double t1 = sin[i];
            double t2 = cos[i];
            sin[i] = sin[base] + t1;
            cos[i] = cos[base] + t2;
            sin[base] = t1 - sin[base];
            cos[base] = t2 - cos[base];
        }
        int twiddleStride = power2 / 2;
        int base = 2;
        // The remaining log2num - 1 stages. Each one doubles the butterfly span base and halves
        // twiddleStride, so the twiddle index twiddleStride * k steps through the table at the right
        // stride. For power2 512 the spans are 4, 8, ... 512.
        for (int stage = log2num - 2; stage >= 0; stage--) {
            twiddleStride = twiddleStride / 2;
            base = base * 2;
            // twiddleStride blocks of span base cover all power2 entries, because twiddleStride ×
            // base stays equal to power2 in every stage. Inside a block, n and m are base / 2
            // apart.
            for (int blockStart = 0; blockStart <= (twiddleStride - 1) * base; blockStart += base) {
                int k = 0;
                while (k <= ((base / 2) - 1)) {
                    int twiddle = twiddleStride * k;
                    int n = blockStart + k;
                    int m = (base / 2) + n;
                    // The twiddle times x[m] uses the same three-multiplication product; the
                    // butterfly then stores x[n] - t at m and x[n] + t at n.
                    double re = input[twiddle] * sin[m];
                    double im = output[twiddle] * cos[m];
                    double cross = (input[twiddle] + output[twiddle]) * (sin[m] + cos[m]);
                    double realPart = re - im;
                    double imagPart = cross - re - im;
                    sin[m] = sin[n] - realPart;
                    cos[m] = cos[n] - imagPart;
                    sin[n] = sin[n] + realPart;
                    cos[n] = cos[n] + imagPart;
                    k++;
                }
            }
        }
        // Only magnitudes come back, in input. The complex spectrum stays in sin and cos, and
        // output is left holding twiddle imaginary parts. power2 must equal 2^log2num, and every
        // array needs at least power2 entries.
        for (int i = 0; i <= power2 - 1; i++) {
            input[i] = Math.sqrt(sin[i] * sin[i] + cos[i] * cos[i]);
        }
    }

    /**
     * Runs the same peak-and-valley median search as updateBaseline, but on any caller buffer, and
     * returns the midpoint of the median peak and median valley instead of storing them. It needs
     * more than two peaks rather than five, and its last fallback is the buffer's middle sample
     * rather than max and min. Lengths over 500 return 0. bufferLength must be at least 1 and
     * within the array.
     */
    static double computeMedianEstimate(double[] dataBuffer, int bufferLength) {
        int[] tempPeaks = new int[100];
        double[] tempVals = new double[100];
        int[] tempValD = new int[100];
        double[] tempValsD = new double[100];
        if (bufferLength > 500) {
            return 0;
        }
        int lowestIndex = 0;
        int pkCount = 0, mCount = 0;
        // i stops at bufferLength - 6, so i + 4 stays inside the buffer.
        for (int i = 5; i < bufferLength - 5; i++) {
            if (dataBuffer[i + 1] > dataBuffer[i] + 1
                    && dataBuffer[i + 2] > dataBuffer[i + 1] + 1
                    && dataBuffer[i + 3] + 1 < dataBuffer[i + 2]
                    && dataBuffer[i + 4] + 1 < dataBuffer[i + 3]) {
                tempPeaks[pkCount] = i + 2;
                tempVals[pkCount] = dataBuffer[i + 2];
                pkCount = pkCount + 1;
                if (pkCount >= tempVals.length - 1) {
                    break;
                }
            }
        }
        // lowest sample between each pair of neighbouring peaks
        for (int n = 0; n < pkCount - 1; n++) {
            if (tempPeaks[n] >= 5) {
                double lowest = dataBuffer[tempPeaks[n] - 1];
                for (int j = tempPeaks[n] + 1; j < tempPeaks[n + 1]; j++) {
                    if (dataBuffer[j] < lowest) {
                        lowest = dataBuffer[j];
                        lowestIndex = j;
                    }
                }
                tempValD[mCount] = lowestIndex;
                tempValsD[mCount] = dataBuffer[lowestIndex];
                mCount++;
            }
        }
        double peakMedian;
        double valleyMedian;
        if (pkCount > 2) {
            quickSort(tempVals, 0, pkCount);
            quickSort(tempValsD, 0, pkCount - 1);
            int middle = pkCount / 2;
            peakMedian = tempVals[middle];
            valleyMedian = tempValsD[middle];
        } else {
            // too few sharp peaks: search again for wider ones
            int p = 25;
            pkCount = 0;
            mCount = 0;
            // This wider test is looser than updateBaseline's: the first two steps must only avoid
            // dropping by 1 or more, while the last two must still fall by more than 1. p stops at
            // bufferLength - 26, so p + 20 stays in range.
            while (p < bufferLength - 25) {
                if (dataBuffer[p + 5] + 1 > dataBuffer[p]
                        && dataBuffer[p + 10] + 1 > dataBuffer[p + 5]
                        && dataBuffer[p + 15] + 1 < dataBuffer[p + 10]
                        && dataBuffer[p + 20] + 1 < dataBuffer[p + 15]) {
                    tempPeaks[pkCount] = p + 10;
                    tempVals[pkCount] = dataBuffer[p + 10];
                    pkCount = pkCount + 1;
                    if (pkCount >= tempVals.length - 1) {
                        break;
                    }
                    p += 6;
                } else {
                    p++;
                }
            }
            for (int n = 0; n < pkCount - 1; n++) {

                if (tempPeaks[n] >= 25) {
                    double lowest = dataBuffer[tempPeaks[n] - 1];
                    for (int j = tempPeaks[n] + 1; j < tempPeaks[n + 1]; j++) {

                        if (dataBuffer[j] < lowest) {

                            lowest = dataBuffer[j];
                            lowestIndex = j;
                        }
                    }
                    tempValD[mCount] = lowestIndex;
                    tempValsD[mCount] = dataBuffer[lowestIndex];
                    mCount++;
                }
            }
            if (pkCount > 2) {
                quickSort(tempVals, 0, pkCount);
                quickSort(tempValsD, 0, pkCount - 1);
                int middle = pkCount / 2;
                peakMedian = tempVals[middle];
                valleyMedian = tempValsD[middle];
            } else {
                // Fallback for short or featureless buffers: both medians are the middle sample,
                // so the result equals dataBuffer[bufferLength / 2].
                peakMedian = dataBuffer[bufferLength / 2];
                valleyMedian = dataBuffer[bufferLength / 2];
            }
        }
        // A median peak of 900 and a median valley of 100 give 500.
        return (peakMedian + valleyMedian) / 2.0;
    }

    /**
     * Most recent updateBaseline result, stored as well as returned.
     */
    static double lastOffset;

    /**
     * Slides ecg into signalHistory500. On every 500th call (the first being the 501st), it
     * centres the window on computeMedianEstimate, zero-pads it to 512 entries, and runs a
     * 512-point fft with a zeroed imaginary part. detectPeaks then scans the magnitude spectrum.
     * The outcome is read from peakIndex and peakHeight; nothing is returned.
     */
    static void pushSample(double ecg) {
        for (int i = 0; i < 499; i++) {
            signalHistory500[i] = signalHistory500[i + 1];
        }
        signalHistory500[499] = ecg;
        if (batchCounter == 500) {
            double valueTmp = computeMedianEstimate(signalHistory500, 500);
            for (int i = 0; i < 512; i++) {
                frequencyAxis[i] = i * 0.004;
                spectrumReal[i] = 0;
                // Entries 500..511 stay zero so the length reaches 512 = 2^9, matching the power2
                // and log2num passed to fft.
                if (i < 500) {
                    spectrumInput[i] = signalHistory500[i] - valueTmp;
                    // The history keeps the centred values, so the next window starts from these
                    // rather than from the raw samples.
                    signalHistory500[i] = spectrumInput[i];
                } else
                    spectrumInput[i] = 0;
            }
            fft(spectrumInput, spectrumReal, 512, 9, spectrumScratchA, spectrumScratchB);
            detectPeaks(spectrumInput, 250);
            batchCounter = 0;
        }
        batchCounter++;
    }

    /**
     * Examines only bins 97..107 (i runs 96..103 and reads up to i + 4) and keeps the highest bin
     * that passes either test. Ties keep the earlier bin because the comparisons are strict. When
     * dataLen is under 105 the method returns before resetting, so peakIndex and peakHeight keep
     * their previous values.
     */
    static void detectPeaks(double[] data, int dataLen) {
        if (dataLen < 105) {
            return;
        }
        peakIndex = 0;
        peakHeight = 0;
        for (int i = 96; i < 104; i++) {
            // Three-point test on bin i + 1: it is a local maximum, and either one side drops by
            // more than 10000 or the bin alone is above 10000.
            if (data[i + 1] - data[i] > 0 && data[i + 1] - data[i + 2] > 0) {
                if ((data[i + 1] - data[i] > 10000 || data[i + 1] - data[i + 2] > 10000)) {
                    if (peakHeight < data[i + 1]) {
                        peakIndex = i + 1;
                        peakHeight = data[i + 1];
                    }
                } else if (data[i + 1] > 10000 && peakHeight < data[i + 1]) {

                    peakIndex = i + 1;
                    peakHeight = data[i + 1];
                }
            }
            // Five-point test on bin i + 2: higher than the two bins before it and the two after.
            // It is accepted when it stands more than 2000 above both i and i + 4, or more than
            // 1000 above both while itself exceeding 2000.
            if (data[i + 2] > data[i] && data[i + 2] > data[i + 1] && data[i + 3] < data[i + 2] && data[i + 4] < data[i + 2]) {
                if (data[i + 2] - data[i] > 2000 && data[i + 2] - data[i + 4] > 2000) {

                    if (peakHeight < data[i + 2]) {

                        peakIndex = i + 2;
                        peakHeight = data[i + 2];
                    }
                } else if (data[i + 2] - data[i] > 1000 && data[i + 2] - data[i + 4] > 1000
                        && data[i + 2] > 2000 && peakHeight < data[i + 2]) {

                    peakIndex = i + 2;
                    peakHeight = data[i + 2];
                }
            }
        }
    }

    /**
     * Returns the upper edges of five equal parts from startV to endV: 0 and 10 give {2, 4, 6, 8,
     * 10}. The last edge is endV itself, so it is exact even if the repeated additions round.
     * Reversed bounds give descending edges.
     */
    static double[] splitRange5(double startV, double endV) {
        double range = (endV - startV) / 5.0;
        double[] rangeDouble = new double[5];
        startV += range;
        rangeDouble[0] = startV;
        startV += range;
        rangeDouble[1] = startV;
        startV += range;
        rangeDouble[2] = startV;
        startV += range;
        rangeDouble[3] = startV;
        rangeDouble[4] = endV;
        return rangeDouble;
    }

    /**
     * Sorts values[low..high] ascending in place, with high inclusive and values[low] as the pivot.
     * On already sorted input the recursion depth reaches high - low.
     */
    static void quickSort(double values[], int low, int high) {
        int i = low, j = high;
        double temp = 0;
        if (i < j) {
            temp = values[i];
            while (i < j) {
                // Hole-filling partition: the pivot is saved in temp, leaving a hole at i. j walks
                // down to the first value not above the pivot and moves it into the hole; then i
                // walks up to the first value not below it and moves it to j. Values equal to the
                // pivot stop both scans, so they can land on either side.
                while (i < j && values[j] > temp) {
                    j--;
                }
                if (i < j) {
                    values[i++] = values[j];
                }
                while (i < j && values[i] < temp) {
                    i++;
                }
                if (i < j) {
                    values[j--] = values[i];
                }
            }
            // The pivot fills the last hole, which is its sorted position, and both recursive
            // halves exclude it.
            values[i] = temp;
            quickSort(values, low, i - 1);
            quickSort(values, i + 1, high);
        }
    }

    /**
     * Shifts the sample into the history and returns its convolution with the FIR coefficients.
     */
    static double firFilter(double sample) {
        // Shifting all entries each call keeps the newest sample at the end. Because the history
        // starts zeroed, the first 512 outputs still include zero entries.
        for (short i = 0; i < filterTapCount - 1; i++) {
            firHistory[i] = firHistory[i + 1];
        }
        firHistory[filterTapCount - 1] = sample;
        double sum = 0.0;
        for (short i = 0; i < filterTapCount; i++) {
            // The newest sample pairs with firCoefficients[0] and the oldest with the last
            // coefficient.
            sum += firHistory[i] * firCoefficients[filterTapCount - 1 - i];
        }
        return sum;
    }

    /**
     * Slides value into a 200-sample window and returns 1 when at least 180 of the 198
     * consecutive-difference products are at most 1e-10, meaning nearly every step is level or
     * reverses direction; two steps in the same direction give a positive product. A constant
     * input gives 198 such products and returns 1. When flat, baseline and threshold move to the
     * window's max and min if either differs by 500 or more, which changes what updateBaseline
     * subtracts until its next re-estimate.
     */
    static int detectWaveState(double value) {
        for (int i = 0; i < 199; i++) {
            ringBuffer200[i] = ringBuffer200[i + 1];
        }

        ringBuffer200[199] = value;
        int constant = 0;
        double max = ringBuffer200[0];
        double min = ringBuffer200[0];
        // i runs 0..197 so that i + 2 stays in range; the max and min found here therefore leave
        // out the last two samples.
        for (int i = 0; i < 198; i++) {
            ringDiff200[i] = (ringBuffer200[i] - ringBuffer200[i + 1])
                    * (ringBuffer200[i + 1] - ringBuffer200[i + 2]);
            if ((ringDiff200[i] <= 0.0000000001)) {
                constant++;
            }
            if (max < ringBuffer200[i]) {
                max = ringBuffer200[i];
            }
            if (min > ringBuffer200[i]) {
                min = ringBuffer200[i];
            }
        }

        int flat = 0;
        if (constant >= 200 - 20) {
            flat = 1;
        }
        if (flat == 1) {
            if (Math.abs(baseline - max) > 500 || Math.abs(threshold - min) >= 500) {
                baseline = max;
                threshold = min;
            }
        }
        return flat;
    }

}
