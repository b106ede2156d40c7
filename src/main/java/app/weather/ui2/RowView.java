package app.weather.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public final class RowView extends View {
    /**
     * Shared by every row, with -1 meaning unset. detailMaxWidth is subtracted directly in the
     * value x position, so -1 moves the value one pixel right.
     */
    public static int detailMaxWidth = -1, valueMaxWidth = -1;
    
    public Paint bitmapPaint, detailPaint, valuePaint, titlePaint, subtitlePaint, linePaint;
    public int valueHeight, detailWidth, lineHeight, titleOffset, valueOffset,
            padding, valueWidth, topOffset;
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

        float center = getHeight() / 2f, x, y;

        x = padding;
        // The title baseline is half a line below centre, raised by two paddings. The subtitle
        // sits one line plus half a padding lower.
        y = center + lineHeight / 2.0f - (padding * 2);

        if (title != null) {
            canvas.drawText(title, x, y - titleOffset, titlePaint);
        }

        if (subtitle != null) {
            canvas.drawText(subtitle, x, y + lineHeight + (padding / 2.0f) - titleOffset, subtitlePaint);
        }

        if (bitmap != null) {
            x = getWidth() / 2.0f - (bitmap.getWidth() / 2.0f);
            y = getHeight() / 2.0f - bitmap.getHeight() / 2.0f;
            canvas.drawBitmap(bitmap, x, y, bitmapPaint);
        }

        // Detail and value share one baseline. The value starts further left by the widest detail,
        // its own width and two more paddings.
        x = getWidth() - detailWidth - padding;
        y = getHeight() / 2.0f + (valueHeight / 2.0f) - padding;

        if (detail != null) {
            canvas.drawText(detail, x, y + topOffset, detailPaint);
        }

        if (value != null) {
            x = getWidth() - padding - detailMaxWidth - valueWidth - (padding * 2);
            canvas.drawText(value, x, y + valueOffset + topOffset, valuePaint);
        }

        // The divider is drawn at y equal to the height, on the bottom edge, and only for rows
        // that are not last.
        if (!lastRow) {
            canvas.drawLine(0, getHeight(), getWidth(), getHeight(), linePaint);
        }
    }
}
