package com.app.callnum;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.drawerlayout.widget.DrawerLayout;

import com.app.callnum.activities.Main;

import org.junit.Test;

public class MainTest extends AppTest {
    @Test
    public void launcherOpensMainWithToolbarDrawerAndSearch() throws Exception {
        Main main = startMain();
        assertNotNull(main.findViewById(R.id.toolbar));
        assertTrue(main.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentplace) instanceof MainFragment);
        assertNotNull(main.findViewById(R.id.search));
        assertFalse(main.isFinishing());
    }
}
