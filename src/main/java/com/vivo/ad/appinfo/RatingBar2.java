/*
 * Draws five grey stars and paints amber over them up to the clamped rating. The size comes from
 * fixed dp values, and one star path is rebuilt for each slot on every draw.
 */
package com.vivo.ad.appinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.vivo.mobilead.util.DisplayUtils;

// The app's score as five stars, filled up to the rating (0..5).
public class RatingBar2 extends View {
    private static final int STARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private final int starSize;
    private final int gap;
    private float rating;

    public RatingBar2(Context context) {
        super(context);
        starSize = DisplayUtils.dpToPx(context, 12);
        gap = DisplayUtils.dpToPx(context, 2);
    }

    public void setRating(float rating) {
        // Clamping means a rating below 0 draws no amber and a rating above 5 fills every star.
        this.rating = Math.max(0, Math.min(STARS, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored: the width is five stars plus four gaps, and the height
        // is one star.
        setMeasuredDimension(STARS * starSize + (STARS - 1) * gap, starSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STARS; i++) {
            float left = i * (starSize + gap);
            makeStar(left);
            paint.setColor(Color.LTGRAY);
            canvas.drawPath(star, paint);
            // This is the share of star i to fill. A rating of 3.5 gives 1 for stars 0 to 2 and
            // 0.5 for star 3. Star 4 gets a negative value, so nothing is filled.
            float filled = Math.min(1f, rating - i);
            if (filled > 0) {
                canvas.save();
                // The clip keeps only the left part, so a partial star fills from its left edge.
                // Save and restore stop the clip from cutting off later stars.
                canvas.clipRect(left, 0, left + starSize * filled, starSize);
                paint.setColor(Color.rgb(0xFF, 0xB4, 0x00));
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    private void makeStar(float left) {
        star.reset();
        float r = starSize / 2f;
        float cx = left + r;
        for (int p = 0; p < 10; p++) {
            // Ten points alternate between the full radius and 0.45 of it. They start straight up,
            // because of the quarter-turn offset, and step 36 degrees each.
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float radius = p % 2 == 0 ? r : r * 0.45f;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = r + (float) (radius * Math.sin(angle));
            if (p == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
