package com.obsanix.voice.hglyzwz.luvoice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A wave across the view whose height follows the last level given to setVolume (0 to 100). The
 * wave moves along while the view runs; setPause stops it and ignores new levels until
 * setContinue.
 */
public class VoiceLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int volume;
    private float phase;
    private boolean paused;

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(0xff0189f4);
    }

    public void setVolume(int volume) {
        if (paused) return;
        this.volume = Math.max(0, Math.min(volume, 100));
        invalidate();
    }

    public void setPause() {
        paused = true;
    }

    public void setContinue() {
        paused = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float mid = getHeight() / 2f;
        // A silent input still shows a low wave.
        float amplitude = Math.max(2, volume * mid / 100f);
        path.reset();
        for (int x = 0; x <= getWidth(); x += 4) {
            float y = mid + amplitude * (float) Math.sin(4 * Math.PI * x / getWidth() + phase);
            if (x == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        canvas.drawPath(path, paint);
        if (!paused) {
            phase += 0.3f;
            postInvalidateDelayed(40);
        }
    }
}
