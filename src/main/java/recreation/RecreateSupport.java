/*
 * Looks up, once at class load, the hidden Activity fields and ActivityThread methods that an
 * older recreate path needs, plus a main-looper handler. Each helper catches every Throwable, so a
 * lookup can never break class initialisation. Callers must null-check a member before they use
 * it. RecreateWatcher prefers the three-argument stop method and falls back to the two-argument
 * one when the first is null.
 */
package recreation;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/** The reflected members of the pre-28 recreate route; each is null when the platform lacks it. */
public final class RecreateSupport {
   public static final Field tokenField = field("mToken");
   public static final Field mainThreadField = field("mMainThread");
   public static final Method requestRelaunchMethod = method("requestRelaunchActivity", IBinder.class, List.class,
         List.class, int.class, boolean.class, Configuration.class, Configuration.class, boolean.class, boolean.class);
   /**
    * The two stop lookups differ only in the trailing String parameter, so at most one usually
    * resolves on a given platform.
    */
   public static final Method stopMethod = method("performStopActivity", IBinder.class, boolean.class, String.class);
   public static final Method legacyStopMethod = method("performStopActivity", IBinder.class, boolean.class);
   public static final Handler mainHandler = new Handler(Looper.getMainLooper());

   private RecreateSupport() {
   }

   private static Field field(String name) {
      try {
         // getDeclaredField searches only Activity itself, not its superclasses. setAccessible is
         // needed because these fields are not public.
         Field field = Activity.class.getDeclaredField(name);
         field.setAccessible(true);
         return field;
      } catch (Throwable th) {
         return null;
      }
   }

   private static Method method(String name, Class<?>... parameterTypes) {
      try {
         // The class is found by name, so a platform without it makes the lookup fail and the
         // helper return null.
         Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod(name, parameterTypes);
         method.setAccessible(true);
         return method;
      } catch (Throwable th) {
         return null;
      }
   }
}
