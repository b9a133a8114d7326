/*
 * Keeps live device readings in public fields that other code polls: battery level, orientation
 * and accelerometer values. Call onCreate first, which registers a battery broadcast receiver and
 * two sensor listeners, and then onDestroy to unregister them. Both inner listener classes write
 * into the outer instance's fields, so the values change on callback delivery and keep their last
 * value between events. Any exception while setting up or tearing down is caught and printed,
 * leaving the fields at their previous values.
 */
package com.seldalor.common_device.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;

import com.seldalor.common_utils.HmLogUtils;

/**
 * 刚体陀螺仪等数据采集
 */
public class DynamicInfo {

    private Context mContext;
    private BatteryBroadcastReceiver mBatteryReceiver; // 电量广播接收器
    /**
     * Holds the level extra exactly as broadcast; it is not divided by the scale extra, so it is
     * only a percentage when the scale is 100. It stays at 0 until a nonzero level arrives.
     */
    public int mBatteryLevel = 0;                      // 当前电量状态

    private SensorManager mSensorManager;
    private Sensor mSensor;// 方向传感器（陀螺仪）
    private Sensor accelerometeSensor;// 加速传感器
    /**
     * Stored as "a/b/c" text built from the first three event values, for example "12.5/-3.0/0.7";
     * empty until the first event.
     */
    public String mOrientationSensor = "";  // 方向传感器数据
    public String mAccelerometeSensor = ""; // 加速传感器数据
    private CusSensorEventListener mSensorEventListener;

    public DynamicInfo(){}

    public void onCreate(Context context){
        mContext = context;

        // Fetched before the try block, so onDestroy can use it even when the rest of setup fails.
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);

        try{
            HmLogUtils.d("DeviceInfo onCreate");//其他相关信息的初始化
            if(context != null){
                mBatteryReceiver = new BatteryBroadcastReceiver();

                // Registering the receiver also returns the current sticky battery intent, which
                // gives an immediate level without waiting for the next broadcast.
                Intent batteryIntent = context.registerReceiver(
                        mBatteryReceiver,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

                if(batteryIntent != null){
                    int newVal = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    HmLogUtils.d("当前电量：" + newVal);
                    // A reading of 0 is skipped, so the field keeps its previous value; the
                    // receiver below applies the same rule.
                    if(newVal != 0) {
                        mBatteryLevel = newVal;
                    }
                }

                // Sensors are registered only on API 19 and above, because the four-argument
                // registerListener overload used here starts at that level; on older devices both
                // sensor fields stay empty.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

                    accelerometeSensor = mSensorManager.
                            getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

                    mSensorEventListener = new CusSensorEventListener();
                    // 第四个参数为最大上报延迟（微秒）
                    mSensorManager.registerListener(mSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL, 3);
                    // One listener instance serves both sensors and tells them apart by sensor
                    // type; the accelerometer is sampled at the faster game rate.
                    mSensorManager.registerListener(mSensorEventListener, accelerometeSensor, SensorManager.SENSOR_DELAY_GAME, 3);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onDestroy(){
        try{
            HmLogUtils.d("DeviceInfo onDestroy");
            // The context reference is kept by onCreate; without it, or if onCreate never got as
            // far as creating the receiver, there is nothing to unregister. Clearing the field
            // stops a second call from unregistering twice.
            if(mBatteryReceiver != null && mContext != null){
                mContext.unregisterReceiver(mBatteryReceiver);
                mBatteryReceiver = null;
            }

            // A single call removes the shared listener from every sensor it was registered for.
            mSensorManager.unregisterListener(mSensorEventListener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //电量广播监听
    class BatteryBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int newVal = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            if(newVal != 0) {
                mBatteryLevel = newVal;
            }
        }
    }

    /**
     * 方向传感器（陀螺仪）数据监听
     */
    private long lastUpdate;
    class CusSensorEventListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            Sensor sensor = event.sensor;

            // 方向传感器（陀螺仪）数据
            if (sensor.getType() == Sensor.TYPE_ORIENTATION) {
                // Only the orientation branch checks that at least three values are present before
                // reading them.
                if(event != null && event.values != null && event.values.length >= 3){
                    mOrientationSensor = "" + event.values[0] + "/" + event.values[1] + "/" + event.values[2];
                }
            }

            // 加速传感器数据
            if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                //加速传感器数据
                mAccelerometeSensor = "" + event.values[0] + "/" + event.values[1] + "/" + event.values[2];
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
