// Stand-in for EasyPermissions (pub.devrel.easypermissions; the served build needs androidx, this app uses the
// support library): marks the no-argument method run once every permission of that request code is granted.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AfterPermissionGranted {
    int value();
}
