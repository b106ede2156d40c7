package app.weather.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public final class RowView extends View {
    /**
     * Shared by every row, with -1 meaning unset. gap is subtracted directly in the value x
     * position, so -1 moves the value one pixel right.
     */
    public static int gap = -1, defaultHeight = -1;
    
    public Paint bitmapPaint, detailPaint, valuePaint, titlePaint, subtitlePaint, linePaint;
    public int detailHeight, rightInset, lineHeight, titleOffset, valueOffset,
            padding, valueInset, topOffset;
    public Bitmap bitmap;
    public boolean lastRow;
    public String detail, value, title, subtitle;
    
    public RowView(Context context) {
        super(context);
    }
    
    @Override
    public final void onDraw(Canvas canvas) {
        int topOffset = this.topOffset, titleOffset = this.titleOffset;
        Bitmap bitmap = this.bitmap;

        super.onDraw(canvas);

        float center = getHeight() / 2f, lPad, baseTop;

        lPad = padding;
        // The title baseline is half a line below centre, raised by two paddings. The subtitle
        // sits one line plus half a padding lower.
        baseTop = center + lineHeight / 2.0f - (padding * 2);

        if (title != null) {
            canvas.drawText(title, lPad, baseTop - titleOffset, titlePaint);
        }

        if (subtitle != null) {
            canvas.drawText(subtitle, lPad, baseTop + lineHeight + (padding / 2.0f) - titleOffset, subtitlePaint);
        }

        if (bitmap != null) {
            lPad = getWidth() / 2.0f - (bitmap.getWidth() / 2.0f);
            baseTop = getHeight() / 2.0f - bitmap.getHeight() / 2.0f;
            canvas.drawBitmap(bitmap, lPad, baseTop, bitmapPaint);
        }

        // Detail and value share one baseline. The value starts further left by the gap, its inset
        // and two more paddings.
        lPad = getWidth() - rightInset - padding;
        baseTop = getHeight() / 2.0f + (detailHeight / 2.0f) - padding;

        if (detail != null) {
            canvas.drawText(detail, lPad, baseTop + topOffset, detailPaint);
        }

        if (value != null) {
            lPad = getWidth() - padding - gap - valueInset - (padding * 2);
            canvas.drawText(value, lPad, baseTop + valueOffset + topOffset, valuePaint);
        }

        // The divider is drawn at y equal to the height, on the bottom edge, and only for rows
        // that are not last.
        if (!lastRow) {
            canvas.drawLine(0, getHeight(), getWidth(), getHeight(), linePaint);
        }
    }
}
