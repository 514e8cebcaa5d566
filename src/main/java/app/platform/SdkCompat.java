/*
 * Static wrappers for camera session setup, precomputed-text parameters, JobScheduler constraints
 * and display-cutout layout. Each wrapper applies one fixed setting or makes one constructor call
 * on what the caller passes in.
 */
package app.platform;

import android.app.job.JobInfo;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.params.SessionConfiguration;
import android.net.NetworkRequest;
import android.text.PrecomputedText;
import android.text.TextPaint;
import android.view.WindowManager;

import java.util.List;
import java.util.concurrent.Executor;

public abstract class SdkCompat {
    public static SessionConfiguration newSessionConfiguration(List outputs, Executor executor, CameraCaptureSession.StateCallback stateCallback) {
        // SESSION_REGULAR fixes the session type; state callbacks run on the given executor.
        return new SessionConfiguration(SessionConfiguration.SESSION_REGULAR, outputs, executor, stateCallback);
    }

    public static PrecomputedText.Params.Builder newParamsBuilder(TextPaint textPaint) {
        return new PrecomputedText.Params.Builder(textPaint);
    }

    public static void setImportantWhileForeground(JobInfo.Builder builder) {
        // Asks the scheduler to relax its limits on this job while the app is in the foreground.
        builder.setImportantWhileForeground(true);
    }

    public static void setRequiredNetwork(JobInfo.Builder builder, NetworkRequest networkRequest) {
        // Replaces a plain network-type constraint; passing null means no network is required.
        builder.setRequiredNetwork(networkRequest);
    }

    public static void buildParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }

    public static void setShortEdgesCutoutMode(WindowManager.LayoutParams layoutParams) {
        // Content may extend into the cutout on short edges.
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
