/*
 * Gives each test a fresh App that behaves like one in a new process. Robolectric keeps static
 * fields alive between tests that share a JVM. So before the real App.onCreate runs, the static
 * fields of a fixed list of classes are cleared, and BaseUtil's app field is pointed at this
 * instance. Clearing has to come first, because the startup code would otherwise reuse singletons
 * and caches that are bound to an earlier App.
 */
package com.torvibex.sharpsquare;

import com.torvibex.core.util.BaseUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app as a new process starts it. Robolectric runs every test in one JVM, so the static state
 * a previous test's App left behind (singletons, caches) is cleared before this App is created.
 */
public class TestApp extends App {

    /**
     * Classes whose leftover statics are cleared, by fully qualified name. Class.forName loads and
     * initialises each one, so a name that cannot be found fails app creation instead of being
     * skipped.
     */
    private static final String[] STATIC_STATE = {
            "com.torvibex.core.analytics.Analytics",
            "com.torvibex.core.ads.InterstitialAdFactory",
            "com.torvibex.core.util.SharedPrefsHelper",
            "com.torvibex.core.iap.fragment.BasePremiumFragment",
            "com.torvibex.core.image.renderscript.RenderScriptBlur",
            "com.torvibex.sharpsquare.business.service.BitmapService",
            "com.torvibex.sharpsquare.business.service.SaveSettingsService",
            "com.torvibex.sharpsquare.business.service.FileService",
            "com.torvibex.sharpsquare.business.service.ImageSettingsService",
            "com.torvibex.sharpsquare.features.edit.background.drawer.DrawerFactory",
            "com.google.firebase.remoteconfig.FirebaseRemoteConfig",
            "android.support.v4.content.FileProvider",
    };

    @Override
    public void onCreate() {
        // Any reflective failure is wrapped in IllegalStateException, so the app is never created
        // with half-cleared state.
        try {
            for (String className : STATIC_STATE) {
                clearStatics(Class.forName(className));
            }
            // BaseUtil.app is set by hand to this instance before super.onCreate, so code that
            // runs during startup sees the new App and not the previous test's one.
            Field app = BaseUtil.class.getDeclaredField("app");
            app.setAccessible(true);
            app.set(null, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /** Sets the class's own non-final static fields back: instances to null, maps emptied anew. */
    private static void clearStatics(Class<?> type) throws ReflectiveOperationException {
        // Only fields declared on this class are visited; static fields inherited from
        // superclasses are left alone.
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Final statics keep their contents, and so do primitive statics such as counters.
            // Handler fields are also skipped and keep their earlier value.
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()
                    && !field.getType().getName().equals("android.os.Handler")) {
                field.setAccessible(true);
                Object value = field.get(null);
                // A field that held a Map gets a new empty HashMap, so code that reads the map
                // without a null check still works. Every other object field, including one that
                // was already null, is set to null.
                field.set(null, value instanceof java.util.Map ? new java.util.HashMap<>() : null);
            }
        }
    }
}
