/*
 * Uses an int kind, fixed at construction, to pick what processImage and toString do, and adds a
 * static feature-group resolver and a camera query. The resolver checks a session's camera configs
 * and required features in a fixed order and hands the filtered preferred features to a
 * DelegatingHandler only if every check passes. Every kind except 2 wraps an ImageRequest into a
 * ProcessedImage, reading EXIF for JPEG input. Kind 2 takes that ProcessedImage type and renders
 * it into a rotated Bitmap. getShared lazily creates one AnswerRepository under a class lock, and
 * createMetadata copies capture state into an ImageMetadataResult.
 */
package app.camera.processing;

import app.bridge.DelegatingHandler;
import app.camera.api.CameraConfig;
import app.camera.api.CameraController;
import app.camera.api.ImageProxy;
import app.camera.api.OutputImage;
import app.camera.api.ProcessingException;
import app.camera.api.RecordingConfig;
import app.camera.api.RgbImage;
import app.camera.config.ConfigUtils;
import app.camera.config.SessionConfig;
import app.camera.exif.ExifData;
import app.camera.exif.ExifReader;
import app.camera.exif.ExifTags;
import app.camera.exif.RotationUtils;
import app.camera.feature.Feature;
import app.camera.feature.ImageCaptureFeature;
import app.camera.feature.LegacyFeature;
import app.camera.feature.PreviewFeature;
import app.camera.feature.VideoFeature;
import app.camera.metadata.ImageMetadataResult;
import app.camera.quirk.QuirkRegistry;
import app.camera.query.CameraQuerier;
import app.camera.query.CameraQueryHost;
import app.camera.query.CameraQueryResult;
import app.camera.resolve.MissingFeature;
import app.camera.resolve.ResolvedGroup;
import app.camera.resolve.UnsupportedFeature;
import app.camera.resolve.UnsupportedGroup;
import app.camera.session.FeatureGroup;
import app.camera.session.UseCase;
import app.camera.usecase.UseCaseResolver;
import app.camera.ImageInfo;
import app.camera.ImageRequest;
import app.camera.util.BitmapUtils;
import app.camera.util.CallbackHolder;
import app.camera.util.CollectionUtils;
import app.camera.util.EmptyList;
import app.camera.util.ExifOrientation;
import app.camera.util.ImageMetadata;
import app.camera.util.ImageReaderFactory;
import app.camera.util.LiveData;
import app.checklist.AnswerRepository;
import app.camera.util.Logger;
import app.camera.util.MetadataCreator;
import app.camera.util.NoOpTimeSetListener;
import app.camera.util.Preconditions;
import app.camera.util.TimeSetListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Size;

import androidx.camera.core.ImageProcessingUtil;
import androidx.camera.core.internal.compat.quirk.ImageCaptureRotationOptionQuirk;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import B2.n_2;

public final class CaptureProcessor implements CameraQuerier, MetadataCreator, ImageProcessor {
    /**
     * Set once by the constructor and never changed; processImage handles 2 separately from all
     * other values, and toString handles 15 separately.
     */
    public final int kind;
    public static CaptureProcessor instance;

    public CaptureProcessor(int kind) {
        this.kind = kind;
    }

    /**
     * Returns null when there is nothing to resolve. Otherwise the checks run in order: an
     * undefined use case, then a required feature whose use case is absent, then the handler. The
     * type of the outcome decides whether a group is returned or an IllegalArgumentException is
     * thrown. Example: a required ImageCaptureFeature with no CameraController among the configs
     * yields a MissingFeature for IMAGE_CAPTURE, reported as "... must be added for <feature>".
     */
    public static FeatureGroup resolveFeatureGroup(LiveData lensFacing, SessionConfig sessionConfigs) {
        // Wraps the lens-facing data; it is only used for the final resolution, after the checks
        // below pass.
        DelegatingHandler handler = new DelegatingHandler(lensFacing, 3);
        String tag = "ResolvedFeatureGroup";
        Logger.log(tag, "resolveFeatureGroup: sessionConfig = " + sessionConfigs + ", " + "lensFacing = " + lensFacing.getLensFacing());
        Set requiredFeatures = sessionConfigs.requiredFeatures;
        List preferredFeatures = sessionConfigs.preferredFeatures;

        // Empty required and preferred collections give null, not an exception.
        if (requiredFeatures.isEmpty() && preferredFeatures.isEmpty()) {
                return null;
        }
        if (requiredFeatures.isEmpty() && preferredFeatures.isEmpty()) {
            throw new IllegalArgumentException("Must have at least one required or preferred feature");
        }

        Iterable cameraConfigs = sessionConfigs.cameraConfigs;
        boolean hasImageCaptureConfig = false;
        // Any CameraController counts as an image capture config. This flag both satisfies
        // required ImageCaptureFeatures and lets preferred ones through the filter below.
        for (Object obj : cameraConfigs) {
            if (obj instanceof CameraController) {
                hasImageCaptureConfig = true;
                break;
            }
        }

        boolean hasPreviewOrVideoConfig = false;
        // Each element that is not a RecordingConfig is cast to CameraConfig, so every config must
        // be one.
        for (Object obj : cameraConfigs) {
            if (obj instanceof RecordingConfig || ConfigUtils.isRecording((CameraConfig) obj)) {
                hasPreviewOrVideoConfig = true;
                break;
            }
        }

        // Stays null while no check has failed.
        Object a2 = null;

        // The first config that maps to UseCase.UNDEFINED stops the scan. Its UnsupportedFeature
        // takes priority, because the later checks only run while a2 is still null.
        for (Object cc : cameraConfigs) {
            CameraConfig cameraConfig = (CameraConfig) cc;
            if (UseCaseResolver.toUseCase(cameraConfig) == UseCase.UNDEFINED) {
                a2 = new UnsupportedFeature(cameraConfig);
                break;
            }
        }

        if (a2 == null) {
            // ImageCaptureFeature needs an image capture config. Preview, video and legacy
            // features need a preview-or-video config. Any other feature type passes, and the
            // first failure stops the loop.
            for (Object b : requiredFeatures) {
                Feature feature = (Feature) b;
                if (!(feature instanceof ImageCaptureFeature)) {
                    if ((feature instanceof PreviewFeature) || (feature instanceof VideoFeature) || (feature instanceof LegacyFeature)) {
                        if (!hasPreviewOrVideoConfig) {
                            a2 = new MissingFeature(UseCase.PREVIEW + " or " + UseCase.VIDEO_CAPTURE, feature);
                            break;
                        }
                    }
                } else if (!hasImageCaptureConfig) {
                    a2 = new MissingFeature(UseCase.IMAGE_CAPTURE.toString(), feature);
                    break;
                }
            }
        }

        if (a2 == null) {
            // Image capture features are only kept when an image capture config is present.
            ArrayList arrayList = new ArrayList();
            for (Object preferred : preferredFeatures) {
                if (!(preferred instanceof ImageCaptureFeature) || hasImageCaptureConfig) {
                    arrayList.add(preferred);
                }
            }
            // Only reached when every check passed; the handler's result object replaces a2 and
            // goes through the same type dispatch as the failures.
            a2 = handler.resolveFeatureGroup(sessionConfigs, arrayList, false, EmptyList.INSTANCE);
        }

        // Each failure type becomes an IllegalArgumentException whose message is built from its
        // fields; any other outcome type throws n_2.
        if (a2 instanceof ResolvedGroup) {
            FeatureGroup featureGroup = ((ResolvedGroup) a2).featureGroup;
            Logger.log(tag, "resolvedFeatureGroup = " + featureGroup);
            return featureGroup;
        } else if (a2 instanceof UnsupportedGroup) {
            throw new IllegalArgumentException("Feature group is not supported");
        } else if (a2 instanceof UnsupportedFeature) {
            throw new IllegalArgumentException(((UnsupportedFeature) a2).feature + " is not supported");
        } else if (a2 instanceof MissingFeature) {
            throw new IllegalArgumentException(((MissingFeature) a2).requiredUseCase + " must be added for " + ((MissingFeature) a2).feature);
        } else {
            throw new n_2();
        }
    }

    @Override
    public CameraQueryResult queryCamera(Context context, String cameraId, CameraQueryHost host) {
        CameraQueryResult result = new CameraQueryResult();

        result.primary = host.checkCamera(cameraId, true, context);
        if (result.primary != 0) {
            result.lensFacing = 1;
        }
        else {
            result.secondary = host.checkCameraById(context, cameraId);
            if (result.secondary != 0) {
                result.lensFacing = -1;
            }
        }

        return result;
    }

    /**
     * Kind 2 turns a processed image into a rotated bitmap; every other kind wraps the
     * requested image with its EXIF data, crop rect and transform.
     */
    public Object processImage(Object inputImg) throws Exception {
        int height;
        boolean swapped;
        switch (kind) {
            default:
                ImageRequest imageRequest = (ImageRequest) inputImg;
                ImageProxy imageProxy = imageRequest.image;
                ImageInfo imageInfo = imageRequest.info;
                ExifData exif = null;
                // For JPEG input the buffer is rewound so EXIF is read from its start, then
                // rewound again so later readers of plane 0 also start at byte 0. An IOException
                // becomes a ProcessingException.
                if (BitmapUtils.isJpegFormat(imageProxy.getFormat())) {
                    try {
                        ExifTags tags = ExifData.TAGS;
                        ByteBuffer byteBuffer = imageProxy.getPlanes()[0].getBuffer();

                        byteBuffer.rewind();
                        byte[] bytes = new byte[byteBuffer.capacity()];
                        byteBuffer.get(bytes);
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                        exif = new ExifData(new ExifReader(byteArrayInputStream));
                        imageProxy.getPlanes()[0].getBuffer().rewind();
                    } catch (IOException e) {
                        throw new ProcessingException("Failed to extract EXIF data.", e);
                    }
                }

                // If the rotation quirk is registered, this block returns nothing and the image
                // falls through to the unrotated wrap below.
                if (((ImageCaptureRotationOptionQuirk) QuirkRegistry.instance.get(ImageCaptureRotationOptionQuirk.class)) != null) {
                    Object rotationOption = ExifOrientation.DEFAULT;
                } else if (BitmapUtils.isJpegFormat(imageProxy.getFormat())) {
                    Preconditions.checkNotNull(exif, "JPEG image must have exif.");
                    Size size = new Size(imageProxy.getWidth(), imageProxy.getHeight());
                    // Subtracts the EXIF orientation from the requested rotation, leaving the
                    // rotation the EXIF tag does not already express. When isSwapped reports the
                    // normalized value as swapped, width and height trade places, e.g. 4000x3000
                    // becomes 3000x4000.
                    int rotationDegrees = imageInfo.rotationDegrees - exif.getOrientation();
                    Size size2 = RotationUtils.isSwapped(RotationUtils.normalize(rotationDegrees)) ? new Size(size.getHeight(), size.getWidth()) : size;
                    // Maps the original bounds onto the possibly swapped bounds; the same matrix
                    // moves the crop rect and is appended to the sensor transform.
                    Matrix matrix = RotationUtils.getMatrix(new RectF(0.0f, 0.0f, (float) size.getWidth(), (float) size.getHeight()), new RectF(0.0f, 0.0f, (float) size2.getWidth(), (float) size2.getHeight()), rotationDegrees, false);
                    RectF rectF = new RectF(imageInfo.cropRect);
                    matrix.mapRect(rectF);
                    // Orders the edges so left<=right and top<=bottom before rounding to an
                    // integer Rect.
                    rectF.sort();
                    Rect rect = new Rect();
                    rectF.round(rect);
                    int orientation = exif.getOrientation();
                    // Copies the info's transform, so postConcat does not change the Matrix held
                    // by imageInfo.
                    Matrix matrix2 = new Matrix(imageInfo.sensorToBufferTransform);
                    matrix2.postConcat(matrix);
                    // A CallbackHolder tag supplies its listener; any other tag gets a no-op
                    // listener.
                    TimeSetListener listener = imageProxy.getTag() instanceof CallbackHolder ? ((CallbackHolder) imageProxy.getTag()).listener : new NoOpTimeSetListener();
                    imageProxy.getFormat();

                    // The rotation slot receives the EXIF orientation, while the remaining
                    // rotation is already built into the size, crop rect and transform.
                    return new ProcessedImage(imageProxy, exif, imageProxy.getFormat(), size2, rect, orientation, matrix2, listener);
                }
                // Non-JPEG formats, and every format when the quirk is present, keep the buffer
                // size, original crop rect, requested rotation and the info's own transform.
                Rect cropRect = imageInfo.cropRect;
                TimeSetListener listener2 = imageProxy.getTag() instanceof CallbackHolder ? ((CallbackHolder) imageProxy.getTag()).listener : new NoOpTimeSetListener();
                int rotationDegrees2 = imageInfo.rotationDegrees;
                Matrix transform = imageInfo.sensorToBufferTransform;
                Size size3 = new Size(imageProxy.getWidth(), imageProxy.getHeight());
                // The EXIF requirement for JPEG still applies on the quirk path.
                if (BitmapUtils.isJpegFormat(imageProxy.getFormat())) {
                    Preconditions.checkNotNull(exif, "JPEG image must have Exif.");
                }
                return new ProcessedImage(imageProxy, exif, imageProxy.getFormat(), size3, cropRect, rotationDegrees2, transform, listener2);

            case 2:
                // Each successful branch closes the source image after converting it, and the
                // finally block closes the intermediate output image even when conversion fails.
                ProcessedImage processedImage = (ProcessedImage) inputImg;
                int format = processedImage.format;
                Object imageObj = processedImage.image;
                int imageRotation = processedImage.rotationDegrees;

                Bitmap bitmap = null;
                OutputImage openGLRenderer = null;
                try {
                    try {
                        if (format == 35) {
                            ImageProxy itemImage = (ImageProxy) imageObj;
                            // Example: rotation 90 gives 90 % 180 = 90, so a 640x480 source gets a
                            // 480x640 output; 180 or 0 keeps 640x480. A rotation of -90 also gives
                            // a nonzero remainder and swaps.
                            if (imageRotation % 180 != 0) {
                                swapped = true;
                            } else {
                                swapped = false;
                            }
                            int width = swapped ? itemImage.getHeight() : itemImage.getWidth();
                            if (swapped) {
                                height = itemImage.getWidth();
                            } else {
                                height = itemImage.getHeight();
                            }
                            openGLRenderer = new OutputImage(ImageReaderFactory.create(width, height, 1, 2));
                            // The scratch direct buffer holds four bytes per source pixel, e.g.
                            // 640x480 needs 1,228,800 bytes. A null result is raised as a
                            // ProcessingException.
                            RgbImage rgbImage = ImageProcessingUtil.c(itemImage, openGLRenderer, ByteBuffer.allocateDirect(itemImage.getWidth() * itemImage.getHeight() * 4), imageRotation);
                            // Closed before the null check, so the source is released on failure
                            // too.
                            itemImage.close();
                            if (rgbImage == null) {
                                throw new ProcessingException("Can't covert YUV to RGB", null);
                            }
                            Bitmap bitmap2 = BitmapUtils.toBitmap(rgbImage);
                            rgbImage.close();
                            bitmap = bitmap2;
                        } else if (format == 256 || format == 4101) {
                            ImageProxy itemImage2 = (ImageProxy) imageObj;
                            Bitmap bitmap3 = BitmapUtils.toBitmap(itemImage2);
                            itemImage2.close();
                            Matrix matrix3 = new Matrix();
                            matrix3.postRotate((float) imageRotation);
                            bitmap = Bitmap.createBitmap(bitmap3, 0, 0, bitmap3.getWidth(), bitmap3.getHeight(), matrix3, true);
                        } else {
                            throw new IllegalArgumentException("Invalid postview image format : " + format);
                        }
                    } catch (UnsupportedOperationException exception) {
                        if (format != 35) {
                            throw new ProcessingException("Can't convert JPEG to bitmap", exception);
                        }
                        throw new ProcessingException("Can't convert YUV to bitmap", exception);
                    }
                } finally {
                    // Stays null for formats other than 35, since only that branch creates an
                    // output image.
                    if (openGLRenderer != null) {
                        openGLRenderer.close();
                    }
                }

                return bitmap;
        }
    }

    /**
     * The first unlocked read skips locking once the instance exists. The second read under the
     * class lock stops a thread that waited from replacing an instance another thread created
     * meanwhile.
     */
    public AnswerRepository getShared() {
        AnswerRepository repository = AnswerRepository.instance;
        if (repository == null) {
            synchronized (CaptureProcessor.class) {
                repository = AnswerRepository.instance;
                if (repository == null) {
                    repository = new AnswerRepository();
                    AnswerRepository.instance = repository;
                }
            }
        }

        return repository;
    }

    @Override
    public Object createMetadata(Object obj) {
        ImageMetadata metadata = (ImageMetadata) obj;
        ImageMetadataResult result = new ImageMetadataResult(metadata.timestamp, metadata.afState, metadata.aeState, metadata.awbState, null);

        ArrayList callbacks = new ArrayList<>();

        if (metadata.callbacks != null) {
            callbacks = metadata.callbacks;
        }

        CollectionUtils.forEach(callbacks, new NoOpTimeSetListener());

        return result;
    }

    @Override
    public String toString() {
        // Kind 15 returns a fixed description; every other kind uses Object's default text.
        switch (kind) {
            case 15:
                return "Metadata{mIsReversedHorizontal=false, mIsReversedVertical=false, mLocation=null}";
            default:
                return super.toString();
        }
    }
}
