/*
 * Draws a scrolling waveform of recent recorder amplitudes. setRecorder attaches the recorder and
 * seeds the queue with zeros. Each updateView call reads the latest peak, drops the oldest queued
 * value, appends the new one, rebuilds the path and invalidates, after which onDraw strokes the
 * path. Nothing is drawn before setRecorder, since the path is null until then.
 */
package com.ixriren.android.gw.keyphone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;
import java.util.Queue;

public class VisualizerView extends View {
    /**
     * Largest lobe height in pixels, reached at an amplitude of 32767.
     */
    private static final int MAX_WAVE_HEIGHT = 60;
    /**
     * Peaks at or below this value are drawn flat.
     */
    private static final int NOISE_THRESHOLD = 1500;

    private Paint mForePaint = new Paint();

    private KeyphoneRecorder mRecorder;

    Queue<Integer> mAmplitude = new LinkedList<Integer>();
    private Path mPath;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mForePaint.setStrokeWidth(2f);
        mForePaint.setAntiAlias(true);
        mForePaint.setColor(Color.rgb(217, 241, 255));
        mForePaint.setDither(true);
        mForePaint.setStyle(Paint.Style.STROKE);
        mForePaint.setStrokeJoin(Paint.Join.ROUND);
        mForePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Each call creates a new path and appends 40 zeros to the queue.
     */
    public void setRecorder(KeyphoneRecorder mAnalizeAudio) {
        mRecorder = mAnalizeAudio;
        mPath = new Path();
        for (int i = 0; i < 40; i++) {
            mAmplitude.add(0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mPath == null) {
            return;
        }

        canvas.drawPath(mPath, mForePaint);
    }

    public void updateView() {

        if (mRecorder == null || mPath == null) {
            return;
        }

        mPath.reset();

        int currentMaxAmp = mRecorder.getMaxAmplitude(); // 32767

        currentMaxAmp = Math.max(currentMaxAmp, NOISE_THRESHOLD);

        // Maps 1500..32767 linearly onto 0..60 with integer math, for example 16000 gives 14500 *
        // 60 / 31267 = 27.
        currentMaxAmp = (currentMaxAmp - NOISE_THRESHOLD) * MAX_WAVE_HEIGHT / (32767 - NOISE_THRESHOLD);

        // Removing the head before adding keeps the queue length unchanged, so the wave shifts
        // left by one sample per call.
        mAmplitude.remove();
        mAmplitude.add(currentMaxAmp);
        final int spacing = 4;

        int height = getHeight() / 2;
        int i = 0;

        // For example, a 1200 px wide view with 40 samples gives w = 7, so each sample takes 28 px.
        int w = getWidth() / spacing / mAmplitude.size();

        for (Integer amp : mAmplitude) {
            mPath.moveTo(i * w, height);
            // Each sample draws two lobes on the centre line: the first bulges amp pixels
            // downward, since canvas y grows downward, and the second bulges the same amount
            // upward.
            mPath.cubicTo(i * w, height, (i + 1) * w, 1 * amp + height, (i + 2) * w, height);
            mPath.moveTo((i + 2) * w, height);
            mPath.cubicTo((i + 2) * w, height, (i + 3) * w, -1 * amp + height, (i + 4) * w, height);
            i = i + spacing;
        }
        invalidate();
    }

}
