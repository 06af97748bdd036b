package lorsatix.notofication.manager.citadel.view.croppickimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import lorsatix.notofication.manager.citadel.R;

/**
 * A simple class that makes it easier to retrieve an image from Camera/Gallery with crop option
 */
public class ImagePicker {

  private Activity activity;
  private CropSource source;

  /**
   * Type 0 picks from the gallery. Any other value picks from the camera.
   */
  public ImagePicker(Activity activity, int type) {
    this.activity = activity;
    source = type == 0 ? new GalleryCropSource(activity) : new CameraCropSource(activity);
  }

  /**
   * Call this method to start the pick and crop process
   */
  public void start() {
    // The source is stored after startActivity. This still works because the new activity is
    // created later on the main thread, after this method returns.
    activity.startActivity(new Intent(activity, TempActivity.class));
    activity.overridePendingTransition(R.anim.right1_clone, R.anim.right2_clone);
    CropSourceHolder.getInstance().setSource(this.source);
  }

  /**
   * A listener to receive the result of
   * the image selection and the crop action
   * @param resultListener the result callback
   * @return this instance
   */
  public ImagePicker setResultListener(ResultListener resultListener) {
    // All setters change the same source object that start() hands over, so they must run before
    // the source launches.
    source.setResultListener(resultListener);
    return this;
  }

  /**
   * A listener to receive the cancel action
   * @param cancelListener the cancel callback
   * @return this instance
   */
  public ImagePicker setCancelListener(CancelListener cancelListener) {
    source.setCancelListener(cancelListener);
    return this;
  }

  /**
   * Crop Toolbar color
   * @param toolbarColor the color code
   * @return this instance
   */
  public ImagePicker setToolbarColor(int toolbarColor) {
    source.setToolbarColor(toolbarColor);
    return this;
  }

  /**
   * Name of image saved in storage
   * @param fileName name of the file excluding extension
   * @return this instance
   */
  public ImagePicker setFileName(String fileName) {
    source.setFileName(fileName);
    return this;
  }

  /**
   * Whether or not to add timestamp to file name
   * of saved image
   * @param useTimestamp true to append timestamp
   * @return this instance
   */
  public ImagePicker setUseTimestamp(boolean useTimestamp) {
    source.setUseTimestamp(useTimestamp);
    return this;
  }

  /**
   * Directory where to save image
   * @param directory directory to save image
   * @return this instance
   */
  public ImagePicker setDirectory(String directory) {
    source.setDirectory(directory);
    return this;
  }

  /**
   * Result listener for receiving the image path
   */
  public interface ResultListener {
    /**
     * Get the uri of the cropped image
     * @param imagePath the path on the storage
     */
    void onResult(Uri imagePath);
  }

  /**
   * Cancel listener for receiving the cancellation callback
   */
  public interface CancelListener {
    void onCancel();
  }
}
