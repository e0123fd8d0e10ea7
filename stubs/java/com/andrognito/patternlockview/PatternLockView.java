// Small working replacement of the pattern lock view library: a grid of dots (3x3 unless
// setDotCount says otherwise) drawn on the view's canvas. Touching down and moving the finger
// selects, in order, every dot the finger passes near; the path between the selected dots (and on
// to the finger while it is down) is drawn over them. Listeners hear onStarted, onProgress,
// onComplete (finger lifted) and onCleared. The finished pattern stays drawn until the next touch
// or clearPattern(). Unselected dots are white; the pattern is drawn in the correct-state colour
// (green until setCorrectStateColor), or red in WRONG mode. The view reads no XML attributes: it
// is set up through its setters.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {

    /** How the drawn pattern is shown: CORRECT and AUTO_DRAW in the correct colour, WRONG in the wrong one. */
    public static class PatternViewMode {
        public static final int CORRECT = 0;
        public static final int AUTO_DRAW = 1;
        public static final int WRONG = 2;
    }

    /** One dot of the grid; its id is row * dotCount + column. */
    public static class Dot {
        private final int row;
        private final int column;
        private final int id;

        /**
         * In this stub a dot can only be made here, while the grid is built. The library hands
         * dots out through the static Dot.of(row, column), which this stub does not have.
         */
        Dot(int row, int column, int dotCount) {
            this.row = row;
            this.column = column;
            this.id = row * dotCount + column;
        }

        public int getId() {
            return id;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Dot)) {
                return false;
            }
            Dot other = (Dot) o;
            return row == other.row && column == other.column && id == other.id;
        }

        @Override
        public int hashCode() {
            return 31 * (31 * row + column) + id;
        }

        @Override
        public String toString() {
            return "(Row = " + row + ", Col = " + column + ")";
        }
    }

    // A selected dot grows to this many times its normal size.
    private static final float SELECTED_SCALE = 1.6f;
    // A dot counts as touched within this part of its cell's smaller side from its centre.
    private static final float HIT_RADIUS_FACTOR = 0.35f;

    private int dotCount = 3;
    private int dotNormalSize;
    private int pathWidth;
    private final int normalStateColor = Color.WHITE;
    private int correctStateColor = 0xFF4CAF50;
    private final int wrongStateColor = 0xFFF44336;
    private int dotAnimationDuration = 190;
    private int pathEndAnimationDuration = 100;
    private boolean inStealthMode = false;
    private boolean tactileFeedbackEnabled = true;
    private boolean inputEnabled = true;
    private int viewMode = PatternViewMode.CORRECT;

    private Dot[][] dots;
    private long[] selectedAt;
    private final List<Dot> pattern = new ArrayList<>();
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private boolean patternInProgress = false;
    private float fingerX;
    private float fingerY;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotNormalSize = (int) dp(10);
        pathWidth = (int) dp(3);
        dotPaint.setStyle(Paint.Style.FILL);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        buildGrid();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void buildGrid() {
        dots = new Dot[dotCount][dotCount];
        for (int row = 0; row < dotCount; row++) {
            for (int column = 0; column < dotCount; column++) {
                dots[row][column] = new Dot(row, column, dotCount);
            }
        }
        selectedAt = new long[dotCount * dotCount];
        pattern.clear();
        patternInProgress = false;
    }

    // ----- setters the app calls -----

    public void setDotCount(int dotCount) {
        this.dotCount = Math.max(1, dotCount);
        buildGrid();
        requestLayout();
        invalidate();
    }

    /** Diameter of an unselected dot, in pixels. */
    public void setDotNormalSize(int dotNormalSize) {
        this.dotNormalSize = dotNormalSize;
        requestLayout();
        invalidate();
    }

    public void setPathWidth(int pathWidth) {
        this.pathWidth = pathWidth;
        invalidate();
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    public void setCorrectStateColor(int color) {
        correctStateColor = color;
        invalidate();
    }

    /** How long a newly selected dot takes to grow to its selected size, in milliseconds. */
    public void setDotAnimationDuration(int duration) {
        dotAnimationDuration = Math.max(0, duration);
        invalidate();
    }

    /** How long the path takes to reach a newly selected dot, in milliseconds. */
    public void setPathEndAnimationDuration(int duration) {
        pathEndAnimationDuration = Math.max(0, duration);
        invalidate();
    }

    /** In stealth mode the selected dots and the path are not shown. */
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    /** A haptic tick on each selected dot. */
    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    /** With input disabled the view ignores touches. */
    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearPattern() {
        pattern.clear();
        patternInProgress = false;
        viewMode = PatternViewMode.CORRECT;
        invalidate();
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            listener.onCleared();
        }
    }

    // ----- size -----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desired = (int) (dotCount * dotNormalSize * SELECTED_SCALE * 2.5f);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = resolveSize(desired + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(desired + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        // Square when only one side is fixed.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            height = resolveSize(width, heightMeasureSpec);
        } else if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
            width = resolveSize(height, widthMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) dotCount;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) dotCount;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    // ----- touch -----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                viewMode = PatternViewMode.CORRECT;
                patternInProgress = true;
                fingerX = event.getX();
                fingerY = event.getY();
                selectDotAt(fingerX, fingerY);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (patternInProgress) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        sweepTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    sweepTo(event.getX(), event.getY());
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (patternInProgress) {
                    sweepTo(event.getX(), event.getY());
                    patternInProgress = false;
                    invalidate();
                    if (!pattern.isEmpty()) {
                        List<Dot> complete = new ArrayList<>(pattern);
                        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
                            listener.onComplete(complete);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (patternInProgress) {
                    clearPattern();
                }
                return true;
            default:
                return false;
        }
    }

    /** Follows the finger from its last point to (x, y) in small steps, so no dot passed over is missed. */
    private void sweepTo(float x, float y) {
        float step = hitRadius() / 2f;
        float dx = x - fingerX;
        float dy = y - fingerY;
        int steps = step > 0 ? (int) Math.ceil(Math.hypot(dx, dy) / step) : 1;
        for (int i = 1; i <= steps; i++) {
            selectDotAt(fingerX + dx * i / steps, fingerY + dy * i / steps);
        }
        fingerX = x;
        fingerY = y;
    }

    private float hitRadius() {
        return Math.min(cellWidth(), cellHeight()) * HIT_RADIUS_FACTOR;
    }

    private void selectDotAt(float x, float y) {
        float radius = hitRadius();
        for (int row = 0; row < dotCount; row++) {
            for (int column = 0; column < dotCount; column++) {
                Dot dot = dots[row][column];
                if (!pattern.contains(dot)
                        && Math.hypot(x - centerX(column), y - centerY(row)) <= radius) {
                    addDot(dot);
                }
            }
        }
    }

    private void addDot(Dot dot) {
        boolean first = pattern.isEmpty();
        pattern.add(dot);
        selectedAt[dot.getId()] = SystemClock.uptimeMillis();
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                            | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        List<Dot> progress = new ArrayList<>(pattern);
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            if (first) {
                listener.onStarted();
            }
            listener.onProgress(progress);
        }
    }

    // ----- drawing -----

    private float progress(long since, int duration) {
        if (duration <= 0) {
            return 1f;
        }
        return Math.min(1f, (SystemClock.uptimeMillis() - since) / (float) duration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean animating = false;
        int patternColor = viewMode == PatternViewMode.WRONG ? wrongStateColor : correctStateColor;
        boolean showPattern = !inStealthMode && !pattern.isEmpty();

        if (showPattern) {
            pathPaint.setColor(patternColor);
            pathPaint.setStrokeWidth(pathWidth);
            for (int i = 1; i < pattern.size(); i++) {
                Dot from = pattern.get(i - 1);
                Dot to = pattern.get(i);
                float fromX = centerX(from.getColumn());
                float fromY = centerY(from.getRow());
                float toX = centerX(to.getColumn());
                float toY = centerY(to.getRow());
                float f = progress(selectedAt[to.getId()], pathEndAnimationDuration);
                if (f < 1f) {
                    animating = true;
                }
                canvas.drawLine(fromX, fromY, fromX + (toX - fromX) * f, fromY + (toY - fromY) * f, pathPaint);
            }
            if (patternInProgress) {
                Dot last = pattern.get(pattern.size() - 1);
                canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), fingerX, fingerY, pathPaint);
            }
        }

        for (int row = 0; row < dotCount; row++) {
            for (int column = 0; column < dotCount; column++) {
                Dot dot = dots[row][column];
                float radius = dotNormalSize / 2f;
                if (showPattern && pattern.contains(dot)) {
                    float f = progress(selectedAt[dot.getId()], dotAnimationDuration);
                    if (f < 1f) {
                        animating = true;
                    }
                    radius = radius + radius * (SELECTED_SCALE - 1f) * f;
                    dotPaint.setColor(patternColor);
                } else {
                    dotPaint.setColor(normalStateColor);
                }
                canvas.drawCircle(centerX(column), centerY(row), radius, dotPaint);
            }
        }

        if (animating) {
            postInvalidateOnAnimation();
        }
    }
}
