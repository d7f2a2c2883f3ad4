/*
 * Loads organisation 4 through RetrofitService and passes it to MapActivity. The test checks the
 * title, the single marker's latitude and the camera's longitude. It then checks the route button:
 * a toast while no map app is installed, and once that package is registered in the shadow package
 * manager, an intent addressed to it carrying the destination coordinates. The 1e-4 tolerance
 * covers rounding of the coordinates.
 */
package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.OrgInfo;
import com.cy.edu.net.RetrofitService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** An organisation on the map, and the hand-over of the route to a map app. */
public class MapActivityTest extends AppTest {

    @Test
    public void markerAndRouteHandOver() {
        // blockingFirst waits for the first emission, so the organisation is loaded before the
        // screen starts.
        OrgInfo org = RetrofitService.Companion.getInstance().showDetail(params("id", 4)).blockingFirst().getData();
        MapActivity a = start(MapActivity.class, new Intent().putExtra("orgInfo", org));
        assertEquals("彩虹艺术培训中心", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
        AMap map = ((MapView) a.findViewById(R.id.mv_map)).getMap();
        assertEquals(1, map.getMapScreenMarkers().size());
        assertEquals(23.1355, map.getMapScreenMarkers().get(0).getPosition().latitude, 1e-4);
        assertEquals(113.3225, map.getCameraPosition().target.longitude, 1e-4);

        a.findViewById(R.id.check_line_rl).performClick(); // no map app installed
        assertEquals("未检测到地图软件，请先安装地图软件", ShadowToast.getTextOfLatestToast());

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Registering a PackageInfo that has only this package name is enough for the screen to
        // detect the map app.
        shadowOf(a.getPackageManager()).installPackage(amap);
        a.findViewById(R.id.check_line_rl).performClick();
        Intent route = shadowOf(a).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", route.getPackage());
        // The route's dlat and dlon must equal the marker's coordinates.
        assertTrue(route.getDataString(), route.getDataString().contains("dlat=23.1355&dlon=113.3225"));
    }
}
