package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.cy.edu.AppTest;
import com.cy.edu.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FamilyMapActivityTest extends AppTest {

    @Test
    public void mapShowsTheActivityAndHandsTheRouteToAnInstalledMapApp() {
        answersThroughLooper();
        fakeClock();
        FamilyDayDetailsActivity page = start(FamilyDayDetailsActivity.class, new Intent().putExtra("aid", 4));
        page.findViewById(R.id.locTv).performClick();
        FamilyMapActivity map = start(FamilyMapActivity.class, shadowOf(page).getNextStartedActivity());
        String s = shown(map);
        assertTrue(s, s.contains("春季亲子运动会") && s.contains("已结束"));

        map.findViewById(R.id.check_line_rl).performClick();
        assertEquals("未检测到地图软件，请先安装地图软件", ShadowToast.getTextOfLatestToast());

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        map.findViewById(R.id.check_line_rl).performClick();
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", route.getPackage());
        assertTrue(route.getDataString(), route.getDataString().startsWith("amapuri://route/plan/")
                && route.getDataString().contains("dlat=23.1393") && route.getDataString().contains("dname=广州市越秀区越秀公园"));
    }
}
