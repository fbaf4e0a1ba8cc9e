/*
 * Checks RequestMultiplePermissions and StartActivityForResultContract under Robolectric by
 * calling createIntent, getSynchronousResult and parseResult directly, as a result launcher would.
 * Permissions are granted through the shadow application, so the synchronous answer can be checked
 * before and after each grant. Robolectric sets up a fresh application for each test, so grants do
 * not carry over between tests.
 */
package activity.result.contract;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The activity-result contracts, called as a launcher calls them. */
@RunWith(RobolectricTestRunner.class)
public class ContractsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final RequestMultiplePermissions contract = new RequestMultiplePermissions();
    /**
     * The permissions are in a fixed order, and the expected map strings below rely on results
     * keeping that order.
     */
    private final String[] input = {RECORD_AUDIO, CAMERA};

    @Test
    public void requestMultiplePermissionsAnswersAtOnceOnlyWhenAllAreGranted() {
        Intent intent = contract.createIntent(app, input);
        assertEquals("androidx.activity.result.contract.action.REQUEST_PERMISSIONS", intent.getAction());
        assertArrayEquals(input, intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS"));
        // An empty request is answered at once with an empty map, with nothing to launch.
        assertTrue(contract.getSynchronousResult(app, new String[0]).getValue().isEmpty());
        shadowOf(app).grantPermissions(CAMERA);
        // With only CAMERA granted there is no synchronous answer, and null means the request has
        // to be launched.
        assertNull(contract.getSynchronousResult(app, input));
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        // Once both are granted the answer is synchronous and maps each permission to true, in
        // input order.
        assertEquals("{" + RECORD_AUDIO + "=true, " + CAMERA + "=true}",
                contract.getSynchronousResult(app, input).getValue().toString());
    }

    @Test
    public void parseResultPairsEachPermissionWithItsGrantOnlyOnResultOk() {
        // The request intent is reused as the result, with one grant code per permission at the
        // same index.
        Intent result = contract.createIntent(app, input).putExtra(
                "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS",
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Index 0 GRANTED pairs with RECORD_AUDIO=true and index 1 DENIED with CAMERA=false.
        assertEquals("{" + RECORD_AUDIO + "=true, " + CAMERA + "=false}",
                contract.parseResult(Activity.RESULT_OK, result).toString());
        // A cancelled result, a null intent or an intent without the extras each give an empty
        // map, not an error.
        assertTrue(contract.parseResult(Activity.RESULT_CANCELED, result).isEmpty());
        assertTrue(contract.parseResult(Activity.RESULT_OK, null).isEmpty());
        assertTrue(contract.parseResult(Activity.RESULT_OK, new Intent()).isEmpty());
    }

    @Test
    public void startActivityForResultPassesTheIntentAndWrapsTheResult() {
        StartActivityForResultContract start = new StartActivityForResultContract();
        Intent intent = new Intent("some.ACTION");
        // createIntent returns the very intent it was given, and parseResult keeps that same
        // object as the data.
        assertSame(intent, start.createIntent(app, intent));
        ActivityResult result = start.parseResult(Activity.RESULT_OK, intent);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertSame(intent, result.getData());
    }

    @Test
    public void nullContextOrInputIsRefused() {
        StartActivityForResultContract start = new StartActivityForResultContract();
        // Each null argument throws NullPointerException instead of giving an empty or null
        // result.
        assertThrows(NullPointerException.class, () -> contract.createIntent(null, input));
        assertThrows(NullPointerException.class, () -> contract.getSynchronousResult(app, null));
        assertThrows(NullPointerException.class, () -> start.createIntent(app, null));
        assertThrows(NullPointerException.class, () -> start.getSynchronousResult(null, new Intent()));
    }
}
