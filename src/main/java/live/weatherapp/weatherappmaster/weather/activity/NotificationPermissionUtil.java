/*
 * Reports whether this app may post notifications by asking the system AppOpsManager through
 * reflection. It looks up the checkOpNoThrow method and the OP_POST_NOTIFICATION field by name. It
 * then calls the method with that op, this app's uid and its package name, and compares the result
 * with MODE_ALLOWED. Each reflection failure it catches is printed and treated as enabled, so
 * false comes back only when the check ran and returned some other mode.
 */
package live.weatherapp.weatherappmaster.weather.activity;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationPermissionUtil {

    private static final String CHECK_OP_METHOD_NAME = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION_NAME = "OP_POST_NOTIFICATION";

    /**
     * Method that check notification permission from the given Context.
     *
     * @param context The current Context.
     * @return {@code true} if the user has check "Enable notification" on its system settings,
     * or if the check could not be performed via reflection.
     * {@code false} otherwise.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean areNotificationsEnabled(final Context context) {
        final ApplicationInfo applicationInfo = context.getApplicationInfo();
        final String packageName = context.getApplicationContext().getPackageName();
        // AppOps checks an operation for a uid and package pair, so both come from this app.
        final int uid = applicationInfo.uid;

        try {
            final Object appops = context.getSystemService(Context.APP_OPS_SERVICE);
            // Looks the class up by its own name, so lookups that fail are reported as checked
            // exceptions and caught below.
            final Class<?> appOpsClazz = Class.forName(AppOpsManager.class.getName());
            final Method checkOpNoThrowMethod = appOpsClazz.getMethod(CHECK_OP_METHOD_NAME, int.class, int.class, String.class);
            // The field is static, so the object passed to get is ignored and the boxed op code is
            // unboxed.
            final int OP_POST_NOTIFICATION = ((Integer) appOpsClazz.getDeclaredField(OP_POST_NOTIFICATION_NAME).get(Integer.class)).intValue();
            final int value = ((Integer) checkOpNoThrowMethod.invoke(appops, OP_POST_NOTIFICATION, uid, packageName)).intValue();

            // Any other mode, such as ignored or errored, yields false.
            return value == AppOpsManager.MODE_ALLOWED;
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return true;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return true;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return true;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return true;
        }
    }
}
