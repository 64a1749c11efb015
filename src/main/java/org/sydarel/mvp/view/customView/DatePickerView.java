/*
 * Draws a vertical picker wheel of strings centred on selectedIndex, with the items above and
 * below shrinking and fading as they move away from the centre. A drag adds to scrollOffset. Each
 * time the offset passes half a row pitch (2.8 × minTextSize), the selection steps one row and the
 * offset shifts by a full pitch. In loop mode the step is made by rotating the list in place,
 * which is the very list handed to setData. On release, a Timer task posts to a Handler every 10
 * ms. The Handler walks the offset 10 px toward zero and finally reports the selected string to
 * the listener.
 */
package org.sydarel.mvp.view.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.sydarel.R;

/**
 * SelfDefinition support switch List View
 * 支持切换List的自定义滚动选择View
 */
public class DatePickerView extends View {
    // 上下文
    private Context context;
    // 选中项
    private int selectedIndex;
    // 数据源
    private List<String> items;
    // 绘制/控件宽高
    private int viewHeight, viewWidth;
    // 文字颜色
    private Paint mPaint, unselectedPaint;
    // 控制是否为列表循环模式  true：循环 false：不循环 则滑动到底后不允许再滑动
    private boolean isLoop = true;
    // 滚动相关
    private float maxTextSize = 80;// 最大字体
    /**
     * Both text sizes are overwritten in onMeasure from the view height, so these initial values
     * only matter before the first measure.
     */
    private float minTextSize = 40;// 最小字体
    /**
     * Alpha range applied with the same scale as the text size: 255 at the centre, down to 120
     * once the scale reaches zero.
     */
    private float maxAlpha = 255;// 选中项透明
    private float minAlpha = 120;// 非选中项透明度
    private float lastTouchY;// last touch coordinate of Y axis
    /**
     * Positive while the content is dragged downward. It is kept within about half a row pitch of
     * zero by the rotations in onTouchEvent.
     */
    private float scrollOffset = 0;// scrolling offset
    private ScrollTask scrollTask;// 滚动任务
    private Timer timer;// 滚动动画实现类
    /**
     * onDraw draws nothing until onMeasure has set the view size and text sizes.
     */
    private boolean hasMeasured = false; // 是否做过测量
    private OnSelectListener onSelectListener;// select callback

    private boolean canScroll = true;// 标注是否允许滚动
    // 滑动时刷新的handler
    private Handler scrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The no-arg Handler binds to the looper of the thread that builds the view, so these
            // offset changes and invalidate run there rather than on the Timer thread. Example: an
            // offset of 37 steps to 27, 17 and 7. Once it is below 10 it snaps to 0 and the task
            // is cancelled.
            if (Math.abs(scrollOffset) < 10) {
                scrollOffset = 0;
                // Messages already queued after the cancel find scrollTask null, so they only
                // redraw and the listener is notified once per settle.
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else
                scrollOffset -= scrollOffset / Math.abs(scrollOffset) * 10;
            // 刷新VIew
            invalidate();
        }
    };

    // 滑动任务 实现
    class ScrollTask extends TimerTask {
        Handler handler;

        /**
         * Runs on the Timer's background thread and touches no view state itself; it only posts a
         * message to the handler.
         */
        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // 用于触发滚动动画的任务
            handler.sendMessage(handler.obtainMessage());
        }
    }

    // 构造方法
    public DatePickerView(Context context, AttributeSet attrs) {
        // Only the XML-inflation constructor exists, so the view is created from layout files.
        super(context, attrs);
        this.context = context;
        // 控制器初始化
        init();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    // 通知选中
    private void notifySelected() {
        // 若监听器非空，则通知选中项
        if (onSelectListener != null)
            onSelectListener.onSelect(items.get(selectedIndex));
    }

    /**
     * 设置数据
     */
    public void setData(List<String> items) {
        // The list is kept by reference and later rotated in place. Example: 24 items start with
        // index 24 / 4 = 6 selected.
        this.items = items;
        // 选中项设为 List size 的四分之一处
        selectedIndex = items.size() / 4;
        // 刷新View
        invalidate();
    }

    /**
     * 设置选中的position
     */
    public void setSelected(int selected) {
        // 设置选中的编号为selected
        selectedIndex = selected;
        // In loop mode the list is rotated until the chosen item sits at index size / 2. Example:
        // with size 12 and selected 9, distance is 6 - 9 = -3. Three forward rotations each shift
        // the item down one slot, leaving it and selectedIndex at 6. In non-loop mode only the
        // index is stored.
        if (isLoop) { // 循环状态下
            int distance = items.size() / 2 - selectedIndex;
            if (distance < 0) {
                // 变小，向前移动
                for (int i = 0; i < -distance; i++) {
                    rotateListForward();
                    selectedIndex--;
                }
            } else if (distance > 0) {
                // 变大 向后移动
                for (int i = 0; i < distance; i++) {
                    rotateListBackward();
                    selectedIndex++;
                }
            }
        }
        // 刷新View
        invalidate();
    }

    /**
     * 根据值来设置选中项
     */
    public void setSelected(String selectedItem) {
        // Uses the first item equal to the value. If nothing matches, the selection stays
        // unchanged.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(selectedItem)) {
                // 找到第i个已选中的
                this.setSelected(i);
                break;
            }
        }
    }

    /**
     * 将队列数据前移
     */
    private void rotateListForward() {
        // Moves the first item to the end, which shifts every other item down one index. It does
        // nothing outside loop mode.
        if (isLoop) {
            String temp = items.get(0);
            // 删除第一个
            items.remove(0);
            // 将第一个添加在最后
            items.add(temp);
        }
    }

    /**
     * 切换后移动
     */
    private void rotateListBackward() {
        // Moves the last item to the front, which shifts every other item up one index. It does
        // nothing outside loop mode.
        if (isLoop) {
            String temp = items.get(items.size() - 1);
            // 管理最后一项
            items.remove(items.size() - 1);
            // 拼到0位置
            items.add(0, temp);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a measured height of 700 gives maxTextSize 100 and minTextSize about 45.45, so
        // the row pitch 2.8 × minTextSize is about 127.3 px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // View 高度
        viewHeight = getMeasuredHeight();
        // View 宽度
        viewWidth = getMeasuredWidth();
        // 选中最大字体
        maxTextSize = viewHeight / 7f;
        // 最小字体大小
        minTextSize = maxTextSize / 2.2f;
        // 已完工测量
        hasMeasured = true;
        // 刷新View
        invalidate();
    }

    // 初始化方法
    private void init() {
        // 获取Timer插件
        timer = new Timer();
        // 获取数据
        items = new ArrayList<>();
        // mPaint 控制
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(ContextCompat.getColor(context, R.color.color_59B29C));

        // 非选中笔控制
        unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedPaint.setStyle(Paint.Style.FILL);
        unselectedPaint.setTextAlign(Paint.Align.CENTER);
        unselectedPaint.setColor(ContextCompat.getColor(context, R.color.color_333333));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 边界检测
        if (!hasMeasured)
            return;
        // 绘制
        drawItems(canvas);
    }

    /**
     * draw item effect
     * (1) selected item move
     * (2) font size and alpha change gradually
     */
    private void drawItems(Canvas canvas) {
        // 中位标
        float y_midline = viewHeight / 4f;
        // 据y轴 xx
        float offset_y = this.scrollOffset;
        // 计算字体大小及透明度
        float scale = getScale(y_midline, offset_y);
        // 设置文字大小
        float size = ((maxTextSize - minTextSize) * scale + minTextSize);
        // 设置文字大小
        mPaint.setTextSize(size);
        // 设置透明度
        mPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));// 控制透明度变化
        // 获取中心线交点
        float x = (float) (viewWidth / 2.0);
        // The centre item follows the drag by the full offset. Baseline = y - (bottom + top) / 2
        // centres the glyphs on y; with top -40 and bottom 10, the baseline sits 15 px below y.
        float y = (float) (viewHeight / 2.0 + offset_y);
        // 获取FontMetrics
        Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
        // 获取baseline
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        // 绘制Center Item
        canvas.drawText(items.get(selectedIndex), x, baseline, mPaint);
        // 循环处理上一项
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawSideItem(canvas, i, -1);
        }
        // 循环处理下一项
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawSideItem(canvas, i, 1);
        }
    }

    // 绘制对应方向的项
    private void drawSideItem(Canvas canvas, int offsetItem, int direction) {
        // 字间屏蔽值
        float textSizeSpace = 2.8f * minTextSize * offsetItem;
        // y轴距离
        float y = textSizeSpace + direction * scrollOffset;
        // 获取得字体中线距离
        float y_midline = viewHeight / 4f;
        // 第二个TOPHeight的高度高
        float scale = getScale(y_midline, y);
        // 字体大小
        float size = ((maxTextSize - minTextSize) * scale + minTextSize);
        // Example with height 700 and no offset: the first neighbour is about 127.3 px from
        // centre. The ratio is 127.3 / 175 ≈ 0.727, so the scale is 1 - 0.529 ≈ 0.471, giving size
        // ≈ 71 and alpha ≈ 183. The second neighbour is beyond 175 px, so its scale clamps to 0.
        unselectedPaint.setTextSize(size);
        // 透明度变化
        unselectedPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));// 控制透明度变化
        // 设置值
        y = (float) (direction * y + viewHeight / 2.0);
        // 调取FontMetrics
        Paint.FontMetricsInt fmi = unselectedPaint.getFontMetricsInt();
        // 设置基线位置
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        // 绘制文字
        canvas.drawText(items.get(selectedIndex + direction * offsetItem),
                (float) (viewWidth / 2.0), baseline, unselectedPaint);
    }

    /**
     * 根据距离中心点得高度计算比重
     *
     * @param defaultOffset：默认中线高度——用于屏幕适配
     * @param realOffset：实际y轴偏移距离
     * @return：字体大小及透明度比重
     */
    private float getScale(float defaultOffset, float realOffset) {
        // 根据方程获得比重
        float scale = (float) (1 - Math.pow(realOffset / defaultOffset, 2));
        // Beyond one quarter of the view height from the centre, the squared ratio exceeds 1.
        // Clamping keeps size and alpha at their minimums instead of going below them.
        return scale < 0 ? 0 : scale;
    }

    /**
     * Touching listening,touch slide judgement
     * be used with scrolling effect
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event so the view keeps receiving the MOVE and UP events of a
        // gesture it started.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 处理DOWN时的滑动点
                handleActionDown(event);
                break;
            case MotionEvent.ACTION_UP:
                // 处理UP时将滑动点
                handleActionUp();
                break;
            // Example with pitch 127.3: once the accumulated offset exceeds 63.65, the previous
            // item becomes selected. The offset is then reduced by 127.3, so a value of 70 becomes
            // -57.3 and the wheel is drawn without a jump.
            case MotionEvent.ACTION_MOVE:
                // 获得每次到移动偏差
                scrollOffset += event.getY() - lastTouchY;
                // 利用偏压量判断累加项
                if (scrollOffset > (minTextSize * 2.8f / 2)) {// 大于移动，需要向后移动
                    // At the top of a non-loop list the selection does not change. The drag still
                    // adds to the offset, which the release animation later brings back to zero.
                    if (!isLoop && selectedIndex == 0) {
                        // 非循环，不能继续移动
                        lastTouchY = event.getY();
                        // 刷新View
                        invalidate();
                        break;
                    }
                    // Outside loop mode rotateListBackward does nothing, so only the index moves.
                    // In loop mode the list rotates and the index stays put.
                    if (!isLoop) {
                        // 非循环，选中项前移
                        selectedIndex--;
                    }
                    // 数组向后移动
                    rotateListBackward();
                    // 向后移动需要-依赖
                    scrollOffset -= minTextSize * 2.8f;
                } else if (scrollOffset < -(minTextSize * 2.8f / 2)) {
                    // This check is not gated on isLoop, so it also stops a loop-mode list whose
                    // selectedIndex is the last index.
                    if (selectedIndex == items.size() - 1) { // 超出列表范围，终止
                        lastTouchY = event.getY();
                        // 刷新View
                        invalidate();
                        break;
                    }
                    if (!isLoop) {// 非循环，可向前累加
                        selectedIndex++;
                    }
                    // 前移
                    rotateListForward();
                    // 调整偏压，保证可以移到0
                    scrollOffset += minTextSize * 2.8f;
                }
                // Storing the latest y means the next MOVE adds only the new movement.
                lastTouchY = event.getY();
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Action_Down时处理
     */
    private void handleActionDown(MotionEvent event) {
        // 若滚动任务不为空，则取消滚动任务
        if (scrollTask != null) {
            // Cancelling the settle animation lets the finger take over from the current offset.
            // No selection is reported for the interrupted settle.
            scrollTask.cancel();
            scrollTask = null;
        }
        // 将点击Y轴位置赋值
        lastTouchY = event.getY();
    }

    /**
     * Action_Up 时处理
     */
    private void handleActionUp() {
        // A tap without movement leaves nothing to animate, so no task starts and the listener is
        // not notified.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        // 继续创建定时器
        scrollTask = new ScrollTask(scrollHandler);
        // Starts at once and repeats every 10 ms until the handler cancels it.
        timer.schedule(scrollTask, 0, 10);
    }

    /**
     * 设置是否允许滚动
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * if scrolling is allowed, controlled by canScroll,
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false refuses the whole touch stream, so neither this view's onTouchEvent nor
        // any later event of that gesture reaches it.
        if (canScroll) {
            return super.dispatchTouchEvent(event);
        } else {
            return false;
        }
    }

    /**
     * set list loop switch
     */
    public void setIsLoop(boolean isLay) {
        // Takes effect on the next drag or setSelected call; the current list order is not
        // changed.
        this.isLoop = isLay;
    }

    // 滚动切换接口
    public interface OnSelectListener {
        /**
         * Receives the string at selectedIndex after a drag has settled at offset zero.
         */
        void onSelect(String text);
    }
}
