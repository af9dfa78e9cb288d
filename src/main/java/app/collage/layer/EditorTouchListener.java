/*
 * Press-and-hold display swap: while a finger is down on the attached view, the activity's editing
 * panels show the bitmap from each element's first source, and on release or cancel they go back
 * to their current source. On press, several panels copy each element's live transform into spare
 * fields; on release those fields are copied back, so a press must come before the release. The
 * press also sets hasPendingAction and isUnsaved and hides the layers; the release clears both
 * flags.
 */
package app.collage.layer;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.crop.source.ElementStore;
import app.editor.shape.CollageElement;
import app.editor.shape.EditorLayer;
import app.editor.shape.ImageElement;
import app.editor.shape.ImageShape;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

public class EditorTouchListener implements View.OnTouchListener {
    public final PhotoEditorActivity activity;

    public EditorTouchListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The masked action drops the pointer index, so a second finger arrives as
        // ACTION_POINTER_DOWN and lands in this branch without restoring anything.
        int action = event.getActionMasked();
        // Up and cancel both restore. Other actions change nothing but are still consumed.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // The release clears needsSave and tells the crop loader its source is loaded
                // again, undoing the press-time refresh request.
                if (activity.cropLoader != null) {
                    activity.needsSave = false;
                    activity.cropLoader.onSourceLoaded();
                }
                if (activity.cropPanel != null) {
                    // Elements with no bitmapRef are skipped and keep whatever bitmap the press
                    // gave them.
                    for (ImageElement element : activity.cropPanel.layers) {
                        if (element.bitmapRef != null) {
                            element.bitmap = element.bitmapRef.bitmap;
                            element.showEdited = true;
                            element.refresh();
                        }
                    }
                }

                if (activity.adjustPanel != null) {
                    // This panel restores through refreshBitmaps instead of copying its saved
                    // fields back field by field.
                    activity.adjustPanel.refreshBitmaps();
                }

                if (activity.posterEditor != null) {
                    // These eight pairs mirror the press-time copies in reverse; the spare fields
                    // have other names. Example: a degree of 30 at press goes into startX and
                    // comes back from startX to degree here.
                    for (ImageShape image : activity.posterEditor.elements) {
                        if (image.source != null) {
                            image.bitmap = image.source.bitmap;
                            if (image.bitmap != null) {
                                // The bounds follow the restored bitmap's pixel size, e.g. a
                                // 1080x720 bitmap gives (0, 0, 1080, 720).
                                image.bitmapBounds = new RectF(0, 0, image.bitmap.getWidth(), image.bitmap.getHeight());
                                image.degree = image.startX;
                                image.translateX = image.startY;
                                image.translateY = image.anchorX;
                                image.flipX = image.anchorY;
                                image.flipY = image.scaleBase;
                                image.scaleX = image.rotateBase;
                                image.scaleY = image.pinchBase;
                                image.alignMode = image.alignBase;
                                image.refitImage();
                            }
                            // This runs whenever a current source exists, even if its bitmap is
                            // null.
                            image.notifyChanged();
                        }
                    }
                }

                if (activity.blendTool != null) {
                    for (EditorLayer mask : activity.blendTool.layers) {
                        if (mask.source != null) {
                            mask.bitmap = mask.source.bitmap;
                            if (mask.bitmap != null) {
                                mask.bitmapBounds = new RectF(0, 0, mask.bitmap.getWidth(), mask.bitmap.getHeight());
                                // The press stored the mask's fields in the saved slots, and the
                                // release loads them back. Both lists must name the same eight
                                // pairs.
                                mask.flipX = mask.savedFlipX;
                                mask.degree = mask.savedDegree;
                                mask.alignMode = mask.savedAlignMode;
                                mask.isRegular = mask.savedIsRegular;
                                mask.startX = mask.savedStartX;
                                mask.flipY = mask.savedFlipY;
                                mask.borderColor = mask.savedBorderColor;
                                mask.fillet = mask.savedFillet;
                                mask.refit();
                            }
                            // reset runs for every mask with a source, including one whose bitmap
                            // is null.
                            mask.reset();
                        }
                    }
                }

                activity.hasPendingAction = false;

                // The press always hid the layers, so they reappear on release only when
                // isPreviewVisible is true.
                if (!activity.isPreviewVisible) {
                    activity.setLayersHidden(true);
                } else {
                    activity.setLayersHidden(false);
                }

                // Every release also drops adjustController.
                activity.isUnsaved = false;
                activity.adjustController = null;
            }
        } else {
            if (activity.adjustPanel != null) {
                // At press, this panel reads the element's current source, not a first source, and
                // stores the eight transform values that refreshBitmaps works from at release.
                for (CollageElement element : activity.adjustPanel.elements) {
                    if (element.source != null) {
                        element.bitmap = element.source.bitmap;
                        if (element.bitmap != null) {
                            element.bitmapBounds = new RectF(0, 0, element.bitmap.getWidth(), element.bitmap.getHeight());
                            element.savedScaleX = element.scaleX;
                            element.savedTranslateX = element.translateX;
                            element.savedTranslateY = element.translateY;
                            element.savedScaleY = element.scaleY;
                            element.savedFlipX = element.flipX;
                            element.savedRotation = element.rotation;
                            element.savedFlipY = element.flipY;
                            element.savedFlip = element.flip;
                            element.updateLayout();
                        }
                        element.resetLayout();
                    }
                }
            }

            if (activity.posterEditor != null) {
                for (ImageShape image : activity.posterEditor.elements) {
                    // Elements with no firstSource keep their current bitmap and transform during
                    // the hold.
                    if (image.firstSource != null) {
                        image.bitmap = image.firstSource.bitmap;
                        if (image.bitmap != null) {
                            image.bitmapBounds = new RectF(0, 0, image.bitmap.getWidth(), image.bitmap.getHeight());
                            // The live transform is parked in the spare fields before reset, which
                            // the release reads back in reverse.
                            image.startX = image.degree;
                            image.startY = image.translateX;
                            image.anchorX = image.translateY;
                            image.anchorY = image.flipX;
                            image.scaleBase = image.flipY;
                            image.rotateBase = image.scaleX;
                            image.pinchBase = image.scaleY;
                            image.alignBase = image.alignMode;
                            image.reset();
                        }
                        image.notifyChanged();
                    }
                }
            }

            if (activity.cropPanel != null) {
                for (ImageElement element : activity.cropPanel.layers) {
                    if (element.firstBitmapRef != null) {
                        element.bitmap = element.firstBitmapRef.bitmap;
                        // showEdited is false for the hold and set back to true on release.
                        element.showEdited = false;
                        element.refresh();
                    }
                }
            }

            if (activity.blendTool != null) {
                for (EditorLayer mask : activity.blendTool.layers) {
                    if (mask.firstSource != null) {
                        mask.bitmap = mask.firstSource.bitmap;
                        if (mask.bitmap != null) {
                            mask.bitmapBounds = new RectF(0, 0, mask.bitmap.getWidth(), mask.bitmap.getHeight());
                            // The same eight pairs the release reads, stored before resetLayout
                            // changes the live values.
                            mask.savedFlipX = mask.flipX;
                            mask.savedDegree = mask.degree;
                            mask.savedAlignMode = mask.alignMode;
                            mask.savedIsRegular = mask.isRegular;
                            mask.savedStartX = mask.startX;
                            mask.savedFlipY = mask.flipY;
                            mask.savedBorderColor = mask.borderColor;
                            mask.savedFillet = mask.fillet;
                            mask.resetLayout();
                        }
                        mask.reset();
                    }
                }
            }

            if (activity.cropLoader != null) {
                // Marks the loader for refresh; the release clears needsSave again.
                activity.needsSave = true;
                activity.cropLoader.needsRefresh = true;
                // Without a current source, the first entry of the loaded store is used. A null or
                // empty store leaves it null, and nothing is redrawn.
                if (activity.cropLoader.currentSource == null && activity.cropLoader.layers.config != null) {
                    ElementStore images = activity.cropLoader.layers.config.loadImage(activity.cropLoader.imageUri);
                    if (images != null) {
                        int count = images.count();
                        if (count > 0) {
                            activity.cropLoader.currentSource = images.get(0);
                        }
                    }
                }
                if (activity.cropLoader.currentSource != null) {
                    activity.cropLoader.sourceBitmap = activity.cropLoader.currentSource.bitmap;
                    activity.cropLoader.notifyChanged();
                }
            }

            // These three are set on every press, whichever panels exist.
            activity.hasPendingAction = true;
            activity.setLayersHidden(true);
            activity.isUnsaved = true;
        }
        // Returning true for ACTION_DOWN is what lets this view keep receiving the rest of the
        // gesture, including the up that restores.
        return true;
    }
}
