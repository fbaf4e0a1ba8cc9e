/*
 * Implements a permission-request contract that takes an array of permission names and produces a
 * map from each name to whether it was granted. createIntent builds a request intent that carries
 * the names as an extra. getSynchronousResult answers without launching when the array is empty or
 * every name is already granted. Otherwise the caller launches the intent, and parseResult turns
 * the returned grant codes back into the map. The companion's createIntent writes the names under
 * the same extra key that parseResult reads.
 */
package activity.result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.ranges.RangesKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class RequestMultiplePermissions extends ActivityResultContract<String[], Map<String, Boolean>> {

    public static final Companion Companion = new Companion(null);

    @Override
    public Intent createIntent(Context context, String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return Companion.createIntent(input);
    }

    @Override
    public SynchronousResult<Map<String, Boolean>> getSynchronousResult(Context context, String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        // An empty request needs no launch, so it resolves at once to an empty map rather than
        // null.
        if (input.length == 0) {
            return new SynchronousResult<>(MapsKt.emptyMap());
        }

        // only answer right away when every permission is already granted
        boolean allGranted = true;
        for (String permission : input) {
            // Any permission not granted ends the scan and sends the request down the launch
            // path.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }

        SynchronousResult<Map<String, Boolean>> result;
        if (allGranted) {
            // The capacity from mapCapacity is raised to at least 16, so for three names the map
            // starts with 16 slots. Entries follow the input order, and a repeated name keeps a
            // single entry.
            int size = RangesKt.coerceAtLeast(MapsKt.mapCapacity(input.length), 16);
            Map<String, Boolean> map = new LinkedHashMap<>(size);
            for (int index = 0; index < input.length; index++) {
                Pair<String, Boolean> pair = TuplesKt.to(input[index], Boolean.TRUE);
                map.put(pair.getFirst(), pair.getSecond());
            }
            result = new SynchronousResult<>(map);
        } else {
            // Null tells the caller there is no immediate answer and the intent has to be
            // launched.
            result = null;
        }

        return result;
    }

    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
        // Cancelled or other codes yield an empty map.
        if (resultCode != Activity.RESULT_OK) {
            return MapsKt.emptyMap();
        } else if (intent == null) {
            return MapsKt.emptyMap();
        } else {
            String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
            int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            // Both arrays must be present; if either extra is missing, the result is an empty map.
            if (grantResults != null && permissions != null) {
                Collection<Boolean> granted = new ArrayList<>(grantResults.length);
                for (int value : grantResults) {
                    // A granted result maps to true. Anything else maps to false.
                    granted.add(value == PackageManager.PERMISSION_GRANTED);
                }
                // zip pairs names and flags by position and stops at the shorter list, so with
                // three names and two grant results the third name is left out. A repeated name
                // keeps its last flag in toMap.
                return MapsKt.toMap(CollectionsKt.zip(ArraysKt.asIterable(permissions), granted));
            } else {
                return MapsKt.emptyMap();
            }
        }
    }

    /**
     * Gives access to the intent builder without a contract instance; the marker constructor only
     * forwards to the private one.
     */
    public static final class Companion {

        private Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent createIntent(String[] input) {
            Intrinsics.checkNotNullParameter(input, "input");
            Intent intent = (new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")).putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
            Intrinsics.checkNotNullExpressionValue(intent, "Intent(ACTION_REQUEST_PE…EXTRA_PERMISSIONS, input)");
            return intent;
        }
    }
}
