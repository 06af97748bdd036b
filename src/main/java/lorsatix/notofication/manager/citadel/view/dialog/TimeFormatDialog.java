/*
 * A blurred dialog offering four clock layouts, each shown as a sample of the current time.
 * Tapping one stores its number (1 to 4) under TYPE_TIME, sends a "custom_type_time" local
 * broadcast and closes. The static formatTime holds the formatting rules, so any code can render a
 * time in the stored layout.
 */
package lorsatix.notofication.manager.citadel.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

import lorsatix.notofication.manager.citadel.R;
import lorsatix.notofication.manager.citadel.util.Preferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatDialog extends SupportBlurDialogFragment {

  public TimeFormatDialog() {
  }

  @Override protected float getDownScaleFactor() {
    return 8f;
  }

  @Override protected int getBlurRadius() {
    return 8;
  }

  public static TimeFormatDialog newInstance() {
    return new TimeFormatDialog();
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new Dialog(getActivity());
    View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_time_format, null);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(view);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setCancelable(false);

    // One Date is shared by all four samples, so they all show the same moment even across a
    // minute change.
    Date now = new Date();
    TextView txt1 = (TextView) view.findViewById(R.id.txt_time_1);
    txt1.setText(formatTime(1, now));
    txt1.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        saveTimeFormat(1);
        dismiss();
      }
    });

    TextView txt2 = (TextView) view.findViewById(R.id.txt_time_2);
    txt2.setText(formatTime(2, now));
    txt2.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        saveTimeFormat(2);
        dismiss();
      }
    });

    TextView txt3 = (TextView) view.findViewById(R.id.txt_time_3);
    // The "(12 hours)" and "(24 hours)" suffixes are added only for display; saveTimeFormat stores
    // just the number.
    txt3.setText(formatTime(3, now) + " (12 hours)");
    txt3.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        saveTimeFormat(3);
        dismiss();
      }
    });

    TextView txt4 = (TextView) view.findViewById(R.id.txt_time_4);
    txt4.setText(formatTime(4, now) + " (24 hours)");
    txt4.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        saveTimeFormat(4);
        dismiss();
      }
    });

    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    return dialog;
  }

  /**
   * The time in clock form type, as stored under "TYPE_TIME": at 13:05, 1 gives "01:05 pm", 2
   * "pm 01:05", 3 "01:05" and 4, the only one with the 24-hour field, "13:05".
   */
  public static String formatTime(int type, Date date) {
    // One formatted string is split on "_" into 24-hour hour, 12-hour hour, minutes and marker. At
    // 13:05 this gives ["13", "01", "05", "PM"]. hh counts 1 to 12, so 12:30 shows as 12:30. The
    // marker follows the default locale.
    String[] timeParts = new SimpleDateFormat("HH_hh_mm_a").format(date).split("_");
    // Any type other than 2, 3 or 4, including 0 or 5, falls to default and gets type 1's layout,
    // for example "01:05 pm" at 13:05.
    switch (type) {
      case 2:
        return timeParts[3].toLowerCase() + " " + timeParts[1] + ":" + timeParts[2];
      case 3:
        return timeParts[1] + ":" + timeParts[2];
      case 4:
        return timeParts[0] + ":" + timeParts[2];
      default:
        return timeParts[1] + ":" + timeParts[2] + " " + timeParts[3].toLowerCase();
    }
  }

  /**
   * The preference is written before the broadcast, and the intent carries no type, so receivers
   * have to read TYPE_TIME themselves.
   */
  private void saveTimeFormat(int type) {
    Preferences.getInstance(getContext()).putInt("TYPE_TIME", type);
    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("custom_type_time"));
  }
}
