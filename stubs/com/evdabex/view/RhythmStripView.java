// Stand-in for the ECG vendor SDK's rhythm strip view (outside code, not served by any registry): it
// draws the 16-bit little-endian samples of the recording's raw or filtered file as one trace.
package com.evdabex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evdabex.api.EvdaBexEcg;
import com.evdabex.ecg.record.FilterType;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

public class RhythmStripView extends View {
    public enum DisplayMode {
        FULL,
        PREVIEW,
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private EvdaBexEcg record;
    private DisplayMode displayMode = DisplayMode.FULL;
    private FilterType filterType = FilterType.ENHANCED;
    private boolean inverted;
    private short[] samples = new short[0];

    public RhythmStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2f);
    }

    /** Throws IOException when the recording's sample file cannot be read. */
    public void setEcgRecord(EvdaBexEcg record) throws IOException {
        this.record = record;
        load();
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
        if (record != null) {
            try {
                load();
            } catch (IOException e) {
                samples = new short[0];
            }
        }
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
        invalidate();
    }

    private void load() throws IOException {
        String path = filterType == FilterType.ORIGINAL ? record.getRawAtcPath() : record.getEnhancedAtcPath();
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(Paths.get(path))).order(ByteOrder.LITTLE_ENDIAN);
        samples = new short[bytes.remaining() / 2];
        bytes.asShortBuffer().get(samples);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // PREVIEW shows the first quarter of the recording, FULL all of it.
        int count = displayMode == DisplayMode.PREVIEW ? samples.length / 4 : samples.length;
        if (count < 2) {
            return;
        }
        float dx = (float) getWidth() / (count - 1);
        float mid = getHeight() / 2f;
        float scale = getHeight() / 4096f * (inverted ? -1 : 1);
        for (int i = 1; i < count; i++) {
            canvas.drawLine((i - 1) * dx, mid - samples[i - 1] * scale, i * dx, mid - samples[i] * scale, paint);
        }
    }
}
