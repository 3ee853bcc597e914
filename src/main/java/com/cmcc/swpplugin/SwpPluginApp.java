/*
 * Application subclass that adds nothing to the platform default.
 */
package com.cmcc.swpplugin;

import android.app.Application;

public class SwpPluginApp extends Application {
}
