/*
 * Passes a caller-built intent through unchanged for launch and wraps the returned result code and
 * data in an ActivityResult. It keeps the base getSynchronousResult, which returns null, so every
 * request takes the launch path.
 */
package activity.result.contract;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StartActivityForResultContract extends ActivityResultContract<Intent, androidx.activity.result.ActivityResult> {
    public static final Companion Companion = new Companion(null);

    @Override
    public Intent createIntent(Context context, Intent input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return input;
    }

    @Override
    public androidx.activity.result.ActivityResult parseResult(int resultCode, Intent intent) {
        // Every result code, including cancellation, is wrapped as it is, and so is a null intent,
        // with no checks.
        return new androidx.activity.result.ActivityResult(resultCode, intent);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
