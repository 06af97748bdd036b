/*
 * A process-wide slot that passes the CropSource from ImagePicker.start to TempActivity. Each
 * start overwrites it, and no code here ever clears it.
 */
package lorsatix.notofication.manager.citadel.view.croppickimage;

public class CropSourceHolder {
  private static CropSourceHolder instance = new CropSourceHolder();
  private CropSource source;

  public static CropSourceHolder getInstance() { return instance; }

  private CropSourceHolder() { }

  public CropSource getSource() {
    return source;
  }

  public void setSource(CropSource source) {
    this.source = source;
  }
}
