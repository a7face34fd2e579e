package com.lanvilio.HalloweenPranks;

import android.app.Application;

import com.dradaria.infra.c.ServiceRegistry;
import com.lanvilio.HalloweenPranks.content.GhostCatalog;
import com.lanvilio.HalloweenPranks.settings.AppSettings;
import com.lanvilio.HalloweenPranks.util.SoundPlayer;

/**
 * The app's start: hands the context to ServiceRegistry and registers the shared objects that the
 * screens look up with ServiceRegistry.get.
 */
public class HalloweenPranksApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        ServiceRegistry.setContext(this);
        ServiceRegistry.register(new AppSettings(this));
        ServiceRegistry.register(new GhostCatalog(this));
        ServiceRegistry.register(new SoundPlayer());
        ServiceRegistry.register(new AnalyticsLogger());
        ServiceRegistry.register(new PermissionChecker(this));
    }
}
