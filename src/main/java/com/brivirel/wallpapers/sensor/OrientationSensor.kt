/*
 * Reports device tilt relative to a reference orientation. The first listener starts a background
 * HandlerThread and registers for rotation-vector events, and removing the last listener stops
 * both. Each event becomes a rotation matrix, remapped for the current display rotation and
 * compared with a reference matrix captured from the first event after a reset. The X and Y angle
 * changes, scaled, reach listeners on the sensor thread as a pair. A change that scales past 0.7
 * on either axis zeroes that axis and rebuilds the reference from the next event.
 */
package com.brivirel.wallpapers.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import android.view.WindowManager
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

class OrientationSensor(private val context: Context) : SensorEventListener {
    /**
     * Reused four-element buffer, so the values returned by getSensorValues are overwritten on the
     * next event.
     */
    private var valuesCopy: FloatArray? = null
    private var sensorThread: HandlerThread? = null
    private var sensorHandler: Handler? = null
    private val sensorManager: SensorManager = context.getSystemService(Context.SENSOR_SERVICE)  as SensorManager

    /**
     * Starting as unreliable means no event reaches listeners until onAccuracyChanged reports some
     * other accuracy.
     */
    private var lastAccuracy = SensorManager.SENSOR_STATUS_UNRELIABLE
    /**
     * Returned to onSensorChanged and overwritten on every event; listeners get the values copied
     * into a Pair.
     */
    private val deltaAngles = FloatArray(3)
    private val referenceMatrix = FloatArray(16)
    private val rotationMatrix = FloatArray(16)
    private var hasReference = false
    /**
     * Copy-on-write lets the sensor thread iterate while other threads add or remove listeners.
     */
    private val listeners = CopyOnWriteArrayList<OrientationListener>()

    fun isSensorAvailable(): Boolean {
        return sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null
    }

    /**
     * The thread starts only when the list goes from empty to non-empty; adding the same listener
     * twice stores it twice.
     */
    fun addListener(listener: OrientationListener) {
        if (listeners.isEmpty()) {
            startSensorThread()
        }
        listeners.add(listener)
    }

    fun removeListener(listener: OrientationListener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            stopSensorThread()
        }
    }

    private fun startSensorThread() {
        val handlerThread = HandlerThread("Sensor thread")
        handlerThread.start()
        sensorHandler = Handler(handlerThread.looper)

        // register sensor with new handler, sampling period in microseconds
        val rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        if (rotationSensor != null) {
            // 16000 µs is 16 ms, around 60 events per second, and callbacks run on the new thread
            // rather than the caller's.
            sensorManager.registerListener(this, rotationSensor, 16000, sensorHandler)
        }
        sensorThread = handlerThread
    }

    /**
     * Quitting ends the looper and unregistering stops delivery, so a later addListener starts a
     * fresh thread.
     */
    private fun stopSensorThread() {
        if (sensorThread != null) {
            sensorThread!!.quit()
        }
        sensorThread = null
        sensorHandler = null
        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        // don't notify listeners until event's accuracy is defined
        if (lastAccuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
            return
        }

        val result = computeRotation(context, event)
        if (result != null) {
            // Listeners receive the negated index-2 change first and the index-1 change second,
            // each within -0.7..0.7 after the scaling in computeRotation.
            val pitch = -result[2]
            val roll = result[1]

            for (listener in listeners) {
                listener.onChanged(Pair(pitch, roll))
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        if (lastAccuracy != accuracy) {
            lastAccuracy = accuracy
        }
    }

    /**
     * The first event after a reset only captures the reference and returns null, so listeners
     * skip that event.
     */
    private fun computeRotation(context: Context, event: SensorEvent?): FloatArray? {
        if (event == null) return null
        val values = getSensorValues(event)

        if (!hasReference) {
            updateReferenceMatrix(values)
            return null
        }

        SensorManager.getRotationMatrixFromVector(rotationMatrix, values)

        val transitionMatrix = FloatArray(16)
        remapForDisplayRotation(rotationMatrix, transitionMatrix)        // measure how far the phone has been moved since reference was created. Changes in X,Y,Z axes are reported in radians in deltaAngles array

        SensorManager.getAngleChange(deltaAngles, transitionMatrix, referenceMatrix)
        var reset = false
        for ((index, angle) in deltaAngles.withIndex()) {
            // [0] is the rotation around the Z axis, which is ignored
            if (index == 0) continue

            // Example: a change of π/3 (60°) divided by 2π/3 gives 0.5 and passes through; π/2
            // (90°) gives 0.75, which is over 0.7, so that axis is zeroed.
            deltaAngles[index] /= (Math.PI * 2 / 3).toFloat() // two thirds of PI
            if (deltaAngles[index] > 0.7 && abs(deltaAngles[index]) >= 0.7) {
                deltaAngles[index] = 0f
                reset = true
            } else if (deltaAngles[index] < -0.7 && abs(deltaAngles[index]) >= 0.7) {
                deltaAngles[index] = 0f
                reset = true
            }
        }
        // The current event is still delivered with the tripped axes at zero, and the next event
        // becomes the new reference.
        if (reset) {
            resetReference()
        }
        return deltaAngles
    }

    private fun getSensorValues(event: SensorEvent): FloatArray {
        val values: FloatArray
        // keep only the first 4 values when the event has more
        if (event.values.size > 4) {
            if (valuesCopy == null) {
                valuesCopy = FloatArray(4)
            }
            System.arraycopy(event.values, 0, valuesCopy!!, 0, 4)
            values = valuesCopy!!
        } else {
            values = event.values
        }
        return values
    }

    /**
     * Input and output are 16-element matrices; only the four known display rotations write the
     * output.
     */
    private fun remapForDisplayRotation(input: FloatArray, output: FloatArray) {
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        when (display.rotation) {
            Surface.ROTATION_0 -> System.arraycopy(input, 0, output, 0, input.size)
            Surface.ROTATION_90 -> SensorManager.remapCoordinateSystem(input, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, output)
            Surface.ROTATION_180 -> SensorManager.remapCoordinateSystem(input, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, output)
            Surface.ROTATION_270 -> SensorManager.remapCoordinateSystem(input, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, output)
        }
    }

    private fun updateReferenceMatrix(values: FloatArray) {
        SensorManager.getRotationMatrixFromVector(referenceMatrix, values)
        remapForDisplayRotation(referenceMatrix, referenceMatrix)
        hasReference = true
    }

    /**
     * Only clears the flag; the reference is rebuilt from the next sensor event.
     */
    fun resetReference() {
        hasReference = false
    }

    interface OrientationListener {
        fun onChanged(angles: Pair<Float, Float>)
    }

    private companion object
}
