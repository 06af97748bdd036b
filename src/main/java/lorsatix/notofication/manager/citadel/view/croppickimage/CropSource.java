/*
 * The base of a pick-then-crop flow driven by TempActivity. checkPermission either asks for
 * storage read access or calls the subclass's launch. After the pick, onImageResult and startCrop
 * hand outputUri to uCrop, which writes into a new file from createImageUri. handleCropResult
 * passes uCrop's output Uri to the result listener and finishes the activity. Setters return this
 * for chaining. setActivity swaps in the hosting TempActivity, replacing the activity given to the
 * constructor.
 */
package lorsatix.notofication.manager.citadel.view.croppickimage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.yalantis.ucrop.UCrop;

import lorsatix.notofication.manager.citadel.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class CropSource {

  protected Activity activity;
  protected ImagePicker.ResultListener resultListener;
  protected ImagePicker.CancelListener cancelListener;

  private String fileName;
  private int toolbarColor = R.color.colorPrimary;
  /**
   * This class never assigns it, but startCrop uses it as the image to crop.
   */
  protected Uri outputUri;
  private String directory = null;
  private boolean useTimestamp = true;

  /**
   * TempActivity matches this code in onRequestPermissionsResult; any other code finishes it
   * without a result.
   */
  static final int REQUEST_PERMISSION = 201;

  /**
   * The file name defaults to the app name string until setFileName replaces it.
   */
  public CropSource(Activity activity) {
    this.activity = activity;
    this.fileName = activity.getString(R.string.app_name);
  }

  public CropSource setResultListener(ImagePicker.ResultListener resultListener) {
    this.resultListener = resultListener;
    return this;
  }

  public CropSource setCancelListener(ImagePicker.CancelListener cancelListener) {
    this.cancelListener = cancelListener;
    return this;
  }

  public void checkPermission() {
    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(activity,
              new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, REQUEST_PERMISSION);
    } else {
      launch();
    }
  }

  public void onPermissionResult(int[] grantResults) {
    // An empty result array, as from an interrupted request, is treated like a denial: the cancel
    // listener fires and the activity finishes.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      launch();
    } else {
      if (cancelListener != null) {
        cancelListener.onCancel();
      }
      activity.finish();
    }
  }

  protected abstract void launch();

  /**
   * The folder is external storage plus the given directory, or DCIM/<app name> when none was set.
   * With fileName "photo" and timestamps on, the file is photo_yyyyMMdd_HHmmss.jpg. Without
   * timestamps, every call returns the same path.
   */
  protected Uri createImageUri() {
    File dir = new File(Environment.getExternalStorageDirectory() + "/" + (directory == null ?
            Environment.DIRECTORY_DCIM + "/" + activity.getString(R.string.app_name) : directory));
    if (!dir.exists()) {
      dir.mkdir();
    }

    SimpleDateFormat simpleDateFormat =
            new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
    return Uri.fromFile(new File(dir,
            fileName + (useTimestamp ? "_" + simpleDateFormat.format(new Date(System.currentTimeMillis())) : "") + ".jpg"));
  }

  /**
   * This hook does nothing by default. TempActivity calls it with the picked Uri just before
   * startCrop.
   */
  public void onImageResult(Uri uri) { }

  @SuppressLint("ResourceAsColor")
  public void startCrop() {
    // The builder is made on each call, from this pick's uri and the current toolbar options.
    UCrop cropBuilder = UCrop.of(outputUri, createImageUri());
    // The frame starts at the source image's ratio, but free-style cropping below still lets the
    // user reshape it.
    cropBuilder = cropBuilder.useSourceImageAspectRatio();
    UCrop.Options options = new UCrop.Options();
    options.setFreeStyleCropEnabled(true);
    options.setToolbarColor(toolbarColor);
    options.setStatusBarColor(toolbarColor);
    options.setActiveWidgetColor(toolbarColor);
    cropBuilder = cropBuilder.withOptions(options);
    cropBuilder.start(activity);
  }

  /**
   * The listener runs before finish, while the hosting activity is still alive.
   */
  public void handleCropResult(Intent data) {
    Uri resultUri = UCrop.getOutput(data);
    if (resultListener != null) {
      resultListener.onResult(resultUri);
    }
    activity.finish();
  }

  public CropSource setActivity(Activity activity) {
    this.activity = activity;
    return this;
  }

  public CropSource setFileName(String fileName) {
    this.fileName = fileName;
    return this;
  }

  public CropSource setToolbarColor(int toolbarColor) {
    this.toolbarColor = toolbarColor;
    return this;
  }

  public CropSource setUseTimestamp(boolean useTimestamp) {
    this.useTimestamp = useTimestamp;
    return this;
  }

  public CropSource setDirectory(String directory) {
    this.directory = directory;
    return this;
  }
}
