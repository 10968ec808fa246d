/*
 * Checks that the package's launch intent names MainActivity and that the application object is
 * XiGuaPark. It then checks that the started main screen shows its demand panel while the supply
 * panel is gone.
 */
package com.galnodor.xiguapark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.galnodor.xiguapark.activity.MainActivity;
import com.galnodor.xiguapark.application.XiGuaPark;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppStartsTest extends JobSupport {

    @Test
    public void launcherOpensHomeOnDemandPanel() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.galnodor.xiguapark");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication() instanceof XiGuaPark);

        // Built with the launch intent itself, as the launcher would start it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_content_demand).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_content_supply).getVisibility());
    }
}
