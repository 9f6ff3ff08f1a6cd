/*
 * Shows a cardiovascular measurement result screen: it reads a MeasureResultBean from the
 * launching intent, gives the risk and temperature views fixed settings, and draws five built-in
 * sample waveforms into bitmaps. onCreate calls init before initView because the background render
 * started in initView reads the WaveformPdfTask and the millimetre-based sizes that init computes.
 * Rendering runs on an RxJava IO thread behind a loading indicator. The finished bitmaps are
 * handed to their ImageViews on the main thread, four of them are also written as PNG files, and
 * onDestroy recycles whichever bitmaps exist. Tapping the more label or the result area opens
 * CardiovascularReportActivity with the same bean.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.test.WaveformPdfTask;
import com.draralor.vitaphone.util.DensityUtils;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.MeasureResultBean;
import com.draralor.vitaphone.sync.ImageLoader;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.views.TempStatusView;
import com.draralor.vitaphone.views.TriangleTrendView;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.PathUtils;

import java.util.concurrent.TimeUnit;

/**
 * Activity that holds the five sample wave arrays, the bitmap rendered from each, and pixel sizes
 * derived from millimetres. It is also the click listener for its own views.
 */
public class CardiovascularResultActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Each bitmap stays null until the background subscribe assigns it. Each one pairs one wave
     * array with one ImageView, and both onNext and onDestroy read it.
     */
    Bitmap mySelfBitmap;
    Bitmap pulseRhythmAbnormalWaveBitmap;
    Bitmap greatPeripheralResistanceBitmap;
    Bitmap vascularElasticityDeclineBitmap;
    Bitmap vascularAgingBitmap;
    /**
     * Built-in sample for the user's own wave. Like the other four arrays it holds raw values from
     * 0 to 400. The background task shifts these values in place before rendering. Because the
     * shift changes the field itself, each activity instance shifts its arrays once, through the
     * single subscription made in initView.
     */
    int[] myselfWaves = new int[]{25, 27, 30, 33, 36, 40, 44, 48, 52, 57, 62, 68, 74, 79, 85, 92, 98, 104, 111, 118, 124, 131,
            138, 145, 152, 159, 166, 173, 179, 186, 193, 200, 207, 213, 220, 226, 233, 239, 245, 251, 257, 263, 268,
            274, 279, 284, 290, 295, 299, 304, 308, 313, 317, 321, 325, 329, 333, 336, 340, 343, 346, 349, 352, 355,
            357, 360, 362, 365, 367, 369, 371, 373, 375, 377, 379, 380, 382, 383, 385, 386, 387, 389, 390, 391, 392,
            393, 394, 395, 396, 396, 397, 398, 398, 399, 399, 399, 400, 400, 400, 400, 400, 400, 400, 399, 399, 398,
            398, 397, 396, 395, 394, 393, 392, 391, 389, 388, 386, 385, 383, 381, 379, 377, 375, 373, 370, 368, 366,
            363, 361, 358, 356, 353, 350, 347, 345, 342, 339, 336, 333, 331, 328, 325, 322, 319, 317, 314, 311, 309,
            306, 303, 301, 298, 296, 293, 291, 289, 287, 284, 282, 280, 278, 276, 274, 272, 271, 269, 267, 265, 264,
            262, 261, 259, 258, 256, 255, 253, 252, 250, 249, 248, 246, 245, 244, 242, 241, 240, 238, 237, 236, 234,
            233, 232, 230, 229, 228, 226, 225, 223, 222, 221, 219, 218, 216, 215, 213, 212, 210, 209, 207, 206, 204,
            203, 201, 200, 198, 197, 195, 194, 192, 191, 189, 188, 186, 185, 183, 182, 180, 179, 178, 176, 175, 173,
            172, 170, 169, 167, 166, 164, 163, 161, 160, 158, 157, 155, 154, 152, 151, 149, 148, 146, 145, 143, 142,
            140, 139, 137, 136, 134, 133, 131, 130, 128, 127, 125, 124, 122, 121, 120, 118, 117, 115, 114, 112, 111,
            110, 108, 107, 105, 104, 103, 101, 100, 99, 98, 96, 95, 94, 93, 91, 90, 89, 88, 87, 85, 84, 83, 82, 81, 80,
            79, 78, 77, 75, 74, 73, 72, 71, 70, 69, 68, 67, 66, 65, 64, 63, 62, 61, 60, 59, 58, 57, 56, 55, 54, 53, 52,
            51, 50, 49, 48, 47, 46, 45, 45, 44, 43, 42, 41, 40, 39, 38, 38, 37, 36, 35, 34, 33, 33, 32, 31, 30, 30, 29,
            28, 27, 26, 26, 25, 24, 23, 23, 22, 21, 21, 20, 19, 18, 18, 17, 16, 15, 15, 14, 13, 13, 12, 11, 10, 10, 9,
            8, 8, 7, 6, 6, 5, 5, 4, 4, 3, 3, 2, 2, 1, 1, 1, 0, 0, 0, 0};
    /**
     * Unlike the single-peak samples, this one rises to 400, falls to 68, climbs to a second peak
     * of 318, falls to 27, and ends at 0.
     */
    int[] pulseRhythmAbnormalWaves = new int[]{42, 49, 57, 65, 72, 80, 88, 97, 105, 113, 122, 131, 140, 149, 158, 167, 176, 186,
            195, 204, 214, 223, 233, 242, 251, 260, 269, 278, 287, 295, 304, 312, 319, 327, 334, 341, 348, 354, 360,
            366, 371, 376, 380, 384, 387, 390, 393, 395, 397, 398, 399, 400, 400, 400, 399, 398, 396, 394, 392, 390,
            387, 383, 380, 376, 372, 368, 363, 358, 354, 348, 343, 338, 332, 327, 321, 316, 310, 304, 299, 293, 288,
            282, 277, 272, 266, 261, 256, 251, 247, 242, 237, 233, 229, 225, 221, 217, 213, 210, 206, 203, 200, 197,
            194, 191, 188, 185, 183, 180, 178, 175, 173, 171, 169, 167, 164, 162, 160, 158, 156, 154, 152, 150, 148,
            146, 144, 142, 140, 138, 136, 134, 132, 130, 128, 126, 124, 122, 120, 118, 116, 114, 112, 110, 108, 106,
            104, 102, 100, 98, 96, 94, 92, 90, 89, 87, 85, 84, 82, 80, 79, 78, 76, 75, 74, 73, 72, 71, 70, 69, 69, 68,
            68, 68, 68, 68, 69, 70, 70, 71, 73, 74, 76, 78, 80, 83, 85, 88, 92, 95, 99, 103, 107, 112, 116, 121, 127,
            132, 138, 143, 150, 156, 162, 169, 175, 182, 189, 196, 203, 210, 216, 223, 230, 237, 243, 250, 256, 262,
            268, 274, 279, 284, 289, 293, 298, 301, 305, 308, 310, 313, 315, 316, 317, 318, 318, 317, 317, 316, 314,
            312, 310, 307, 304, 301, 297, 293, 289, 285, 280, 275, 270, 264, 259, 253, 247, 242, 236, 230, 224, 218,
            213, 207, 201, 196, 190, 185, 180, 175, 171, 166, 162, 158, 154, 150, 147, 143, 140, 137, 135, 132, 130,
            128, 127, 125, 124, 122, 121, 120, 120, 119, 118, 118, 118, 117, 117, 117, 117, 117, 117, 116, 116, 116,
            116, 116, 115, 115, 115, 114, 114, 113, 112, 112, 111, 110, 109, 108, 106, 105, 104, 102, 101, 99, 97, 95,
            94, 92, 90, 88, 86, 84, 82, 79, 77, 75, 73, 71, 68, 66, 64, 62, 60, 58, 56, 54, 52, 50, 48, 46, 44, 43, 41,
            40, 38, 37, 35, 34, 33, 32, 31, 30, 30, 29, 28, 28, 28, 27, 27, 27, 27, 27, 27, 27, 27, 28, 28, 28, 29, 29,
            29, 30, 30, 31, 31, 31, 31, 31, 31, 31, 31, 30, 29, 28, 27, 26, 24, 22, 19, 16, 13, 9, 5, 0};
    int[] greatPeripheralResistanceWaves = new int[]{15, 16, 18, 21, 23, 26, 30, 33, 37, 41, 45, 49, 54, 59, 63, 68, 73, 79, 84,
            89, 95, 100, 106, 111, 117, 122, 128, 134, 139, 145, 150, 156, 161, 167, 172, 178, 183, 188, 194, 199, 204,
            209, 214, 219, 224, 228, 233, 238, 242, 246, 251, 255, 259, 263, 267, 271, 274, 278, 282, 285, 288, 292,
            295, 298, 301, 303, 306, 309, 311, 314, 316, 319, 321, 323, 325, 327, 329, 331, 333, 334, 336, 338, 339,
            341, 343, 344, 346, 347, 348, 350, 351, 353, 354, 355, 357, 358, 360, 361, 362, 364, 365, 366, 368, 369,
            371, 372, 374, 375, 376, 378, 379, 381, 382, 383, 385, 386, 387, 389, 390, 391, 392, 393, 394, 395, 396,
            397, 397, 398, 399, 399, 399, 400, 400, 400, 400, 400, 400, 399, 399, 398, 398, 397, 396, 395, 394, 393,
            392, 390, 389, 387, 386, 384, 382, 380, 378, 376, 374, 372, 370, 368, 366, 364, 361, 359, 357, 355, 352,
            350, 348, 345, 343, 340, 338, 336, 333, 331, 329, 327, 324, 322, 320, 318, 315, 313, 311, 309, 307, 305,
            302, 300, 298, 296, 294, 292, 290, 288, 286, 284, 282, 280, 278, 276, 274, 272, 271, 269, 267, 265, 263,
            261, 259, 257, 255, 254, 252, 250, 248, 246, 244, 243, 241, 239, 237, 235, 234, 232, 230, 229, 227, 225,
            223, 222, 220, 218, 217, 215, 213, 211, 210, 208, 206, 205, 203, 201, 199, 198, 196, 194, 193, 191, 189,
            187, 185, 184, 182, 180, 178, 177, 175, 173, 171, 170, 168, 166, 165, 163, 161, 160, 158, 156, 155, 153,
            152, 150, 149, 147, 146, 144, 143, 142, 140, 139, 138, 137, 135, 134, 133, 132, 131, 130, 128, 127, 126,
            125, 124, 123, 122, 120, 119, 118, 117, 116, 114, 113, 112, 110, 109, 107, 106, 104, 103, 101, 99, 98, 96,
            94, 92, 91, 89, 87, 85, 83, 81, 79, 77, 75, 73, 71, 69, 67, 66, 64, 62, 60, 58, 57, 55, 53, 52, 50, 49, 47,
            46, 45, 43, 42, 41, 40, 39, 38, 37, 36, 35, 35, 34, 33, 33, 32, 31, 31, 30, 30, 29, 28, 28, 27, 27, 26, 25,
            25, 24, 23, 22, 22, 21, 20, 19, 18, 17, 16, 15, 14, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 1, 0, 0, 0, 0, 1};
    int[] vascularElasticityDeclineWaves = new int[]{53, 55, 57, 59, 62, 65, 68, 71, 75, 79, 83, 87, 91, 95, 100, 104, 109, 113,
            118, 123, 127, 132, 137, 142, 147, 151, 156, 161, 166, 170, 175, 180, 184, 189, 193, 198, 202, 207, 211,
            215, 219, 224, 228, 232, 236, 240, 243, 247, 251, 255, 258, 262, 266, 269, 273, 276, 280, 283, 286, 290,
            293, 296, 300, 303, 306, 309, 312, 316, 319, 322, 325, 328, 331, 334, 337, 340, 343, 345, 348, 351, 354,
            356, 359, 362, 364, 367, 369, 372, 374, 376, 378, 380, 382, 384, 386, 388, 389, 391, 392, 393, 395, 396,
            397, 397, 398, 399, 399, 400, 400, 400, 400, 400, 400, 399, 399, 398, 398, 397, 396, 395, 394, 393, 392,
            390, 389, 388, 386, 384, 383, 381, 379, 377, 376, 374, 372, 370, 368, 366, 364, 362, 360, 358, 356, 354,
            352, 350, 348, 346, 344, 342, 339, 337, 335, 333, 331, 330, 328, 326, 324, 322, 320, 318, 316, 314, 312,
            310, 308, 306, 304, 302, 300, 298, 296, 294, 292, 290, 288, 286, 284, 281, 279, 277, 275, 273, 271, 269,
            267, 264, 262, 260, 258, 256, 253, 251, 249, 247, 245, 243, 240, 238, 236, 234, 232, 230, 228, 226, 223,
            221, 219, 217, 215, 213, 211, 209, 207, 206, 204, 202, 200, 198, 196, 194, 193, 191, 189, 187, 185, 184,
            182, 180, 179, 177, 175, 174, 172, 170, 169, 167, 166, 164, 163, 161, 160, 158, 157, 155, 154, 152, 151,
            150, 148, 147, 145, 144, 143, 141, 140, 139, 138, 136, 135, 134, 132, 131, 130, 129, 127, 126, 125, 124,
            123, 121, 120, 119, 118, 116, 115, 114, 112, 111, 110, 109, 107, 106, 105, 103, 102, 101, 99, 98, 96, 95,
            94, 92, 91, 89, 88, 87, 85, 84, 82, 81, 80, 78, 77, 75, 74, 73, 71, 70, 69, 67, 66, 65, 64, 62, 61, 60, 59,
            58, 57, 55, 54, 53, 52, 51, 50, 49, 48, 47, 46, 45, 44, 43, 42, 41, 40, 39, 38, 37, 37, 36, 35, 34, 33, 32,
            31, 30, 29, 28, 28, 27, 26, 25, 24, 23, 22, 22, 21, 20, 19, 18, 18, 17, 16, 15, 15, 14, 13, 13, 12, 12, 11,
            11, 10, 10, 9, 9, 8, 8, 8, 7, 7, 7, 6, 6, 6, 6, 5, 5, 5, 4, 4, 4, 3, 3, 2, 1, 1, 0};
    /**
     * Sample for the vascular aging case; it is rendered last, and the single emission follows
     * that render.
     */
    int[] vascularAgingWaves = new int[]{33, 33, 34, 36, 38, 40, 43, 47, 51, 55, 60, 65, 70, 76, 82, 87, 93, 99, 105, 112, 118,
            124, 130, 136, 142, 149, 155, 160, 166, 172, 178, 183, 188, 194, 199, 204, 209, 213, 218, 223, 227, 231,
            235, 239, 243, 247, 250, 254, 257, 261, 264, 267, 270, 273, 276, 279, 281, 284, 287, 289, 292, 294, 297,
            299, 302, 304, 306, 309, 311, 313, 316, 318, 320, 323, 325, 327, 329, 332, 334, 336, 339, 341, 343, 345,
            348, 350, 352, 355, 357, 359, 361, 364, 366, 368, 370, 372, 374, 376, 378, 380, 382, 384, 385, 387, 389,
            390, 391, 393, 394, 395, 396, 397, 398, 398, 399, 399, 400, 400, 400, 400, 400, 399, 399, 398, 397, 396,
            395, 394, 393, 391, 389, 388, 386, 383, 381, 379, 376, 374, 371, 368, 365, 362, 359, 355, 352, 349, 345,
            341, 338, 334, 330, 326, 323, 319, 315, 311, 307, 303, 299, 295, 291, 288, 284, 280, 277, 273, 269, 266,
            263, 259, 256, 253, 250, 247, 244, 241, 239, 236, 234, 231, 229, 227, 225, 223, 221, 219, 217, 216, 214,
            213, 212, 210, 209, 208, 207, 206, 205, 204, 203, 202, 201, 201, 200, 199, 198, 198, 197, 196, 196, 195,
            194, 194, 193, 192, 192, 191, 190, 189, 188, 188, 187, 186, 185, 184, 183, 182, 181, 180, 179, 178, 176,
            175, 174, 173, 172, 170, 169, 168, 167, 165, 164, 163, 161, 160, 159, 157, 156, 154, 153, 152, 150, 149,
            147, 146, 145, 143, 142, 141, 139, 138, 137, 135, 134, 133, 131, 130, 129, 127, 126, 125, 124, 122, 121,
            120, 118, 117, 116, 115, 113, 112, 111, 110, 109, 107, 106, 105, 104, 102, 101, 100, 99, 97, 96, 95, 94, 92,
            91, 90, 89, 87, 86, 85, 84, 82, 81, 80, 79, 77, 76, 75, 74, 73, 71, 70, 69, 68, 67, 66, 64, 63, 62, 61, 60,
            59, 58, 57, 56, 55, 54, 53, 52, 51, 50, 49, 48, 47, 46, 45, 44, 43, 43, 42, 41, 40, 39, 39, 38, 37, 37, 36,
            35, 34, 34, 33, 32, 32, 31, 30, 30, 29, 28, 28, 27, 26, 25, 25, 24, 23, 23, 22, 21, 20, 20, 19, 18, 17, 16,
            16, 15, 14, 13, 12, 12, 11, 10, 9, 8, 7, 7, 6, 5, 4, 4, 3, 2, 2, 1, 1, 0, 0};
    private MeasureResultBean mSimpleMeasureResult;
    private TriangleTrendView tsvAortaRisk;
    private TriangleTrendView tsvHeartRisk;
    private TempStatusView tsvTT;
    private TriangleTrendView tsvTipRisk;
    private TextView tvTime;
    /**
     * Created in init and used only inside the background subscribe to turn each wave array into a
     * bitmap.
     */
    WaveformPdfTask printPdfManager;
    ImageView mySelfIv;
    ImageView pulseRhythmAbnormalWaveIv;
    ImageView greatPeripheralResistanceIv;
    ImageView vascularElasticityDeclineIv;
    ImageView vascularAgingIv;
    /**
     * Pixels per millimetre, taken from DensityUtils. The four sizes below are millimetre lengths
     * multiplied by this factor.
     */
    float pxOfmm;
    float width;
    float height;
    float smallCallsize;
    float bigCallsize;
    private TextView btnMore;
    /**
     * Bean taken from the launching intent and passed unchanged to the report screen; it is null
     * when the extra is absent.
     */
    private MeasureResultBean measureResultBean;
    /**
     * Filled with a remote image through ImageLoader in initView; it takes no part in the wave
     * rendering.
     */
    ImageView bankCardIv;

    @Override
    protected void onCreate(Bundle bundle) {
        // The call order matters. initView starts a background task that reads the fields set in
        // init, so swapping those two calls could hand the renderer a null manager and zero sizes.
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_cardiovascular_result);
        this.initTitle();
        this.init();
        this.initView();
    }

    /**
     * Binds the views, applies fixed display settings, and then starts the asynchronous render.
     * The loading indicator shown here is hidden only by the observer's onNext or onError.
     */
    private void initView() {
        this.tsvTT = (TempStatusView) this.findViewById(R.id.view_tt);
        // The temperature view always shows a fixed 30.0; nothing from measureResultBean is
        // applied to it.
        this.tsvTT.setTempValue(30.0F);
        this.btnMore = (TextView) this.findViewById(R.id.tv_cardiovascular_more);
        this.btnMore.setOnClickListener(this);
        // The whole result layout shares this listener with the more label, and onClick treats
        // both ids the same way.
        this.findViewById(R.id.ll_result).setOnClickListener(this);
        this.bankCardIv = (ImageView) this.findViewById(R.id.iv_bank_card);
        // Image loaded by ImageLoader from a fixed remote address into bankCardIv, separate from
        // the waveform views.
        ImageLoader.loadImage(this, "https://apimg.alipay.com/combo.png?d=cashier&t=ABC", bankCardIv);
        this.tsvHeartRisk = (TriangleTrendView) this.findViewById(R.id.heart_risk_view);
        this.tsvAortaRisk = (TriangleTrendView) this.findViewById(R.id.aorta_risk_view);
        this.tsvTipRisk = (TriangleTrendView) this.findViewById(R.id.tip_risk_view);
        // All three trend views get the same five-entry palette, ordered from no risk to high
        // risk. The entries are color resource ids, not resolved color values.
        this.tsvHeartRisk.setmBgColors(new int[]{R.color.risk_no, R.color.risk_low, R.color.risk_middle_low, R.color.risk_middle_high, R.color.risk_high});
        this.tsvAortaRisk.setmBgColors(new int[]{R.color.risk_no, R.color.risk_low, R.color.risk_middle_low, R.color.risk_middle_high, R.color.risk_high});
        this.tsvTipRisk.setmBgColors(new int[]{R.color.risk_no, R.color.risk_low, R.color.risk_middle_low, R.color.risk_middle_high, R.color.risk_high});
        this.mySelfIv = (ImageView) this.findViewById(R.id.iv_cardiovascular_wave_myself);
        this.pulseRhythmAbnormalWaveIv = (ImageView) this.findViewById(R.id.iv_cardiovascular_wave_pulse_rhythm_abnormal);
        this.greatPeripheralResistanceIv = (ImageView) this.findViewById(R.id.iv_cardiovascular_wave_great_peripheral_resistance);
        this.vascularElasticityDeclineIv = (ImageView) this.findViewById(R.id.iv_cardiovascular_wave_vascular_elasticity_decline);
        this.vascularAgingIv = (ImageView) this.findViewById(R.id.iv_cardiovascular_wave_vascular_aging);
        this.showLoading(this.getString(R.string.public_wait), true);
        // Render the sample waves off the main thread, then show them once all bitmaps are ready.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            // Runs on the IO scheduler because of subscribeOn, so it touches no views. It only
            // fills fields that the main-thread observer reads later.
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // index is reused by all five offset loops.
                int index;
                // Each sample wave is shifted up by a fixed baseline before drawing.
                for (index = 0; index < CardiovascularResultActivity.this.myselfWaves.length; ++index) {
                    // Writes the array field in place. For example, the first sample 25 becomes
                    // 1873 and the 400 peak becomes 2248. No view reads these arrays, so only the
                    // renderer sees the shifted values.
                    CardiovascularResultActivity.this.myselfWaves[index] += 1848;
                }

                // activity, manager and context always refer to this activity and its renderer.
                // They are reassigned before each render without changing value.
                CardiovascularResultActivity activity = CardiovascularResultActivity.this;
                WaveformPdfTask manager = activity.printPdfManager;
                CardiovascularResultActivity context = CardiovascularResultActivity.this;
                // Width and height are truncated to int and then padded by one pixel. With 10 px
                // per mm, the 1500 by 420 float size becomes a 1501 by 421 bitmap, and the two
                // call sizes passed in are 10 and 50 px.
                activity.mySelfBitmap = manager.renderWideWaveBitmap(context, context.myselfWaves, 4.0F, 400, CardiovascularResultActivity.this.smallCallsize, CardiovascularResultActivity.this.bigCallsize, (int) CardiovascularResultActivity.this.width + 1, (int) CardiovascularResultActivity.this.height + 1);
                // Written into the cardiovascular folder resolved by PathUtils. An exception
                // thrown here or in any render goes to onError, so the bitmaps that come after it
                // stay null.
                AppUtils.saveBitmap(CardiovascularResultActivity.this.mySelfBitmap, PathUtils.getFullPath("cardiovascular"), "myself.png");

                for (index = 0; index < CardiovascularResultActivity.this.pulseRhythmAbnormalWaves.length; ++index) {
                    CardiovascularResultActivity.this.pulseRhythmAbnormalWaves[index] += 1848;
                }

                activity = CardiovascularResultActivity.this;
                manager = activity.printPdfManager;
                context = CardiovascularResultActivity.this;
                activity.pulseRhythmAbnormalWaveBitmap = manager.renderWideWaveBitmap(context, context.pulseRhythmAbnormalWaves, 4.0F, 400, CardiovascularResultActivity.this.smallCallsize, CardiovascularResultActivity.this.bigCallsize, (int) CardiovascularResultActivity.this.width + 1, (int) CardiovascularResultActivity.this.height + 1);
                // Same pattern as above: shift, render, then save, this time as rhythm.png.
                AppUtils.saveBitmap(CardiovascularResultActivity.this.pulseRhythmAbnormalWaveBitmap, PathUtils.getFullPath("cardiovascular"), "rhythm.png");

                for (index = 0; index < CardiovascularResultActivity.this.greatPeripheralResistanceWaves.length; ++index) {
                    CardiovascularResultActivity.this.greatPeripheralResistanceWaves[index] += 1848;
                }

                activity = CardiovascularResultActivity.this;
                manager = activity.printPdfManager;
                context = CardiovascularResultActivity.this;
                activity.greatPeripheralResistanceBitmap = manager.renderWideWaveBitmap(context, context.greatPeripheralResistanceWaves, 4.0F, 400, CardiovascularResultActivity.this.smallCallsize, CardiovascularResultActivity.this.bigCallsize, (int) CardiovascularResultActivity.this.width + 1, (int) CardiovascularResultActivity.this.height + 1);
                // The peripheral resistance bitmap is saved as peripheral.png.
                AppUtils.saveBitmap(CardiovascularResultActivity.this.greatPeripheralResistanceBitmap, PathUtils.getFullPath("cardiovascular"), "peripheral.png");

                for (index = 0; index < CardiovascularResultActivity.this.vascularElasticityDeclineWaves.length; ++index) {
                    CardiovascularResultActivity.this.vascularElasticityDeclineWaves[index] += 1848;
                }

                activity = CardiovascularResultActivity.this;
                manager = activity.printPdfManager;
                context = CardiovascularResultActivity.this;
                activity.vascularElasticityDeclineBitmap = manager.renderWideWaveBitmap(context, context.vascularElasticityDeclineWaves, 4.0F, 400, CardiovascularResultActivity.this.smallCallsize, CardiovascularResultActivity.this.bigCallsize, (int) CardiovascularResultActivity.this.width + 1, (int) CardiovascularResultActivity.this.height + 1);
                // The elasticity decline bitmap is saved as elasticity.png.
                AppUtils.saveBitmap(CardiovascularResultActivity.this.vascularElasticityDeclineBitmap, PathUtils.getFullPath("cardiovascular"), "elasticity.png");

                for (index = 0; index < CardiovascularResultActivity.this.vascularAgingWaves.length; ++index) {
                    CardiovascularResultActivity.this.vascularAgingWaves[index] += 1848;
                }

                activity = CardiovascularResultActivity.this;
                manager = activity.printPdfManager;
                context = CardiovascularResultActivity.this;
                activity.vascularAgingBitmap = manager.renderWideWaveBitmap(context, context.vascularAgingWaves, 4.0F, 400, CardiovascularResultActivity.this.smallCallsize, CardiovascularResultActivity.this.bigCallsize, (int) CardiovascularResultActivity.this.width + 1, (int) CardiovascularResultActivity.this.height + 1);
                // Exactly one item is emitted, and only after all five renders have returned.
                // delay then holds it for one second on RxJava's default computation scheduler,
                // and observeOn moves it to the main thread.
                emitter.onNext(1);
                emitter.onComplete();
            }
        }).delay(1L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onNext(Integer value) {
                CardiovascularResultActivity.this.hideLoading();
                CardiovascularResultActivity.this.mySelfIv.setImageBitmap(CardiovascularResultActivity.this.mySelfBitmap);
                CardiovascularResultActivity.this.pulseRhythmAbnormalWaveIv.setImageBitmap(CardiovascularResultActivity.this.pulseRhythmAbnormalWaveBitmap);
                CardiovascularResultActivity.this.greatPeripheralResistanceIv.setImageBitmap(CardiovascularResultActivity.this.greatPeripheralResistanceBitmap);
                CardiovascularResultActivity.this.vascularElasticityDeclineIv.setImageBitmap(CardiovascularResultActivity.this.vascularElasticityDeclineBitmap);
                CardiovascularResultActivity.this.vascularAgingIv.setImageBitmap(CardiovascularResultActivity.this.vascularAgingBitmap);
            }

            @Override
            public void onError(Throwable error) {
                CardiovascularResultActivity.this.hideLoading();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        });
    }

    /**
     * Reads the intent extra and derives every size from pxOfmm. It must run before initView
     * because the render task reads each field set here.
     */
    protected void init() {
        this.measureResultBean = (MeasureResultBean) this.getIntent().getSerializableExtra("MeasureResultBean");
        this.printPdfManager = new WaveformPdfTask(this);
        this.pxOfmm = DensityUtils.getPxOfMm(this);
        // Sizes in millimetres are 1 and 5 for the two call sizes and 150 by 42 for each wave
        // bitmap. With a pxOfmm of 6 these become 6, 30, 900 and 252 px.
        this.smallCallsize = 1.0F * this.pxOfmm;
        this.bigCallsize = 5.0F * this.pxOfmm;
        this.height = 42.0F * this.pxOfmm;
        this.width = this.pxOfmm * 150.0F;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cardiovascular_more || view.getId() == R.id.ll_result) {
            Intent intent = new Intent(this, CardiovascularReportActivity.class);
            intent.putExtra("MeasureResultBean", this.measureResultBean);
            this.startActivity(intent);
        }

    }

    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        this.setTitle(R.string.cardiovascular_measure_result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mySelfBitmap != null) {
            this.mySelfBitmap.recycle();
        }

        if (this.pulseRhythmAbnormalWaveBitmap != null) {
            this.pulseRhythmAbnormalWaveBitmap.recycle();
        }

        if (this.greatPeripheralResistanceBitmap != null) {
            this.greatPeripheralResistanceBitmap.recycle();
        }

        if (this.vascularElasticityDeclineBitmap != null) {
            this.vascularElasticityDeclineBitmap.recycle();
        }

        if (this.vascularAgingBitmap != null) {
            this.vascularAgingBitmap.recycle();
        }

        LogUtils.info("ResultActivity", "调用onDestroy");
    }
}
