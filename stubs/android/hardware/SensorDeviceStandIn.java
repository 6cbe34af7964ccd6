// Stand-in for the device's motion sensor under Robolectric, whose device has no sensors: a Robolectric
// shadow of SensorManager whose default accelerometer exists, so a listener registers and gets the events
// a run sends (ShadowSensorManager.sendSensorEventToListeners). Registered in
// src/test/resources/robolectric.properties.
package android.hardware;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@Implements(SensorManager.class)
@DoNotInstrument
public class SensorDeviceStandIn extends ShadowSensorManager {

    @Implementation
    @Override
    protected Sensor getDefaultSensor(int type) {
        if (type == Sensor.TYPE_ACCELEROMETER && getSensorList(type).isEmpty()) {
            addSensor(ShadowSensor.newInstance(type));
        }
        return super.getDefaultSensor(type);
    }
}
