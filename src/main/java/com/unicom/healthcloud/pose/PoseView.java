/*
 * Runs native pose detection on a bitmap and draws the result as a stick figure. It maps the 17
 * returned keypoints from bitmap to view coordinates and turns the action code into a feedback
 * message. detectPose hands the result to bindResult, which mirrors and scales x, stretches y
 * around the figure's vertical center using the shared BOUNDS, stores pointData and posts a
 * redraw. onDraw then reads that array. init must run before bindPose, and bindPose before
 * detectPose.
 */
package com.unicom.healthcloud.pose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.gallalor.R;
import com.unicom.healthcloud.pose.entity.DetectResult;

public class PoseView extends View {

    private static final String TAG = "PoseView";
    private JkyBodypose jkyBodypose;
    private Paint circlePaint, linePaint;
    private Path handPath, head, legPath;
    /**
     * When set it holds 51 floats: x,y pairs for 17 keypoints in indices 0 to 33, then one
     * confidence per keypoint in 34 to 50; null hides the skeleton.
     */
    private float[] pointData;
    private OnDetectListener<com.unicom.healthcloud.pose.entity.Result> onDetectListener;
    private long uptimeMillis;
    /**
     * handError turns the arm lines and keypoints 5 to 10 red. legError is set from the action
     * code and turns the leg lines and keypoints 11 to 16 red.
     */
    boolean handError = false;
    boolean legError = false;
    private boolean updateFPS;
    /**
     * Keypoint indices are walked in order to draw one polyline; each index k reads pointData[2k]
     * and pointData[2k+1].
     */
    private static int[] HAND = {10, 8, 6, 5, 7, 9};
    private static int[] LEG = {16, 14, 12, 11, 13, 15};
    /**
     * This is static, so every PoseView shares it; scale fills it as minX, minY, maxX, maxY in
     * view coordinates.
     */
    private static float[] BOUNDS = new float[4];

    public PoseView(Context context) {
        this(context, null);
    }

    public PoseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PoseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before bindPose or detectPose, since both dereference jkyBodypose, which is created
     * here.
     */
    public void init(){
        jkyBodypose = new JkyBodypose();
        jkyBodypose.init(this.getContext().getAssets());
    }

    public void bindPose(int movementId){
        jkyBodypose.bindPose(movementId);
    }

    /**
     * Runs on the caller's thread, and the drawing updates through postInvalidate in bindResult. A
     * null bitmap returns before onStart, while a null DetectResult leaves onStart without a
     * matching onFinish.
     */
    public void detectPose(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        OnDetectListener listener = this.onDetectListener;
        if (listener != null) {
            listener.onStart();
        }
        DetectResult detectResult = jkyBodypose.detectPose(bitmap);
        if (detectResult != null){
            bindResult(detectResult, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    private void bindResult(DetectResult detectResult, int bitmapWidth, int bitmapHeight) {
        int visibleCount = 0;//真点
        // Counts confidences above 0.3; fewer than 5 clears the drawing and returns without
        // calling onFinish.
        for (int i = 34; i < detectResult.pointData.length; i++) {
            float confidence = detectResult.pointData[i];
            if (confidence > 0.3f) {
                visibleCount++;
            }
        }
        if (visibleCount < 5) {
            pointData = null;
            postInvalidate();//刷新界面
            return;
        }
        //根据比例，应该用宽的比例
        float scaleX = (bitmapWidth * 1.0f) / getWidth();
        float scaleY = (bitmapHeight * 1.0f) / getHeight();
        //转正
        scale(detectResult.pointData, scaleX, scaleY);
        //拉伸幅度
        float ratio = 1 - ((bitmapWidth * 1.0f) / bitmapHeight) / ((getWidth() * 1.0f) / getHeight());
        // scale must run first because it fills BOUNDS, whose y range sets the stretch center.
        // ratio = 1 - bitmapAspect / viewAspect. For example, a 480x640 frame on a 1080x1920 view
        // gives 1 - 0.75/0.5625 = -1/3, so each y keeps two thirds of its distance from the
        // center. Equal aspects give 0 and no change.
        resize(detectResult.pointData, ratio, BOUNDS[0], BOUNDS[1], BOUNDS[2], BOUNDS[3]);
        com.unicom.healthcloud.pose.entity.Result result =
                new com.unicom.healthcloud.pose.entity.Result(detectResult.keyframe);
        // Keyframe 1 carries an actionCode of the form type-code, or -1 for none. Keyframe 2
        // clears the leg warning, and other values leave the flags unchanged.
        if (detectResult.keyframe == 1) {
            if (!TextUtils.equals(detectResult.actionCode, "-1")) {
                // For "2-1", type 2 and code 1 give the message 未蹲到位, legError true and
                // result.code 1. An unlisted type or code leaves the message unset but code is
                // still parsed.
                String[] split = detectResult.actionCode.split("-");
                String type = split[0];
                String code = split[1];
                switch (type) {
                    case "1"://扩胸
                        switch (code) {//精准
                            case "0":
                                result.message = "动作标准";
                                legError = false;
                                break;
                            case "1":
                                result.message = "身体后仰太多";
                                legError = true;
                                break;
                            case "2":
                                result.message = "身体前倾过多";
                                legError = true;
                                break;
                        }
                        break;
                    case "2"://团身
                        switch (code) {//精准
                            case "0":
                                result.message = "动作标准";
                                legError = false;
                                break;
                            case "1":
                                result.message = "未蹲到位";
                                legError = true;
                                break;
                            case "2":
                                result.message = "屈膝不足";
                                legError = true;
                                break;
                        }
                        break;
                }
                result.code = Integer.parseInt(code);
            }
        } else if (detectResult.keyframe == 2) {
            legError = false;
        }
        // Assigned only after scale and resize have rewritten the array in place, so onDraw sees
        // view coordinates.
        pointData = detectResult.pointData;
        postInvalidate();//刷新界面
        if (onDetectListener != null) {
            onDetectListener.onFinish(result);
        }
    }

    /**
     * 将point数据随着bitmap的放大，放大到适配控件上
     */
    private void scale(float[] pointData, float scaleX, float scaleY) {
        // Only the 34 coordinate entries are transformed; confidences from index 34 on stay as
        // they are.
        for (int i = 0; i < 34; i++) {
            if (i % 2 == 0) {
                float newX = pointData[i] / scaleX;
                // Mirrors horizontally: with a 480-wide bitmap on a 1080-wide view, x = 120
                // becomes 270, then 1080 - 270 = 810.
                newX = getWidth() - newX;
                // The first x (i == 0) and first y (i == 1) seed both bounds, so values left in
                // BOUNDS by an earlier frame are discarded.
                if (i == 0) {
                    BOUNDS[2] = newX;
                    BOUNDS[0] = newX;
                }
                if (newX < BOUNDS[0]) {
                    BOUNDS[0] = newX;
                } else if (newX > BOUNDS[2]) {
                    BOUNDS[2] = newX;
                }
                pointData[i] = newX;
            } else {
                float newY = pointData[i] / scaleY;
                if (i == 1) {
                    BOUNDS[3] = newY;
                    BOUNDS[1] = newY;
                }
                if (newY < BOUNDS[1]) {
                    BOUNDS[1] = newY;
                } else if (newY > BOUNDS[3]) {
                    BOUNDS[3] = newY;
                }
                pointData[i] = newY;
            }
        }
    }

    /**
     * 指定拉伸y，以图像中心线中点为中点拉伸,convert为拉伸比例
     */
    private void resize(float[] pointData, float convert, float minX, float minY, float maxX, float maxY) {
        //随着比例放大y轴，高的比例
        float centerY = (maxY + minY) / 2;//图像中心y值
        // Only y entries change. With bounds 200 to 600 the center is 400, and ratio -1/3 moves y
        // = 600 to 400 + 200 × 2/3 ≈ 533.
        for (int i = 1; i < 34; i+=2) {//将y的值按照新的比例延伸开，新的y轴的距离=（原y-中心y）*（1+convert）+中心y
            float newY = (pointData[i] - centerY) * (1 + convert) + centerY;
            pointData[i] = newY;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //初始化画笔
        initPaintIfNull();
        if (pointData != null && pointData.length == 51) {
            //中心点，
            float centerX = (pointData[2] + pointData[4]) / 2;
            float centerY = (pointData[3] + pointData[5]) / 2;
            pointData[0] = centerX;
            pointData[1] = centerY;

            float shoulderCenterX = (pointData[10] + pointData[12]) / 2;
            float shoulderCenterY = (pointData[11] + pointData[13]) / 2;

            float hipCenterX = (pointData[22] + pointData[24]) / 2;
            float hipCenterY = (pointData[23] + pointData[25]) / 2;
            // Draws the trunk from that point through the shoulder midpoint (keypoints 5 and 6) to
            // the hip midpoint (11 and 12), always in green.
            head.reset();
            head.moveTo(centerX, centerY);
            head.lineTo(centerX, centerY);
            head.lineTo(shoulderCenterX, shoulderCenterY);
            head.lineTo(hipCenterX, hipCenterY);
            linePaint.setColor(getResources().getColor(R.color.green));
            canvas.drawPath(head, linePaint);
            //画手
            handPath.reset();
            // Starts at keypoint 10, which is also the first entry of HAND, so the first segment
            // has zero length.
            handPath.moveTo(pointData[20], pointData[21]);
            for (int k : HAND) {
                handPath.lineTo(pointData[k * 2], pointData[k * 2 + 1]);
            }
            // linePaint stays red after this when handError is set, so the legs are drawn red too
            // whatever legError holds.
            if (handError) {
                linePaint.setColor(getResources().getColor(R.color.red));
            }
            canvas.drawPath(handPath, linePaint);
            legPath.reset();
            legPath.moveTo(pointData[32], pointData[33]);
            //腿15-13-11-12-14-16
            for (int k : LEG) {
                legPath.lineTo(pointData[k * 2], pointData[k * 2 + 1]);
            }
            if (legError && !handError) {
                linePaint.setColor(getResources().getColor(R.color.red));
            } else if (!handError) {
                linePaint.setColor(getResources().getColor(R.color.green));
            }
            canvas.drawPath(legPath, linePaint);
            // Draws circles only for keypoint 0 and keypoints 5 to 16, red in the arm or leg range
            // when the matching flag is set.
            for (int i = 0; i < 17; i++) {
                if (i != 1 && i != 2 && i != 3 && i != 4) {
                    if (handError && i >= 5 && i <= 10) {
                        circlePaint.setColor(getResources().getColor(R.color.red));
                    } else if (legError && i >= 11 && i <= 16) {
                        circlePaint.setColor(getResources().getColor(R.color.red));
                    } else {
                        circlePaint.setColor(getResources().getColor(R.color.green));
                    }
                    canvas.drawCircle(pointData[i << 1], pointData[(i << 1) + 1], 15, circlePaint);
                }
            }
        }
        if (updateFPS) {
            long currentTimeMillis = SystemClock.uptimeMillis();
            circlePaint.setColor(getResources().getColor(R.color.train_half_bg_color));
            // Shows integer FPS from the gap since the previous FPS draw. uptimeMillis starts at
            // 0, so the first reading uses time since boot.
            canvas.drawText("FPS：" + 1000 / (currentTimeMillis - this.uptimeMillis), 100, 100, circlePaint);
            this.uptimeMillis = currentTimeMillis;
        }
    }

    private void initPaintIfNull() {
        // Both paints and all three paths are created together on the first draw, and the check is
        // on circlePaint alone.
        if (circlePaint == null) {
            circlePaint = new Paint();
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setAntiAlias(true);
            circlePaint.setTextSize(50);
            circlePaint.setStrokeWidth(30);
            linePaint = new Paint();
            // 设置画笔属性
            linePaint.setStyle(Paint.Style.STROKE); // 描边样式
            linePaint.setAntiAlias(true); // 消除锯齿
            linePaint.setStrokeWidth(20);
            handPath = new Path();
            head = new Path();
            legPath = new Path();
        }
    }

    public void setOnDetectListener(OnDetectListener<com.unicom.healthcloud.pose.entity.Result> onDetectListener) {
        this.onDetectListener = onDetectListener;
    }

    public void updateFPS(boolean updateFPS) {
        this.updateFPS = updateFPS;
    }

    /**
     * onStart fires before detection, and onFinish receives the Result only when bindResult passes
     * the visibility check.
     */
    public interface OnDetectListener<T> {
        void onStart();

        void onFinish(T result);
    }
}
