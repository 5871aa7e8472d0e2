/*
 * Detects shakes from accelerometer events. Each reading is marked as shaking when its
 * acceleration is strong, and readings are kept in a time-ordered linked window. The listener is
 * called once enough of the samples across a long enough span are shaking. After a report the
 * window is emptied, so the next shake needs fresh samples. Sample nodes are recycled through a
 * free list instead of being allocated per event.
 */
package com.talrinor.app;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import logging.Logger;

/**
 * Класс детектора встряхивания по показаниям акселерометра.
 */
public class ShakeDetector implements SensorEventListener {

    /**
     * 225 is 15 squared; comparing squared magnitude avoids a square root. Gravity alone, about
     * 9.8 m/s², stays below the threshold.
     */
    private static final float THRESHOLD_SQ = 225.0f;
    /**
     * Old samples are trimmed only while at least this many are held, so a sparse window can span
     * more than 800 ms.
     */
    private static final int MIN_SAMPLES = 50;
    /**
     * Nanoseconds, matching SensorEvent.timestamp: an 800 ms window and a required span of 400 ms.
     */
    private static final long WINDOW_NS = 800_000_000L;
    private static final long MIN_SHAKE_DURATION_NS = 400_000_000L;

    private final OnShakeListener listener;
    private final ShakeWindow window = new ShakeWindow();

    public interface OnShakeListener {
        public void onShake(int count);
    }

    /**
     * Создаем децектор с интерфесом результатов.
     * @param listener интерфейс результатов
     */
    public ShakeDetector(OnShakeListener listener) {
        this.listener = listener;
    }

    private Sensor s;

    /**
     * Стартуем детектор, при уже запущеном возвращаем true.
     * @param sensorManager системной интерфейс сенсоров
     * @return поддерживает ли устройство детектор
     */
    public boolean start(SensorManager sensorManager) {
        // A second call returns true without registering again.
        if (s != null) {
            Logger.error("UPDATER SERVICE", "ACCELOR");
            return true;
        }
        s = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (s != null)
            sensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_FASTEST);
        return s != null;
    }

    /**
     * A LIFO free list: obtain reuses the most recently recycled node or allocates a new one.
     */
    static class NodePool {
        private ShakeSample head;

        ShakeSample obtain() {
            ShakeSample node = head;
            if (node == null) {
                return new ShakeSample();
            }
            head = node.next;
            return node;
        }

        void recycle(ShakeSample node) {
            node.next = head;
            head = node;
        }
    }

    static class ShakeSample {
        long timestamp;
        boolean shaking;
        ShakeSample next;
    }

    static class ShakeWindow {

        private final NodePool pool = new NodePool();
        private ShakeSample head;
        private ShakeSample tail;
        private int count;
        private int shakeCount;

        /**
         * Trims against the new timestamp before appending. next is reset because a recycled node
         * still links into the pool.
         */
        void add(long timestamp, boolean isShaking) {
            trimOld(timestamp - WINDOW_NS);

            ShakeSample node = pool.obtain();
            node.timestamp = timestamp;
            node.shaking = isShaking;
            node.next = null;

            if (tail != null) {
                tail.next = node;
            }
            tail = node;
            if (head == null) {
                head = node;
            }

            count++;
            if (isShaking) {
                shakeCount++;
            }
        }

        void clear() {
            while (head != null) {
                ShakeSample node = head;
                head = node.next;
                pool.recycle(node);
            }
            tail = null;
            count = 0;
            shakeCount = 0;
        }

        /**
         * The span must be at least 400 ms, and shaking samples must reach three quarters of the
         * total, rounded down: with 60 samples, 30+15=45 are needed.
         */
        boolean isShaking() {
            if (tail == null || head == null) {
                return false;
            }

            long duration = tail.timestamp - head.timestamp;
            return duration >= MIN_SHAKE_DURATION_NS
                && shakeCount >= (count >> 1) + (count >> 2);
        }

        void trimOld(long threshold) {
            // Comparing the difference with zero rather than the raw timestamps stays correct if
            // the nanosecond values wrap.
            while (count >= MIN_SAMPLES && head != null && threshold - head.timestamp > 0) {
                ShakeSample oldest = head;
                if (oldest.shaking) {
                    shakeCount--;
                }
                count--;
                head = oldest.next;
                if (head == null) {
                    tail = null;
                }
                pool.recycle(oldest);
            }
        }
    }

    private boolean exceedsThreshold(SensorEvent se) {
        float rx = se.values[0];
        float ry = se.values[1];
        float rz = se.values[2];
        float mag = rx * rx + ry * ry + rz * rz;
        return mag > THRESHOLD_SQ;
    }

    @Override
    public void onSensorChanged(SensorEvent se) {
        boolean isShaking = exceedsThreshold(se);
        long when = se.timestamp;

        window.add(when, isShaking);
        if (window.isShaking()) {
            // Read before clear, which resets the count to zero.
            int count = window.count;
            window.clear();
            listener.onShake(count);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }
}
