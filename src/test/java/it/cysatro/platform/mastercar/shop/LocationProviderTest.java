/*
 * Checks the app under different location provider states, which are set through ShopRun before
 * the main activity starts. With both providers off, a dialog appears at start; its positive
 * button opens the system location settings, and the info tab's map shows no user position and
 * centres on the shop. With only a GPS fix, the locate button on the map screen still finds a
 * position.
 */
package it.cysatro.platform.mastercar.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import it.cysatro.platform.mastercar.AppRun;
import it.cysatro.platform.mastercar.MainActivity;
import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.activities.Info_t2_detail;

@RunWith(RobolectricTestRunner.class)
public class LocationProviderTest {

	@Test
	public void withBothProvidersOffTheDialogOpensLocationSettingsAndTheMapShowsTheShopAlone() {
		// Providers are set before start because the dialog is raised during launch.
		ShopRun.providers(false, false);
		MainActivity main = AppRun.start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("GPS is settings", shadowOf(dialog).getTitle().toString());

		// no fix: no user position on the map, the camera on the shop
		GoogleMap map = ShopRun.map(ShopRun.infoTab(main), R.id.MapView_personalizzata_t2_info_master_map);
		assertFalse(map.isMyLocationEnabled());
		assertNull(map.getMyLocation());
		// With no fix, the camera target is the shop's coordinates.
		ShopInfoTabTest.assertLatLng(45.478512, 9.224735, map.getCameraTarget());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the pending main-thread work so the dialog's dismissal is done before it is
		// checked.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void aGpsFixStandsWhenTheNetworkHasNoneAndTheLocateButtonUsesIt() {
		// The fix comes only from the GPS provider; the network provider has none.
		ShopRun.fix(LocationManager.GPS_PROVIDER);
		MainActivity main = AppRun.start();
		ShopRun.infoTab(main).findViewById(R.id.ImageView_personalizzata_t2_info_master_expand_btn).performClick();
		Info_t2_detail screen = Robolectric.buildActivity(Info_t2_detail.class, shadowOf(main).getNextStartedActivity()).setup().get();
		EditText bar = (EditText) screen.findViewById(R.id.EditText_personalizzata_t2_info_detail_address_bar);
		bar.setText("via roma");
		screen.findViewById(R.id.ImageView_personalizzata_t2_info_detail_map_localizza).performClick();
		// The typed text is replaced by the current-position text, showing that locate found a
		// position from the GPS fix alone.
		assertEquals("La mia posizione", bar.getText().toString());
	}
}
