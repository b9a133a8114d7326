/*
 * Checks the device data the common device module gathers after a game launch in a Robolectric
 * process. The first test adds an accelerometer and an orientation sensor to the shadow sensor
 * manager, launches the game and feeds one event per sensor. It then compares the data map's full
 * key set and a few of its values. The second test sets a MAC on the shadow Wi-Fi connection and
 * reads it back through StaticInfo.
 */
package com.seldalor.common_device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evdelix.testhost.FreshProcess;
import com.seldalor.common_device.logic.StaticInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void dataAfterCreateHoldsEveryKeyWithBatterySensorsAndNoOaid() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(orientation);
        // The sensors are added before launch so they exist when initialisation runs. The events
        // are sent only after awaitInit, because sendSensorEventToListeners reaches only listeners
        // that are already registered.
        FreshProcess.awaitInit(FreshProcess.launchGame());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{1, 2, 9.5f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{90, 0, 45}).build());

        Map<String, Object> data = DeviceInfo.getInstance().getCommonDeviceData();
        // This is exact set equality, so adding or dropping any key in the device data breaks the
        // test. Values other than those checked below may be anything.
        assertEquals(new HashSet<>(Arrays.asList(("screen_height screen_width device_id android_imei android_adv_id"
                + " android_id device_name os_ver sdk_ver package_name os_type net_type user_agent imsi model brand"
                + " wifi_name bluetooth mac battery_level screen_brightness android_imei2 charge usb baseband"
                + " gravity_sensor ios_idfa cpu_type inner_ip is_root orientation_sensor virtual_code oaid"
                + " is_light_sensor language").split(" "))), data.keySet());
        assertEquals("80", data.get("battery_level"));
        // The floats 1, 2 and 9.5f come back as Float strings joined by '/', so 1 shows as 1.0.
        assertEquals("1.0/2.0/9.5", data.get("gravity_sensor"));
        assertEquals("90.0/0.0/45.0", data.get("orientation_sensor"));
        // The oaid key must be present even when there is no OAID, and it holds an empty string
        // rather than null.
        assertEquals("", data.get("oaid"));
    }

    @Test
    public void macTheWifiReportsIsKept() {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("a4:5e:60:c1:22:03");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals("a4:5e:60:c1:22:03", StaticInfo.getAdresseMAC(app));
    }
}
