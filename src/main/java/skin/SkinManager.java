package skin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.LayoutInflaterCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.skin.SkinLoadCallback;
import app.skin2.SkinLayoutInflaterFactory;
import app.util.PrefsHolder;
import inflater.InflaterHook;
import inflater.ViewCreator;
import skincompat.SkinCompatManager;

/**
 * Skin support: every activity inflates its layouts through a {@link SkinLayoutInflaterFactory},
 * which creates skinnable views with the registered view creators and keeps them so that a skin
 * change re-applies their resources. The current skin is a skin file name: "night.skin" (dark),
 * "white.skin" or "" (the default light skin); it is kept across restarts. The night skin's resources are
 * the values-night ones: activities take them through AppCompat's night mode, lookups through other
 * contexts through {@link #skinContext}.
 */
public class SkinManager {

    private static final String KEY_SKIN_NAME = "key_skin_name";
    public static final String NIGHT_SKIN = "night.skin";
    /**
     * Load strategy that restores the default skin whatever name is given.
     */
    public static final int SKIN_LOADER_STRATEGY_NONE = -1;

    private static volatile SkinManager instance;

    private final List<ViewCreator> inflaters = new ArrayList<>();
    private final List<InflaterHook> inflaterHooks = new ArrayList<>();
    private final Map<Activity, SkinLayoutInflaterFactory> factories = new WeakHashMap<>();
    private final Map<Context, Context> skinContexts = new WeakHashMap<>();
    private String skinName;

    public static SkinManager init(Application application) {
        return getInstance();
    }

    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    private SkinManager() {
        skinName = PrefsHolder.getInstance().getString(KEY_SKIN_NAME, "");
    }

    /**
     * Installs the skin inflater factory on each activity before its content view is inflated.
     */
    public SkinManager attach(Application application) {
        factories.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // Each activity keeps its own night mode, so that a skin change recreates only the
                // activities of this application (load).
                if (activity instanceof AppCompatActivity) {
                    ((AppCompatActivity) activity).getDelegate().setLocalNightMode(nightMode());
                }
                LayoutInflater inflater = activity.getLayoutInflater();
                if (inflater.getFactory() == null && inflater.getFactory2() == null) {
                    SkinLayoutInflaterFactory factory = SkinLayoutInflaterFactory.create(activity);
                    LayoutInflaterCompat.setFactory2(inflater, factory);
                    factories.put(activity, factory);
                }
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                factories.remove(activity);
            }
        });
        return this;
    }

    /**
     * Adds a view creator; creators are asked in the order they were added.
     */
    public SkinManager addInflater(ViewCreator inflater) {
        inflaters.add(inflater);
        return this;
    }

    public List<ViewCreator> getInflaters() {
        return Collections.unmodifiableList(inflaters);
    }

    public List<InflaterHook> getInflaterHooks() {
        return inflaterHooks;
    }

    public SkinManager loadSkin(String name) {
        load(name, null, 0);
        return this;
    }

    /**
     * Makes the named skin current and re-applies it to every skinnable view shown; from the night
     * skin to a day one or back, the activities are created again in it.
     */
    public void load(String name, SkinLoadCallback callback, int strategy) {
        if (callback != null) {
            callback.onStart();
        }
        skinName = strategy == SKIN_LOADER_STRATEGY_NONE || name == null ? "" : name;
        PrefsHolder.getInstance().putString(KEY_SKIN_NAME, skinName);
        skinContexts.clear();
        SkinCompatManager.applyNightMode();
        for (Activity activity : new ArrayList<>(factories.keySet())) {
            if (activity instanceof AppCompatActivity) {
                ((AppCompatActivity) activity).getDelegate().setLocalNightMode(nightMode());
            }
        }
        refresh();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Re-applies the current skin to the skinnable views of the live activities.
     */
    public void refresh() {
        for (SkinLayoutInflaterFactory factory : new ArrayList<>(factories.values())) {
            factory.applySkin();
        }
    }

    /**
     * This context, or one like it whose resources are the current skin's: the application's context keeps
     * the system's day or night mode, whatever the skin.
     */
    public synchronized Context skinContext(Context context) {
        int night = isLightMode() ? Configuration.UI_MODE_NIGHT_NO : Configuration.UI_MODE_NIGHT_YES;
        Configuration configuration = context.getResources().getConfiguration();
        if ((configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == night) {
            return context;
        }
        Context skinned = skinContexts.get(context);
        if (skinned == null) {
            Configuration skin = new Configuration(configuration);
            skin.uiMode = night | (configuration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK);
            skinned = context.createConfigurationContext(skin);
            skinContexts.put(context, skinned);
        }
        return skinned;
    }

    public String getSkinName() {
        return skinName;
    }

    /**
     * As the skin screens read it (SkinSettingActivity, InitSettingActivity through SkinConfig): true while the
     * default skin is on, so the night skin is loaded only then and the default one only when it is off.
     */
    public boolean isNightSkin() {
        return isLightMode();
    }

    /**
     * AppCompat's night mode for the current skin.
     */
    public int nightMode() {
        return isLightMode() ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES;
    }

    public boolean isLightMode() {
        return !TextUtils.equals(NIGHT_SKIN, skinName);
    }
}
