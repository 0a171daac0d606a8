/*
 * Drives two wheel widgets under Robolectric with touch events and selection calls. The first test
 * lays out a non-cyclic wheel over the values 1 to 12, drags it slowly through drag, and checks
 * which item it settles on, including the stop at the end. The second checks that the datautil
 * WheelView reports setCurrentItem to its changing listener.
 */
package com.lormevio.lottery.recharge.widget.wheel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lormevio.datautil.OnWheelChangedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

    /**
     * Set by the listener in dateWheelReportsANewCurrentItem; -1 means the listener never fired.
     */
    private int mChangedTo = -1;

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Moves in ten even steps, 100 ms apart; for 300 to 300 - 2.2h, step 5 is at 300 -
            // 1.1h.
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        // The lift comes a full second after the last move, so the gesture ends slowly.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, toY, 0));
        // Runs what the wheel posted to the main looper, so its settling scroll ends before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** A slow drag up by two rows settles on the item two further on; a stop at the last item holds. */
    @Test
    public void dragSettlesOnTheItemUnderTheBandAndStopsAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity, null);
        wheel.setAdapter(new NumericWheelAdapter(1, 12));
        wheel.setCyclic(false);
        wheel.setCurrentItem(3);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Measure and layout come first because the drags below are sized by wheel.itemHeight,
        // which is read after them.
        wheel.layout(0, 0, 300, wheel.getMeasuredHeight());

        // From item 3, a drag of 2.2 rows leaves 0.2 of a row over, and the wheel is expected on 3
        // + 2 = 5.
        drag(wheel, 300, 300 - 2.2f * wheel.itemHeight);
        assertEquals(5, wheel.getCurrentItem());

        // Twenty rows goes far past the end; because the wheel is not cyclic, it is expected to
        // stop at 11.
        drag(wheel, 300, 300 - 20 * wheel.itemHeight);
        assertEquals(11, wheel.getCurrentItem());
    }

    @Test
    public void dateWheelReportsANewCurrentItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.lormevio.datautil.WheelView wheel = new com.lormevio.datautil.WheelView(activity, null);
        wheel.setAdapter(new com.lormevio.datautil.NumericWheelAdapter(1, 12));
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(com.lormevio.datautil.WheelView w, int oldValue, int newValue) {
                mChangedTo = newValue;
            }
        });
        wheel.setCurrentItem(6);
        assertEquals(6, mChangedTo);
        assertEquals(6, wheel.getCurrentItem());
    }
}
