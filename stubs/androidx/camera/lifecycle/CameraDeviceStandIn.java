// Stand-in for the camera device under Robolectric, where no camera exists: Robolectric shadows of
// CameraX's ProcessCameraProvider, ImageAnalysis and ImageCapture that bind use cases to a camera
// which shows the frames set with setFrames (images made for the run): each bound analyzer gets
// them in turn, and a picture is the frame on show, saved as JPEG. Registered in
// src/test/resources/robolectric.properties.
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.Image;
import android.net.Uri;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraState;
import androidx.camera.core.ExposureState;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.FocusMeteringResult;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.TorchState;
import androidx.camera.core.UseCase;
import androidx.camera.core.UseCaseGroup;
import androidx.camera.core.ZoomState;
import androidx.camera.core.impl.CameraConfig;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;
import androidx.camera.core.internal.ImmutableZoomState;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadow.api.Shadow;

@DoNotInstrument
public final class CameraDeviceStandIn {

    private static final long FRAME_INTERVAL_MS = 100;
    private static final long STARTUP_MS = 500;

    private static volatile List<Bitmap> frames = Collections.emptyList();
    private static volatile int shown = 0;
    private static final List<ShadowImageAnalysis> bound = new ArrayList<>();
    private static Thread feeder;

    private CameraDeviceStandIn() {
    }

    /** The frames the camera shows, in turn, from the next frame on. */
    public static void setFrames(List<Bitmap> newFrames) {
        frames = new ArrayList<>(newFrames);
        shown = 0;
    }

    /** The frame on show; a white 960x1280 one until frames are set. */
    static Bitmap currentFrame() {
        final List<Bitmap> all = frames;
        if (all.isEmpty()) {
            final Bitmap blank = Bitmap.createBitmap(960, 1280, Bitmap.Config.ARGB_8888);
            blank.eraseColor(Color.WHITE);
            return blank;
        }
        return all.get(shown % all.size());
    }

    private static synchronized void bind(LifecycleOwner owner, List<UseCase> useCases) {
        for (UseCase useCase : useCases) {
            if (useCase instanceof ImageAnalysis) {
                final ShadowImageAnalysis analysis = Shadow.extract(useCase);
                if (!bound.contains(analysis)) {
                    bound.add(analysis);
                }
            }
        }
        if (feeder == null && !bound.isEmpty()) {
            feeder = new Thread(CameraDeviceStandIn::feed, "camera-stand-in");
            feeder.setDaemon(true);
            feeder.start();
        }
    }

    private static synchronized void unbindAll() {
        bound.clear();
        if (feeder != null) {
            feeder.interrupt();
            feeder = null;
        }
    }

    /**
     * One frame every FRAME_INTERVAL_MS to every bound analyzer, the first once the camera has started
     * (STARTUP_MS after binding); a frame still open is skipped.
     */
    private static void feed() {
        try {
            Thread.sleep(STARTUP_MS);
        } catch (InterruptedException e) {
            return;
        }
        while (!Thread.currentThread().isInterrupted()) {
            final List<ShadowImageAnalysis> targets;
            synchronized (CameraDeviceStandIn.class) {
                targets = new ArrayList<>(bound);
            }
            if (!frames.isEmpty()) {
                final Bitmap frame = currentFrame();
                for (ShadowImageAnalysis analysis : targets) {
                    analysis.deliver(frame);
                }
                shown++;
            }
            try {
                Thread.sleep(FRAME_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Implements(className = "androidx.camera.lifecycle.ProcessCameraProvider$Companion", isInAndroidSdk = false)
    @DoNotInstrument
    public static class ShadowProcessCameraProviderCompanion {
        private static ProcessCameraProvider provider;

        @Implementation
        protected ListenableFuture<ProcessCameraProvider> getInstance(Context context) throws Exception {
            synchronized (ShadowProcessCameraProviderCompanion.class) {
                if (provider == null) {
                    final Constructor<ProcessCameraProvider> constructor =
                            ProcessCameraProvider.class.getDeclaredConstructor(LifecycleCameraProviderImpl.class);
                    constructor.setAccessible(true);
                    provider = constructor.newInstance(new LifecycleCameraProviderImpl());
                }
                return Futures.immediateFuture(provider);
            }
        }
    }

    @Implements(value = ProcessCameraProvider.class, isInAndroidSdk = false)
    @DoNotInstrument
    public static class ShadowProcessCameraProvider {

        @Implementation
        protected Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
            bind(owner, Arrays.asList(useCases));
            return new StandInCamera(selector);
        }

        @Implementation
        protected Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCaseGroup group) {
            bind(owner, group.getUseCases());
            return new StandInCamera(selector);
        }

        @Implementation
        protected void unbindAll() {
            CameraDeviceStandIn.unbindAll();
        }
    }

    @Implements(value = ImageAnalysis.class, isInAndroidSdk = false)
    @DoNotInstrument
    public static class ShadowImageAnalysis {
        private Executor executor;
        private ImageAnalysis.Analyzer analyzer;
        private StandInImageProxy open;

        @Implementation
        protected void setAnalyzer(Executor executor, ImageAnalysis.Analyzer analyzer) {
            this.executor = executor;
            this.analyzer = analyzer;
        }

        @Implementation
        protected void clearAnalyzer() {
            this.analyzer = null;
        }

        synchronized void deliver(Bitmap frame) {
            final ImageAnalysis.Analyzer target = analyzer;
            // Like STRATEGY_KEEP_ONLY_LATEST: no new frame while the analyzer holds one.
            if (target == null || (open != null && !open.closed)) {
                return;
            }
            final StandInImageProxy proxy = new StandInImageProxy(frame);
            open = proxy;
            executor.execute(() -> target.analyze(proxy));
        }
    }

    @Implements(value = ImageCapture.class, isInAndroidSdk = false)
    @DoNotInstrument
    public static class ShadowImageCapture {

        @Implementation
        protected void takePicture(ImageCapture.OutputFileOptions options, Executor executor,
                                   ImageCapture.OnImageSavedCallback callback) {
            final Bitmap frame = currentFrame();
            executor.execute(() -> {
                try {
                    Uri saved = null;
                    OutputStream out = options.getOutputStream();
                    if (options.getFile() != null) {
                        out = new FileOutputStream(options.getFile());
                        saved = Uri.fromFile(options.getFile());
                    } else if (options.getSaveCollection() != null) {
                        saved = options.getContentResolver().insert(options.getSaveCollection(), options.getContentValues());
                        out = options.getContentResolver().openOutputStream(saved);
                    }
                    try (OutputStream stream = out) {
                        frame.compress(Bitmap.CompressFormat.JPEG, 95, stream);
                    }
                    callback.onImageSaved(new ImageCapture.OutputFileResults(saved));
                } catch (Exception e) {
                    callback.onError(new ImageCaptureException(ImageCapture.ERROR_FILE_IO, e.getMessage(), e));
                }
            });
        }
    }

    /** A back camera with no flash whose controls accept every request. */
    static final class StandInCamera implements Camera, CameraInfo, CameraControl {
        private final CameraSelector selector;
        private final MutableLiveData<CameraState> state = new MutableLiveData<>(CameraState.create(CameraState.Type.OPEN));
        private final MutableLiveData<ZoomState> zoom = new MutableLiveData<>(ImmutableZoomState.create(1f, 8f, 1f, 0f));
        private final MutableLiveData<Integer> torch = new MutableLiveData<>(TorchState.OFF);

        StandInCamera(CameraSelector selector) {
            this.selector = selector;
        }

        @Override public CameraControl getCameraControl() { return this; }
        @Override public CameraInfo getCameraInfo() { return this; }
        /**
         * Gives null here, whereas CameraX always returns a camera config.
         */
        @Override public CameraConfig getExtendedConfig() { return null; }

        @Override public int getSensorRotationDegrees() { return 0; }
        @Override public int getSensorRotationDegrees(int relativeRotation) { return 0; }
        @Override public boolean hasFlashUnit() { return false; }
        @Override public LiveData<Integer> getTorchState() { return torch; }
        @Override public LiveData<ZoomState> getZoomState() { return zoom; }
        /**
         * Gives null here, whereas CameraX always returns an exposure state.
         */
        @Override public ExposureState getExposureState() { return null; }
        @Override public LiveData<CameraState> getCameraState() { return state; }
        @Override public String getImplementationType() { return "stand-in"; }
        @Override public CameraSelector getCameraSelector() { return selector; }

        /**
         * Succeeds here although there is no flash unit and the torch state stays off; CameraX
         * fails the future when the camera has no flash.
         */
        @Override public ListenableFuture<Void> enableTorch(boolean torchOn) { return Futures.immediateFuture(null); }
        @Override public ListenableFuture<FocusMeteringResult> startFocusAndMetering(FocusMeteringAction action) {
            return Futures.immediateFuture(FocusMeteringResult.create(true));
        }
        @Override public ListenableFuture<Void> cancelFocusAndMetering() { return Futures.immediateFuture(null); }
        /**
         * Out-of-range ratios are clamped to 1 to 8 here, whereas CameraX fails the future with an
         * IllegalArgumentException.
         */
        @Override public ListenableFuture<Void> setZoomRatio(float ratio) {
            zoom.postValue(ImmutableZoomState.create(Math.max(1f, Math.min(8f, ratio)), 8f, 1f, 0f));
            return Futures.immediateFuture(null);
        }
        /**
         * The argument is ignored here and the zoom state does not change, unlike CameraX, which
         * updates it.
         */
        @Override public ListenableFuture<Void> setLinearZoom(float linearZoom) { return Futures.immediateFuture(null); }
        @Override public ListenableFuture<Integer> setExposureCompensationIndex(int value) { return Futures.immediateFuture(value); }
    }

    /** One RGBA_8888 frame; toBitmap gives a copy of it. */
    static final class StandInImageProxy implements ImageProxy {
        private final Bitmap frame;
        private final ByteBuffer pixels;
        private Rect crop;
        volatile boolean closed;

        StandInImageProxy(Bitmap frame) {
            this.frame = frame;
            this.pixels = ByteBuffer.allocate(frame.getByteCount());
            frame.copyPixelsToBuffer(pixels);
            pixels.rewind();
            this.crop = new Rect(0, 0, frame.getWidth(), frame.getHeight());
        }

        @Override public void close() { closed = true; }
        @Override public Rect getCropRect() { return crop; }
        @Override public void setCropRect(Rect rect) { crop = rect == null ? new Rect(0, 0, getWidth(), getHeight()) : rect; }
        /**
         * Always RGBA_8888 here, whatever output format the ImageAnalysis was built with; CameraX
         * gives YUV_420_888 unless RGBA output is requested.
         */
        @Override public int getFormat() { return PixelFormat.RGBA_8888; }
        @Override public int getHeight() { return frame.getHeight(); }
        @Override public int getWidth() { return frame.getWidth(); }
        @Override public Bitmap toBitmap() { return frame.copy(Bitmap.Config.ARGB_8888, false); }

        @Override public PlaneProxy[] getPlanes() {
            return new PlaneProxy[]{new PlaneProxy() {
                @Override public int getRowStride() { return frame.getWidth() * 4; }
                @Override public int getPixelStride() { return 4; }
                @Override public ByteBuffer getBuffer() { return pixels; }
            }};
        }

        @Override public ImageInfo getImageInfo() {
            return new ImageInfo() {
                @Override public TagBundle getTagBundle() { return TagBundle.emptyBundle(); }
                @Override public long getTimestamp() { return 0; }
                @Override public int getRotationDegrees() { return 0; }
                @Override public Matrix getSensorToBufferTransformMatrix() { return new Matrix(); }
                @Override public void populateExifData(ExifData.Builder builder) { }
            };
        }

        @Override public Image getImage() {
            return new Image() {
                @Override public int getFormat() { return PixelFormat.RGBA_8888; }
                @Override public int getWidth() { return frame.getWidth(); }
                @Override public int getHeight() { return frame.getHeight(); }
                @Override public long getTimestamp() { return 0; }
                @Override public int getTransform() { return 0; }
                @Override public int getScalingMode() { return 0; }
                // This Image has no planes here, unlike a real Image, which exposes the planes of
                // its format.
                @Override public Plane[] getPlanes() { return new Plane[0]; }
                @Override public void close() { }
            };
        }
    }
}
